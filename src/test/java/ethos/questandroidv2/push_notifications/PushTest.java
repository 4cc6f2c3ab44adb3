/*
 * Feeds the app's Firebase message service hand-built data payloads and checks what comes out. For
 * a notification, it checks the text, the channel, the large icon and the intents behind a tap or
 * a full-screen ring; when the main screen is already up, it checks the activity started directly.
 * Call outcomes are read from the local patient server's feed, which the app updates over HTTP.
 */
package ethos.questandroidv2.push_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.FormActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.push_notifications.services.FcmReceiverService;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.videochat.VideoChatActivity;

public class PushTest extends AppTest {

    /**
     * A feed item for a video session with touch point tp-video, session-1 and room-1. The video
     * tests nest it as the inner data of a feed push, and videoCardState looks up the same touch
     * point on the server.
     */
    private static final String VIDEO_ITEM = "{\"domainEvent\":\"video_session\",\"origin\":\"telehealth\",\"touchPointId\":\"tp-video\","
            + "\"ts\":\"2026-12-17T10:00:00.000Z\",\"details\":{\"status\":\"video_call_initiated\",\"sessionId\":\"session-1\",\"roomId\":\"room-1\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void signedIn() throws Exception {
        // JUnit runs the base class's @Before methods first, so the server is already reset when
        // the session is stored.
        signIn();
        notifications = app.getSystemService(NotificationManager.class);
    }

    /** What the push service does with a message for the app. */
    private void push(String json) {
        // Creates the service through Robolectric and hands it a message whose single data key
        // "data" holds the JSON. This is the form every push in these tests takes, and its results
        // are read right after the call.
        Robolectric.setupService(FcmReceiverService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("data", json).build());
    }

    /**
     * Fails unless exactly one notification is posted, so each caller also proves no extra
     * notification was posted.
     */
    private Notification only() {
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /**
     * Returns the details.status of the server feed item whose touchPointId is tp-video, or null
     * if there is none. Tests poll it with waitUntil because the app's report reaches the server
     * through HTTP callbacks run on the main looper.
     */
    private String videoCardState() {
        for (JsonNode item : server.snapshot().path("feed")) {
            if ("tp-video".equals(item.path("touchPointId").asText())) return item.path("details").path("status").asText();
        }
        return null;
    }

    @Test
    public void appointmentReminder() {
        // A reminder push carries only an event and a body, with no nested data.
        push("{\"event\":\"Reminder:appointment\",\"body\":\"Your appointment is tomorrow at 10:00\"}");

        Notification n = only();
        assertEquals("Your appointment is tomorrow at 10:00", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ethos.questandroidv2:Other", n.getChannelId());
        // The saved intents are the back stack behind the tap; a single entry means the tap opens
        // the main screen alone.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(1, stack.length);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
    }

    @Test
    public void feedItemOpensItsActivationOverTheMainScreen() {
        // The nested data.data holds a form_assigned feed item whose details name the form to
        // open.
        push("{\"event\":\"feed_item_created\",\"body\":\"A new questionnaire\",\"data\":{\"data\":{\"domainEvent\":\"form_assigned\","
                + "\"origin\":\"forms\",\"touchPointId\":\"tp-1\",\"ts\":\"2026-12-17T10:00:00.000Z\","
                + "\"details\":{\"type\":\"Questionnaire\",\"id\":\"form-1\",\"alias\":\"Sleep\",\"state\":\"pending\"}}}}");

        Notification n = only();
        assertEquals("A new questionnaire", n.extras.getString(Notification.EXTRA_TEXT));
        // The stack has two entries: the form over the main screen, so leaving the form lands on
        // the main screen.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(FormActivity.class.getName(), stack[1].getComponent().getClassName());
        assertTrue(stack[1].hasExtra("activation"));
    }

    @Test
    public void incomingCallInTheBackgroundShowsTheCallNotificationToAnswerOrDecline() {
        // No activity is running, so the app counts as in the background and the call must ring
        // through a notification.
        push("{\"event\":\"VideoChat\",\"body\":\"Dana is calling you\",\"name\":\"Dana Whitfield\","
                + "\"data\":{\"sessionId\":\"session-1\",\"roomId\":\"room-1\",\"token\":\"room-token-1\",\"id\":\"videochat-1\"}}");

        Notification n = only();
        assertEquals("ethos.questandroidv2:Incoming Call", n.getChannelId());
        // This push names the caller, so a large icon is set; the feed-item push below has none.
        assertNotNull(n.getLargeIcon());
        // A null action opens the call screen in its ringing state, the same screen VideoCallTest
        // builds with call(null).
        Intent ring = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(VideoChatActivity.class.getName(), ring.getComponent().getClassName());
        assertNull(ring.getAction());
        assertEquals("videochat-1", ring.getStringExtra("id"));

        // Inflates the notification's custom view into a throwaway parent so its buttons can be
        // clicked like the user's.
        View view = n.contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.answer_call_button).performClick();
        assertEquals("answer", shadowOf(app).getNextStartedActivity().getAction());
        view.findViewById(R.id.discard_call_button).performClick();
        // Lets the work posted by the decline run before the notification list and the server are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // Declining from the notification reports the call to the server as missed.
        waitUntil(() -> "missed_video_call".equals(videoCardState()));
    }

    /** A session card's push brings no image: the call notification shows without one. */
    @Test
    public void videoFeedItemInTheBackgroundShowsTheCallNotificationWithoutAnImage() {
        push("{\"event\":\"feed_item_created\",\"body\":\"Video session\",\"data\":{\"data\":" + VIDEO_ITEM + "}}");

        Notification n = only();
        assertEquals("ethos.questandroidv2:Incoming Call", n.getChannelId());
        assertNull(n.getLargeIcon());
        // The session id in the ring intent comes from the pushed item's details.
        assertEquals("session-1", shadowOf(n.fullScreenIntent).getSavedIntent().getStringExtra("sessionId"));
    }

    @Test
    public void videoFeedItemRingsOverTheMainScreen() {
        // With the main screen set up, the app is in the foreground, so the same push starts the
        // ringing screen at once instead of posting a notification.
        Robolectric.buildActivity(MainActivity.class).setup();

        push("{\"event\":\"feed_item_created\",\"body\":\"Video session\",\"data\":{\"data\":" + VIDEO_ITEM + "}}");

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), ring.getComponent().getClassName());
        assertNull(ring.getAction());
        assertEquals("session-1", ring.getStringExtra("sessionId"));
    }

    @Test
    public void missedCallHangsUpAndTellsThePatient() {
        // A hang-up push for the call id both posts its body as a notification and marks the
        // session missed on the server.
        push("{\"event\":\"VideoChat:hangup\",\"body\":\"You missed a call from Dana\",\"data\":{\"id\":\"videochat-1\"}}");

        assertEquals("You missed a call from Dana", only().extras.getString(Notification.EXTRA_TEXT));
        waitUntil(() -> "missed_video_call".equals(videoCardState()));
    }

    @Test
    public void hangUpClosesTheRingingScreen() {
        VideoChatActivity ringing = Robolectric.buildActivity(VideoChatActivity.class,
                new Intent(app, VideoChatActivity.class).putExtra("sessionId", "session-1").putExtra("roomId", "room-1")).setup().get();

        // A feed_item_changed push for the session already ringing finishes the open ringing
        // screen.
        push("{\"event\":\"feed_item_changed\",\"data\":{\"data\":" + VIDEO_ITEM + "}}");

        assertTrue(ringing.isFinishing());
    }
}
