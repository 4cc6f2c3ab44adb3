/*
 * Attaches a QuestionSliderHolder to its layout. The constructor stores the arrows, question text,
 * instructions area, answer container and progress bar in the holder. It also routes clicks on the
 * two arrows through debouncing listeners to the holder's onPrev and onNext. unbind nulls every
 * field and then detaches the two arrow listeners.
 */
package ethos.questandroidv2.forms;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

public class FormItemAdapter$QuestionSliderHolder_ViewBinding implements Unbinder {
  private FormItemAdapter.QuestionSliderHolder target;

  private View view7f090124;

  private View view7f090123;

  public FormItemAdapter$QuestionSliderHolder_ViewBinding(
      final FormItemAdapter.QuestionSliderHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goPrev, "field 'mPrevArrow' and method 'onPrev'");
    target.mPrevArrow = Utils.castView(view, R.id.goPrev, "field 'mPrevArrow'", ImageView.class);
    // The arrow views are also kept in view7f090124 and view7f090123, because unbind still needs
    // them after it has cleared the holder's fields.
    view7f090124 = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before it forwards the
    // click to onPrev.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrev(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goNext, "field 'mNextArrow' and method 'onNext'");
    target.mNextArrow = Utils.castView(view, R.id.goNext, "field 'mNextArrow'", ImageView.class);
    view7f090123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext(p0);
      }
    });
    target.mQuestionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mQuestionText'", TextView.class);
    target.mInstructionsContainer = Utils.findRequiredViewAsType(source, R.id.instructions_container, "field 'mInstructionsContainer'", RelativeLayout.class);
    target.mInstructions = Utils.findRequiredViewAsType(source, R.id.instructions_text, "field 'mInstructions'", TextView.class);
    target.mAnswerContainer = Utils.findRequiredViewAsType(source, R.id.answer_container, "field 'mAnswerContainer'", FrameLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.form_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormItemAdapter.QuestionSliderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrevArrow = null;
    target.mNextArrow = null;
    target.mQuestionText = null;
    target.mInstructionsContainer = null;
    target.mInstructions = null;
    target.mAnswerContainer = null;
    target.mProgress = null;

    // Listeners are removed through the saved views, since target.mPrevArrow and target.mNextArrow
    // were already set to null above.
    view7f090124.setOnClickListener(null);
    view7f090124 = null;
    view7f090123.setOnClickListener(null);
    view7f090123 = null;
  }
}
