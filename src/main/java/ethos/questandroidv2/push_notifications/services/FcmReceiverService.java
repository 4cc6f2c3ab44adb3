/*
 * Receives Firebase Cloud Messaging pushes, turns them into video call actions or system
 * notifications, and stores refreshed tokens. onMessageReceived drops messages for a logged-out
 * user, parses the "data" entry as JSON and hands it to handleNotification. That method first
 * handles video-session feed events and suppresses items while the chat screen is open, then
 * dispatches on the event name. notifyNotification posts on a channel named after the
 * PushNotification channel and counts pending chat messages in shared preferences. buildBackTrack
 * supplies the tap intent, which opens MainActivity and, for some activation types, a detail
 * screen above it.
 */
package ethos.questandroidv2.push_notifications.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.activations_models.ActivationArticle;
import ethos.questandroidv2.activations_models.ActivationConsentForm;
import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.activations_models.ActivationForm;
import ethos.questandroidv2.activations_models.ActivationVideoSession;
import ethos.questandroidv2.consentForm.ConsentFormActivity;
import ethos.questandroidv2.forms.FormActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.myprogram.MyProgramViewActivity;
import ethos.questandroidv2.push_notifications.models.PushNotification;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.videochat.VideoChatManager;
import ethos.questandroidv2.webview.WebViewActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmReceiverService extends FirebaseMessagingService {

    /**
     * The first five constants are compared with the payload's "event" field, and VIDEO_SESSION is
     * compared with the nested domainEvent.
     */
    private static final String NOTIFICATION_APPOINTMENT_REMINDER = "Reminder:appointment";
    private static final String NOTIFICATION_VIDEO_CHAT_INCOMING_CALL = "VideoChat";
    private static final String NOTIFICATION_VIDEO_CHAT_MISSED_CALL = "VideoChat:hangup";
    private static final String NOTIFICATION_ITEM_CREATED = "feed_item_created";
    private static final String FEED_ITEM_CHANGED = "feed_item_changed";
    private static final String VIDEO_SESSION = "video_session";

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onNewToken(@NonNull String token) {
        QuestV2Log.trace(TAG, "Refreshed token");

        // The raw token is handed to SessionUtils.saveInstallation each time Firebase issues a new
        // one.
        SessionUtils.saveInstallation(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        QuestV2Log.trace(TAG, "got push notification");

        // Only the "data" entry of this map is read; a message without it, or with a null value,
        // is ignored with no log beyond the first trace.
        Map<String, String> data = remoteMessage.getData();

        // Checked before any parsing, so nothing is shown or started for a logged-out user.
        if (!SessionUtils.getUserIsLoggedIn(this)) {
            QuestV2Log.trace(TAG, "user is logged out");
            stopSelf();
            return;
        }

        if (data.containsKey("data")) {
            String val = data.get("data");
            if (val != null) {
                QuestV2Log.trace(TAG, "data: ", val);
                try {
                    // A malformed payload, or a missing key anywhere in handleNotification, ends
                    // in this catch: the error is logged and nothing is shown.
                    handleNotification(new JSONObject(val));
                } catch (JSONException e) {
                    QuestV2Log.warning(TAG, e.getMessage());
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }
    }

    private void handleNotification(JSONObject obj) throws JSONException {
        // A missing "event" key throws JSONException, which is caught in onMessageReceived.
        String event = obj.getString("event");
        QuestV2Log.trace(TAG, "notification event - " + event);

        // A changed feed item whose doubly nested data carries domainEvent "video_session" calls
        // hangup and shows nothing. Other changed items fall through to the switch, which has no
        // case for FEED_ITEM_CHANGED, so they are only logged as invalid.
        if (event.equals(FEED_ITEM_CHANGED) && obj.getJSONObject("data")
                .getJSONObject("data").optString("domainEvent", "").equals(VIDEO_SESSION)) {
            try {
                // A ClassCastException here is only logged, and the method still returns without
                // posting anything.
                VideoChatManager.hangup(this, null, null, null);
            } catch (ClassCastException e) {
                QuestV2Log.warning(TAG, e.getMessage());
                e.printStackTrace();
            }
            return;
        } else if (event.equals(NOTIFICATION_ITEM_CREATED)) {
            JSONObject data = obj.getJSONObject("data").getJSONObject("data");
            if (data.optString("domainEvent", "").equals(VIDEO_SESSION)) {
                try {
                    // Activation.build must yield an ActivationVideoSession here; any other type
                    // throws ClassCastException, which is logged, and no incoming call is started.
                    VideoChatManager.incoming(this, ((ActivationVideoSession) Activation.build(data)).toJson(), false);
                } catch (ClassCastException e) {
                    QuestV2Log.warning(TAG, e.getMessage());
                    e.printStackTrace();
                }
                return;
            } else {
                // Other new feed items are dropped while the chat screen is open, before any
                // notification is built.
                if (AppController.getInstance().isOnChatScreen()) {
                    stopSelf();
                    return;
                }
            }
        }

        // Reached only by events the checks above did not finish: reminders, incoming and missed
        // calls, new non-video items, and unknown events.
        switch (event) {
            case NOTIFICATION_APPOINTMENT_REMINDER:
                // Reminders and missed calls pass null JSON, so they fall into group "general"
                // with no activation and open only MainActivity.
                notifyNotification(new PushNotification.Builder().build(null, obj.getString("body")));
                break;
            case NOTIFICATION_VIDEO_CHAT_INCOMING_CALL:
                // The whole payload is passed on together with the care manager's image URL.
                VideoChatManager.incoming(this, obj, CareManager.getInstance().getCareManagerImgUrl(this), false);
                break;
            case NOTIFICATION_VIDEO_CHAT_MISSED_CALL:
                // A missed call first calls hangup with the id from the data object, then posts
                // the body text as a notification.
                VideoChatManager.hangup(this, null, null, obj.getJSONObject("data").getString("id"));
                notifyNotification(new PushNotification.Builder().build(null, obj.getString("body")));
                break;
            case NOTIFICATION_ITEM_CREATED:
                // Only this case passes the data object, so only new feed items can carry an
                // activation or fall into the chat group.
                notifyNotification(new PushNotification.Builder().build(obj.getJSONObject("data"), obj.getString("body")));
                break;
            default:
                QuestV2Log.warning(TAG, "Invalid notification event - " + event);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        String channelId = "my_service_channelid";
        String channelName = "My Foreground Service";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    private void notifyNotification(PushNotification notification) {
        // The channel id is the package name, a colon and the channel name, for example the
        // package followed by ":Chat" for messages, so at most two channels are used.
        String channelId = getApplication().getPackageName() + ":" + notification.getChannel();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent resultPendingIntent = buildBackTrack(notification);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so this can run before
            // every post.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    notification.getChannel(),
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Each notification is the summary of its own group under the group name, and it is
        // dismissed when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getText())
                .setStyle(new NotificationCompat.BigTextStyle())
                .setGroupSummary(true)
                .setGroup(notification.getGroup())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(resultPendingIntent);

        // chat messages share one notification id so they replace each other
        int notificationId = notification.getGroup().equals(PushNotification.TYPE_MESSAGE) ? 0 : (int)System.currentTimeMillis();

        // For chat, the per-group counter in shared preferences grows by one with each message: a
        // stored 2 becomes 3 and the notification shows 3, while a stored 0 becomes 1 and
        // setNumber gets 0, so no number is shown.
        if (notification.getGroup().equals(PushNotification.TYPE_MESSAGE)) {
            int notificationsCount = SharedPreferencesUtils
                    .getInt(this, "PendingNotificationsCount" + notification.getGroup()) + 1;
            SharedPreferencesUtils.setInSharedPreferences(this,
                    "PendingNotificationsCount" + notification.getGroup(), notificationsCount);

            mBuilder.setNumber(notificationsCount > 1 ? notificationsCount : 0);
        }

        // Chat messages reuse id 0 and so replace the previous one; other ids come from the
        // current time cut to an int, so they usually differ.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    private PendingIntent buildBackTrack(PushNotification notification) {
        // A time-based request code keeps each PendingIntent distinct, so one notification's
        // intent is not matched to another's and given its extras.
        int requestID = (int) System.currentTimeMillis();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        Intent resultIntent = new Intent(this, MainActivity.class);
        // Clear-top together with single-top brings an existing MainActivity to the front instead
        // of stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent secondResultIntent = null;

        Activation activation = notification.getActivation();

        // Only forms, consent forms, articles and episodes get a detail screen; any other
        // activation opens MainActivity alone.
        if (activation != null) {
            if (activation instanceof ActivationForm) {
                secondResultIntent = new Intent(this, FormActivity.class);
            } else if (activation instanceof ActivationConsentForm) {
                secondResultIntent = new Intent(this, ConsentFormActivity.class);
            } else if (activation instanceof ActivationArticle) {
                secondResultIntent = new Intent(this, WebViewActivity.class);
            } else if (activation instanceof ActivationEpisode) {
                secondResultIntent = new Intent(this, MyProgramViewActivity.class);
            }
        }

        stackBuilder.addNextIntent(resultIntent);

        if (secondResultIntent != null){
            // The detail screen receives the activation under the "activation" key and sits above
            // MainActivity in the stack, so Back returns to MainActivity.
            secondResultIntent.putExtra("activation", activation);
            stackBuilder.addNextIntent(secondResultIntent);
        }

        // FLAG_ONE_SHOT lets this intent be sent only once.
        return stackBuilder.getPendingIntent(requestID, PendingIntent.FLAG_ONE_SHOT);
    }
}
