/*
 * Binds the consent-form row's open frame, action, title and text views onto its holder, and
 * clears them in unbind. The superclass binding runs before the lookups and after the clearing.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ActiveConsentFormMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Nulled by unbind. A second unbind call then throws instead of running twice.
   */
  private ChatAdapter.ActiveConsentFormMessageHolder target;

  public ChatAdapter$ActiveConsentFormMessageHolder_ViewBinding(
      ChatAdapter.ActiveConsentFormMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    // active_open_frame is the same id that the video-session row binds as its open frame.
    target.mOpenFrame = Utils.findRequiredViewAsType(source, R.id.active_open_frame, "field 'mOpenFrame'", FrameLayout.class);
    target.mAction = Utils.findRequiredViewAsType(source, R.id.active_consent_form_action, "field 'mAction'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.active_consent_form_title, "field 'mTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.active_consent_form_text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveConsentFormMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOpenFrame = null;
    target.mAction = null;
    target.mTitle = null;
    target.mText = null;

    super.unbind();
  }
}
