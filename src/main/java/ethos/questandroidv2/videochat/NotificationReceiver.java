package ethos.questandroidv2.videochat;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Decline button of the incoming call notification: the call is declined on the server and
 * the notification (id 333) goes away.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        decline(context, intent.getStringExtra("sessionId"), intent.getStringExtra("roomId"),
                intent.getStringExtra("id"));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(333);
    }

    /**
     * The extras hold "" for what the call came without. A ringing call with an id is hung up by
     * its id; one known only by its session (a session card pushed from the feed) is terminated.
     */
    static void decline(Context context, String sessionId, String roomId, String id) {
        if (id != null && !id.isEmpty()) {
            VideoChatManager.hangup(context, null, null, id);
        } else if (sessionId != null && !sessionId.isEmpty()) {
            VideoChatManager.hangup(context, sessionId, roomId == null ? "" : roomId, null);
        } else {
            VideoChatManager.hangup(context, null, null, null);
        }
    }
}
