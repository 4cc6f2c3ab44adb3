/*
 * Connects AboutFragment to its inflated view: the toolbar title view goes into the fragment's
 * mTitle, and clicks on the back view call backPressed(). The target and back view are kept so
 * unbind() can undo both.
 */
package ethos.questandroidv2.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

/**
 * Binds the title and back button of AboutFragment's view. unbind() reverses every binding.
 */
public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View viewBack;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.open_source_toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_source_back, "method 'backPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    // Clearing the listener drops the anonymous class, which holds the fragment, so the back view
    // no longer keeps the fragment reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
