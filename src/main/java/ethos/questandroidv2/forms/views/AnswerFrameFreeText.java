/*
 * A free-text answer: an edit box fills the padded frame, with the answer button at its bottom
 * right. The button stays invisible and disabled while the text is blank and fades in once
 * non-whitespace text is typed. Pressing it writes the text into the first answer and sends the
 * whole answer list to the listener. The gesture callbacks do nothing.
 */
package ethos.questandroidv2.forms.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.selmedor.ethos.formsandroid.models.Answer;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.FontFactory;
import ethos.questandroidv2.utils.Utils;

import java.util.List;

public class AnswerFrameFreeText extends AnswerFrameBase implements TextWatcher {

    private static final int FRAME_PADDING_LEFT = 16;
    private static final int FRAME_PADDING_RIGHT = 25;
    private static final int FRAME_PADDING_TOP = 17;
    private static final int FRAME_PADDING_BOTTOM = 25;
    private static final int BUTTON_MARGIN = 5;

    private AppCompatEditText mEditText;

    public AnswerFrameFreeText(Context context, List<Answer> list) {
        super(TYPE_QUESTION_FREE_TEXT, context, list);
        init();
    }

    private void init() {

        // The list must hold at least one answer, because get(0) is used below.
        removeAllViews();

        int padding_left = (int) Utils.pxFromDp(mContext, FRAME_PADDING_LEFT);
        int padding_right = (int) Utils.pxFromDp(mContext, FRAME_PADDING_RIGHT);
        int padding_top = (int) Utils.pxFromDp(mContext, FRAME_PADDING_TOP);
        int padding_bottom = (int) Utils.pxFromDp(mContext, FRAME_PADDING_BOTTOM);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.setPadding(padding_left, padding_top, padding_right, padding_bottom);
        addView(rl);

        int margin = (int) Utils.pxFromDp(mContext, BUTTON_MARGIN);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(margin, margin, margin, margin);

        mAnswerButton.setLayoutParams(params);

        // A freshly built button still has state -1, so a stored answer starts selected; otherwise
        // it starts touched.
        if (mAnswers.get(0).isSelected() && mAnswerButton.getState() == -1) {
            mAnswerButton.setState(AnswerButton.SELECTED_STATE);
        } else {
            mAnswerButton.setState(AnswerButton.TOUCHED_STATE);
        }

        // A view with a parent cannot be added to another one, so the button is detached from any
        // previous layout first.
        if (mAnswerButton.getParent() != null)
            ((ViewGroup) mAnswerButton.getParent()).removeView(mAnswerButton);

        mAnswerButton.setAlpha(0);
        // The id lets the edit box's LEFT_OF rule refer to the button.
        mAnswerButton.setId(R.id.dynamic_free_text_button);

        rl.addView(mAnswerButton);

        mEditText = new AppCompatEditText(mContext);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.LEFT_OF, mAnswerButton.getId());

        mEditText.setLayoutParams(rlp);
        mEditText.setHint(mContext.getString(R.string.free_text_hint));
        mEditText.setTypeface(FontFactory.LatoLight(mContext));
        mEditText.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue_text));
        mEditText.setTextSize(MAX_TEXT_SIZE);
        mEditText.setBackground(null);
        mEditText.setGravity(Gravity.START | Gravity.TOP);

        rl.addView(mEditText);

        // The watcher is attached before the stored text is set. Prefilled text therefore runs
        // onTextChanged and shows the button immediately.
        mEditText.addTextChangedListener(this);
        mEditText.setText(mAnswers.get(0).getText());
        // Hides the soft keyboard when the edit box leaves the window.
        mEditText.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                Utils.hideKeyboard(mContext, mEditText);
            }

            @Override
            public void onViewAttachedToWindow(View v) {

            }
        });
    }

    @Override
    public void onButtonPressed(float x, float y) {

        mAnswers.get(0).setText(mEditText.getText().toString());
        mAnswerListener.onSelect(mAnswers);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Whitespace-only text counts as empty. View.setEnabled, the fade and AnswerButton's own
        // flag are changed together; the flag decides whether zoomIn calls onButtonPressed.
        if (s.toString().trim().length() <= 0) {
            mAnswerButton.setEnabled(false);
            mAnswerButton.animate().alpha(0).setDuration(200).start();
            mAnswerButton.setIsEnabled(false);
        } else {
            mAnswerButton.setEnabled(true);
            mAnswerButton.animate().alpha(1).setDuration(200).start();
            mAnswerButton.setIsEnabled(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
