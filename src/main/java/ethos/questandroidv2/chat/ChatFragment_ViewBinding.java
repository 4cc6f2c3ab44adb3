/*
 * Looks up the chat screen's views in the source view by id, stores them on the ChatFragment's
 * fields, and routes taps on five of them to fragment methods. Each tap goes through a debouncing
 * listener that calls the fragment method. The constructor does all binding at once; unbind then
 * clears the fragment fields and detaches the listeners. The binding works only once: after unbind
 * the target is null and a second unbind throws.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.FontedEditText;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ChatFragment target;

  /**
   * Clickable views are kept here as well as on the fragment, because unbind nulls the fragment
   * fields before it removes the listeners.
   */
  private View whatsNextButtonView;
  private View notificationButtonView;
  private View avatarView;
  private View inputButtonView;
  private View inputSendView;

  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    // findRequiredView fails with an error naming this field and method if the layout lacks the
    // id; castView then checks that the view is an ImageButton.
    View whatsNextButtonF = Utils.findRequiredView(source, R.id.whats_next_button, "field 'mWhtasNextButton' and method 'openWhatsNext'");
    target.mWhtasNextButton = Utils.castView(whatsNextButtonF, R.id.whats_next_button, "field 'mWhtasNextButton'", ImageButton.class);
    whatsNextButtonView = whatsNextButtonF;
    // Debouncing drops a second tap that arrives before the first has been handled, so a quick
    // double tap does not open What's Next twice.
    whatsNextButtonF.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWhatsNext();
      }
    });

    View notificationButtonF = Utils.findRequiredView(source, R.id.notification_button, "field 'mNotificationButton' and method 'openNotifications'");
    target.mNotificationButton = Utils.castView(notificationButtonF, R.id.notification_button, "field 'mNotificationButton'", ImageButton.class);
    notificationButtonView = notificationButtonF;
    notificationButtonF.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNotifications();
      }
    });

    // The drawer has no click handler, so a single lookup and cast is enough.
    target.mWhatsNextDrawer = Utils.findRequiredViewAsType(source, R.id.whats_next_drawer_layout, "field 'mWhatsNextDrawer'", DrawerLayout.class);

    View avatarF = Utils.findRequiredView(source, R.id.chat_avatar, "field 'mAvatar' and method 'openCareTeam'");
    target.mAvatar = Utils.castView(avatarF, R.id.chat_avatar, "field 'mAvatar'", Avatar.class);
    avatarView = avatarF;
    avatarF.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCareTeam();
      }
    });

    // These three layouts stand for the connected, disconnected and connecting states of the input
    // area.
    target.mInputFrame = Utils.findRequiredViewAsType(source, R.id.connected_state, "field 'mInputFrame'", RelativeLayout.class);
    target.mDisconnected = Utils.findRequiredViewAsType(source, R.id.disconnected_state, "field 'mDisconnected'", RelativeLayout.class);
    target.mConnecting = Utils.findRequiredViewAsType(source, R.id.connecting_state, "field 'mConnecting'", RelativeLayout.class);

    View inputb = Utils.findRequiredView(source, R.id.chat_input_button, "field 'mInputButton' and method 'openBottomOptions'");
    target.mInputButton = Utils.castView(inputb, R.id.chat_input_button, "field 'mInputButton'", ImageButton.class);
    inputButtonView = inputb;
    inputb.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBottomOptions();
      }
    });

    View sendb = Utils.findRequiredView(source, R.id.chat_send, "field 'mInputSend' and method 'sendMessage'");
    target.mInputSend = Utils.castView(sendb, R.id.chat_send, "field 'mInputSend'", ImageButton.class);
    inputSendView = sendb;
    sendb.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });

    target.mInput_text = Utils.findRequiredViewAsType(source, R.id.chat_input_text, "field 'mInput_text'", FontedEditText.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a repeated unbind reaches
    // the throw instead of clearing anything twice.
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWhtasNextButton = null;
    target.mNotificationButton = null;
    target.mWhatsNextDrawer = null;
    target.mAvatar = null;
    target.mInputFrame = null;
    target.mDisconnected = null;
    target.mConnecting = null;
    target.mInputButton = null;
    target.mInputSend = null;
    target.mInput_text = null;

    // Listeners are removed through the saved views, since the fragment's own references were
    // cleared just above.
    whatsNextButtonView.setOnClickListener(null);
    whatsNextButtonView = null;
    notificationButtonView.setOnClickListener(null);
    notificationButtonView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    inputButtonView.setOnClickListener(null);
    inputButtonView = null;
    inputSendView.setOnClickListener(null);
    inputSendView = null;
  }
}
