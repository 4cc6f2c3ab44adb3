/*
 * Binds the left and right buttons of a two-button row onto its holder, and clears them in unbind.
 * The superclass binding runs first on bind and last on unbind.
 */
package ethos.questandroidv2.chat;

import android.view.View;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.views.FontedButton;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ChatTwoButtonsHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Nulled by unbind. This lets a second unbind be detected and rejected.
   */
  private ChatAdapter.ChatTwoButtonsHolder target;

  public ChatAdapter$ChatTwoButtonsHolder_ViewBinding(ChatAdapter.ChatTwoButtonsHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not a
    // FontedButton.
    target.mButtonL = Utils.findRequiredViewAsType(source, R.id.chat_button_l, "field 'mButtonL'", FontedButton.class);
    target.mButtonR = Utils.findRequiredViewAsType(source, R.id.chat_button_r, "field 'mButtonR'", FontedButton.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatTwoButtonsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonL = null;
    target.mButtonR = null;

    super.unbind();
  }
}
