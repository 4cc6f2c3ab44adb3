/*
 * Binds the six appointment-row views onto an ActiveAppointmentMessageHolder by id, and releases
 * them in unbind. The superclass binding runs first in the constructor and last in unbind. The
 * base holder's own views are therefore bound before these and released after them.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;
import ethos.questandroidv2.views.FontedTextView;

public class ChatAdapter$ActiveAppointmentMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Holder being bound. unbind sets it to null so that a second unbind can be detected.
   */
  private ChatAdapter.ActiveAppointmentMessageHolder target;

  public ChatAdapter$ActiveAppointmentMessageHolder_ViewBinding(ChatAdapter.ActiveAppointmentMessageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted text names the holder field in that error.
    target.mGoingFrame = Utils.findRequiredViewAsType(source, R.id.appointment_going_frame, "field 'mGoingFrame'", FrameLayout.class);
    target.mDifferentDateFrame = Utils.findRequiredViewAsType(source, R.id.appointment_different_date_frame, "field 'mDifferentDateFrame'", FrameLayout.class);
    target.mConfirmedFrame = Utils.findRequiredViewAsType(source, R.id.appointment_confirmed_frame, "field 'mConfirmedFrame'", LinearLayout.class);
    target.mStateText = Utils.findRequiredViewAsType(source, R.id.appointment_state_text, "field 'mStateText'", FontedTextView.class);
    // Date and text reuse the active_chat_sub_text and active_chat_text ids that the form row also
    // binds.
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.active_chat_sub_text, "field 'mDateView'", TextView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.active_chat_text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveAppointmentMessageHolder target = this.target;
    // A repeated unbind fails at once instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoingFrame = null;
    target.mDifferentDateFrame = null;
    target.mConfirmedFrame = null;
    target.mStateText = null;
    target.mDateView = null;
    target.mTextView = null;

    super.unbind();
  }
}
