/*
 * Checks that a first launch with nothing stored builds LoginActivity from a launcher intent and
 * shows SelfOnBoardingFragment in its tutorial container.
 */
package ethos.questandroidv2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.selfOnBoarding.SelfOnBoardingFragment;
import ethos.questandroidv2.testing.AppTest;

public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsOnBoarding() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ethos.questandroidv2", LoginActivity.class.getName());
        // setup() runs create, start and resume, so the fragment is attached by the time it is
        // looked up.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.tutorial_fragment_container);
        assertTrue(fragment instanceof SelfOnBoardingFragment);
    }
}
