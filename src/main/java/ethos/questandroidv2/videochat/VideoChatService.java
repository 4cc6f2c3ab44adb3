/*
 * Foreground service that keeps a video session running. On creation it registers with the running
 * engine and with screen on/off broadcasts, or stops at once if no engine exists. Each start posts
 * a low-importance ongoing notification that opens MainActivity. The screen state is passed to the
 * engine's setStream. A disconnect or an engine error stops the service, and onDestroy removes
 * both registrations.
 */
package ethos.questandroidv2.videochat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import androidx.core.app.NotificationCompat;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;

public class VideoChatService extends Service implements VideoChatEngine.EngineListener,
        ScreenReceiver.ScreenController{

    private final String TAG = getClass().getSimpleName() ;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Stays null unless onCreate found an engine; onDestroy checks it so a receiver that was never
     * registered is not unregistered.
     */
    private BroadcastReceiver mReceiver = null ;

    @Override
    public void onCreate() {
        super.onCreate();

        QuestV2Log.trace(TAG, "onCreate") ;

        VideoChatEngine videoChatEngine = VideoChatManager.getSession() ;

        if (videoChatEngine != null) {

            videoChatEngine.addListener(this) ;

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            mReceiver = new ScreenReceiver(this) ;

            registerReceiver(mReceiver, filter);

        } else {

            stopSelf() ;

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and later the channel must exist before the notification is posted, so it
        // is created on every start; creating it again does no harm.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.video_chat_service_text))
                .setSound(null, 0)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentIntent(pendingIntent)
                .build();
        // A service started in the foreground must call startForeground soon after starting; id 1
        // keeps this notification apart from the call notification's 333.
        startForeground(1, notification);
        // Not sticky: if the system kills the process, the service is not recreated.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        QuestV2Log.trace(TAG, "onDestroy") ;

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null ;
        }

        // The engine may outlive this service, and a later start adds the new one.
        VideoChatEngine videoChatEngine = VideoChatManager.getSession() ;
        if (videoChatEngine != null) videoChatEngine.removeListener(this) ;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Video Session",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onSessionDisconnected() {
        QuestV2Log.trace(TAG, "onSessionDisconnected") ;

        Utils.showToast(this, getString(R.string.video_session_ended)) ;

        stopSelf() ;
    }

    /**
     * The callbacks from here through removeSubscriber only log; the service acts only on
     * disconnect and error.
     */
    @Override
    public void onCameraStreamChanged(boolean stream) {
        QuestV2Log.trace(TAG, "onCameraStreamChanged") ;
    }

    @Override
    public void onSpeakerStatusChanged(int speakerMode) {
        QuestV2Log.trace(TAG, "onSpeakerStatusChanged") ;
    }

    @Override
    public void onMuteStatusChanged(int muteStatus) {
        QuestV2Log.trace(TAG, "onMuteStatusChanged") ;
    }

    @Override
    public void onPublisherCreated(View view) {
        QuestV2Log.trace(TAG, "onPublisherCreated") ;
    }

    @Override
    public void onDataReceived(View view) {
        QuestV2Log.trace(TAG, "onDataReceived") ;
    }

    @Override
    public void removePublisher(View view) {
        QuestV2Log.trace(TAG, "removePublisher") ;
    }

    @Override
    public void removeSubscriber(View view) {
        QuestV2Log.trace(TAG, "removeSubscriber") ;
    }

    @Override
    public void onError(String message) {
        QuestV2Log.trace(TAG, "onError: " + message) ;
        stopSelf() ;
    }

    @Override
    public void onScreenStatusChanged(boolean isOn) {
        QuestV2Log.trace(TAG, "screen status changed: " + isOn) ;

        VideoChatEngine videoChatEngine = VideoChatManager.getSession() ;

        if (videoChatEngine != null) {
            videoChatEngine.setStream(isOn);
        } else {
            stopSelf() ;
        }
    }
}
