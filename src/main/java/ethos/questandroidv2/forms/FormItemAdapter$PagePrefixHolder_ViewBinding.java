/*
 * Attaches a PagePrefixHolder to its layout. The constructor looks up the prefix text view and the
 * understand button in source and stores them in the holder's fields, and unbind later clears both
 * fields.
 */
package ethos.questandroidv2.forms;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

public class FormItemAdapter$PagePrefixHolder_ViewBinding implements Unbinder {
  private FormItemAdapter.PagePrefixHolder target;

  public FormItemAdapter$PagePrefixHolder_ViewBinding(FormItemAdapter.PagePrefixHolder target,
      View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.page_prefix_txt, "field 'mText'", TextView.class);
    target.mUnderstandButton = Utils.findRequiredViewAsType(source, R.id.understand_button, "field 'mUnderstandButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormItemAdapter.PagePrefixHolder target = this.target;
    // The first unbind sets target to null, so a second call throws; each binding can be unbound
    // once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mUnderstandButton = null;
  }
}
