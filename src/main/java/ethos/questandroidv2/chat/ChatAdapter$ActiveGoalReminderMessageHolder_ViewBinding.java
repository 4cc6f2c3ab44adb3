/*
 * Binds the goal-reminder row's Got it frame, completed frame and title view onto its holder, and
 * clears them in unbind. The superclass binding runs first when binding and last when unbinding.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ChatAdapter$ActiveGoalReminderMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Nulled by unbind, so a repeated unbind throws an IllegalStateException.
   */
  private ChatAdapter.ActiveGoalReminderMessageHolder target;

  public ChatAdapter$ActiveGoalReminderMessageHolder_ViewBinding(
      ChatAdapter.ActiveGoalReminderMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is absent or the view class differs.
    target.mGotItFrame = Utils.findRequiredViewAsType(source, R.id.active_got_it_frame, "field 'mGotItFrame'", FrameLayout.class);
    target.mCompletedFrame = Utils.findRequiredViewAsType(source, R.id.goal_reminder_completed_frame, "field 'mCompletedFrame'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.active_reminder_text, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveGoalReminderMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGotItFrame = null;
    target.mCompletedFrame = null;
    target.mTitle = null;

    super.unbind();
  }
}
