/*
 * Binds WelcomeActivity's view fields to views found by id under a root view and clears them again
 * on unbind. Each lookup fails if its id is missing or the view is not of the expected class. The
 * one-argument constructor uses the activity's window decor view as the root. unbind may be called
 * only once.
 */
package ethos.questandroidv2.welcome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.FontedTextView;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The decor view is the top of the window's hierarchy, so every id in the content layout can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception raised when this view is missing or has the
    // wrong type.
    target.mFrame = Utils.findRequiredViewAsType(source, R.id.welcome_frame, "field 'mFrame'", RelativeLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.time_progress, "field 'mProgress'", ProgressBar.class);
    target.mBackgroundImg = Utils.findRequiredViewAsType(source, R.id.welcome_img, "field 'mBackgroundImg'", Avatar.class);
    target.mProfileImg = Utils.findRequiredViewAsType(source, R.id.welcome_profile_img, "field 'mProfileImg'", Avatar.class);
    target.mBar = Utils.findRequiredViewAsType(source, R.id.welcome_bar, "field 'mBar'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.welcom_title, "field 'mTitle'", FontedTextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.welcom_text, "field 'mText'", FontedTextView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrame = null;
    target.mProgress = null;
    target.mBackgroundImg = null;
    target.mProfileImg = null;
    target.mBar = null;
    target.mTitle = null;
    target.mText = null;
  }
}
