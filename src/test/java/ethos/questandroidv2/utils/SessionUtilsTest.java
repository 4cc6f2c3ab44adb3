/*
 * Checks that each getWelcomeIndex call moves on through the stored welcome entries: with two
 * entries, calls give 0, then 1, then wrap to 0.
 */
package ethos.questandroidv2.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ethos.questandroidv2.testing.AppTest;

public class SessionUtilsTest extends AppTest {

    @Test
    public void welcomeIndexGoesRoundTheStoredEntries() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setInSharedPreferences(app, "welcome_json", "[{\"text\":\"a\"},{\"text\":\"b\"}]");
        assertEquals(0, SessionUtils.getWelcomeIndex(app));
        assertEquals(1, SessionUtils.getWelcomeIndex(app));
        assertEquals(0, SessionUtils.getWelcomeIndex(app));
    }
}
