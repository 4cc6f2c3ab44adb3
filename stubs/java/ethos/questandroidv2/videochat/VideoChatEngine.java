package ethos.questandroidv2.videochat;

import android.view.View;

// SKELETON: filled in by issue 9/9.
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
    public static VideoChatEngine build(String token, String sessionId, String apiKey) { return null; }
    public static VideoChatEngine getInstance() { return null; }
    public void addListener(EngineListener listener) { }
    public int audioState() { return 0; }
    public int speakerState() { return 0; }
    public boolean isStreamOn() { return false; }
    public View getPublisherView() { return null; }
    public View getSubscriberView() { return null; }
    public void ChangeMuteStatus() { }
    public void toggleSpeaker() { }
    public void toggleCamera() { }
    public void rotateCamera() { }
    public void setStream(boolean on) { }
    public void disconnectSession() { }
}
