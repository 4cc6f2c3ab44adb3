/*
 * A drag builds an ordered list of dots, listeners get copies of it, and onDraw paints it in one
 * colour chosen by the view mode; a new touch or clearPattern resets the list and the mode to
 * CORRECT.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pattern-lock library's PatternLockView (com.andrognito.patternlockview), which
 * no repository serves. A 3 x 3 grid of dots: a touch drag joins the dots it passes over, the
 * listeners hear start, progress, completion and clearing, and the drawing is coloured by the
 * view mode. Only the members PatternLockFragment uses.
 */
public class PatternLockView extends View {

    public @interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    /** One dot of the grid, by row and column. */
    public static class Dot {
        private final int mRow;
        private final int mColumn;

        Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() { return mRow; }

        public int getColumn() { return mColumn; }
    }

    private static final int DOT_COUNT = 3;

    private final Dot[][] mDots = new Dot[DOT_COUNT][DOT_COUNT];
    private final List<Dot> mPattern = new ArrayList<>();
    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mViewMode = PatternViewMode.CORRECT;
    private boolean mInputEnabled = true;
    private float mTouchX;
    private float mTouchY;
    private boolean mDrawing;

    /**
     * Only View gets the attributes: the library reads its own layout attributes, such as dotCount
     * and the state colours, while this class reads none of them.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                mDots[r][c] = new Dot(r, c);
            }
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Always 3 here, while the library returns the count set by its dotCount attribute.
     */
    public int getDotCount() {
        return DOT_COUNT;
    }

    public void setViewMode(int mode) {
        mViewMode = mode;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener l) {
        mListeners.add(l);
    }

    public void removePatternLockListener(PatternLockViewListener l) {
        mListeners.remove(l);
    }

    public void clearPattern() {
        mPattern.clear();
        mDrawing = false;
        mViewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onCleared();
        }
    }

    public void setInputEnabled(boolean enabled) {
        mInputEnabled = enabled;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    /** The dot whose hit circle holds (x, y), or null. */
    private Dot dotAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return mDots[r][c];
                }
            }
        }
        return null;
    }

    /** Adds the dot under (x, y), and the dot half way to it when a stroke jumps over one. */
    private boolean addDotAt(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || mPattern.contains(dot)) {
            return false;
        }
        if (!mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            int dr = dot.mRow - last.mRow;
            int dc = dot.mColumn - last.mColumn;
            if (dr % 2 == 0 && dc % 2 == 0) {
                Dot middle = mDots[last.mRow + dr / 2][last.mColumn + dc / 2];
                if (!mPattern.contains(middle)) {
                    mPattern.add(middle);
                }
            }
        }
        mPattern.add(dot);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mViewMode = PatternViewMode.CORRECT;
                mDrawing = true;
                for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
                    l.onStarted();
                }
                if (addDotAt(mTouchX, mTouchY)) {
                    notifyProgress();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing && addDotAt(mTouchX, mTouchY)) {
                    notifyProgress();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDrawing) {
                    break;
                }
                mDrawing = false;
                addDotAt(mTouchX, mTouchY);
                List<Dot> pattern = new ArrayList<>(mPattern);
                if (pattern.isEmpty()) {
                    clearPattern();
                } else {
                    for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
                        l.onComplete(pattern);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void notifyProgress() {
        List<Dot> progress = new ArrayList<>(mPattern);
        for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onProgress(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colours are fixed here, while the library takes its normal, correct and wrong
        // colours from attributes.
        int color = mViewMode == PatternViewMode.WRONG ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x1E, 0x88, 0xE5);
        mLinePaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Dot a = mPattern.get(i - 1);
            Dot b = mPattern.get(i);
            canvas.drawLine(centerX(a.mColumn), centerY(a.mRow), centerX(b.mColumn), centerY(b.mRow), mLinePaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.mColumn), centerY(last.mRow), mTouchX, mTouchY, mLinePaint);
        }
        float radius = Math.min(cellWidth(), cellHeight()) * 0.1f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                mDotPaint.setColor(mPattern.contains(mDots[r][c]) ? color : Color.rgb(0x75, 0x75, 0x75));
                canvas.drawCircle(centerX(c), centerY(r), radius, mDotPaint);
            }
        }
    }
}
