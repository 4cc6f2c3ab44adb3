// Stand-in for the video service's SDK session (a session, its camera publisher and the remote
// subscriber), whose media servers, camera and microphone can't be had here. It keeps the call's
// state (microphone, speaker, camera, camera side, stream), gives plain coloured views for the two
// videos, tells its listeners the way the SDK's callbacks would (on the main thread, after build),
// and disconnects.
package ethos.questandroidv2.videochat;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ethos.questandroidv2.AppController;

import java.util.ArrayList;
import java.util.List;

public class VideoChatEngine {

    public interface EngineListener {
        void onSessionDisconnected();
        void onCameraStreamChanged(boolean isOn);
        void onSpeakerStatusChanged(int state);
        void onMuteStatusChanged(int state);
        void onPublisherCreated(View view);
        void onDataReceived(View view);
        void removePublisher(View view);
        void removeSubscriber(View view);
        void onError(String error);
    }

    private static VideoChatEngine sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EngineListener> mListeners = new ArrayList<>();
    private final String mToken;
    private final String mSessionId;
    private final View mPublisherView;
    private final View mSubscriberView;
    private boolean mPublisherCreated;
    private boolean mSubscriberReceived;
    private int mAudio = 1;          // 0 muted, 1 live
    private int mSpeaker = 0;        // 0 loudspeaker, 1 handset
    private boolean mStreamOn = true;  // the camera as the user set it
    private boolean mScreenOn = true;  // setStream: the video pauses while the screen is off
    private boolean mFrontCamera = true;

    private VideoChatEngine(String token, String sessionId) {
        mToken = token;
        mSessionId = sessionId;
        mPublisherView = new View(AppController.getInstance());
        mPublisherView.setBackgroundColor(Color.DKGRAY);
        mSubscriberView = new View(AppController.getInstance());
        mSubscriberView.setBackgroundColor(Color.rgb(40, 60, 90));
    }

    /**
     * Connects to the session. Like the SDK, the publisher (the own camera) and then the
     * subscriber (the other side's stream) are reported once the caller had the chance to add
     * itself as a listener.
     */
    public static VideoChatEngine build(String token, String sessionId, String apiKey) {
        if (sInstance != null) sInstance.disconnectSession();
        final VideoChatEngine engine = new VideoChatEngine(token, sessionId);
        sInstance = engine;
        engine.mHandler.post(() -> {
            if (sInstance != engine) return;
            engine.mPublisherCreated = true;
            for (EngineListener l : engine.listeners()) l.onPublisherCreated(engine.mPublisherView);
            engine.mSubscriberReceived = true;
            for (EngineListener l : engine.listeners()) l.onDataReceived(engine.mSubscriberView);
        });
        return engine;
    }

    /** Null when no session runs. */
    public static VideoChatEngine getInstance() {
        return sInstance;
    }

    public void addListener(EngineListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(EngineListener listener) {
        mListeners.remove(listener);
    }

    private List<EngineListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getToken() {
        return mToken;
    }

    public int audioState() {
        return mAudio;
    }

    public int speakerState() {
        return mSpeaker;
    }

    public boolean isStreamOn() {
        return mStreamOn;
    }

    /** What the publisher sends: the camera on, and the screen not off. */
    public boolean isVideoPublished() {
        return mStreamOn && mScreenOn;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public View getPublisherView() {
        return mPublisherCreated ? mPublisherView : null;
    }

    public View getSubscriberView() {
        return mSubscriberReceived ? mSubscriberView : null;
    }

    public void ChangeMuteStatus() {
        mAudio = mAudio == 1 ? 0 : 1;
        for (EngineListener l : listeners()) l.onMuteStatusChanged(mAudio);
    }

    public void toggleSpeaker() {
        mSpeaker = mSpeaker == 0 ? 1 : 0;
        for (EngineListener l : listeners()) l.onSpeakerStatusChanged(mSpeaker);
    }

    public void toggleCamera() {
        mStreamOn = !mStreamOn;
        mPublisherView.setVisibility(isVideoPublished() ? View.VISIBLE : View.INVISIBLE);
        for (EngineListener l : listeners()) l.onCameraStreamChanged(mStreamOn);
    }

    public void rotateCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void setStream(boolean on) {
        mScreenOn = on;
        mPublisherView.setVisibility(isVideoPublished() ? View.VISIBLE : View.INVISIBLE);
    }

    /** Leaves the session: the views go, the listeners hear it once, and no session is left. */
    public void disconnectSession() {
        if (sInstance == this) sInstance = null;
        List<EngineListener> listeners = listeners();
        mListeners.clear();
        for (EngineListener l : listeners) {
            if (mPublisherCreated) l.removePublisher(mPublisherView);
            if (mSubscriberReceived) l.removeSubscriber(mSubscriberView);
        }
        detach(mPublisherView);
        detach(mSubscriberView);
        for (EngineListener l : listeners) l.onSessionDisconnected();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
