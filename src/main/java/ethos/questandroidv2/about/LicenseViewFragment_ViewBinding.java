/*
 * Connects a LicenseViewFragment to its inflated view: the constructor looks up the title text,
 * the license text and the back button, throwing if any is missing, and wires a click on the
 * button to backPressed. unbind clears those fields and the click listener so the view can be
 * released, and a second call throws.
 */
package ethos.questandroidv2.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

public class LicenseViewFragment_ViewBinding implements Unbinder {
  private LicenseViewFragment target;

  private View viewBack;

  public LicenseViewFragment_ViewBinding(final LicenseViewFragment target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.open_source_toolbar_title, "field 'mTitle'", TextView.class);
    target.mLicense = Utils.findRequiredViewAsType(source, R.id.license_text, "field 'mLicense'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_source_back, "method 'backPressed'");
    viewBack = view;
    // The debouncing listener drops repeat taps that arrive before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  @Override
  public void unbind() {
    LicenseViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLicense = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
