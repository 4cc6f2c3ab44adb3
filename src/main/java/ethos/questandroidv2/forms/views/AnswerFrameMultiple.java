/*
 * A multiple-choice answer: one styled checkbox per answer above a submit button at the bottom
 * end. Checked answers are collected in an InteractiveList. Its onListSetChanged callback shows
 * and enables the button when the list has items, and hides it when the list is empty. The whole
 * layout is rebuilt from each answer's isSelected flag every time the frame is attached to a
 * window. Pressing the button reports only the checked answers.
 */
package ethos.questandroidv2.forms.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.selmedor.ethos.formsandroid.models.Answer;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.FontFactory;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;

import java.util.List;

public class AnswerFrameMultiple extends AnswerFrameBase implements OnListSetChangedListener {

    private static final int ANSWERS_FRAME_PADDING = 40;
    private static final int ANSWERS_CHECKBOX_MARGIN_TOP = 20;
    private static final int ANSWERS_CHECKBOX_TEXT_MARGIN = 18;
    private static final int ANSWERS_BUTTON_MARGIN = 30;

    private final String TAG = getClass().getSimpleName();

    /**
     * The checked answers, kept in the order they were checked; the button reports this list
     * instead of mAnswers.
     */
    private InteractiveList mSelectedAnswers;

    /**
     * No views are built here; init runs from onAttachedToWindow.
     */
    public AnswerFrameMultiple(Context context, List<Answer> list) {
        super(TYPE_QUESTION_MULTIPLE_VERTICAL, context, list);
    }

    /**
     * Clears all views and the selection, then rebuilds them. Running it on every attach keeps a
     * repeated call from duplicating the checkboxes.
     */
    private void init() {
        removeAllViews();

        mSelectedAnswers = new InteractiveList();
        mSelectedAnswers.setOnListSetChangedListener(this);

        int margin = (int) (Utils.pxFromDp(mContext, ANSWERS_BUTTON_MARGIN));

        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.setMargins(margin, margin, margin, margin);

        mAnswerButton.setLayoutParams(params);
        // The button starts invisible and not allowed to report. onListSetChanged reverses both
        // once something is checked.
        mAnswerButton.setState(AnswerButton.TOUCHED_STATE);
        mAnswerButton.setAlpha(0);
        mAnswerButton.setIsEnabled(false);

        addView(mAnswerButton);

        int padding = (int) (Utils.pxFromDp(mContext, ANSWERS_FRAME_PADDING));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setPadding(padding, padding, padding, padding);
        ll.setOrientation(LinearLayout.VERTICAL);

        addView(ll);

        int margin_top = (int) (Utils.pxFromDp(mContext, ANSWERS_CHECKBOX_MARGIN_TOP));
        int text_margin = (int) (Utils.pxFromDp(mContext, ANSWERS_CHECKBOX_TEXT_MARGIN));

        // One params object is shared by every checkbox: zero height with weight 1, plus a top
        // margin.
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f);
        checkBoxParams.setMargins(0, margin_top, 0, 0);

        for (Answer answer : mAnswers) {
            AppCompatCheckBox box = new AppCompatCheckBox(mContext);

            box.setButtonDrawable(R.drawable.form_multiple_answer_selector);
            box.setLayoutParams(checkBoxParams);
            box.setText(answer.getText());
            box.setTextSize(15);
            box.setTypeface(FontFactory.LatoLight(mContext));
            box.setPadding(text_margin, 0, 0, 0);

            ll.addView(box);

            // The listener is attached before setChecked below, so pre-selected answers pass
            // through it and land in mSelectedAnswers.
            box.setOnCheckedChangeListener((compoundButton, checked) -> {

                // Any toggle moves the button back to touched, so a changed selection needs
                // another press before it is reported as selected.
                mAnswerButton.setState(AnswerButton.TOUCHED_STATE);

                if (checked) {
                    box.setTypeface(FontFactory.CabinBold(mContext));
                    compoundButton.setTextColor(ContextCompat.getColor(mContext, R.color.selected_color_4285f4));
                    mSelectedAnswers.add(answer);
                } else {
                    box.setTypeface(FontFactory.LatoLight(mContext));
                    compoundButton.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue_text));
                    mSelectedAnswers.remove(answer);
                }
            });

            // setChecked(true) runs the listener, which sets the button to touched; the next line
            // then raises it to selected. setChecked(false) on a new box changes nothing and does
            // not run the listener.
            if (answer.isSelected()) {
                box.setChecked(true);

                if (mAnswerButton.getState() != AnswerButton.SELECTED_STATE)
                    mAnswerButton.setState(AnswerButton.SELECTED_STATE);

            } else {
                box.setChecked(false);
            }

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        init();
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        QuestV2Log.trace(TAG, "onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        QuestV2Log.trace(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        QuestV2Log.trace(TAG, "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        QuestV2Log.trace(TAG, "onScroll");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        QuestV2Log.trace(TAG, "onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        QuestV2Log.trace(TAG, "onFling");
        return false;
    }

    /**
     * Down, up and move are returned unconsumed, so they go on to the parent; other actions are
     * handled by FrameLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        QuestV2Log.trace(TAG, "onTouchEvent " + event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The empty flag drives the same three-part toggle as the free-text frame: View enablement, a
     * 200 ms fade, and AnswerButton's reporting flag.
     */
    @Override
    public void onListSetChanged(boolean isEmpty) {

        if (isEmpty) {
            mAnswerButton.setEnabled(false);
            mAnswerButton.animate().alpha(0).setDuration(200).start();
            mAnswerButton.setIsEnabled(false);
        } else {
            mAnswerButton.setEnabled(true);
            mAnswerButton.animate().alpha(1).setDuration(200).start();
            mAnswerButton.setIsEnabled(true);
        }
    }

    /**
     * Reports only the checked answers; mAnswerListener must be set.
     */
    @Override
    public void onButtonPressed(float x, float y) {
        mAnswerListener.onSelect(mSelectedAnswers);
    }
}
