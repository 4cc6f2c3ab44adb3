package ethos.questandroidv2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ethos.questandroidv2", LoginActivity.class.getName());
    }

    @Test
    public void scriptLoginHandsOverToTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        ReactRootView root = (ReactRootView) login.getSupportFragmentManager()
                .findFragmentById(R.id.tutorial_fragment_container).getView();
        ConnectNativeModule bridge = null;
        for (ReactPackage reactPackage : root.getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof ConnectNativePackage) {
                bridge = (ConnectNativeModule) ((ConnectNativePackage) reactPackage).getModules().get(0);
            }
        }

        bridge.onLogin(server.sessionJson());

        assertEquals("Bearer " + server.token(),
                AppController.getInstance().getNetworkManager().getDefaultHeaders().get("Authorization"));
        assertEquals("Alex Morgan", Patient.getInstance().getFullName(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        waitUntil(() -> SessionUtils.getWelcomeJson(login) != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatFragment);
    }

    @Test
    public void storedSessionNotSeenTodayOpensTheWelcomeScreen() throws Exception {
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
        SessionUtils.setLastSeen(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
