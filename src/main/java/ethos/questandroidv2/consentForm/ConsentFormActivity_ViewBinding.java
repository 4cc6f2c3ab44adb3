/*
 * Connects ConsentFormActivity's annotated fields to views in its layout and routes clicks on the
 * agree and quit buttons to agree() and quit(). The one-argument constructor looks views up from
 * the activity's decor view and hands over to the two-argument one, which does every lookup.
 * unbind clears the fields and removes both listeners, and may run only once.
 */
package ethos.questandroidv2.consentForm;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;

public class ConsentFormActivity_ViewBinding implements Unbinder {
  private ConsentFormActivity target;

  /**
   * Kept so unbind can remove the agree button's click listener.
   */
  private View view7f090062;

  /**
   * Kept so unbind can remove the quit view's click listener.
   */
  private View view7f0900c3;

  @UiThread
  public ConsentFormActivity_ViewBinding(ConsentFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsentFormActivity_ViewBinding(final ConsentFormActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mAgreementFrame = Utils.findRequiredViewAsType(source, R.id.consent_form_frame, "field 'mAgreementFrame'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.consent_form_view, "field 'mWebView'", WebView.class);
    // One lookup serves both the field and the click handler; castView then checks the type for
    // the field alone.
    view = Utils.findRequiredView(source, R.id.agree_button, "field 'mAgreeButton' and method 'agree'");
    target.mAgreeButton = Utils.castView(view, R.id.agree_button, "field 'mAgreeButton'", Button.class);
    view7f090062 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls agree() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.consent_form_loader_view, "field 'mLoader'", ValeraLoader.class);
    // The quit view has no field, only a click handler, so its lookup names just the method.
    view = Utils.findRequiredView(source, R.id.consent_form_quit, "method 'quit'");
    view7f0900c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsentFormActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAgreementFrame = null;
    target.mWebView = null;
    target.mAgreeButton = null;
    target.mLoader = null;

    // Removing the listeners drops the anonymous handlers that hold the activity.
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f0900c3.setOnClickListener(null);
    view7f0900c3 = null;
  }
}
