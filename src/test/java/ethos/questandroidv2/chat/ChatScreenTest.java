package ethos.questandroidv2.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ethos.questandroidv2.R;
import ethos.questandroidv2.chat.models.ActiveChatMessage;
import ethos.questandroidv2.chat.models.ChatMessage;
import ethos.questandroidv2.chat.models.TimeStamp;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.main.models.MainProgress;
import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

/**
 * The chat screen as the signed-in patient reaches it: MainActivity with ChatFragment first.
 */
abstract class ChatScreenTest extends AppTest {

    MainActivity activity;
    ChatFragment chat;

    /** Signs in, stores the tutorial step and opens MainActivity. */
    MainActivity openChat(int tutorialState) throws Exception {
        signIn();
        SharedPreferencesUtils.setInSharedPreferences(RuntimeEnvironment.getApplication(), "tutorial_state", tutorialState);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return activity;
    }

    /** Opens the chat after the tutorial and waits for the first page and the socket. */
    MainActivity openLoadedChat() throws Exception {
        openChat(4);
        waitUntil(() -> !rows().isEmpty() && !(rows().get(0) instanceof MainProgress));
        // The JVM's first socket.io connection can take longer than one wait on a busy machine.
        for (int tries = 1; ; tries++) {
            try {
                waitUntil(() -> server.socketClients() > 0);
                return activity;
            } catch (AssertionError slow) {
                if (tries == 3) throw new AssertionError("no socket; observer state "
                        + RealTimeObserver.getInstance().getState(), slow);
            }
        }
    }

    RecyclerView list() {
        return activity.findViewById(R.id.chat_content_views);
    }

    List<MainItem> rows() {
        return rows(list());
    }

    static List<MainItem> rows(RecyclerView list) {
        MainAdapter adapter = (MainAdapter) list.getAdapter();
        List<MainItem> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItemAt(i));
        return rows;
    }

    /** The rows' touch point ids, day dividers and progress rows left out. */
    List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (MainItem row : rows()) {
            if (row instanceof ChatMessage) ids.add(((ChatMessage) row).getTouchPointId());
            else if (row instanceof ActiveChatMessage) ids.add(((ActiveChatMessage) row).getActivation().getTouchPointId());
            else if (!(row instanceof TimeStamp) && !(row instanceof MainProgress)) ids.add(row.getClass().getSimpleName());
        }
        return ids;
    }

    /** Lets the window lay itself out, as a frame does. */
    void layout() {
        idleFor(20);
    }

    /** The holder of a row, laid out on screen. */
    RecyclerView.ViewHolder holder(int position) {
        return holder(list(), position);
    }

    RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " on screen", holder != null);
        return holder;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the newest ok/cancel dialog. */
    void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
