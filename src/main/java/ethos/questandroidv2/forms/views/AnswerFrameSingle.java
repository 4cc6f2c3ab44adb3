/*
 * Builds a single-choice answer screen: a scrollable column of radio buttons, one per answer, with
 * a Next button pinned to the bottom-right corner of the frame. Checking a radio records that
 * answer in an InteractiveList, and that list's change callback fades the Next button in or out.
 * Pressing Next hands the list to the answer listener. The radios are not in a RadioGroup, so each
 * radio's check listener keeps them exclusive by hand. The whole view tree is rebuilt in the
 * constructor and again each time the frame is attached to a window.
 */
package ethos.questandroidv2.forms.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.selmedor.ethos.formsandroid.models.Answer;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.FontFactory;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnswerFrameSingle extends AnswerFrameBase implements OnListSetChangedListener {
    private final String TAG = this.getClass().getSimpleName();

    private static final int ANSWERS_FRAME_PADDING = 40;
    private static final int ANSWERS_CHECKBOX_TEXT_MARGIN = 18;
    private static final int ANSWERS_CHECKBOX_MARGIN_TOP = 8;
    private static final int ANSWERS_BUTTON_MARGIN = 30;
    /**
     * Holds at most one answer, because selectAnswer clears it before adding; this frame is its
     * listener.
     */
    private InteractiveList mSelectedAnswers;
    /**
     * Indexed like mAnswers, since each radio's id is its answer's position.
     */
    private List<AppCompatRadioButton> mRadios;

    public AnswerFrameSingle(final Context c, final List<Answer> answers) {
        super(TYPE_QUESTION_SINGLE_VERTICAL, c, answers);

        init();
    }

    /**
     * Can run more than once, from the constructor and from onAttachedToWindow, so it first
     * removes all children and makes a fresh selection list; the new radios take their checked
     * state from each Answer's isSelected().
     */
    private void init() {
        // Initialize the parent frame.
        this.removeAllViews();

        // Initialize a list to hold the selected answers.
        mSelectedAnswers = new InteractiveList();
        // The listener is set before any radio is checked below, since InteractiveList calls it on
        // every add.
        mSelectedAnswers.setOnListSetChangedListener(this);

        final int padding = (int) Utils.pxFromDp(mContext, ANSWERS_FRAME_PADDING);

        // Create a container for the answers.
        final LinearLayout linearContainer = new LinearLayout(mContext);
        final FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearContainer.setLayoutParams(containerLP);
        linearContainer.setPadding(padding, padding, padding, padding);
        linearContainer.setOrientation(LinearLayout.VERTICAL);

        // Create a scroll view.
        final ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(linearContainer);
        scrollView.setFocusable(false);
        this.addView(scrollView);

        ///////////////////////////////////////
        // Create and add the NEXT button.
        ///////////////////////////////////////
        final int buttonMargin = (int) Utils.pxFromDp(mContext, ANSWERS_BUTTON_MARGIN);
        final FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLP.gravity = Gravity.END | Gravity.BOTTOM;
        buttonLP.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        mAnswerButton.setLayoutParams(buttonLP);
        mAnswerButton.setState(AnswerButton.TOUCHED_STATE);
        // The button starts invisible and disabled and appears only once the selection list
        // becomes non-empty.
        mAnswerButton.setAlpha(0f);
        mAnswerButton.setIsEnabled(false);
        this.addView(mAnswerButton);

        // Each answer gets a radio button.
        final int textMargin = (int) Utils.pxFromDp(mContext, ANSWERS_CHECKBOX_TEXT_MARGIN);
        final int marginTop = (int) Utils.pxFromDp(mContext, ANSWERS_CHECKBOX_MARGIN_TOP);
        // One LayoutParams instance is shared by every radio.
        final LinearLayout.LayoutParams checkboxLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f);
        checkboxLayoutParams.setMargins(0, marginTop, 0, 0);

        mRadios = new ArrayList<>();
        for (int i = 0; i < mAnswers.size(); i++) {
            final Answer answer = mAnswers.get(i);
            final AppCompatRadioButton button = new AppCompatRadioButton(mContext);
            // The index doubles as the view id, so the check listener can map a radio back to its
            // answer through selectAnswer.
            button.setId(i);
            button.setButtonDrawable(R.drawable.form_single_answer_selector);
            button.setLayoutParams(checkboxLayoutParams);
            button.setText(answer.getText());
            button.setTextSize(15);
            button.setTypeface(FontFactory.LatoLight(mContext));
            button.setPadding(textMargin, 0, 0, 0);
            mRadios.add(button);
            linearContainer.addView(button);

            // The listener is attached before the initial setChecked below, so a preselected
            // answer goes through the same path as a tap: it fills the selection list and shows
            // Next.
            button.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    // Select this answer and uncheck all the other radio buttons.
                    mAnswerButton.setState(AnswerButton.SELECTED_STATE);
                    selectAnswer(button.getId());
                    // Unchecking the others fires their listeners with isChecked false, which do
                    // nothing, so the loop does not recurse.
                    for (final AppCompatRadioButton rb : mRadios) {
                        if (rb.getId() != button.getId()) {
                            rb.setChecked(false);
                        }
                    }
                }
            });

            // If several answers are marked selected, each later one unchecks the earlier ones and
            // replaces the list entry, so the last one wins; with answers 1 and 3 marked, radio 3
            // stays checked and the list holds answer 3.
            if (answer.isSelected()) {
                button.setChecked(true);
                if (mAnswerButton.getState() != AnswerButton.SELECTED_STATE) {
                    mAnswerButton.setState(AnswerButton.SELECTED_STATE);
                }
            } else {
                button.setChecked(false);
            }
        }
    }

    /**
     * Button was touched.
     *
     * @param x X position on the view.
     * @param y Y position on the view.
     */
    @Override
    public void onButtonPressed(float x, float y) {
        // Passes the live selection list, not a copy, holding the one checked answer.
        mAnswerListener.onSelect(mSelectedAnswers);
    }

    /**
     * InteractiveList does not override clear(), so clearing sends no callback; only the add does,
     * reporting non-empty, so Next never fades out between the two steps. Switching from answer 0
     * to answer 2 leaves the list as [answer 2] after a single onListSetChanged(false).
     */
    private void selectAnswer(int idx) {
        mSelectedAnswers.clear();
        mSelectedAnswers.add(mAnswers.get(idx));
    }

    @Override
    public void onListSetChanged(boolean isEmpty) {
        // Both the platform enabled flag and AnswerButton's own flag are updated, and the 200 ms
        // fade keeps visibility in step with them.
        if (isEmpty) {
            // Disable the Next button.
            mAnswerButton.setEnabled(false);
            mAnswerButton.animate().alpha(0f).setDuration(200).start();
            mAnswerButton.setIsEnabled(false);
        } else {
            // Enable the Next button.
            mAnswerButton.setEnabled(true);
            mAnswerButton.animate().alpha(1f).setDuration(200).start();
            mAnswerButton.setIsEnabled(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    /**
     * The gesture callbacks only trace and return false, so they consume nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        QuestV2Log.trace(TAG, "onTouchEvent " + event.getAction());
        // Down, move and up are left unconsumed here, so they stay available to other views; any
        // other action goes to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_UP:
                return false;
        }
        return super.onTouchEvent(event);
    }
}
