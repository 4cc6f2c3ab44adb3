package ethos.questandroidv2.videochat;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: filled in by issue 9/9.
public class VideoChatActivity extends AppCompatActivity implements DataInterface, ActivationListener {
    public String getSessionId() { return null; }
    public String getRoomId() { return null; }
    public String getToken() { return null; }
    public String getCallerName() { return null; }
    public String getCallerImgUrl() { return null; }
    public String getMessage() { return null; }
    public String getVideoChatId() { return null; }
    public void onAnswerCall() { }
    public void onDiscardCall() { }
    public void onChatClicked() { }
}
