/*
 * Binds the episode row's active part, watch frame, picture and name views onto its holder by id,
 * and releases them in unbind. The superclass binding runs first on bind and last on unbind, so
 * the base holder's views outlive these during teardown.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;
import ethos.questandroidv2.views.Avatar;

public class ChatAdapter$ActiveEpisodeMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Cleared in unbind. A repeat call then fails fast.
   */
  private ChatAdapter.ActiveEpisodeMessageHolder target;

  public ChatAdapter$ActiveEpisodeMessageHolder_ViewBinding(ChatAdapter.ActiveEpisodeMessageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view class differs.
    target.mActivePart = Utils.findRequiredViewAsType(source, R.id.chat_active_part, "field 'mActivePart'", LinearLayout.class);
    target.mWatchFrame = Utils.findRequiredViewAsType(source, R.id.active_episode_watch_frame, "field 'mWatchFrame'", FrameLayout.class);
    target.mActivationPicture = Utils.findRequiredViewAsType(source, R.id.active_episode_img, "field 'mActivationPicture'", Avatar.class);
    target.mActivationName = Utils.findRequiredViewAsType(source, R.id.active_episode_name, "field 'mActivationName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveEpisodeMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivePart = null;
    target.mWatchFrame = null;
    target.mActivationPicture = null;
    target.mActivationName = null;

    super.unbind();
  }
}
