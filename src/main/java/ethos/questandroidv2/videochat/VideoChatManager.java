/*
 * Starts and ends video calls for the app's video chat screen. enterSession and both incoming
 * overloads lead to startActivity, which copies the call fields from a JSON message into an intent
 * for VideoChatActivity. On Android 10 and later, when no activity is current, startActivity
 * instead posts a full-screen call notification with answer and decline buttons. getSession
 * exposes the engine singleton, and a non-null engine means a session is running. hangup asks the
 * server to end or reject the call, then closes the call screen or removes the call notification;
 * both paths use the shared notification id 333.
 */
package ethos.questandroidv2.videochat;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationVideoSession;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatManager {

    private static final String TAG = "VideoChatManager" ;
    /**
     * Relative endpoint posted when both the session id and the room id are known.
     */
    private static final String TERMINATE_SESSION_URL = "telehealth/terminate" ;
    /**
     * Format pattern for rejecting a call that is still ringing; %s takes the call id, so id 42
     * gives VideoChats/42/hangup.
     */
    private static final String VIDEO_CHAT_HANG_UP_WHILE_RINGING_API = "VideoChats/%s/hangup" ;

    /**
     * Returns the engine singleton; the callers here treat null as no running session.
     */
    public static VideoChatEngine getSession() {

        return VideoChatEngine.getInstance() ;
    }

    /**
     * An existing engine instance means a session is already running, so the activity is only
     * brought forward. A new session passes true for autoAnswer, so it opens with action "answer"
     * and without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void enterSession(Context context, ActivationVideoSession session) {
        if (getSession() != null) {
            returnFromBackground(context);
        } else {
            try {
                startActivity(context, true, session.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the message on unchanged; if data.sessionId is missing, startActivity throws, the
     * exception is printed and nothing is shown.
     */
    public static void incoming(Context context, JSONObject data, Boolean autoAnswer) {
        try {
            startActivity(context, autoAnswer, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores image under key img in the caller's own data object, so the caller sees the change,
     * and startActivity reads it as the avatar URL.
     */
    public static void incoming(Context context, JSONObject data, String image,
            Boolean autoAnswer) {

        try {
            data.put("img", image);
            startActivity(context, autoAnswer, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings an existing VideoChatActivity forward with the connected action instead of creating a
     * new one, since REORDER_TO_FRONT reuses a running instance in the task.
     */
    public static void returnFromBackground(Context context) {
        Intent intent = new Intent(context, VideoChatActivity.class);
        intent.setAction(VideoChatActivity.ACTION_CONNECTED);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Expects top-level body, name and img and a nested data object. sessionId is the only field
     * that must be present; the other fields fall back to empty strings. When autoAnswer is true
     * the activity opens with the answer action.
     */
    private static void startActivity(Context context, Boolean autoAnswer,
            JSONObject message) throws JSONException {

        QuestV2Log.trace(TAG, "startActivity") ;

        String msg = message.optString("body");
        String name = message.optString("name");
        String imgurl = message.optString("img");
        JSONObject data = message.optJSONObject("data");
        String sessionId = data.getString("sessionId");
        String roomId = data.optString("roomId");
        String token = data.optString("token","");
        String id = data.optString("id");

        Intent intent = new Intent(context, VideoChatActivity.class);

        // setFlags replaces every flag set so far, which is why it runs before the addFlags calls
        // below.
        if (!autoAnswer)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Android only honours CLEAR_TASK together with NEW_TASK, so it has an effect only for
        // launches that are not answered at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("token", token);
        intent.putExtra("id", id);
        intent.putExtra("msg", msg);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("name", name);

        if (autoAnswer) intent.setAction(VideoChatActivity.ACTION_ANSWER);

        // Android 10 restricts starting activities from the background, so the direct launch is
        // used only below Q or while an activity of the app is current; otherwise the call is
        // announced through a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                AppController.getInstance().getCurrentActivity() == null){

            QuestV2Log.trace(TAG, "start video chat from background") ;

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Request codes come from the clock cast to int; FLAG_ONE_SHOT lets this intent fire
            // only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

            // Decline is sent as a broadcast to NotificationReceiver with the same three ids that
            // hangup takes.
            Intent receiver = new Intent(context, NotificationReceiver.class) ;
            receiver.putExtra("id", id) ;
            receiver.putExtra("sessionId", sessionId) ;
            receiver.putExtra("roomId", roomId) ;

            PendingIntent onDecline = PendingIntent.getBroadcast(context,
                    (int)System.currentTimeMillis(), receiver, PendingIntent.FLAG_UPDATE_CURRENT) ;

            // The answer button always opens with action "answer". It gets a copy, so
            // pendingIntent keeps whatever action the intent had.
            Intent answer = new Intent(intent).setAction(VideoChatActivity.ACTION_ANSWER);

            PendingIntent onAnswer = PendingIntent.getActivity(context,
                    (int)System.currentTimeMillis(), answer, PendingIntent.FLAG_ONE_SHOT);

            // The channel id is the package name plus a fixed suffix; creating the channel again
            // on a later call keeps the existing channel, and its sound is not changed afterwards.
            String channelId = Utils.getPackageName() + ":" + "Incoming Call";

            Uri notifSound = Utils.ResourceToUri(context, R.raw.ringtone) ;

            NotificationChannel channel = new NotificationChannel(channelId,
                    "Incoming Calls", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(notifSound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            notificationManager.createNotificationChannel(channel);

            RemoteViews callView = new RemoteViews(Utils.getPackageName(), R.layout.notification_call);
            callView.setTextViewText(R.id.notification_title, "Video Call");

            // The image is fetched on the calling thread. Without one (an empty or malformed
            // imgurl, or a failed download) the call is still shown, with no large icon.
            Bitmap bmp = null;
            try (InputStream in = new URL(imgurl).openConnection().getInputStream()) {
                bmp = BitmapFactory.decodeStream(in);
                if (bmp != null) bmp = Utils.getCircleBitmap(bmp);
            }
            catch (IOException e) {
                System.out.println(e);
            }
            // The custom layout stands in for the empty title and text. A tap on the body and the
            // full-screen launch both use pendingIntent, which carries the answer action only when
            // autoAnswer was true.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setContentTitle("")
                    .setContentText("")
                    .setLargeIcon(bmp)
                    .setAutoCancel(true)
                    .setSound(notifSound, 0)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent , true)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(callView);

            // The button intents are set before build() is called below, so the posted
            // notification carries them.
            callView.setOnClickPendingIntent(R.id.discard_call_button, onDecline);
            callView.setOnClickPendingIntent(R.id.answer_call_button, onAnswer);

            // Because the id is fixed, a newer call replaces an older one, and hangup cancels the
            // notification by the same id.
            notificationManager.notify(333, notificationBuilder.build());
        } else {

            QuestV2Log.trace(TAG, "start video chat from foreground") ;

            context.startActivity(intent);
        }
    }

    /**
     * With both sessionId and roomId it posts them to the terminate endpoint. Otherwise a non-null
     * id rejects a call that is still ringing, and with neither no request is built. The requests
     * have empty callbacks, so their results are ignored and the local cleanup below always runs.
     */
    public static void hangup(Context context, String sessionId, String roomId, String id){

        JSONObject object = new JSONObject();

        if(sessionId != null && roomId != null){
            try {
                object.put("sessionId", sessionId) ;
                object.put("roomId", roomId) ;
                new Request(Request.Method.POST, TERMINATE_SESSION_URL, object, null){

                    @Override
                    public void onFailureResponse(Res response) {
                    }

                    @Override
                    public void onSuccessResponse(Res response) {
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id != null){
            try {
                object.put("id", id) ;
                String url = String.format(VIDEO_CHAT_HANG_UP_WHILE_RINGING_API, id) ;
                // Unlike the terminate request, this one passes s_api as its first argument and
                // puts the id in both the path and the body.
                new Request("s_api", Request.Method.POST, url, object, null){

                    @Override
                    public void onFailureResponse(Res response) {
                    }

                    @Override
                    public void onSuccessResponse(Res response) {
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a current VideoChatActivity is finished; if another screen is in front, nothing is
        // closed.
        Activity activity =
                AppController.getInstance().getCurrentActivity();

        if(activity != null){
            if(activity instanceof VideoChatActivity){
                activity.finish();
            }
        } else {
            // With no activity in front, the call may still be shown as the notification that
            // startActivity posts, and that notification exists only on Android 10 and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(333);
            }
        }
    }
}
