/*
 * Signs in and opens the main screen, then swaps the app's default Authorization header for a
 * token the local server rejects. The next request, made by tapping Schedule in the side menu,
 * gets an unauthorized answer. The test checks that the app then logged itself out: the stored
 * patient id is gone and the Patient singleton's name is empty. The default header must also be
 * removed, and LoginActivity must be the next activity started.
 */
package ethos.questandroidv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

public class AppControllerTest extends AppTest {

    @Test
    public void unauthorizedAnswerOutsideLoginLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();
        // Stored before MainActivity is built, with the same value the chat tests set.
        SharedPreferencesUtils.setInSharedPreferences(app, "tutorial_state", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token the app holds is no longer accepted by the server.
        AppController.getInstance().getNetworkManager().getDefaultHeaders().put("Authorization", "Bearer expired");

        ListView menu = main.findViewById(R.id.menu_list);
        menu.performItemClick(null, 2, 2); // Schedule: GET appointments
        // The answer comes back off the main thread, so the test waits for the logged-in flag to
        // turn false instead of asserting at once.
        waitUntil(() -> !SessionUtils.getUserIsLoggedIn(app));

        assertNull(SharedPreferencesUtils.getString(app, "patient_id"));
        // A name that is a single space is what getFullName gives once the stored name parts are
        // cleared.
        assertEquals(" ", Patient.getInstance().getFullName(app));
        assertFalse(AppController.getInstance().getNetworkManager().getDefaultHeaders().containsKey("Authorization"));
        // Robolectric records started activities instead of launching them, so the logout is seen
        // as a pending LoginActivity intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
