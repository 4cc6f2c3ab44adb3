/*
 * Drives the Schedule, My Program and Media screens through MainActivity. Each test signs in, taps
 * a side-menu entry found by its icon, takes the MainAdapter behind the screen's RecyclerView, and
 * waits for the rows that the local server's data yields. Requests the screens send are checked
 * through server.snapshot(). Network answers are seen through a pipe that records each Res as text
 * before handing it on to AppController. The static helpers openFromMenu, list and row are reused
 * by SettingsTest.
 */
package ethos.questandroidv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.media.MediaFragment;
import ethos.questandroidv2.menu.models.MenuItem;
import ethos.questandroidv2.myprogram.MyProgramFragment;
import ethos.questandroidv2.myprogram.MyProgramViewActivity;
import ethos.questandroidv2.schedule.ScheduleFragment;
import ethos.questandroidv2.server.Store;
import ethos.questandroidv2.testing.AppTest;

/** Schedule, My Program and Media, each opened from the side menu against the local server. */
public class ListsTest extends AppTest {

    /**
     * The seeded data gives two done appointments, so the list settles at two rows. The plus
     * button's dialog, once confirmed, posts one request of type appointment.
     */
    @Test
    public void scheduleListsDoneAppointmentsAndPlusRequestsOne() throws Exception {
        MainActivity main = signedInMain();
        Fragment schedule = openFromMenu(main, R.drawable.caledar_blue);
        assertTrue(schedule instanceof ScheduleFragment);
        MainAdapter list = list(schedule);
        // Rows arrive from a network call, so the count is awaited before any row is read.
        waitUntil(() -> list.getItemCount() == 2);
        // Only the "done" appointments, newest first.
        assertEquals("Blood test", list.getItemAt(0).getText());
        assertEquals("Intake visit", list.getItemAt(1).getText());

        main.findViewById(R.id.request_appointment_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request is sent off the main thread, so the server's request log is polled rather
        // than read at once.
        waitUntil(() -> server.snapshot().get("requests").size() == 1);
        assertEquals("appointment", server.snapshot().get("requests").get(0).get("type").asText());
    }

    /**
     * Empties the adapter and feeds the fragment an empty page, which makes it insert its
     * empty-page item. That item carries the text, the image and its own request button.
     */
    @Test
    public void scheduleEmptyPageShowsItsPinnedImageAndRequests() throws Exception {
        MainActivity main = signedInMain();
        ScheduleFragment schedule = (ScheduleFragment) openFromMenu(main, R.drawable.caledar_blue);
        MainAdapter list = list(schedule);
        waitUntil(() -> list.getItemCount() == 2);
        // Removing the loaded rows first makes the empty page the only row, at position 0.
        list.removeAll();
        schedule.onNewItems(new ArrayList<>(), 0, true);
        // The empty page's image is the drawable whose number its URI names.
        assertEquals("android.resource://ethos.questandroidv2/" + R.drawable.empty_page_schedule, list.getItemAt(0).getImg());

        // row() idles the main looper first, so the empty page is laid out before its views are
        // read.
        android.view.View page = row(schedule, 0);
        assertEquals(main.getString(R.string.schedule_empty_page), ((TextView) page.findViewById(R.id.text)).getText().toString());
        page.findViewById(R.id.request_appointment_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.snapshot().get("requests").size() == 1);
    }

    /**
     * Three rows come from the server's programs. Tapping the first row starts
     * MyProgramViewActivity with the episode serialized in the activation extra.
     */
    @Test
    public void myProgramListsProgramsAndOpensAnEpisode() throws Exception {
        MainActivity main = signedInMain();
        Fragment programs = openFromMenu(main, R.drawable.program);
        assertTrue(programs instanceof MyProgramFragment);
        MainAdapter list = list(programs);
        waitUntil(() -> list.getItemCount() == 3);
        assertEquals("Episode 1: Getting started", list.getItemAt(0).getText());

        row(programs, 0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyProgramViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ep-1", ((ActivationEpisode) opened.getSerializableExtra("activation")).getId());
    }

    /**
     * The Media screen's view is a ReactRootView. Its native list request is recognised in the
     * recorded answers by the MediaController tag, code 200 and an article title in the body.
     */
    @Test
    public void mediaHostsTheScriptScreenAndRequestsTheNativeList() throws Exception {
        // A CopyOnWriteArrayList is used because the network callback adds to it while the test
        // thread streams over it.
        List<String> responses = new CopyOnWriteArrayList<>();
        MainActivity main = signedInMain();
        // The replacement pipe records each Res and still passes it to AppController.response, so
        // the app's own handling is unchanged.
        AppController.getInstance().getNetworkManager().setPipeInterface(res -> {
            responses.add(res.toString());
            AppController.getInstance().response(res);
        });
        Fragment media = openFromMenu(main, R.drawable.media);
        assertTrue(media instanceof MediaFragment);
        assertTrue(media.getView() instanceof ReactRootView);
        waitUntil(() -> responses.stream().anyMatch(r ->
                r.contains("tag=MediaController, code=200") && r.contains("Handling stress")));
    }

    /**
     * Adds 72 entries of each kind. i % 2 puts even i on today and odd i on the day before: i=0
     * gets today, i=1 yesterday, i=2 today. Many entries therefore tie on their date. With the two
     * seeded appointments the schedule holds 74 rows, and the seeded ones must stay at the ends.
     */
    @Test
    public void scheduleAndMediaSortManyEntriesThatShareTheirDates() throws Exception {
        // The clinic adds 72 done appointments and 72 articles, dated on two days by turns.
        Instant day = Instant.now().truncatedTo(ChronoUnit.DAYS);
        ArrayNode appointments = Store.MAPPER.createArrayNode();
        ArrayNode articles = Store.MAPPER.createArrayNode();
        for (int i = 0; i < 72; i++) {
            String date = Store.iso(day.minus(i % 2, ChronoUnit.DAYS));
            appointments.addObject().put("id", "appt-" + i).put("description", "Session " + i).put("date", date)
                    .put("duration", 30).putObject("status").put("state", "done");
            articles.addObject().put("id", "art-" + i).put("ts", date).put("title", "Article " + i)
                    .put("picture", "images/article.png").put("url", "pages/article-sleep.html");
        }
        // Entries are added before sign-in and before any screen opens, so the first loads already
        // include them.
        server.clinic().addEntries("appointments", appointments.toString());
        server.clinic().addEntries("articles", articles.toString());
        List<String> responses = new CopyOnWriteArrayList<>();
        MainActivity main = signedInMain();
        AppController.getInstance().getNetworkManager().setPipeInterface(res -> {
            responses.add(res.toString());
            AppController.getInstance().response(res);
        });

        MainAdapter list = list(openFromMenu(main, R.drawable.caledar_blue));
        // 72 added plus 2 seeded gives 74; Blood test is expected at 0 and Intake visit at 73.
        waitUntil(() -> list.getItemCount() == 74);
        assertEquals("Blood test", list.getItemAt(0).getText());
        assertEquals("Intake visit", list.getItemAt(73).getText());
        openFromMenu(main, R.drawable.media);
        // For Media only a status 200 answer is required, so the large article list must load
        // without error.
        waitUntil(() -> responses.stream().anyMatch(r -> r.contains("tag=MediaController, code=200")));
    }

    /**
     * server.fail makes the appointments endpoint of the session's patient fail. The list must end
     * with a single MainEmptyItem and the loader hidden, instead of waiting forever.
     */
    @Test
    public void scheduleRequestFailureEndsTheLoaderWithTheEmptyPage() throws Exception {
        MainActivity main = signedInMain();
        // The failing path is built from the patient id in the server's session, so it matches the
        // request the app sends.
        server.fail("patients/" + server.snapshot().get("session").get("patient").get("id").asText() + "/appointments");
        Fragment schedule = openFromMenu(main, R.drawable.caledar_blue);
        MainAdapter list = list(schedule);
        waitUntil(() -> list.getItemCount() == 1);
        assertTrue(list.getItemAt(0) instanceof MainEmptyItem);
        assertEquals(View.GONE, schedule.getView().findViewById(R.id.loader_view).getVisibility());
    }

    /**
     * The React instance manager follows the fragment: it is RESUMED while Media is shown and
     * falls back to BEFORE_CREATE once another menu screen replaces Media.
     */
    @Test
    public void mediaScriptHostFollowsTheScreenAndGoesWithIt() throws Exception {
        MainActivity main = signedInMain();
        Fragment media = openFromMenu(main, R.drawable.media);
        ReactInstanceManager host = ((ReactRootView) media.getView()).getReactInstanceManager();
        assertEquals(LifecycleState.RESUMED, host.getLifecycleState());
        openFromMenu(main, R.drawable.program);
        assertEquals(LifecycleState.BEFORE_CREATE, host.getLifecycleState());
    }

    /**
     * MainActivity is built only after signIn, so it starts with a stored session.
     */
    MainActivity signedInMain() throws Exception {
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the side-menu entry whose icon is the given drawable; returns the screen shown. */
    static Fragment openFromMenu(MainActivity main, int icon) {
        ListView menu = main.findViewById(R.id.menu_list);
        // Entries are matched by icon resource, not by position, and rows that are not MenuItem
        // are skipped; an unknown icon fails the test.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getIconRes() == icon) {
                // The click gets a freshly built row view, and the index is used as both position
                // and id.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                // Idling the main looper lets the fragment transaction commit before the container
                // is read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }
        throw new AssertionError("no menu entry with icon " + icon);
    }

    /**
     * Every list screen keeps its rows in the RecyclerView with id content_views; the cast assumes
     * its adapter is a MainAdapter.
     */
    static MainAdapter list(Fragment fragment) {
        return (MainAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.content_views)).getAdapter();
    }

    static android.view.View row(Fragment fragment, int position) {
        // Only rows already laid out have a view holder; idling first lets a freshly filled
        // adapter lay out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView view = fragment.getView().findViewById(R.id.content_views);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }
}
