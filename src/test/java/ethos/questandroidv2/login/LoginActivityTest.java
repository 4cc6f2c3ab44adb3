/*
 * Robolectric tests of LoginActivity, which hosts the React on-boarding script in
 * tutorial_fragment_container. bridge finds the ConnectNativeModule among the packages of the
 * ReactRootView's instance manager, and the tests call it as the script would. They check the
 * hand-off to the main screen after a login, the phone number formatting, the permission requests,
 * the status bar colour and the menu toggle. They also follow the React host's lifecycle with the
 * activity's, and check where a stored session sends a new launch: to the welcome screen, or to
 * the main screen once it has been seen today.
 */
package ethos.questandroidv2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.chat.ChatFragment;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.selfOnBoarding.ConnectNativeModule;
import ethos.questandroidv2.selfOnBoarding.ConnectNativePackage;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.welcome.WelcomeActivity;

public class LoginActivityTest extends AppTest {

    /**
     * This is the launcher intent the home screen sends, so LoginActivity starts as the app's
     * entry point.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ethos.questandroidv2", LoginActivity.class.getName());
    }

    /** The native module that the on-boarding script calls, as the script finds it. */
    private static ConnectNativeModule bridge(LoginActivity login) {
        // The fragment's view is the ReactRootView, and the module is the first one of the
        // ConnectNativePackage among its manager's packages.
        ReactRootView root = (ReactRootView) login.getSupportFragmentManager()
                .findFragmentById(R.id.tutorial_fragment_container).getView();
        for (ReactPackage reactPackage : root.getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof ConnectNativePackage) {
                return (ConnectNativeModule) ((ConnectNativePackage) reactPackage).getModules().get(0);
            }
        }
        throw new AssertionError("no bridge");
    }

    @Test
    public void scriptLoginHandsOverToTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        ConnectNativeModule bridge = bridge(login);

        // Logging in with the server's session sets the bearer header, saves the patient, starts
        // MainActivity and finishes the login screen.
        bridge.onLogin(server.sessionJson());

        assertEquals("Bearer " + server.token(),
                AppController.getInstance().getNetworkManager().getDefaultHeaders().get("Authorization"));
        assertEquals("Alex Morgan", Patient.getInstance().getFullName(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The welcome data is stored after the hand-off, so it is polled for.
        waitUntil(() -> SessionUtils.getWelcomeJson(login) != null);

        // MainActivity, opened with the intent that login started, shows the chat first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatFragment);
    }

    @Test
    public void scriptBridgeFormatsNumbersAsksPermissionsColoursTheStatusBarAndOpensTheMenu() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        ConnectNativeModule bridge = bridge(login);
        List<Object> answers = new ArrayList<>();

        // Each callback records its first argument. The formatter gives the national form "(650)
        // 253-0000" and the ISO call gives "+16502530000".
        bridge.phoneNumberFormat("+1 650-253-0000", args -> answers.add(args[0]));
        bridge.phoneNumberIso("(650) 253-0000", args -> answers.add(args[0]));
        bridge.requestPermissions("CAMERA", args -> answers.add(args[0]));
        // The permission callback has not run yet, because it waits for the result.
        assertEquals(Arrays.asList("(650) 253-0000", "+16502530000"), answers);
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission asked is
        // granted and the callback adds 1.
        login.onRequestPermissionsResult(123, asked, new int[asked.length]);
        assertEquals(Arrays.asList("(650) 253-0000", "+16502530000", 1), answers);

        bridge.setStatusBar();
        // The colour changes after a post, so this polls until it matches status_bar_dark_color.
        waitUntil(() -> login.getWindow().getStatusBarColor() == login.getColor(R.color.status_bar_dark_color));

        // A signed-in MainActivity gives the bridge a drawer to toggle.
        signIn();
        SharedPreferencesUtils.setInSharedPreferences(login, "tutorial_state", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        // Only STATE_SETTLING is recorded after toggleMenu, which shows the drawer started to
        // open.
        bridge.toggleMenu();
        // The drawer slides open (no frames are drawn here to finish the slide).
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), drawerStates);
    }

    @Test
    public void sensingAsksForLocationAloneAndADenialOffersTheSettings() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        bridge(login).requestPermissions("sensing", args -> { });
        // Android 11 and later ignore background location asked together with location.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));

        // A denial of location shows a dialog with the location_permission text.
        login.onRequestPermissionsResult(128, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(login.getString(R.string.location_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onBoardingScriptHostIsPausedResumedAndLetGoWithItsScreen() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup();
        // The React host is taken from the root view, so its state can be read while the activity
        // moves through its lifecycle.
        ReactInstanceManager host = ((ReactRootView) login.get().getSupportFragmentManager()
                .findFragmentById(R.id.tutorial_fragment_container).getView()).getReactInstanceManager();
        login.pause();
        // Pausing the activity moves the host back to BEFORE_RESUME, resuming moves it to RESUMED,
        // and destroying moves it to BEFORE_CREATE.
        assertEquals(LifecycleState.BEFORE_RESUME, host.getLifecycleState());
        login.resume();
        assertEquals(LifecycleState.RESUMED, host.getLifecycleState());
        login.pause().stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, host.getLifecycleState());
    }

    @Test
    public void storedSessionNotSeenTodayOpensTheWelcomeScreen() throws Exception {
        // A stored session past the tutorial with no last-seen mark leads to WelcomeActivity.
        signIn();
        SharedPreferencesUtils.setInSharedPreferences(RuntimeEnvironment.getApplication(), "tutorial_state", 4);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedSessionSeenTodayOpensTheMainScreen() throws Exception {
        signIn();
        SharedPreferencesUtils.setInSharedPreferences(RuntimeEnvironment.getApplication(), "tutorial_state", 4);
        // setLastSeen marks the session as seen today, so the launch goes straight to
        // MainActivity.
        SessionUtils.setLastSeen(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
