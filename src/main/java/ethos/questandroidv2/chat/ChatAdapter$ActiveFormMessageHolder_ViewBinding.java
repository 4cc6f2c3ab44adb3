/*
 * Binds the seven views of a form row onto an ActiveFormMessageHolder: the active part, completed
 * frame, continue button, name, text, button frame and arrow. unbind nulls all seven again. The
 * superclass binding runs first in the constructor and last in unbind, wrapping these lookups.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ActiveFormMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Holder being bound. unbind sets this field to null so a second unbind throws instead of
   * repeating.
   */
  private ChatAdapter.ActiveFormMessageHolder target;

  public ChatAdapter$ActiveFormMessageHolder_ViewBinding(ChatAdapter.ActiveFormMessageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from source or the view is
    // not of the requested class.
    target.mActivePart = Utils.findRequiredViewAsType(source, R.id.chat_active_part, "field 'mActivePart'", LinearLayout.class);
    target.mCompletedFrame = Utils.findRequiredViewAsType(source, R.id.form_completed_frame, "field 'mCompletedFrame'", LinearLayout.class);
    target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.form_continue_button, "field 'mContinueButton'", TextView.class);
    // The name and text fields reuse the active_chat_sub_text and active_chat_text ids that the
    // appointment row also binds.
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.active_chat_sub_text, "field 'mNameView'", TextView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.active_chat_text, "field 'mTextView'", TextView.class);
    target.mButtonFrame = Utils.findRequiredViewAsType(source, R.id.chat_active_continue_button, "field 'mButtonFrame'", FrameLayout.class);
    target.mArrowView = Utils.findRequiredViewAsType(source, R.id.chat_active_arrow, "field 'mArrowView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveFormMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivePart = null;
    target.mCompletedFrame = null;
    target.mContinueButton = null;
    target.mNameView = null;
    target.mTextView = null;
    target.mButtonFrame = null;
    target.mArrowView = null;

    super.unbind();
  }
}
