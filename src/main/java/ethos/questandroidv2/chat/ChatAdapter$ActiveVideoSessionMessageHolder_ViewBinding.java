/*
 * Binds the video-session row's open frame and state text onto its holder, and nulls both in
 * unbind. The superclass binding runs before the lookups and after the clearing.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ActiveVideoSessionMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Nulled in unbind. A second call then throws.
   */
  private ChatAdapter.ActiveVideoSessionMessageHolder target;

  public ChatAdapter$ActiveVideoSessionMessageHolder_ViewBinding(
      ChatAdapter.ActiveVideoSessionMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    // active_open_frame is shared with the consent-form row layout.
    target.mOpenFrame = Utils.findRequiredViewAsType(source, R.id.active_open_frame, "field 'mOpenFrame'", FrameLayout.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.video_session_state_text, "field 'mState'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveVideoSessionMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOpenFrame = null;
    target.mState = null;

    super.unbind();
  }
}
