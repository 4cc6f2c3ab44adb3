/*
 * Application singleton that sets up logging, analytics and the HTTP client when the process
 * starts, and tracks the on-screen activity through lifecycle callbacks. A pause starts a short
 * timer and a resume within that window cancels it, so moving between activities does not count as
 * leaving the app. When the timer runs out, the app is marked as backgrounded and the real-time
 * observer is cleared, and the next resume shows the lock screen if the lock preference is set.
 * Every network response comes back through response, where a 401 seen while an activity other
 * than login is showing logs the session out.
 */
package ethos.questandroidv2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallafen.ethos.zallafen.NetworkManager;
import com.zallafen.ethos.zallafen.Responses.Res;
import com.zallafen.ethos.zallafen.Responses.ResponsePipeInterface;

import ethos.questandroidv2.analytics.Analytics;
import ethos.questandroidv2.analytics.AnalyticsLogEvents;
import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.security.SecurityLockActivity;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.utils.Timer;
import ethos.questandroidv2.videochat.VideoChatManager;
import ethos.questandroidv2.videochat.VideoChatService;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AppController extends MultiDexApplication implements ResponsePipeInterface, Application.ActivityLifecycleCallbacks {

    // Delay in ms before the app is considered to be in the background
    private static final int ON_BACKGROUND_TIME = 1500;
    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static AppController mInstance;
    private NetworkManager networkManager;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holds the resumed activity, or null between a pause and the next resume.
     */
    private Activity mCurrentActivity ;
    /**
     * False at start and after the background timer fires; the first resume after that runs the
     * lock check.
     */
    private boolean isOnForeground;
    private Timer mOnBackgroundTimer;

    //region Accessors
    public static void setUserId(String userId){
        FirebaseCrashlytics.getInstance().setUserId(userId);
        QuestV2Log.setId(userId);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }


    public Analytics getAnalytics() {
        return AnalyticsLogEvents.init(this);
    }

    public NetworkManager getNetworkManager() {
        // Builds lazily if needed; otherwise the client keeps the headers captured when it was
        // built.
        if (networkManager == null) buildNetwork();

        return networkManager;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * True only when the resumed activity is MainActivity and it reports that its chat frame is
     * showing; false while paused.
     */
    public boolean isOnChatScreen (){
        if (mCurrentActivity == null) return false;

        if (mCurrentActivity instanceof  MainActivity){
            return ((MainActivity)mCurrentActivity).isOnChatFrame();
        }

        return false;

    }
    //endregion

    //region Lifecycle
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        this.isOnForeground = false;

        AnalyticsLogEvents.init(this);
        QuestV2Log.init(this);
        QuestV2Log.trace(TAG, "create");

        // A stored user id means a previous login, so crash tagging and sensing start straight
        // away.
        String userId = SharedPreferencesUtils.getString(this, "user_id");

        if (userId!=null){
            setUserId(userId);
            SessionUtils.startSensing(this);
        }

        // Registered before any activity starts, so every resume and pause reaches the callbacks
        // below.
        registerActivityLifecycleCallbacks(this);
        buildNetwork();

        // With no active video session, any video chat service left running is stopped.
        if (VideoChatManager.getSession() == null){
            stopService(new Intent(this, VideoChatService.class));
        }

    }
    //endregion

    //region Network

    private void buildNetwork() {
        Map<String, String> headers = new HashMap<>();
        // The stored token is read once here; without one, the Authorization header is left out.
        String authToken = SharedPreferencesUtils.getString(this, "access_token");

        if (authToken != null) {
            headers.put("Authorization", "Bearer " + authToken);
        }
        headers.put("Timezone", TimeZone.getDefault().getID());
        headers.put("App-Version", BuildConfig.VERSION_NAME);

        networkManager = new NetworkManager.Build()
                .baseUrl(BuildConfig.F_SERVER_URL)
                .addHeaders(headers)
                .setPipeInterface(this)
                .build();

        // Registers the proxy endpoint as a second base URL under the key s_api.
        networkManager.addBaseUrl(BuildConfig.SECOND_SERVER_URL, "s_api");

    }
    //endregion Network

    //region Interact
    private void lockApp() {

        Intent intent = new Intent(this, SecurityLockActivity.class);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SecurityLockActivity.Entrance.key, SecurityLockActivity.Entrance.block);

        startActivity(intent);
    }

    @Override
    public void response(Res response) {
        if(response.isSuccess()){
            QuestV2Log.trace("", response.toString());
        }else{
            QuestV2Log.error("", response.toString());
        }

        // A 401 that arrives while backgrounded, or while on the login screen, is only logged.
        if (mCurrentActivity != null && response.getResponseCode() == 401 && !(mCurrentActivity instanceof LoginActivity)) {

            SessionUtils.sessionLogOut(this);
        }
    }
    //endregion

    //region ActivityLifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " create");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " start");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " resume");
        mCurrentActivity = activity;

        // Returning within the background delay cancels the pending timer, so isOnForeground stays
        // true and no lock is shown.
        if (mOnBackgroundTimer != null){
            mOnBackgroundTimer.stop();
            mOnBackgroundTimer = null;
        }
        if (!isOnForeground){
            isOnForeground = true;

            // Example: with lock_active set, returning to MainActivity after the delay starts the
            // lock screen; if the lock screen itself resumes, it is only restarted when it is in
            // settings mode.
            if (SharedPreferencesUtils.getBool(this, "lock_active")){
                if (!(mCurrentActivity instanceof SecurityLockActivity) ){
                    lockApp();
                }
                else{
                    if (((SecurityLockActivity)mCurrentActivity).isOnSettings()){
                        lockApp();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " pause");
        mCurrentActivity = null;

        // A new timer is created on every pause; when it finishes, the app is treated as
        // backgrounded and real-time state is cleared.
        mOnBackgroundTimer = new Timer(ON_BACKGROUND_TIME) {
                    @Override
                    public void onFinish() {
                        isOnForeground = false;
                        RealTimeObserver.getInstance().clear();
                    }
                };
        mOnBackgroundTimer.start();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " stop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " save instance state");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        QuestV2Log.trace(TAG, activity.getClass().getSimpleName() + " destroy");
    }
    //endregion
}
