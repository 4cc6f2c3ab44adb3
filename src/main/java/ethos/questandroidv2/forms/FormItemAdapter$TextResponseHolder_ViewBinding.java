/*
 * Attaches a TextResponseHolder to its layout. The constructor finds the response text view and
 * the OK FontedButton in source and stores them in the holder. unbind clears both fields again.
 */
package ethos.questandroidv2.forms;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.views.FontedButton;

public class FormItemAdapter$TextResponseHolder_ViewBinding implements Unbinder {
  private FormItemAdapter.TextResponseHolder target;

  public FormItemAdapter$TextResponseHolder_ViewBinding(
      FormItemAdapter.TextResponseHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text_response_txt, "field 'mText'", TextView.class);
    target.mOkButon = Utils.findRequiredViewAsType(source, R.id.text_response_ok_button, "field 'mOkButon'", FontedButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormItemAdapter.TextResponseHolder target = this.target;
    // Clearing target first makes any later unbind call throw, so the bindings are released once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mOkButon = null;
  }
}
