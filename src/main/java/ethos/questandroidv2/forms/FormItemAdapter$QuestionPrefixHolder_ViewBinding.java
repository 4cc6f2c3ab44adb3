/*
 * Attaches a QuestionPrefixHolder to its layout. The constructor finds the prefix text and the
 * back and next FontedButtons in source and stores them in the holder. Click listeners are not set
 * here, because the adapter attaches them at bind time. unbind clears the three fields.
 */
package ethos.questandroidv2.forms;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.views.FontedButton;

public class FormItemAdapter$QuestionPrefixHolder_ViewBinding implements Unbinder {
  private FormItemAdapter.QuestionPrefixHolder target;

  public FormItemAdapter$QuestionPrefixHolder_ViewBinding(
      FormItemAdapter.QuestionPrefixHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.question_prefix_txt, "field 'mText'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.question_prefix_back_button, "field 'mBack'", FontedButton.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.question_prefix_next_button, "field 'mNext'", FontedButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormItemAdapter.QuestionPrefixHolder target = this.target;
    // The first unbind nulls target, so a repeated unbind fails with IllegalStateException instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mBack = null;
    target.mNext = null;
  }
}
