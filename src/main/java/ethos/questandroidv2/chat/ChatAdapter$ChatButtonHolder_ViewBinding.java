/*
 * Binds the single chat_button view onto a ChatButtonHolder and clears it in unbind. The
 * superclass binding wraps both steps.
 */
package ethos.questandroidv2.chat;

import android.view.View;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.views.FontedButton;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ChatButtonHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Set to null by unbind. A second unbind then throws.
   */
  private ChatAdapter.ChatButtonHolder target;

  public ChatAdapter$ChatButtonHolder_ViewBinding(ChatAdapter.ChatButtonHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming the quoted field, if the view is missing or not a FontedButton.
    target.mButton = Utils.findRequiredViewAsType(source, R.id.chat_button, "field 'mButton'", FontedButton.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatButtonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;

    super.unbind();
  }
}
