/*
 * Runs one video call screen: it binds its layout, asks a controller to enter the session, and
 * mirrors the call engine's state onto its buttons and video containers. On attach it takes the
 * host activity as activity, listener and data source, and builds the controller from the host's
 * session id, room id and token. The controller answers through connected, onEntered or onError.
 * The first two either reuse the shared engine or build a new one, then register this fragment as
 * its listener. Engine callbacks then place the publisher and subscriber views, update the mic,
 * speaker and camera buttons, and finish the activity on disconnect or error. Touching the frame
 * while the controls are hidden shows them and starts a timer that hides them again.
 */
package ethos.questandroidv2.videochat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Timer;
import ethos.questandroidv2.utils.Utils;

public class VideoChatFragment extends Fragment implements ControllerListener, VideoChatEngine.EngineListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set only when the host is a VideoChatActivity; otherwise it stays null, and onError and
     * onSessionDisconnected then skip finishing.
     */
    private VideoChatActivity mActivity;
    private ActivationListener mActivationController;
    private DataInterface mDataInterface;
    /**
     * Null until connected or onEntered assigns it; the click handlers check for null, and
     * onResume catches the NullPointerException instead.
     */
    private VideoChatEngine mVideoChatEngine;
    /**
     * Created in onAttach, and only for a VideoChatActivity host; onViewCreated calls enterSession
     * on it.
     */
    private VideoChatController mController;

    /**
     * The bound views below are filled by ButterKnife in onCreateView and set back to null by
     * unbind in onDestroyView, so callbacks arriving without a view must check them.
     */
    @BindView(R.id.activity_main)
    RelativeLayout mFrame;
    @BindView(R.id.video_chat_connecting)
    TextView mConnecting;
    @BindView(R.id.publisherview)
    FrameLayout mPublisherViewContainer;
    @BindView(R.id.subscriberview)
    FrameLayout mSubscriberViewContainer;
    @BindView(R.id.video_chat_top_frame)
    FrameLayout mTopFrame;
    @BindView(R.id.buttons_frame)
    LinearLayout mButtonsFrame;
    @BindView(R.id.microphone_button)
    ImageButton mMicrophone;
    @BindView(R.id.speaker_button)
    ImageButton mSpeaker;
    @BindView(R.id.camera_button)
    ImageButton mCamera;
    @BindView(R.id.chat_button)
    ImageButton mChat;
    @BindView(R.id.end_call_button)
    ImageButton mEndCall;
    @BindView(R.id.camera_button_text)
    TextView mCameraText;
    @BindView(R.id.video_chat_title)
    TextView mTitle;
    @BindView(R.id.microphone_button_text)
    TextView mMicrophoneText;
    /**
     * True while the controls are visible, starting true in onCreate; while it is true, the
     * frame's touch listener consumes touches without starting a timer.
     */
    private boolean mIsButtonsShown;
    /**
     * Replaced on each touch that reveals the controls; showButtons stops whichever timer is
     * current, so a manual show or hide cancels a pending auto-hide.
     */
    private Timer mTouchTimer;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QuestV2Log.trace(TAG, "onAttach");
        // Any other host leaves the activity, listener, data interface and controller null.
        if (context instanceof VideoChatActivity) {
            mActivity = (VideoChatActivity) context;
            mActivationController = (ActivationListener)context;
            mDataInterface = (VideoChatActivity) context;
            mController = new VideoChatController(mActivity.getSessionId(), mDataInterface.getRoomId(), mDataInterface.getToken(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuestV2Log.trace(TAG, "onCreate");
        mIsButtonsShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QuestV2Log.trace(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_video_chat, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound fields and click
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        mTitle.setText(mDataInterface.getCallerName());
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        QuestV2Log.trace(TAG, "onViewCreated");
        // Session entry starts only once the bound views exist; the controller reports back
        // through connected, onEntered or onError.
        mController.enterSession();
    }

    @Override
    public void onResume() {
        QuestV2Log.trace(TAG, "onResume");
        super.onResume();

        // Before the engine exists, the NullPointerException catch logs the error and skips both
        // the view reattach and the button refresh.
        try {

            View publisherView = mVideoChatEngine.getPublisherView();
            if (publisherView != null) {
                // Android lets a view have only one parent, so it is detached from whatever holds
                // it before being added; otherwise addView would throw.
                if (publisherView.getParent() != null) {
                    ((ViewGroup) publisherView.getParent()).removeView(publisherView);
                }
                mPublisherViewContainer.addView(publisherView);
            }

            View subscriberView = mVideoChatEngine.getSubscriberView();
            if(subscriberView!=null) {
                if (subscriberView.getParent() != null) {
                    ((ViewGroup) subscriberView.getParent()).removeView(subscriberView);
                }
                mSubscriberViewContainer.addView(subscriberView);
            }

            // Re-syncs the buttons from the engine's current state, using the same 0/1 and boolean
            // codes as the change callbacks.
            setMicButton(mVideoChatEngine.audioState());
            setSpeakerButton(mVideoChatEngine.speakerState());
            setCameraStreamButton(mVideoChatEngine.isStreamOn());

        }catch (NullPointerException e){
            QuestV2Log.trace(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        QuestV2Log.trace(TAG, "onPause");
        super.onPause();
        // Detaching the video views here lets onResume fetch them again from the engine and add
        // them to these containers.
        mPublisherViewContainer.removeAllViews();
        mSubscriberViewContainer.removeAllViews();

    }

    @Override
    public void onDestroyView() {
        QuestV2Log.trace(TAG, "onDestroyView");
        super.onDestroyView();
        // After this the bound fields are null, which is why the later engine callbacks check them
        // or catch NullPointerException.
        unbinder.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the controls and portrait shows them; any other orientation value
        // changes nothing. Both paths stop a pending hide timer.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showButtons(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showButtons(true);
        }
    }

    @OnClick(R.id.end_call_button)
    void onEndCallClicked() {
        QuestV2Log.trace(TAG, "end call clicked");
        // Does nothing until connected or onEntered has set the engine; the other engine buttons
        // use the same guard.
        if(mVideoChatEngine!=null) mVideoChatEngine.disconnectSession();
    }

    @OnClick(R.id.rotate_button)
    void onRotateCameraClicked() {
        QuestV2Log.trace(TAG, "switch camera clicked");
        if (mVideoChatEngine != null) mVideoChatEngine.rotateCamera();
    }

    @OnClick(R.id.microphone_button)
    void onMuteClicked() {
        QuestV2Log.trace(TAG, "microphone clicked");
        if (mVideoChatEngine != null) mVideoChatEngine.ChangeMuteStatus();
    }

    @OnClick(R.id.speaker_button)
    void onSpeakerClicked() {
        QuestV2Log.trace(TAG, "speaker clicked");
        if(mVideoChatEngine!=null) mVideoChatEngine.toggleSpeaker();
    }

    @OnClick(R.id.camera_button)
    void onCameraClicked() {
        QuestV2Log.trace(TAG, "turn on/off camera clicked");
        if(mVideoChatEngine!=null) mVideoChatEngine.toggleCamera();
    }

    @OnClick(R.id.chat_button)
    void onChatClicked() {
        QuestV2Log.trace(TAG, "chat clicked");
        // Chat goes to the host activity rather than the engine, so it does not wait for a
        // connection.
        mActivationController.onChatClicked();
    }

    private void setListeners() {
        // The listener returns true for every event, so the frame consumes all touches; only an
        // ACTION_DOWN while the controls are hidden has any effect.
        mFrame.setOnTouchListener((view, event) -> {
            if (mIsButtonsShown) return true;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The order matters: showButtons(true) stops the timer held in mTouchTimer, which
                // by then is this new one, so start must come after it. The previous timer was
                // already stopped when the controls were hidden.
                mTouchTimer = new HideButtonsTimer(this, 5000);
                showButtons(true);
                mTouchTimer.start();
            }
            return true;
        });
    }

    /**
     * Shared by the touch listener, the hide timer and orientation changes. It records the state,
     * stops any pending timer, and sets clickability on the microphone, speaker, camera, chat and
     * end-call buttons. It then fades the button bar and the top frame over one second.
     */
    final void showButtons(boolean show) {
        QuestV2Log.trace(TAG, "show buttons - " + show);
        mIsButtonsShown = show;
        if (mTouchTimer != null) {
            mTouchTimer.stop();
        }
        // The bound views are null after onDestroyView, for example when the hide timer or a
        // configuration change fires then; the catch logs the error and skips the update.
        try {

            mSpeaker.setClickable(show);
            mCamera.setClickable(show);
            mEndCall.setClickable(show);
            mMicrophone.setClickable(show);
            mChat.setClickable(show);
            Animation fadeAnimation;
            if (show) {
                fadeAnimation = new AlphaAnimation(0, 1);
            } else {
                fadeAnimation = new AlphaAnimation(1, 0);
            }

            fadeAnimation.setInterpolator(new DecelerateInterpolator());
            fadeAnimation.setDuration(1000);
            // fillAfter keeps the final alpha once the animation ends; without it, hidden controls
            // would snap back to fully visible.
            fadeAnimation.setFillAfter(true);
            mButtonsFrame.startAnimation(fadeAnimation);
            // The same Animation instance drives both views, so they fade in step.
            mTopFrame.startAnimation(fadeAnimation);
        }catch (NullPointerException e){
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A value of 0 shows the mic-off icon and unmute label, and 1 shows the mic icon and mute
     * label; any other value leaves the button unchanged. onResume catches the declared
     * NullPointerException, while the change callback checks the view first.
     */
    private void setMicButton(int mute) throws NullPointerException{
        //UnMute to Mute
        if (mute == 0) {
            QuestV2Log.trace(TAG, "microphone off");
            mMicrophone.setImageResource(R.drawable.btn_mic_off);
            mMicrophoneText.setText(getString(R.string.video_chat_unMute_text));
        } else if (mute == 1) {
            //Mute to unMute
            QuestV2Log.trace(TAG, "microphone on");
            mMicrophone.setImageResource(R.drawable.btn_mic);
            mMicrophoneText.setText(getString(R.string.video_chat_mute_text));
        }
    }

    /**
     * A value of 0 shows the speaker icon and 1 shows the speaker-off icon; other values change
     * nothing.
     */
    private void setSpeakerButton(int speaker) throws NullPointerException{
        if (speaker == 0) {
            QuestV2Log.trace(TAG, "audio output - speaker");
            mSpeaker.setImageResource(R.drawable.btn_speaker);

        } else if (speaker == 1){
            QuestV2Log.trace(TAG, "audio output - handset");
            mSpeaker.setImageResource(R.drawable.btn_speaker_off);
        }
    }

    /**
     * true shows the camera icon and camera label; false shows the camera-off icon and the
     * camera-on label.
     */
    private void setCameraStreamButton(boolean stream) throws  NullPointerException{
        if (stream) {
            QuestV2Log.trace(TAG, "camera stream on");
            mCamera.setImageResource(R.drawable.btn_camera);
            mCameraText.setText(getString(R.string.video_chat_camera_text));
        } else {
            QuestV2Log.trace(TAG, "camera stream off");
            mCamera.setImageResource(R.drawable.btn_camera_off);
            mCameraText.setText(getString(R.string.video_chat_camera_on_text));
        }
    }

    /**
     * This no-argument error is reported as the session already being connected: it shows that
     * message as a toast and closes the activity, but only when a VideoChatActivity host was
     * found.
     */
    @Override
    public void onError() {
        if (mActivity!=null) {
            QuestV2Log.trace(TAG, "error - " + mActivity.getString(R.string.video_session_already_connected));
            Utils.showToast(mActivity, getString(R.string.video_session_already_connected));
            mActivity.finish();
        }
    }

    @Override
    public void connected() {
        QuestV2Log.trace(TAG, "connected");
        // A screen opened again for the running call takes that call's engine.
        if (mVideoChatEngine == null) mVideoChatEngine = VideoChatEngine.getInstance();
        // Without an engine to reuse, the screen cannot show the call, so the activity closes.
        if (mVideoChatEngine == null) {
            QuestV2Log.trace(TAG, "error - engine is null");
            mActivity.finish();
            return;
        }
        // Registering makes this fragment receive the engine's stream, button-state and disconnect
        // callbacks.
        mVideoChatEngine.addListener(this);
    }

    @Override
    public void onEntered(String sessionId, String token, String apiKey) {
        QuestV2Log.trace(TAG, "onEntered");
        // Builds a fresh engine from the credentials the controller returned, replacing any engine
        // this fragment held.
        mVideoChatEngine = VideoChatEngine.build(token, sessionId, apiKey);
        mVideoChatEngine.addListener(this);
    }

    @Override
    public void onSessionDisconnected() {
        QuestV2Log.trace(TAG, "session disconnected");
        if (mActivity != null) mActivity.finish();
    }

    @Override
    public void onCameraStreamChanged(boolean stream) {
        QuestV2Log.trace(TAG, "onCameraStreamChanged " + stream);
        // The bound views are null once the view is destroyed.
        if (mCamera != null) setCameraStreamButton(stream);
    }

    @Override
    public void onSpeakerStatusChanged(int speaker) {
        QuestV2Log.trace(TAG, "onSpeakerStatusChanged " + speaker);
        // Guarded for the same reason as the camera callback above.
        if (mSpeaker != null) setSpeakerButton(speaker);
    }

    @Override
    public void onMuteStatusChanged(int mute) {
        QuestV2Log.trace(TAG, "onMuteStatusChanged " + mute);
        if (mMicrophone != null) setMicButton(mute);
    }

    @Override
    public void onPublisherCreated(View view) {
        QuestV2Log.trace(TAG, "onPublisherCreated");
        // Replaces any earlier publisher view; bringToFront keeps the top frame drawn above the
        // newly added video.
        try {
            mPublisherViewContainer.removeAllViews();
            mPublisherViewContainer.addView(view);
            mTopFrame.bringToFront();
        }catch (NullPointerException e){
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(View view) {
        QuestV2Log.trace(TAG, "onDataReceived");
        try {
            mSubscriberViewContainer.removeAllViews();
            mSubscriberViewContainer.addView(view);
            mTopFrame.bringToFront();
            // The arrival of the remote video hides the connecting text.
            mConnecting.setVisibility(View.GONE);
        }catch (NullPointerException e){
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void removePublisher(View view) {
        QuestV2Log.trace(TAG, "removePublisher");
        // Guarded because this callback may arrive after onDestroyView has cleared the bindings.
        if (mPublisherViewContainer != null) mPublisherViewContainer.removeView(view);
    }

    @Override
    public void removeSubscriber(View view) {
        QuestV2Log.trace(TAG, "removeSubscriber");
        if (mSubscriberViewContainer != null) mSubscriberViewContainer.removeView(view);
    }

    @Override
    public void onError(String msg) {
        QuestV2Log.trace(TAG, "error - " + msg);
        // Engine errors finish the activity without a toast, unlike the no-argument onError.
        if (mActivity != null) mActivity.finish();
    }
}
