/*
 * A base frame for one question's answers. build picks the subclass for each question type. The
 * constructor prepares what every subclass shares: a copy of the answers, a gesture detector, a
 * paint and text size, and one AnswerButton that reports back to this frame through
 * onButtonPressed. Subclasses lay out their views and pass results to the registered
 * OnSelectListener.
 */
package ethos.questandroidv2.forms.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.selmedor.ethos.formsandroid.models.Answer;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AnswerFrameBase extends FrameLayout implements GestureDetector.OnGestureListener, AnswerButton.OnClicked {

    protected static final int TYPE_QUESTION_HORIZONTAL = 0;
    protected static final int TYPE_QUESTION_SINGLE_VERTICAL = 1;
    protected static final int TYPE_QUESTION_MULTIPLE_VERTICAL = 2;
    protected static final int TYPE_QUESTION_FREE_TEXT = 3;

    protected static final int MAX_TEXT_SIZE = 18;

    public interface OnSelectListener {

        void onSelect(List<Answer> list);
    }

    /**
     * Horizontal and single-vertical questions share one class. Any unknown type returns null, so
     * callers must check the result.
     */
    public static AnswerFrameBase build(Context context, int type, List<Answer> list) {

        switch (type) {
            case TYPE_QUESTION_HORIZONTAL:
            case TYPE_QUESTION_SINGLE_VERTICAL:
                return new AnswerFrameSingle(context, list);
            case TYPE_QUESTION_MULTIPLE_VERTICAL:
                return new AnswerFrameMultiple(context, list);
            case TYPE_QUESTION_FREE_TEXT:
                return new AnswerFrameFreeText(context, list);
            default:
                return null;
        }
    }

    protected Context mContext;
    protected List<Answer> mAnswers;
    protected OnSelectListener mAnswerListener;
    protected GestureDetectorCompat mDetector;
    protected AnswerButton mAnswerButton;
    protected Paint mPaint;
    protected float mAnswerTextSize;

    public AnswerFrameBase(int type, Context context, List<Answer> list) {
        super(context);
        this.mContext = context;
        mPaint = new Paint();
        mAnswerTextSize = Utils.pxFromSp(mContext, MAX_TEXT_SIZE);
        // Copies the list itself but not the Answer objects. Changing an answer, as the free-text
        // frame does, also changes the caller's answer.
        mAnswers = new ArrayList<>(list);
        mDetector = new GestureDetectorCompat(mContext, this);
        mDetector.setIsLongpressEnabled(false);

        // Only single-vertical questions show the arrow icon. A value of 0 makes AnswerButton draw
        // no icon.
        int buttonDrawable = type == TYPE_QUESTION_SINGLE_VERTICAL ? R.drawable.form_button_arrow : 0;

        mAnswerButton = new AnswerButton(mContext, buttonDrawable);
        mAnswerButton.setListener(this);

        // FrameLayout skips onDraw by default; this turns drawing back on for subclasses.
        setWillNotDraw(false);
    }

    public void setListener(OnSelectListener listener) {
        mAnswerListener = listener;
    }
}
