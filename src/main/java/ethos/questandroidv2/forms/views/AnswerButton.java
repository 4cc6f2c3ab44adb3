/*
 * A round answer button that shows one of three pre-rendered bitmaps, one per state, and moves
 * through those states itself when tapped. A release inside the view plays a short scale
 * animation. When it ends, a button in the initial state becomes touched; a touched button becomes
 * selected and reports its center through OnClicked; a selected button reports again. Callers
 * place it by its center, can shrink it with zoomOut while it is being moved, and can lock it
 * against touches. The lock is cleared 100 ms after each zoomIn finishes.
 */
package ethos.questandroidv2.forms.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Timer;
import ethos.questandroidv2.utils.Utils;

public class AnswerButton extends AppCompatImageView {

    private final String TAG = getClass().getSimpleName();

    private final static int DEFAULT_INITIAL_IMAGE = R.drawable.form_button_arrow;

    /**
     * Public state codes. init() also uses -1, meaning no state chosen yet; setState accepts it
     * and draws it with the initial bitmap.
     */
    public final static int INITIAL_STATE = 0;
    public final static int TOUCHED_STATE = 1;
    public final static int SELECTED_STATE = 2;

    public interface OnClicked {

        void onButtonPressed(float x, float y);

    }

    private final Context mContext;

    /**
     * Center of the button in parent coordinates; both are -1 until setCX/setCY or slideToPosition
     * assign them.
     */
    private float mX, mY;
    /**
     * Radius and ring width in pixels, converted from 30dp and 3dp; every state bitmap is a square
     * of side 2*(radius+border).
     */
    private float mRadius;
    private float mBorder;

    /**
     * True from the start of zoomOut until zoomIn's end handler runs. While true, onRelease skips
     * the pop animation and zoomIn neither selects nor calls the listener.
     */
    private boolean mOnMovement;
    private boolean mIsEnabled;
    /**
     * Makes zoomIn's end handler act at most once per zoomIn call.
     */
    private boolean mZoomInEnded;
    /**
     * When true, onTouchEvent consumes every event without acting. Only setIsLocked sets it;
     * zoomIn's timer clears it.
     */
    private boolean mLocked;

    private int mInitialImgRes;

    private int mState;

    private Bitmap mInitialImg, mTouchedImg, mSelectedImg;

    private OnClicked mListener;

    /**
     * All three bitmaps are drawn once here, so the radius and border must be set before
     * buildBitmaps runs. An initialImageResource of 0 gives an initial image with no icon.
     */
    public AnswerButton(Context context, int initialImageResource) {
        super(context);
        mContext = context;
        mIsEnabled = true;
        mLocked = false;
        mInitialImgRes = initialImageResource;
        mRadius = Utils.pxFromDp(context, 30.0f);
        mBorder = Utils.pxFromDp(context, 3.0f);
        init();
        buildBitmaps();
        setImageBitmap(mInitialImg);
    }

    public AnswerButton(Context context) {
        this(context, DEFAULT_INITIAL_IMAGE);
    }

    public void setIsEnabled(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }

    public void setIsLocked(boolean locked) {
        mLocked = locked;
    }

    /**
     * Resets position, state and movement only; the shown bitmap and the lock are left unchanged.
     */
    public void init() {
        mX = -1.0f;
        mY = -1.0f;
        mState = -1;
        mOnMovement = false;
    }

    public float getCX() {
        return mX;
    }

    public float getCY() {
        return mY;
    }

    public float getRadius() {
        return mRadius;
    }

    public int getState() {
        return mState;
    }

    public boolean isOnMovement() {
        return mOnMovement;
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * Converts the center to the view's left edge. With radius 60px and border 6px, a center of
     * 200 puts the left edge at 134.
     */
    public void setCX(float cX) {
        this.mX = cX;
        super.setX(cX - mRadius - mBorder);
    }

    public void setCY(float cY) {
        this.mY = cY;
        super.setY(cY - mRadius - mBorder);
    }

    /**
     * Any code other than -1 or the three constants is treated as INITIAL_STATE. The bitmap is
     * swapped before the state is stored.
     */
    public void setState(int state) {

        if (state != -1 && state != INITIAL_STATE && state != TOUCHED_STATE && state != SELECTED_STATE) {
            state = INITIAL_STATE;
        }

        if (state == INITIAL_STATE || state == -1) {
            setImageBitmap(mInitialImg);
        } else if (state == TOUCHED_STATE) {
            setImageBitmap(mTouchedImg);
        } else {
            setImageBitmap(mSelectedImg);
        }

        this.mState = state;

    }

    /**
     * Called on a release inside the view. A moving button scales straight back to 1; otherwise it
     * first pops to 1.2 in 80 ms and only then runs zoomIn, which decides the state change.
     */
    public void onRelease() {

        if (mOnMovement) {
            zoomIn();
        } else {
            this.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(80)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            zoomIn();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }

    /**
     * Initial uses the given icon tinted silver; touched and selected both use the mark icon,
     * tinted dark blue on white or white on the selected color. All three have a dark blue ring.
     */
    private void buildBitmaps() {
        mInitialImg = drawButton(mInitialImgRes, R.color.white, R.color.dark_blue_text, R.color.silver);
        mTouchedImg = drawButton(R.drawable.form_button_mark, R.color.white, R.color.dark_blue_text, R.color.dark_blue_text);
        mSelectedImg = drawButton(R.drawable.form_button_mark, R.color.selected_color_4285f4, R.color.dark_blue_text, R.color.white);
    }

    /**
     * Draws a filled circle with a ring and an optional centered icon. The colors are resource ids
     * resolved through ContextCompat, not color values.
     */
    private Bitmap drawButton(int inner, int bgColor, int border, int innerColor) {
        // Create the bitmap
        Bitmap bitmap = Bitmap.createBitmap((int) (2 * mRadius + 2 * mBorder), (int) (2 * mRadius + 2 * mBorder), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), bgColor));
        // The fill and the stroke use the same circle. The stroke is centered on the edge, so half
        // of mBorder lies outside the radius, inside the bitmap's margin.
        canvas.drawCircle(getX() + mRadius + mBorder, getY() + mRadius + mBorder, mRadius, paint);

        paint.setColor(ContextCompat.getColor(mContext, border));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorder);
        canvas.drawCircle(getX() + mRadius + mBorder, getY() + mRadius + mBorder, mRadius, paint);

        // An icon resource of 0 means no icon, as AnswerFrameBase passes for every type except
        // single vertical.
        if (inner != 0) {
            Bitmap img = BitmapFactory.decodeResource(getResources(), inner);

            // SRC_IN keeps the icon's alpha and replaces its colors with innerColor, so one
            // drawable serves every tint.
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, innerColor), PorterDuff.Mode.SRC_IN));

            // Centers the icon using integer halves. With radius 60, border 6 and a 48px icon, the
            // icon's left edge is at 66 - 24 = 42.
            canvas.drawBitmap(img, mRadius + mBorder - img.getWidth() / 2,
                    mRadius + mBorder - img.getHeight() / 2, paint);
        }

        return bitmap;

    }

    /**
     * Shrinks the button to 0.8 in 80 ms. At the animation's start it marks the button as moving
     * and resets it to the initial state, so a later zoomIn moves it to touched rather than
     * selecting it.
     */
    public void zoomOut() {

        this.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(80)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        mOnMovement = true;
                        setState(INITIAL_STATE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * Restores scale 1 in 80 ms, then applies the state change for the completed press.
     */
    public void zoomIn() {

        mZoomInEnded = false;

        this.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(80)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Unlocks 100 ms after the animation ends. This runs even when the guard
                        // below returns early.
                        new Timer(100) {

                            @Override
                            public void onFinish() {
                                mLocked = false;
                            }
                        }.start();

                        // The end handler can fire more than once per zoomIn; the flag keeps the
                        // state change and the listener call to one.
                        if (mZoomInEnded)
                            return;

                        mZoomInEnded = true;

                        // From INITIAL or -1 the button only becomes touched. From touched or
                        // selected it calls the listener only if it is not moving and
                        // setIsEnabled(true) was set. A listener must be registered before a press
                        // reaches these calls.
                        if (mState != INITIAL_STATE && mState != -1) {
                            if (mState == TOUCHED_STATE && !mOnMovement && mIsEnabled) {
                                setState(SELECTED_STATE);
                                mListener.onButtonPressed(mX, mY);
                            } else if (mState == SELECTED_STATE && !mOnMovement && mIsEnabled) {
                                mListener.onButtonPressed(mX, mY);

                            }
                        } else {
                            setState(TOUCHED_STATE);
                        }
                        mOnMovement = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * A coordinate of -1 keeps the stored value on that axis. The move is animated as a
     * translation over 250 ms so the center ends at (mX, mY).
     */
    public void slideToPosition(float x, float y) {

        if (x != -1.0f)
            this.mX = x;
        if (y != -1.0f)
            this.mY = y;

        animate()
                .translationY(mY - mRadius - mBorder)
                .translationX(mX - mRadius - mBorder)
                .setDuration(250)
                .start();

    }

    public void setListener(OnClicked listener) {
        mListener = listener;
    }

    /**
     * Nothing happens on ACTION_DOWN; the press is acted on only when the finger is released.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        QuestV2Log.trace(TAG, "onTouchEvent " + ev.getAction());

        // A locked button still returns true, so it swallows touches instead of letting them pass
        // to views behind it.
        if (mLocked)
            return true;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                // Coordinates are local to the view, so this checks that the finger was lifted
                // within its bounds.
                if (ev.getY() >= 0 && ev.getY() <= getHeight() && ev.getX() >= 0 && ev.getX() <= getWidth())
                    onRelease();
                break;

            // Returning false leaves move events unconsumed by this view.
            case MotionEvent.ACTION_MOVE:
                return false;

            default:
                break;
        }

        return true;
    }
}
