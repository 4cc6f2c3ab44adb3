/*
 * Runs the video call screen against the local patient server. Tests cover ringing and answering,
 * declining, the in-call controls before and after the screen is recreated, leaving for the chat
 * through the floating window, ending, joining from a chat card or a deep link, the foreground
 * service, and a session that is not open. The intent's action picks the state: null rings,
 * "answer" joins at once, "connected" returns to a live call. The engine and floating window are
 * singletons, so teardown closes them; server outcomes are polled from the feed.
 */
package ethos.questandroidv2.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import androidx.recyclerview.widget.RecyclerView;

import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationVideoSession;
import ethos.questandroidv2.chat.models.ActiveChatMessage;
import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.utils.Utils;

public class VideoCallTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithARingtone() throws Exception {
        signIn();
        // Registers the ringtone with Robolectric's media player, 2000 ms long with no preparation
        // delay, because the shadow fails to load media it does not know.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Utils.ResourceToUri(app, R.raw.ringtone)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void endSession() {
        // Both singletons outlive the activity, so a call left open here would carry over into the
        // next test.
        if (FloatingVideoChat.getInstance() != null) FloatingVideoChat.getInstance().dismiss();
        if (VideoChatEngine.getInstance() != null) VideoChatEngine.getInstance().disconnectSession();
    }

    /** The extras VideoChatManager puts for the server's open room (a VideoChat push). */
    private Intent call(String action) {
        // Session, room, token and call id match the room the server has open; msg and name are
        // what the ringing and call screens show.
        return new Intent(app, VideoChatActivity.class).setAction(action)
                .putExtra("sessionId", "session-1").putExtra("roomId", "room-1").putExtra("token", "room-token-1")
                .putExtra("id", "videochat-1").putExtra("msg", "Dana is calling you").putExtra("name", "Dana Whitfield");
    }

    /**
     * Idles after the click so work posted by the button runs before the check.
     */
    private static void tap(VideoChatActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(VideoChatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(VideoChatActivity activity, int id) {
        // Compares the drawable by the resource it was made from, since the button shows a
        // different drawable per state.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String roomState() {
        for (com.fasterxml.jackson.databind.JsonNode item : server.snapshot().path("feed")) {
            if ("tp-video".equals(item.path("touchPointId").asText())) return item.path("details").path("status").asText();
        }
        return null;
    }

    @Test
    public void ringsThenAnswers() {
        // With a null action, the ringing fragment fills the content area and shows the push
        // message.
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call(null)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof IncomingCallFragment);
        assertEquals("Dana is calling you", text(activity, R.id.incoming_call_msg));

        // Answering swaps in the call fragment, connects the engine with the call's token, hides
        // the connecting view and puts the remote video inside subscriberview.
        tap(activity, R.id.answer_call);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VideoChatFragment);
        assertEquals("room-token-1", VideoChatEngine.getInstance().getToken());
        assertEquals(View.GONE, activity.findViewById(R.id.video_chat_connecting).getVisibility());
        assertSame(activity.findViewById(R.id.subscriberview), VideoChatEngine.getInstance().getSubscriberView().getParent());
        assertEquals("Dana Whitfield", text(activity, R.id.video_chat_title));
    }

    @Test
    public void declineHangsUpOnTheServer() {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call(null)).setup().get();

        // Declining finishes the screen and reports the call to the server as missed.
        tap(activity, R.id.discard_call);

        assertTrue(activity.isFinishing());
        waitUntil(() -> "missed_video_call".equals(roomState()));
    }

    @Test
    public void callScreenControls() {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup().get();
        // With the "answer" action the screen joins straight away; idling lets the connection work
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        VideoChatEngine engine = VideoChatEngine.getInstance();

        tap(activity, R.id.microphone_button);
        // After one tap, the engine's audio state is 0 and the button offers to unmute.
        assertEquals(0, engine.audioState());
        assertEquals("Unmute", text(activity, R.id.microphone_button_text));
        assertEquals(R.drawable.btn_mic_off, icon(activity, R.id.microphone_button));

        tap(activity, R.id.speaker_button);
        // After one tap, the speaker state is 1 and the speaker icon shows its off state.
        assertEquals(1, engine.speakerState());
        assertEquals(R.drawable.btn_speaker_off, icon(activity, R.id.speaker_button));

        tap(activity, R.id.camera_button);
        assertFalse(engine.isStreamOn());
        assertEquals("Camera on", text(activity, R.id.camera_button_text));
        assertEquals(R.drawable.btn_camera_off, icon(activity, R.id.camera_button));

        // Rotating switches to the back camera.
        tap(activity, R.id.rotate_button);
        assertFalse(engine.isFrontCamera());
    }

    /** A configuration change makes a new call screen; the old one's views are gone. */
    @Test
    public void callScreenControlsAfterTheScreenIsRecreated() {
        ActivityController<VideoChatActivity> call = Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps go to the new activity, so its views must be bound to the running engine rather
        // than the old screen's.
        call.recreate();

        tap(call.get(), R.id.microphone_button);
        tap(call.get(), R.id.speaker_button);
        tap(call.get(), R.id.camera_button);
        assertEquals("Unmute", text(call.get(), R.id.microphone_button_text));
        assertEquals(R.drawable.btn_speaker_off, icon(call.get(), R.id.speaker_button));
        assertEquals("Camera on", text(call.get(), R.id.camera_button_text));
    }

    @Test
    public void chatThenBackByTheFloatingWindow() {
        ActivityController<VideoChatActivity> call = Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The remote video view is kept so the test can follow which parent holds it.
        View remote = VideoChatEngine.getInstance().getSubscriberView();

        tap(call.get(), R.id.chat_button);
        // Chat opens the main screen while the call goes on.
        Intent toMain = shadowOf(call.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        call.pause().stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        shadowOf(Looper.getMainLooper()).idle();

        FloatingVideoChat floating = FloatingVideoChat.getInstance();
        // On the main screen, the call shows in a floating window that now holds the remote view.
        assertTrue(floating.isShowing());
        assertSame(floating.getContentView(), remote.getParent());

        long now = SystemClock.uptimeMillis();
        // A press and a release 50 ms later at the same point make a tap on the window.
        floating.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), back.getComponent().getClassName());
        // The tap returns to the call with the "connected" action and closes the window.
        assertEquals("connected", back.getAction());
        assertFalse(floating.isShowing());

        main.pause().stop();
        // The stopped call screen gets the intent and takes the remote view back.
        call.newIntent(back).restart().resume();
        assertSame(call.get().findViewById(R.id.subscriberview), remote.getParent());

        // The closed window no longer hears the call: its end shows no toast of the window's.
        tap(call.get(), R.id.end_call_button);
        // No toast means the closed window did not react to the call's end.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void endTerminatesTheSession() {
        ActivityController<VideoChatActivity> call = Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        tap(call.get(), R.id.end_call_button);

        // Ending clears the engine singleton, finishes the screen and reports the session to the
        // server as terminated.
        assertNull(VideoChatEngine.getInstance());
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        waitUntil(() -> "video_session_terminated".equals(roomState()));
    }

    /**
     * Returns the first adapter position whose row is an active chat message with a video session
     * activation, or -1 if there is none.
     */
    private static int videoCard(RecyclerView list) {
        MainAdapter adapter = (MainAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MainItem row = adapter.getItemAt(i);
            if (row instanceof ActiveChatMessage
                    && ((ActiveChatMessage) row).getActivation() instanceof ActivationVideoSession) return i;
        }
        return -1;
    }

    @Test
    public void videoCardInTheChatJoinsTheSession() {
        SharedPreferencesUtils.setInSharedPreferences(app, "tutorial_state", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.chat_content_views);
        // The chat rows arrive from the server through callbacks on the main looper, so the test
        // polls until the card is there.
        waitUntil(() -> videoCard(list) >= 0);
        int position = videoCard(list);
        list.scrollToPosition(position);
        View root = main.getWindow().getDecorView();
        // Robolectric does not lay out the window itself; measuring and laying out the decor view
        // at 1080 by 1920 binds the row scrolled to, so its view holder exists.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // Opening the card starts the call screen with the "answer" action for the card's session.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.active_open_frame).performClick();

        Intent join = shadowOf(main).getNextStartedActivity();
        assertEquals("answer", join.getAction());
        assertEquals("session-1", join.getStringExtra("sessionId"));
        Robolectric.buildActivity(VideoChatActivity.class, join).setup();
        // The join fetches what it needs from the server before the engine exists, hence the wait.
        waitUntil(() -> VideoChatEngine.getInstance() != null);
        assertEquals("room-token-1", VideoChatEngine.getInstance().getToken());
    }

    @Test
    public void deepLinkWhileSignedInOpensTheCallAnswered() {
        // A view intent for the server's /telehealth link opens the login screen while a session
        // is stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "/telehealth"))).setup().get();

        // Peeking waits for the start without taking it off the queue, so it can be read below.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("answer", call.getAction());
        assertEquals("session-1", call.getStringExtra("sessionId"));
        assertEquals("room-token-1", call.getStringExtra("token"));
        // The login screen hands over to the answered call and closes.
        assertTrue(login.isFinishing());
    }

    @Test
    public void serviceKeepsTheCallAndPausesVideoWhileTheScreenIsOff() {
        Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup();
        // Robolectric records the started service without running it, so the service is built here
        // from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoChatService.class.getName(), started.getComponent().getClassName());
        VideoChatService service = Robolectric.buildService(VideoChatService.class, started).create().startCommand(0, 1).get();
        // The service runs in the foreground with a notification while the call lasts.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Screen off stops publishing video, and screen on publishes it again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoChatEngine.getInstance().isVideoPublished());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoChatEngine.getInstance().isVideoPublished());
    }

    /** A service stopped while the call goes on no longer hears it; the one started again does. */
    @Test
    public void aServiceStartedAgainDuringTheCallIsTheOnlyOneThatHearsIt() {
        Robolectric.buildActivity(VideoChatActivity.class, call("answer")).setup();
        Intent started = shadowOf(app).getNextStartedService();
        // The first service is started and then destroyed while the call goes on; the second
        // starts with a new start id.
        VideoChatService stopped = Robolectric.buildService(VideoChatService.class, started).create().startCommand(0, 1).destroy().get();
        VideoChatService running = Robolectric.buildService(VideoChatService.class, started).create().startCommand(0, 2).get();

        // When the session ends, only the running service stops itself, and a single toast is
        // shown.
        VideoChatEngine.getInstance().disconnectSession();
        assertFalse(shadowOf(stopped).isStoppedBySelf());
        assertTrue(shadowOf(running).isStoppedBySelf());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aCardOfASessionThatIsNotOpenCannotBeJoined() {
        // A session and room the server does not have open, with an empty token.
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class,
                new Intent(app, VideoChatActivity.class).setAction("answer")
                        .putExtra("sessionId", "session-0").putExtra("roomId", "room-0").putExtra("token", "")).setup().get();

        // Joining fails on the server's answer, so the screen finishes after callbacks run, with
        // no engine and the already-connected message as a toast.
        waitUntil(activity::isFinishing);

        assertNull(VideoChatEngine.getInstance());
        assertEquals(app.getString(R.string.video_session_already_connected), ShadowToast.getTextOfLatestToast());
    }
}
