package ethos.questandroidv2.videochat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.utils.QuestV2Log;

/**
 * Hosts one video call, with the extras VideoChatManager puts. It rings (IncomingCallFragment)
 * unless it was opened with action "answer", or "connected" to return to the running call; then
 * it shows the call (VideoChatFragment). While a session runs, VideoChatService keeps it going.
 */
public class VideoChatActivity extends AppCompatActivity implements DataInterface, ActivationListener {

    private final String TAG = this.getClass().getSimpleName();

    static final String ACTION_ANSWER = "answer";
    static final String ACTION_CONNECTED = "connected";
    private static final String ANSWERED = "answered";

    private String mSessionId;
    private String mRoomId;
    private String mToken;
    private String mId;
    private String mMessage;
    private String mImgUrl;
    private String mName;
    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first: restored fragments ask for these while super.onCreate attaches them.
        readExtras(getIntent());
        super.onCreate(savedInstanceState);
        QuestV2Log.trace(TAG, "onCreate " + getIntent().getAction());

        // The call notification has led here, by a tap or its Answer button.
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(333);

        if (savedInstanceState != null) {
            mAnswered = savedInstanceState.getBoolean(ANSWERED);
        } else if (ACTION_ANSWER.equals(getIntent().getAction())
                || ACTION_CONNECTED.equals(getIntent().getAction())) {
            onAnswerCall();
        } else {
            show(new IncomingCallFragment());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Brought back to the front ("connected"): the call screen is still here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCallService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the call screen (chat, home, screen off) with the session still running.
        startCallService();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ANSWERED, mAnswered);
    }

    @Override
    protected void onDestroy() {
        // The call screen closed because its session ended (the end button, or the session
        // dropped): the session is ended on the server too.
        if (isFinishing() && mAnswered && VideoChatManager.getSession() == null
                && mSessionId != null && !mSessionId.isEmpty()) {
            VideoChatManager.hangup(this, mSessionId, mRoomId == null ? "" : mRoomId, null);
        }
        super.onDestroy();
    }

    private void readExtras(Intent intent) {
        mSessionId = intent.getStringExtra("sessionId");
        mRoomId = intent.getStringExtra("roomId");
        mToken = intent.getStringExtra("token");
        mId = intent.getStringExtra("id");
        mMessage = intent.getStringExtra("msg");
        mImgUrl = intent.getStringExtra("imgurl");
        mName = intent.getStringExtra("name");
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    private void startCallService() {
        if (VideoChatManager.getSession() != null) {
            ContextCompat.startForegroundService(this, new Intent(this, VideoChatService.class));
        }
    }

    //region DataInterface
    public String getSessionId() {
        return mSessionId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getToken() {
        return mToken;
    }

    public String getCallerName() {
        return mName;
    }

    public String getCallerImgUrl() {
        return mImgUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getVideoChatId() {
        return mId;
    }
    //endregion

    //region ActivationListener
    public void onAnswerCall() {
        QuestV2Log.trace(TAG, "answer");
        mAnswered = true;
        show(new VideoChatFragment());
    }

    public void onDiscardCall() {
        QuestV2Log.trace(TAG, "decline");
        NotificationReceiver.decline(this, mSessionId, mRoomId, mId);
        finish();
    }

    /**
     * Back to the main screen, where the floating window keeps the call in sight; its tap brings
     * this screen back to the front.
     */
    public void onChatClicked() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    //endregion
}
