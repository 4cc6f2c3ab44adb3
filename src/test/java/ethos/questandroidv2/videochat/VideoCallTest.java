package ethos.questandroidv2.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ethos.questandroidv2.R;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endSession() {
        if (FloatingVideoChat.getInstance() != null) FloatingVideoChat.getInstance().dismiss();
        if (VideoChatEngine.getInstance() != null) VideoChatEngine.getInstance().disconnectSession();
    }

    private Intent call(String action) {
        return new Intent(app, VideoChatActivity.class).setAction(action)
                .putExtra("sessionId", "s1").putExtra("roomId", "r1").putExtra("token", "t1")
                .putExtra("id", "v1").putExtra("msg", "Dr. Gray is calling you").putExtra("name", "Dr. Gray");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(VideoChatActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(VideoChatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(VideoChatActivity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ringsThenAnswers() {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call(null)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof IncomingCallFragment);
        assertEquals("Dr. Gray is calling you", text(activity, R.id.incoming_call_msg));

        tap(activity, R.id.answer_call);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VideoChatFragment);
        assertEquals("t1", VideoChatEngine.getInstance().getToken());
        assertEquals(View.GONE, activity.findViewById(R.id.video_chat_connecting).getVisibility());
        assertNotNull(VideoChatEngine.getInstance().getSubscriberView().getParent());
        assertEquals("Dr. Gray", text(activity, R.id.video_chat_title));
    }

    @Test
    public void callScreenControls() {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup().get();
        idle();
        VideoChatEngine engine = VideoChatEngine.getInstance();

        tap(activity, R.id.microphone_button);
        assertEquals(0, engine.audioState());
        assertEquals("Unmute", text(activity, R.id.microphone_button_text));
        assertEquals(R.drawable.btn_mic_off, icon(activity, R.id.microphone_button));

        tap(activity, R.id.speaker_button);
        assertEquals(1, engine.speakerState());
        assertEquals(R.drawable.btn_speaker_off, icon(activity, R.id.speaker_button));

        tap(activity, R.id.camera_button);
        assertFalse(engine.isStreamOn());
        assertEquals("Camera on", text(activity, R.id.camera_button_text));
        assertEquals(R.drawable.btn_camera_off, icon(activity, R.id.camera_button));

        tap(activity, R.id.rotate_button);
        assertFalse(engine.isFrontCamera());
    }

    @Test
    public void endClosesTheCall() {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup().get();
        idle();

        tap(activity, R.id.end_call_button);

        assertNull(VideoChatEngine.getInstance());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceKeepsTheCallAndPausesVideoWhileTheScreenIsOff() {
        Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoChatService.class.getName(), started.getComponent().getClassName());
        VideoChatService service = Robolectric.buildService(VideoChatService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(VideoChatEngine.getInstance().isVideoPublished());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(VideoChatEngine.getInstance().isVideoPublished());
    }
}
