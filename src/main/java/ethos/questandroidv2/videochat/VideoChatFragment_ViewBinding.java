/*
 * ButterKnife binding for VideoChatFragment. The constructor looks up each bound view in the
 * inflated layout, writes it into the fragment's fields, and attaches click listeners that call
 * the fragment's handlers. It keeps every clickable view so that unbind can later remove their
 * listeners and clear every bound field.
 */
package ethos.questandroidv2.videochat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

public class VideoChatFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as released, so a second unbind throws.
   */
  private VideoChatFragment target;

  /**
   * Clickable views are stored here because unbind nulls the fragment's fields before removing
   * listeners, and the rotate button has no field at all.
   */
  private View microphoneView;
  private View speakerView;
  private View cameraView;
  private View chatView;
  private View endCallView;
  private View rotateView;

  public VideoChatFragment_ViewBinding(final VideoChatFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the layout lacks the id or the view has another
    // type, so layout mismatches fail at bind time.
    target.mFrame = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mFrame'", RelativeLayout.class);
    target.mConnecting = Utils.findRequiredViewAsType(source, R.id.video_chat_connecting, "field 'mConnecting'", TextView.class);
    target.mPublisherViewContainer = Utils.findRequiredViewAsType(source, R.id.publisherview, "field 'mPublisherViewContainer'", FrameLayout.class);
    target.mSubscriberViewContainer = Utils.findRequiredViewAsType(source, R.id.subscriberview, "field 'mSubscriberViewContainer'", FrameLayout.class);
    target.mTopFrame = Utils.findRequiredViewAsType(source, R.id.video_chat_top_frame, "field 'mTopFrame'", FrameLayout.class);
    target.mButtonsFrame = Utils.findRequiredViewAsType(source, R.id.buttons_frame, "field 'mButtonsFrame'", LinearLayout.class);
    // Each clickable view is looked up once and used for both the field and the listener; the
    // description names both uses so an error reports each of them.
    view = Utils.findRequiredView(source, R.id.microphone_button, "field 'mMicrophone' and method 'onMuteClicked'");
    target.mMicrophone = Utils.castView(view, R.id.microphone_button, "field 'mMicrophone'", ImageButton.class);
    microphoneView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_button, "field 'mSpeaker' and method 'onSpeakerClicked'");
    target.mSpeaker = Utils.castView(view, R.id.speaker_button, "field 'mSpeaker'", ImageButton.class);
    speakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_button, "field 'mCamera' and method 'onCameraClicked'");
    target.mCamera = Utils.castView(view, R.id.camera_button, "field 'mCamera'", ImageButton.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_button, "field 'mChat' and method 'onChatClicked'");
    target.mChat = Utils.castView(view, R.id.chat_button, "field 'mChat'", ImageButton.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_call_button, "field 'mEndCall' and method 'onEndCallClicked'");
    target.mEndCall = Utils.castView(view, R.id.end_call_button, "field 'mEndCall'", ImageButton.class);
    endCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndCallClicked();
      }
    });
    target.mCameraText = Utils.findRequiredViewAsType(source, R.id.camera_button_text, "field 'mCameraText'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.video_chat_title, "field 'mTitle'", TextView.class);
    target.mMicrophoneText = Utils.findRequiredViewAsType(source, R.id.microphone_button_text, "field 'mMicrophoneText'", TextView.class);
    // The rotate button has no field; it is looked up only to attach its handler.
    view = Utils.findRequiredView(source, R.id.rotate_button, "method 'onRotateCameraClicked'");
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateCameraClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VideoChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the check above rejects any later call.
    this.target = null;

    target.mFrame = null;
    target.mConnecting = null;
    target.mPublisherViewContainer = null;
    target.mSubscriberViewContainer = null;
    target.mTopFrame = null;
    target.mButtonsFrame = null;
    target.mMicrophone = null;
    target.mSpeaker = null;
    target.mCamera = null;
    target.mChat = null;
    target.mEndCall = null;
    target.mCameraText = null;
    target.mTitle = null;
    target.mMicrophoneText = null;

    // Listeners are removed through the stored views because the fragment fields were nulled
    // above; this drops the listeners' references to the fragment.
    microphoneView.setOnClickListener(null);
    microphoneView = null;
    speakerView.setOnClickListener(null);
    speakerView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    endCallView.setOnClickListener(null);
    endCallView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
  }
}
