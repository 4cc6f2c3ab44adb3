/*
 * Robolectric tests of the chat feed against the local test server, built on the helpers of
 * ChatScreenTest: openLoadedChat opens the screen and waits for the first page and the socket, and
 * ids() and rows() read the adapter's rows from the oldest at the top to the newest at the bottom.
 * They cover the 30-row pages and scrolling up for older ones, live socket events that add, change
 * and remove rows, the lost-network banner and its reconnect, day dividers and the merging of
 * quick messages from one sender. Each check polls with waitUntil, because the server replies and
 * socket events arrive off the main thread.
 */
package ethos.questandroidv2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.ethos.networkconnectionmanager.NetworkConnectionManager;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ethos.questandroidv2.R;
import ethos.questandroidv2.chat.models.ChatMessage;
import ethos.questandroidv2.chat.models.TimeStamp;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.main.models.MainProgress;
import ethos.questandroidv2.views.FontedEditText;

/** The feed, its pages, live events and the connection banner. */
public class ChatFeedTest extends ChatScreenTest {

    @Test
    public void feedShowsPagesOfThirtyAndOlderPagesOnScrollUp() throws Exception {
        openLoadedChat();
        // The first page holds exactly 30 ids, and the newest item, "tp-latest", is the last row
        // at index 29.
        assertEquals(30, ids().size());
        assertEquals("tp-latest", ids().get(29));
        // The test carries on only once the server's snapshot holds a feedSeenAt value for the
        // opened feed.
        waitUntil(() -> server.snapshot().hasNonNull("feedSeenAt"));

        // The patient's own messages are newer items too: the older page stays aligned.
        List<String> sentIds = new ArrayList<>();
        // Each message is typed and sent in turn, and the loop waits for SENT before the next one,
        // so their touch point ids are recorded in send order.
        for (String text : new String[]{"First", "Second"}) {
            ((FontedEditText) activity.findViewById(R.id.chat_input_text)).setText(text);
            activity.findViewById(R.id.chat_send).performClick();
            ChatMessage sent = last();
            waitUntil(() -> sent.getStatus() == ChatMessage.SENT);
            sentIds.add(sent.getTouchPointId());
        }
        layout();
        // A scroll far larger than the list brings the top row into view, which asks for the older
        // page.
        list().scrollBy(0, -100_000);
        layout();

        // 35 rows are 3 older items, the 30 of the first page and the 2 sent messages, so tp-h01
        // is at 0, tp-latest at 32 and the sent ids at 33 and 34. The set check then catches any
        // row that the older page would have repeated.
        waitUntil(() -> ids().size() == 35);
        assertEquals("tp-h01", ids().get(0));
        assertEquals("tp-latest", ids().get(32));
        assertEquals(sentIds, ids().subList(33, 35));
        assertEquals("no row twice", 35, new HashSet<>(ids()).size());
    }

    @Test
    public void liveEventsAddChangeAndRemoveRows() throws Exception {
        openLoadedChat();

        // careManagerSays returns the new item's id, and its row can only appear through the live
        // event, because the page is not reloaded.
        String id = server.clinic().careManagerSays("Are you free at noon?");
        waitUntil(() -> ids().contains(id));
        assertEquals("Are you free at noon?", last().getSubText());

        // The last item of the server's feed is taken, its text is changed and it is sent back out
        // as a feed_item_changed event, so the matching row must update in place.
        ObjectNode changed = (ObjectNode) server.snapshot().get("feed").get(server.snapshot().get("feed").size() - 1);
        changed.put("message", "Are you free at one?");
        server.emit("feed_item_changed", changed);
        waitUntil(() -> "Are you free at one?".equals(last().getSubText()));

        // A deletion on the clinic side must remove the row without a reload.
        server.clinic().deleteFeedItem(id);
        waitUntil(() -> !ids().contains(id));
    }

    @Test
    public void lostNetworkShowsTheBannerAndItsTapReconnectsAndReloads() throws Exception {
        loseNetwork();
        View input = activity.findViewById(R.id.connected_state);
        View disconnected = activity.findViewById(R.id.disconnected_state);
        waitUntil(() -> disconnected.getVisibility() == View.VISIBLE);
        // While the banner shows, the connected_state input is GONE.
        assertEquals(View.GONE, input.getVisibility());
        // The socket stays closed until the patient taps the banner.
        Thread.sleep(1000);
        layout();
        assertEquals(View.VISIBLE, disconnected.getVisibility());
        // Zero socket clients after a real second shows that nothing reconnects by itself.
        assertEquals(0, server.socketClients());

        // This message is posted while the socket is closed, so only the reload after the tap can
        // bring it in.
        server.clinic().careManagerSays("Sent while you were away");
        disconnected.performClick();
        // The tap switches to connecting_state at once, before any reply from the server.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connecting_state).getVisibility());

        // After reconnecting, the feed is reloaded as a fresh newest page of 30 rows that ends
        // with the missed message, and it is not appended to the old rows.
        waitUntil(() -> input.getVisibility() == View.VISIBLE && server.socketClients() > 0
                && ids().size() == 30 && "Sent while you were away".equals(last().getSubText()));
    }

    @Test
    public void scrollingUpAfterALostConnectionStartsAgainFromTheNewestPage() throws Exception {
        loseNetwork();
        layout();
        list().scrollBy(0, -100_000);
        layout();
        // The top row stops being a MainProgress once the load has finished.
        waitUntil(() -> !(rows().get(0) instanceof MainProgress));
        // Scrolling up offline, then loading, gives the newest 30 again and not the page before
        // the oldest row.
        assertEquals(30, ids().size());
        assertEquals("tp-latest", ids().get(29));
    }

    /** Opens the chat, then the device loses its network. */
    private void loseNetwork() throws Exception {
        // The connectivity stand-in is a process singleton: let it listen to this test's device.
        Field instance = NetworkConnectionManager.class.getDeclaredField("sInstance");
        // The static field is cleared before openLoadedChat, so the screen opened next works with
        // a new instance.
        instance.setAccessible(true);
        instance.set(null, null);
        openLoadedChat();
        View input = activity.findViewById(R.id.connected_state);
        // The connected state must show first, so any banner change that follows comes from the
        // loss.
        waitUntil(() -> input.getVisibility() == View.VISIBLE);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow lists every NetworkCallback that was registered with the
        // ConnectivityManager, and calling onLost on each one plays out losing the active network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
    }

    /** A divider goes between rows of different days, and nowhere else. */
    @Test
    public void dayDividersSeparateDays() throws Exception {
        openLoadedChat();
        List<MainItem> rows = rows();
        // Rows 1 to size-2 are checked, so each row looked at has a row before and after it. For
        // example, in [Monday message, divider, Tuesday message] the divider at 1 passes because
        // Monday and Tuesday differ.
        for (int i = 1; i + 1 < rows.size(); i++) {
            if (rows.get(i) instanceof TimeStamp) {
                assertFalse(rows.get(i - 1) instanceof TimeStamp);
                assertFalse(sameDay(rows.get(i - 1), rows.get(i + 1)));
            } else if (!(rows.get(i - 1) instanceof TimeStamp)) {
                assertTrue(sameDay(rows.get(i - 1), rows.get(i)));
            }
        }
    }

    /** One sender's messages within five minutes are one row; the row's text holds both. */
    @Test
    public void messagesOfOneSenderInFiveMinutesMerge() throws Exception {
        openLoadedChat();
        // The row count is taken before the new messages, so growth can be measured.
        int before = ids().size();

        String first = server.clinic().careManagerSays("Quick reminder:");
        waitUntil(() -> ids().contains(first));
        // This second message comes just after the first, well inside five minutes, so it joins
        // the same row with a newline, and the count goes up by one only.
        server.clinic().careManagerSays("bring your diary.");
        waitUntil(() -> "Quick reminder:\nbring your diary.".equals(last().getSubText()));
        assertEquals(before + 1, ids().size());
    }

    /**
     * This casts the bottom row, so it throws if that row is not a ChatMessage.
     */
    private ChatMessage last() {
        List<MainItem> rows = rows();
        return (ChatMessage) rows.get(rows.size() - 1);
    }

    private static boolean sameDay(MainItem a, MainItem b) {
        // Both dates are cut back to the start of their day and then compared as instants.
        return a.getDate().withTimeAtStartOfDay().isEqual(b.getDate().withTimeAtStartOfDay());
    }
}
