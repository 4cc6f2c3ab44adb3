/*
 * Robolectric tests of MainActivity for a signed-in patient past the tutorial, which starts on the
 * chat. selectMenuEntry opens the drawer and clicks the MenuItem with the given icon resource, and
 * shown() reads what fragment_container holds, so the tests can check where each entry leads.
 * Other tests check that a screen shown again logs one drawer-open line, and that a camera photo
 * is uploaded and saved as the profile image, even after the activity is recreated while the
 * camera is in front. One more checks that the schedule screen's button files an appointment
 * request with the clinic.
 */
package ethos.questandroidv2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ethos.questandroidv2.R;
import ethos.questandroidv2.chat.ChatFragment;
import ethos.questandroidv2.media.MediaFragment;
import ethos.questandroidv2.menu.models.MenuItem;
import ethos.questandroidv2.myprogram.MyProgramFragment;
import ethos.questandroidv2.schedule.ScheduleFragment;
import ethos.questandroidv2.settings.SettingsFragment;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

public class MainActivityTest extends AppTest {

    /**
     * The controller is kept so a test can recreate the activity and reach the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startSignedIn() throws Exception {
        signIn();
        SharedPreferencesUtils.setInSharedPreferences(RuntimeEnvironment.getApplication(), "tutorial_state", 4);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void selectMenuEntry(int icon) {
        main.openDrawer();
        ListView list = main.findViewById(R.id.menu_list);
        // The menu's adapter is searched for a MenuItem whose icon matches, and a click is
        // performed with the view for that position, the way a tap would deliver it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getIconRes() == icon) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                waitUntil(() -> true);
                return;
            }
        }
        // The search fails when no entry carries that icon.
        throw new AssertionError("no menu entry with that icon");
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void menuRoutesByIcon() {
        assertTrue(shown() instanceof ChatFragment);
        // Each entry replaces what fragment_container shows, and the message entry brings the chat
        // back.
        selectMenuEntry(R.drawable.caledar_blue);
        assertTrue(shown() instanceof ScheduleFragment);
        selectMenuEntry(R.drawable.media);
        assertTrue(shown() instanceof MediaFragment);
        selectMenuEntry(R.drawable.program);
        assertTrue(shown() instanceof MyProgramFragment);
        selectMenuEntry(R.drawable.settings);
        assertTrue(shown() instanceof SettingsFragment);
        selectMenuEntry(R.drawable.message);
        assertTrue(shown() instanceof ChatFragment);

        // Feedback opens a chooser that wraps a mailto SENDTO intent and leaves the chat in place.
        selectMenuEntry(R.drawable.feedback);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(shown() instanceof ChatFragment);
    }

    @Test
    public void aScreenShownAgainListensToTheMenuOnce() {
        selectMenuEntry(R.drawable.settings);
        selectMenuEntry(R.drawable.message);
        // The log is cleared after the switches, so only the drawer opening below is counted.
        ShadowLog.clear();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Exactly one matching line shows that the chat, shown a second time, has only one
        // listener on the drawer.
        assertEquals(1, ShadowLog.getLogsForTag("MainFragment").stream()
                .filter(log -> log.msg.endsWith("open menu drawer")).count());
    }

    /** Takes a photo with the camera app from the avatar's dialog; the camera writes 6 bytes. */
    private ShadowActivity.IntentForResult takePhoto() throws Exception {
        // The seeded patient has a picture, so the avatar (not the prompt) starts a new one.
        main.findViewById(R.id.profile_picture).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the avatar's dialog starts ACTION_IMAGE_CAPTURE for a result.
        chooser.getListView().performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Every file in the app's pictures directory, where the output file was created for the
        // camera, is filled with these 6 bytes, as if the camera had written them.
        for (File picture : main.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles()) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
            }
        }
        return capture;
    }

    @Test
    public void cameraPhotoIsUploadedAndShownInTheMenu() throws Exception {
        // The permissions are granted, and a camera activity is registered with an IMAGE_CAPTURE
        // filter in the DEFAULT category, so the capture intent resolves to something.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, captures);

        Intent capture = takePhoto().intent;
        // The result carries an empty intent, so the photo can only come from the file the app
        // chose beforehand.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // One upload of 6 bytes matches the bytes written in takePhoto.
        waitUntil(() -> server.snapshot().path("uploads").size() == 1);
        JsonNode upload = server.snapshot().path("uploads").get(0);
        assertEquals(6, upload.path("size").asInt());
        String picture = upload.path("picture").asText();
        // The profile_image preference ends up holding the uploaded picture's name, and the avatar
        // stays visible.
        waitUntil(() -> picture.equals(SharedPreferencesUtils.getString(main, "profile_image")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_picture).getVisibility());

        // The screen is recreated (rotation, memory) while the camera app is in front.
        int requestCode = takePhoto().requestCode;
        // The activity is recreated before the result arrives, and the saved request code is
        // delivered to the new instance, which must still find the pending photo file.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
        waitUntil(() -> server.snapshot().path("uploads").size() == 2);
        // A second upload of the same 6 bytes shows that the photo survived the recreation.
        assertEquals(6, server.snapshot().path("uploads").get(1).path("size").asInt());
    }

    @Test
    public void scheduleRequestButtonAsksTheClinicForAnAppointment() {
        selectMenuEntry(R.drawable.caledar_blue);
        // The request button sits in the toolbar of the schedule screen, and its dialog must be
        // confirmed before anything is sent.
        main.findViewById(R.id.toolbar_layout).findViewById(R.id.request_appointment_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The server records exactly one request of type appointment, and the success toast
        // follows.
        waitUntil(() -> server.snapshot().path("requests").size() == 1);
        assertEquals("appointment", server.snapshot().path("requests").get(0).path("type").asText());
        waitUntil(() -> main.getString(R.string.request_appointment_from_clinic_onSuccess)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
