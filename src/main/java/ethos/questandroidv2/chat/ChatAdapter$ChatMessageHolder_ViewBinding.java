/*
 * Binds the message status indicator onto a ChatMessageHolder and nulls it in unbind. The
 * superclass binding runs first when binding and last when unbinding.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ChatMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Cleared by unbind, so a repeated unbind throws instead of clearing twice.
   */
  private ChatAdapter.ChatMessageHolder target;

  public ChatAdapter$ChatMessageHolder_ViewBinding(ChatAdapter.ChatMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming the quoted field, if the view is absent or not an ImageButton.
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.chat_message_indicator, "field 'mStatus'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatus = null;

    super.unbind();
  }
}
