/*
 * Draws a possibly multi-line string at a position and can slide it left by an offset and back
 * with a short linear animation. set() fixes the home position, and draw() paints one line per
 * newline-separated piece. moveLeft and moveRight animate the current left edge, and a flag keeps
 * the two from stacking.
 */
package ethos.questandroidv2.forms.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Class that manages a text drawing area on a canvas.
 */
public class MovingText extends Drawable {

    private static final int DURATION = 150;

    private String mText;
    private Paint mPaint;
    private float mTop;
    private float mLeft;
    private float mStartLeft;
    private boolean mIsOnOffset = false;

    /**
     * Sets the values.
     *
     * @param left  Left of the text.
     * @param top   Top of the text.
     * @param text  Text to display.
     */
    public void set(float left, float top, String text) {
        // mLeft is reset only when the home position changes, so repeating set() with the same
        // left keeps any current slide offset.
        if(mStartLeft != left) {
            mStartLeft = left;
            mLeft = left;
        }
        mTop = top;
        mText = text;
    }

    public void setPaint(final Paint paint) {
        mPaint = paint;
    }

    @Override
    public void draw(final Canvas c) {
        final String lines[] = mText.split("\n");
        for (String line : lines) {
            c.drawText(line, mLeft, mTop, mPaint);
            // Each following line goes one text height lower, descent minus ascent; mTop is
            // advanced in place and returns to the given top only on the next set().
            mTop += mPaint.descent() - mPaint.ascent();
        }
    }

    /**
     * Move the text to the left.
     */
    public void moveLeft(float offset) {

        if (mIsOnOffset) {
            return;
        }

        // Animates mLeft linearly from mStartLeft to mStartLeft - offset over 150 ms; for start
        // 100 and offset 20 it ends at 80.
        ValueAnimator mStyleFader = ValueAnimator.ofFloat(0, offset);
        mStyleFader.setInterpolator(new LinearInterpolator());
        mStyleFader.setDuration(DURATION);
        mStyleFader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animator) {
                final float a = (float) animator.getAnimatedValue();
                mLeft = mStartLeft - a;
            }
        });
        mStyleFader.start();
        // Set as the animation starts, so a second moveLeft during or after it is ignored until
        // moveRight runs.
        mIsOnOffset = true;
    }

    /**
     * Move the text back to its start position.
     */
    public void moveRight() {

        if (!mIsOnOffset) {
            return;
        }

        // Uses the current distance from home, so in the example l is 20 and mLeft runs from 80
        // back to 100.
        final float l = mStartLeft - mLeft;
        ValueAnimator mStyleFader = ValueAnimator.ofFloat(0, l);
        mStyleFader.setInterpolator(new LinearInterpolator());
        mStyleFader.setDuration(DURATION);
        mStyleFader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animator) {
                final float a = (float) animator.getAnimatedValue();
                mLeft = mStartLeft - l + a;
            }
        });
        mStyleFader.start();
        mIsOnOffset = false;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
