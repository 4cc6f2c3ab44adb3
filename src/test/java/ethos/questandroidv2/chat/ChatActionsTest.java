/*
 * Robolectric tests that drive the chat screen's actions against a scripted server and check both
 * the UI and the server's recorded state. Each test opens the chat through helpers inherited from
 * ChatScreenTest, acts on views, and then polls with waitUntil, because replies arrive off the
 * main thread. The helpers at the end read state the screen does not expose directly: the
 * notification count through reflection on ChatFragment's controller, notification and request
 * records from server.snapshot(), and the tutorial step from shared preferences. The fixture
 * starts with three pending notifications and six What's Next rows, and several tests rely on
 * those counts.
 */
package ethos.questandroidv2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ethos.questandroidv2.R;
import ethos.questandroidv2.careteam.CareTeamFragment;
import ethos.questandroidv2.chat.models.ChatMessage;
import ethos.questandroidv2.forms.FormActivity;
import ethos.questandroidv2.login.models.ChatButton;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.main.models.MainProgress;
import ethos.questandroidv2.notifications.NotificationsFragment;
import ethos.questandroidv2.notifications.models.NotificationItem;
import ethos.questandroidv2.server.Store;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.views.FontedEditText;
import ethos.questandroidv2.whatsnext.utils.StickyHeader;

/** Send and retry, the bell, the care team, the "More" sheet, the tutorial, What's Next. */
public class ChatActionsTest extends ChatScreenTest {

    @Test
    public void sentMessageWaitsThenIsSentOrOffersRetry() throws Exception {
        openLoadedChat();
        // The server refuses a message for another patient: the first send fails.
        SharedPreferencesUtils.setInSharedPreferences(activity, "patient_id", "someone-else");
        ((FontedEditText) activity.findViewById(R.id.chat_input_text)).setText("See you on Friday");
        activity.findViewById(R.id.chat_send).performClick();

        // The outgoing bubble is already the last row and still WAITING right after the click. It
        // becomes FAIL only once the server answers, which is why the status is then polled.
        ChatMessage sent = (ChatMessage) rows().get(rows().size() - 1);
        assertEquals("See you on Friday", sent.getSubText());
        assertEquals(ChatMessage.WAITING, sent.getStatus());
        waitUntil(() -> sent.getStatus() == ChatMessage.FAIL);
        ImageButton indicator = holder(rows().size() - 1).itemView.findViewById(R.id.chat_message_indicator);
        assertEquals(R.drawable.send_msg_retry, shadowOf(indicator.getDrawable()).getCreatedFromResId());

        // The patient id is restored before the tap, so the retry goes through. The retry must
        // update this same ChatMessage, since the lambda below keeps polling `sent`.
        SharedPreferencesUtils.setInSharedPreferences(activity, "patient_id", "patient-alex");
        indicator.performClick();
        waitUntil(() -> sent.getStatus() == ChatMessage.SENT);
        JsonNode feed = server.snapshot().get("feed");
        JsonNode stored = feed.get(feed.size() - 1);
        assertEquals("See you on Friday", stored.get("message").asText());
        // The stored feed entry's touchPointId is copied onto the local message, which ties the
        // bubble to its server record.
        assertEquals(stored.get("touchPointId").asText(), sent.getTouchPointId());
    }

    @Test
    public void bellCountsAndNotificationsScreenOpensTheActivation() throws Exception {
        openLoadedChat();
        ImageButton bell = activity.findViewById(R.id.notification_button);
        // The loaded fixture has three unseen notifications, and with them pending the bell shows
        // the alert drawable.
        waitUntil(() -> notificationCount() == 3);
        assertEquals(R.drawable.notification_alert, shadowOf(bell.getDrawable()).getCreatedFromResId());
        // notifyAbout returns the new notification's id, which is kept so the test can later check
        // that it stays not_seen.
        String newId = server.clinic().notifyAbout("tp-goal", "Your goal for today");
        waitUntil(() -> notificationCount() == 4);

        click(R.id.notification_button);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NotificationsFragment);
        RecyclerView list = activity.findViewById(R.id.notifications_content_views);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The notification just added is at position 0, so the newest comes first.
        assertEquals("Your goal for today", ((MainAdapter) list.getAdapter()).getItemAt(0).getText());

        // The questionnaire row is found by its text rather than by an assumed position. form
        // stays -1 only if no row matches.
        int form = -1;
        for (int i = 0; i < 4; i++) {
            if ("You have a new questionnaire".equals(((MainAdapter) list.getAdapter()).getItemAt(i).getText())) form = i;
        }
        holder(list, form).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the form marks notif-form seen on the server, so the count drops from 4 to 3,
        // while the newer notification stays not_seen.
        waitUntil(() -> notificationCount() == 3);
        assertEquals("seen", notification("notif-form").get("status").asText());
        assertEquals("not_seen", notification(newId).get("status").asText());
    }

    /** A page holds thirty notifications; the probe for more shows first on the next page. */
    @Test
    public void notificationPagesHoldThirtyAndShowNoRowTwice() throws Exception {
        openLoadedChat();
        // 28 new ones plus the fixture's three make 31, one more than a page.
        for (int i = 1; i <= 28; i++) server.clinic().notifyAbout("tp-goal", "Reminder " + i);
        waitUntil(() -> notificationCount() == 31);
        click(R.id.notification_button);
        RecyclerView list = activity.findViewById(R.id.notifications_content_views);
        waitUntil(() -> notificationIds(list).size() >= 30);
        // Exactly 30 rows before scrolling proves the 31st belongs to the second page.
        assertEquals(30, notificationIds(list).size());

        // Laying the list out gives it a size, so that scrollBy actually reaches the end and asks
        // for the next page.
        layout();
        list.scrollBy(0, 100_000);
        waitUntil(() -> notificationIds(list).size() >= 31);
        // With 31 distinct ids, the second page added only the one missing notification and
        // repeated none from the page boundary.
        assertEquals(31, new HashSet<>(notificationIds(list)).size());
    }

    /** A notification about a card beyond the first page brings the chat back with the card in view. */
    @Test
    public void notificationOfAnOlderCardShowsTheCardInTheChat() throws Exception {
        // 34 notes sent before the chat opens push the appointment card past the first loaded
        // page, as the assertFalse below confirms.
        for (int i = 1; i <= 34; i++) server.clinic().careManagerSays("Note " + i);
        openLoadedChat();
        assertFalse(ids().contains("tp-appointment"));
        click(R.id.notification_button);
        RecyclerView list = activity.findViewById(R.id.notifications_content_views);
        waitUntil(() -> notificationIds(list).contains("notif-appointment"));
        holder(list, notificationIds(list).indexOf("notif-appointment")).itemView.performClick();

        // The second condition waits until the top row is a real message rather than the progress
        // row shown while a page loads.
        waitUntil(() -> ids().contains("tp-appointment") && !(rows().get(0) instanceof MainProgress));
        Thread.sleep(300); // a page request sent beside the activation's would be back by now
        layout();
        assertFalse(rows().stream().anyMatch(row -> row instanceof MainProgress));
        assertEquals("no row twice", ids().size(), new HashSet<>(ids()).size());
        // The card counts as in view when its adapter position lies between the first and last
        // visible positions, both inclusive.
        int position = ((ChatAdapter) list().getAdapter()).getPositionByTouchPointId("tp-appointment");
        LinearLayoutManager layout = (LinearLayoutManager) list().getLayoutManager();
        assertTrue("card in view", layout.findFirstVisibleItemPosition() <= position
                && position <= layout.findLastVisibleItemPosition());
    }

    @Test
    public void avatarOpensTheCareTeamWhichFollowsLiveChanges() throws Exception {
        openLoadedChat();
        click(R.id.chat_avatar);
        CareTeamFragment dialog = (CareTeamFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The dialog's view and its adapter fill in asynchronously, so both are polled before
        // anything is read.
        waitUntil(() -> dialog.getView() != null && careTeam(dialog).getItemCount() == 3);
        assertEquals("Dana Whitfield", careTeam(dialog).getItemAt(0).getText());
        // The sub text is compared with a string resource id; only the primary care manager
        // carries the role.
        assertEquals(R.string.care_team_role, careTeam(dialog).getItemAt(0).getSubText());

        server.clinic().addCareTeamMember("{\"id\":\"ctm-lee\",\"firstName\":\"Sam\",\"lastName\":\"Lee\",\"picture\":null}");
        // The new member is appended at the end, at index 3 of four.
        waitUntil(() -> careTeam(dialog).getItemCount() == 4 && "Sam Lee".equals(careTeam(dialog).getItemAt(3).getText()));
        server.clinic().removeCareTeamMember("ctm-rivera");
        waitUntil(() -> careTeam(dialog).getItemCount() == 3);
        server.clinic().changePrimaryCareManager("ctm-okafor");
        // Changing the primary manager moves the role label. role() checks that Okafor gains it
        // and Whitfield loses it.
        waitUntil(() -> role(dialog, "Grace Okafor") && !role(dialog, "Dana Whitfield"));
    }

    @Test
    public void moreSheetTextsTheCrisisLine() throws Exception {
        openLoadedChat();
        choose(R.id.text_crisis);
        confirm();
        // The server records the request before the SMS intent is checked.
        waitUntil(() -> requested("text_crisis_hotline"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:741741", sms.getDataString());
        assertEquals("MIND", sms.getStringExtra("sms_body"));
    }

    @Test
    public void moreSheetCallsTheCrisisLineAfterThePhonePermission() throws Exception {
        openLoadedChat();
        choose(R.id.call_crisis);
        confirm();
        // Without CALL_PHONE, confirming only asks for the permission, and no call request reaches
        // the server yet.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // This drains any started activity, so the later getNextStartedActivity returns only the
        // call intent.
        shadowOf(activity).getNextStartedActivity();
        assertTrue(!requested("call_emergency_line"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted on the application's shadow first, and then the result is
        // delivered by hand with request code 125. The activity's callback therefore sees
        // CALL_PHONE granted and goes on to place the call.
        activity.onRequestPermissionsResult(125, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> requested("call_emergency_line"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1 (555) 010-0199", call.getDataString());
    }

    @Test
    public void moreSheetRequestsAnAppointment() throws Exception {
        openLoadedChat();
        choose(R.id.request_appointment_button);
        confirm();
        waitUntil(() -> requested("appointment"));
        // The success toast appears only after the server answers the request, so it is polled
        // too.
        waitUntil(() -> activity.getString(R.string.request_appointment_from_clinic_onSuccess)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tutorialStepsAreKeptFromZeroToFour() throws Exception {
        openChat(0);
        // The tutorial starts over a chat holding a single bubble, with the feed not yet loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_view).getVisibility());
        assertEquals("one bubble, no feed yet", 1, ids().size());

        // Step 0: the avatar opens the care team; closing it goes on.
        click(R.id.chat_avatar);
        CareTeamFragment dialog = (CareTeamFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.care_team_close).performClick();
        waitUntil(() -> tutorialState() == 1);

        // Step 1: the ringed menu icon opens the menu.
        idleFor(100);
        View fakeMenu = activity.findViewById(R.id.tutorial_fake_menu);
        // A lone ACTION_DOWN at (1, 1) is enough to move the step from 1 to 2; no ACTION_UP is
        // sent.
        fakeMenu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(2, tutorialState());
        // The menu slides in (its animation needs frames); then the patient closes it.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens and closes the drawer at once without animation, before the last
        // tutorial step.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        idleFor(100);

        // Step 2: "Got it" finishes; the feed loads 1.5 s later.
        int button = -1;
        List<MainItem> rows = rows();
        // The loop keeps the last ChatButton row, the "Got it" button. button stays -1 if there is
        // none.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i) instanceof ChatButton) button = i;
        holder(button).itemView.findViewById(R.id.chat_button).performClick();
        // The step goes from 2 straight to 4.
        assertEquals(4, tutorialState());
        // 1600 ms covers the 1.5 s delay before the feed loads, and 30 rows is one full feed page.
        idleFor(1600);
        waitUntil(() -> ids().size() == 30);
    }

    @Test
    public void whatsNextShowsTheWeekThenUpcomingMonthsUnderStickyHeaders() throws Exception {
        openLoadedChat();
        click(R.id.whats_next_button);
        RecyclerView list = activity.findViewById(R.id.whats_next_recycler);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        MainAdapter adapter = (MainAdapter) list.getAdapter();
        assertEquals(R.string.whats_next_first_bar_title, adapter.getItemAt(0).getText());
        // One more entry lies beyond the week block, behind the more-events bar.
        assertEquals("1 upcoming", ((TextView) activity.findViewById(R.id.whats_next_more_events_text)).getText().toString());

        activity.findViewById(R.id.whats_next_more_events_view).performClick();
        // Expanding adds two rows, the month header and the "Blood test" entry, so the count goes
        // from 6 to 8.
        assertEquals(8, adapter.getItemCount());
        assertEquals("Blood test", adapter.getItemAt(7).getText());
        idleFor(1000);
        // Drawing onto a bitmap runs the item decorations, so the StickyHeader lays out its header
        // views and findHeaderViewUnder can find them.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        // The month header of the upcoming block carries the arrow; tapping it folds the block.
        View upcoming = list.findViewHolderForAdapterPosition(6).itemView;
        // Two pixels below the top of row 6 falls inside the upcoming block's sticky month header.
        float y = upcoming.getY() + 2;
        View header = ((StickyHeader) list.getItemDecorationAt(0)).findHeaderViewUnder(5, y);
        assertEquals(View.VISIBLE, ((ImageView) header.findViewById(R.id.whats_next_bar_arrow)).getVisibility());
        // A down and up pair at the same point acts as a tap on the header. Folding brings the
        // count back to 6 and shows the more-events bar again.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(6, adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.whats_next_more_events_view).getVisibility());
    }

    @Test
    public void whatsNextSortsManyEntriesOfTheSameDaysUnderItsFirstBar() throws Exception {
        // The server keeps its stored order, whose first entry this week is not the earliest; the
        // clinic adds 72 more entries this week, on two days by turns.
        Instant day = Instant.now().truncatedTo(ChronoUnit.DAYS).plus(2, ChronoUnit.DAYS);
        ArrayNode entries = Store.MAPPER.createArrayNode();
        for (int i = 0; i < 72; i++) {
            entries.addObject().put("date", Store.iso(day.plus(i % 2, ChronoUnit.DAYS)))
                    .put("message", "Entry " + i).put("type", "Program");
        }
        server.clinic().addEntries("whatsNext", entries.toString());
        openLoadedChat();
        click(R.id.whats_next_button);
        RecyclerView list = activity.findViewById(R.id.whats_next_recycler);
        // 78 is the fixture's 6 rows plus the 72 added entries.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 78);
        MainAdapter adapter = (MainAdapter) list.getAdapter();
        assertEquals(R.string.whats_next_first_bar_title, adapter.getItemAt(0).getText());
        // Starting at 2 leaves out the first bar at index 0, so only pairs from (1, 2) onward must
        // keep non-decreasing dates.
        for (int i = 2; i < 78; i++) {
            assertFalse(adapter.getItemAt(i).getDate().isBefore(adapter.getItemAt(i - 1).getDate()));
        }
    }

    @Test
    public void whatsNextRequestFailureEndsTheLoaderWithTheEmptyPage() throws Exception {
        // The What's Next request is set to fail before the chat opens.
        server.fail("whats-next");
        openLoadedChat();
        click(R.id.whats_next_button);
        RecyclerView list = activity.findViewById(R.id.whats_next_recycler);
        // After the failure the list holds a single MainEmptyItem row, and the loader below must
        // be hidden.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(((MainAdapter) list.getAdapter()).getItemAt(0) instanceof MainEmptyItem);
        View whatsNext = activity.getSupportFragmentManager().findFragmentById(R.id.whats_next_fragment_container).getView();
        assertEquals(View.GONE, whatsNext.findViewById(R.id.loader_view).getVisibility());
    }

    /**
     * The count is read from ChatFragment's private mController through reflection. Any reflection
     * failure becomes an AssertionError, so the test fails instead of erroring.
     */
    private int notificationCount() {
        try {
            Field controller = ChatFragment.class.getDeclaredField("mController");
            controller.setAccessible(true);
            return ((ChatController) controller.get(chat))
                    .getNotificationCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only NotificationItem rows are collected, in list order, and other row types are skipped.
     * Duplicates are kept so that callers can compare the size with a HashSet.
     */
    private static List<String> notificationIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (MainItem row : rows(list)) {
            if (row instanceof NotificationItem) ids.add(((NotificationItem) row).getId());
        }
        return ids;
    }

    private JsonNode notification(String id) {
        // This scans the server's current notification records; an unknown id fails the test.
        for (JsonNode n : server.snapshot().get("notifications")) if (id.equals(n.get("id").asText())) return n;
        throw new AssertionError("no notification " + id);
    }

    private static MainAdapter careTeam(CareTeamFragment dialog) {
        // This needs the dialog's view to exist, so callers poll getView() first.
        return (MainAdapter) ((RecyclerView) dialog.getView().findViewById(R.id.care_team_recycler)).getAdapter();
    }

    /** Whether the member shows the primary role. */
    private boolean role(CareTeamFragment dialog, String name) {
        MainAdapter team = careTeam(dialog);
        for (int i = 0; i < team.getItemCount(); i++) {
            if (name.equals(team.getItemAt(i).getText())) {
                // The resource id is boxed so that it is compared with getSubText's result through
                // equals. A member not found, or one without the role, gives false.
                return Integer.valueOf(R.string.care_team_role).equals(team.getItemAt(i).getSubText());
            }
        }
        return false;
    }

    /** Opens the "More" sheet and picks an entry. */
    private void choose(int id) {
        // The input button opens the "More" sheet, which is then taken as the latest dialog.
        click(R.id.chat_input_button);
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object entry = grid.getAdapter().getItem(i);
            if (entry instanceof MenuItem && ((MenuItem) entry).getItemId() == id) {
                // A null view is passed because only the position and the id matter to the grid's
                // click listener. The short idle lets the selection be handled before confirm().
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                idleFor(10);
                return;
            }
        }
        throw new AssertionError("no sheet entry " + id);
    }

    private boolean requested(String type) {
        // This is true if any request in the server's snapshot has the given type.
        for (JsonNode request : server.snapshot().get("requests")) if (type.equals(request.get("type").asText())) return true;
        return false;
    }

    private int tutorialState() {
        // The tutorial step is persisted in shared preferences under tutorial_state.
        return SharedPreferencesUtils.getInt(activity, "tutorial_state");
    }
}
