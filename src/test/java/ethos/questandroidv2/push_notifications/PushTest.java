package ethos.questandroidv2.push_notifications;

import static org.junit.Assert.assertEquals;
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

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.FormActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.push_notifications.services.FcmReceiverService;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.videochat.NotificationReceiver;
import ethos.questandroidv2.videochat.VideoChatActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void signedIn() {
        SharedPreferencesUtils.setInSharedPreferences(app, "access_token", "token");
        SharedPreferencesUtils.setInSharedPreferences(app, "care_manager_photo", "");
        notifications = app.getSystemService(NotificationManager.class);
    }

    private void push(String json) {
        Robolectric.setupService(FcmReceiverService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("data", json).build());
    }

    private Notification only() {
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void appointmentReminder() {
        push("{\"event\":\"Reminder:appointment\",\"body\":\"Your appointment is tomorrow at 10:00\"}");
        Notification n = only();
        assertEquals("Your appointment is tomorrow at 10:00", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ethos.questandroidv2:Other", n.getChannelId());
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(1, stack.length);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
    }

    @Test
    public void feedItemOpensItsActivationOverTheMainScreen() {
        push("{\"event\":\"feed_item_created\",\"body\":\"A new questionnaire\",\"data\":{\"data\":{\"domainEvent\":\"form_assigned\","
                + "\"origin\":\"forms\",\"touchPointId\":\"tp-1\",\"ts\":\"2026-12-17T10:00:00.000Z\","
                + "\"details\":{\"type\":\"Questionnaire\",\"id\":\"form-1\",\"alias\":\"Sleep\",\"state\":\"pending\"}}}}");
        Notification n = only();
        assertEquals("A new questionnaire", n.extras.getString(Notification.EXTRA_TEXT));
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(FormActivity.class.getName(), stack[1].getComponent().getClassName());
        assertTrue(stack[1].hasExtra("activation"));
    }

    @Test
    public void incomingCallInTheBackgroundShowsTheCallNotification() {
        push("{\"event\":\"VideoChat\",\"body\":\"Sam is calling\",\"name\":\"Sam\","
                + "\"data\":{\"sessionId\":\"s1\",\"roomId\":\"r1\",\"token\":\"t1\",\"id\":\"v1\"}}");
        Notification n = only();
        assertEquals("ethos.questandroidv2:Incoming Call", n.getChannelId());
        Intent ring = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(VideoChatActivity.class.getName(), ring.getComponent().getClassName());
        assertNull(ring.getAction());
        assertEquals("s1", ring.getStringExtra("sessionId"));

        // The notification's Decline button.
        View view = n.contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.discard_call_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
