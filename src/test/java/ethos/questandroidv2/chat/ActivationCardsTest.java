/*
 * Opens MainActivity on the chat with a signed-in session and a stub calendar provider. Cards are
 * found by touch point id and tapped, and each is followed to its result. That result is one of
 * three: the server's stored item read from server.snapshot(), the intent of the activity the card
 * started, or the calendar events inserted. Started activities are built by hand from the recorded
 * intent, since Robolectric only records them. Server changes happen off the main thread, so each
 * check of server data waits until the expected state appears.
 */
package ethos.questandroidv2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.consentForm.ConsentFormActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.myprogram.MyProgramViewActivity;
import ethos.questandroidv2.server.PatientServer;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.webview.WebViewActivity;

/** The activation cards of the chat, from the tap to the server's data. */
public class ActivationCardsTest extends AppTest {

    /**
     * Rebuilt before every test by openChat.
     */
    private MainActivity main;

    /**
     * The order matters: the calendar stub is registered and emptied before MainActivity is built,
     * so calendar work from the chat reaches a clean provider.
     */
    @Before
    public void openChat() throws Exception {
        signIn();
        SharedPreferencesUtils.setInSharedPreferences(RuntimeEnvironment.getApplication(), "tutorial_state", 4);
        // Registers the nested Calendar provider under the calendar authority, so the app's
        // CalendarContract calls reach it.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // events is static, so entries from an earlier test would stay without this clear.
        Calendar.events.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Going asks for WRITE_CALENDAR. Robolectric leaves the request unanswered, so the test grants
     * the permission and delivers the result to the activity by hand.
     */
    @Test
    public void goingMarksTheAppointmentAndAddsTheCalendarEvent() {
        View card = card("tp-appointment");
        assertEquals("Appointment with Dr. Rivera", ((TextView) card.findViewById(R.id.active_chat_text)).getText().toString());
        card.findViewById(R.id.appointment_going_frame).performClick();
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        main.onRequestPermissionsResult(127, new String[]{Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The appointment must become done with mark 1. Exactly one calendar event is then
        // inserted, described as the appointment.
        waitUntil(() -> "done".equals(item("appointments", "appt-checkup").path("status").path("state").asText()));
        assertEquals(1, item("appointments", "appt-checkup").path("mark").asInt());
        assertEquals(1, Calendar.events.size());
        assertEquals("Follow-up check-up", Calendar.events.get(0).getAsString(CalendarContract.Events.DESCRIPTION));
        // The card is looked up again, so the state text is read from the row as currently bound.
        assertEquals(main.getString(R.string.chat_active_appointment_confirmed_text),
                ((TextView) card("tp-appointment").findViewById(R.id.appointment_state_text)).getText().toString());
    }

    /**
     * A different date cancels the appointment with mark 2. No permission is asked for, so no
     * event is inserted.
     */
    @Test
    public void differentDateMarksTwoWithoutACalendarEvent() {
        card("tp-appointment").findViewById(R.id.appointment_different_date_frame).performClick();
        waitUntil(() -> "canceled".equals(item("appointments", "appt-checkup").path("status").path("state").asText()));
        assertEquals(2, item("appointments", "appt-checkup").path("mark").asInt());
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(Calendar.events.isEmpty());
        assertEquals(main.getString(R.string.chat_active_appointment_done_text),
                ((TextView) card("tp-appointment").findViewById(R.id.appointment_state_text)).getText().toString());
    }

    /**
     * Opens the notification panel and taps the booked row. The chat card must then still answer a
     * tap and update the server.
     */
    @Test
    public void appointmentNotificationLeadsBackToItsChatCard() {
        main.findViewById(R.id.notification_button).performClick();
        // row returns null until the list exists and holds the text, so it can be polled.
        waitUntil(() -> row(main.findViewById(R.id.notifications_content_views), "Dr. Rivera booked a follow-up") != null);
        row(main.findViewById(R.id.notifications_content_views), "Dr. Rivera booked a follow-up").performClick();

        card("tp-appointment").findViewById(R.id.appointment_different_date_frame).performClick();
        waitUntil(() -> "canceled".equals(item("appointments", "appt-checkup").path("status").path("state").asText()));
    }

    /**
     * The article card starts WebViewActivity, which loads the article url and opens a reading
     * session. Pausing and stopping the page must leave the server's first reading session with a
     * total time.
     */
    @Test
    public void articleOpensInTheWebViewAndReportsTheReadingTime() throws Exception {
        card("tp-article").findViewById(R.id.chat_active_part).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView webView = page.get().findViewById(R.id.web_view);
        assertEquals(item("articles", "art-sleep").path("url").asText(), shadowOf(webView).getLastLoadedUrl());
        // The page is left only once its session id is set, so the session being ended is one the
        // server knows.
        waitUntil(() -> readingSessionId(page.get()) != null);
        page.pause().stop();

        waitUntil(() -> server.snapshot().path("readingSessions").path(0).has("totalTime"));
        assertEquals("art-sleep", server.snapshot().path("readingSessions").path(0).path("articleId").asText());
    }

    /**
     * The episode card starts MyProgramViewActivity, whose VideoView points at the episode url. A
     * prepared player must start playback and hide the loader.
     */
    @Test
    public void episodePlaysInTheProgramPlayer() throws Exception {
        card("tp-episode").findViewById(R.id.chat_active_part).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProgramViewActivity.class.getName(), intent.getComponent().getClassName());

        MyProgramViewActivity player = Robolectric.buildActivity(MyProgramViewActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.my_program_video_view);
        String url = item("programs", "ep-1").path("url").asText();
        assertEquals(url, shadowOf(video).getVideoURIString());

        // The device's media framework has the video ready: a prepared player of 60 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // A MediaPlayer prepared against that registered info is handed to the view's prepared
        // listener, as the framework would do.
        MediaPlayer decoder = new MediaPlayer();
        decoder.setDataSource(url);
        decoder.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(decoder);

        // One second of looper time lets the queued playback start and the loader hiding run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void audioTrackEpisodeOpensInTheWebView() throws Exception {
        // The audio-track episode goes straight to onActivationClicked, and unlike ep-1 it opens
        // in WebViewActivity at its url.
        main.onActivationClicked(new ActivationEpisode(new JSONObject(item("programs", "ep-audio").toString())));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(item("programs", "ep-audio").path("url").asText(),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Got it marks the goal reminder accepted. The card then hides the button and shows the
     * completed frame.
     */
    @Test
    public void gotItAcknowledgesTheGoalReminder() {
        card("tp-goal").findViewById(R.id.active_got_it_frame).performClick();
        waitUntil(() -> "accepted".equals(item("goalReminders", "goal-walk").path("status").asText()));
        assertEquals(View.GONE, card("tp-goal").findViewById(R.id.active_got_it_frame).getVisibility());
        assertEquals(View.VISIBLE, card("tp-goal").findViewById(R.id.goal_reminder_completed_frame).getVisibility());
    }

    /**
     * The consent card starts ConsentFormActivity. Showing the form sets it to seen on the server.
     * Agreeing sets it to agreed with an agreedAt value and finishes the activity.
     */
    @Test
    public void consentFormIsShownWatchedAndAgreed() {
        card("tp-consent").findViewById(R.id.active_open_frame).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsentFormActivity.class.getName(), intent.getComponent().getClassName());

        ConsentFormActivity form = Robolectric.buildActivity(ConsentFormActivity.class, intent).setup().get();
        waitUntil(() -> form.findViewById(R.id.consent_form_frame).getVisibility() == View.VISIBLE);
        // The form is shown through loadDataWithBaseURL, so its HTML is checked as the loaded
        // data.
        assertTrue(shadowOf((WebView) form.findViewById(R.id.consent_form_view)).getLastLoadDataWithBaseURL().data.contains("Telehealth consent"));
        waitUntil(() -> "seen".equals(item("consentForms", "consent-tele").path("status").asText()));

        form.findViewById(R.id.agree_button).performClick();
        waitUntil(form::isFinishing);
        assertEquals("agreed", item("consentForms", "consent-tele").path("status").asText());
        assertFalse(item("consentForms", "consent-tele").path("agreedAt").isNull());
    }

    /**
     * The form is agreed from outside the app first, so it opens already agreed, with the button
     * disabled and labelled with the date.
     */
    @Test
    public void agreedConsentFormShowsTheDateAndCannotBeAgreedAgain() throws Exception {
        post("/api/consent-forms/consent-tele/agree");
        card("tp-consent").findViewById(R.id.active_open_frame).performClick();
        ConsentFormActivity form = Robolectric.buildActivity(ConsentFormActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Button agree = form.findViewById(R.id.agree_button);
        waitUntil(() -> form.findViewById(R.id.consent_form_frame).getVisibility() == View.VISIBLE);
        assertFalse(agree.isEnabled());
        assertTrue(agree.getText().toString().startsWith("Agreed on "));
    }

    @Test
    public void consentFormThatCannotBeFetchedShowsTheError() throws Exception {
        // A card of a consent form that the server does not have (it answers 404).
        Activation withdrawn = Activation.build(new JSONObject("{origin:'consent_form',touchPointId:'tp-x',ts:'2026-12-17T10:00:00.000Z',"
                + "details:{id:'consent-withdrawn',title:'Telehealth consent',status:'pending'}}"));
        // Built directly with the activation extra instead of from a card. The 404 must end with
        // the loader hidden and the general error toast.
        ConsentFormActivity form = Robolectric.buildActivity(ConsentFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsentFormActivity.class).putExtra("activation", withdrawn)).setup().get();
        waitUntil(() -> form.findViewById(R.id.consent_form_loader_view).getVisibility() == View.GONE);
        assertEquals(form.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * While the server's store is locked its reply is held, so the form is paused and stopped with
     * its fetch still pending. No error toast may follow, and returning to the screen must load
     * the form.
     */
    @Test
    public void consentFormLeftWhileLoadingShowsNoErrorAndLoadsOnReturn() throws Exception {
        card("tp-consent").findViewById(R.id.active_open_frame).performClick();
        ActivityController<ConsentFormActivity> controller;
        // The store field is private, so reflection fetches the object whose lock holds the
        // server's reply.
        Field store = PatientServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(server)) {  // the server holds its reply while the screen is left
            controller = Robolectric.buildActivity(ConsentFormActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            controller.pause().stop();
        }
        // The sleep gives the held reply time to arrive after the lock is released; idling then
        // runs its main-thread callbacks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        controller.restart().resume();
        ConsentFormActivity form = controller.get();
        waitUntil(() -> form.findViewById(R.id.consent_form_frame).getVisibility() == View.VISIBLE);
    }

    /** The chat row of the feed item, laid out on screen. */
    private View card(String touchPointId) {
        RecyclerView list = main.findViewById(R.id.chat_content_views);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // The card may not be in the adapter yet, so its position is awaited first. Scrolling then
        // lays it out, and its view holder is awaited as well.
        waitUntil(() -> adapter.getPositionByTouchPointId(touchPointId) >= 0);
        int position = adapter.getPositionByTouchPointId(touchPointId);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown row of the list that holds the text. */
    private static View row(RecyclerView list, String text) {
        // A list not yet shown gives null instead of failing, so callers can poll.
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText searches the row's whole subtree, and only children currently laid
            // out are looked at.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    private JsonNode item(String collection, String id) {
        // Each call takes a fresh snapshot, so polling sees the server's latest state; a missing
        // id fails naming both the collection and the id.
        for (JsonNode node : server.snapshot().path(collection)) {
            if (id.equals(node.path("id").asText())) return node;
        }
        throw new AssertionError(collection + " has no " + id);
    }

    private static String readingSessionId(WebViewActivity activity) {
        try {
            // Reads private fields by reflection: first mController of the activity, then
            // mSessionId of the object it holds. A missing field becomes an assertion failure.
            Field controller = WebViewActivity.class.getDeclaredField("mController");
            controller.setAccessible(true);
            Object reading = controller.get(activity);
            Field sessionId = reading.getClass().getDeclaredField("mSessionId");
            sessionId.setAccessible(true);
            return (String) sessionId.get(reading);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A POST of {} with the patient's token, as another device of the patient would send it. */
    private void post(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Uses the server's token directly, outside the app's network layer.
        connection.setRequestProperty("Authorization", "Bearer " + server.token());
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes());
        }
        // Anything but 200 fails, so the agreement is in place before the card is opened.
        assertEquals(200, connection.getResponseCode());
    }

    /** The device's calendar: one calendar, and the events inserted into it. */
    public static class Calendar extends ContentProvider {
        /**
         * Shared by every instance and every test; openChat clears it.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns one row with calendar _ID 3, whatever the uri or selection, so a
         * calendar is always found.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            cursor.addRow(new Object[]{3L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the values as given. The returned uri appends the new count, so the first
            // event gets id 1.
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        /**
         * Types, deletes and updates are not needed, so these return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
