/*
 * Fills the four optional view fields of a MainAdapter.MainHolder from a row view and later clears
 * them. The constructor looks each view up by id and leaves a field null when the layout lacks
 * that id. unbind nulls those fields and drops its holder reference, so it may run only once.
 */
package ethos.questandroidv2.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;

public class MainAdapter$MainHolder_ViewBinding implements Unbinder {
  private MainAdapter.MainHolder target;

  @UiThread
  public MainAdapter$MainHolder_ViewBinding(MainAdapter.MainHolder target, View source) {
    this.target = target;

    target.mText = Utils.findOptionalViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mSubText = Utils.findOptionalViewAsType(source, R.id.sub_text, "field 'mSubText'", TextView.class);
    target.mProfile = Utils.findOptionalViewAsType(source, R.id.image_url, "field 'mProfile'", Avatar.class);
    target.mDate = Utils.findOptionalViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAdapter.MainHolder target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mSubText = null;
    target.mProfile = null;
    target.mDate = null;
  }
}
