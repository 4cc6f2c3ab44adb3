/*
 * Connects SecuritySettingsFragment to its inflated view: the list view with id content_views
 * becomes mRecyclerView, and clicks on the back button call onBack(). It keeps the target and back
 * view until unbind(), which may be called at most once.
 */
package ethos.questandroidv2.security;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

/**
 * Binds the list and back button of SecuritySettingsFragment's view. unbind() reverses every
 * binding.
 */
public class SecuritySettingsFragment_ViewBinding implements Unbinder {
  private SecuritySettingsFragment target;

  private View viewBack;

  public SecuritySettingsFragment_ViewBinding(final SecuritySettingsFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_views, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.security_back_button, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    SecuritySettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's mRecyclerView is null, so the fragment must not touch it once its
    // view is unbound.
    target.mRecyclerView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
