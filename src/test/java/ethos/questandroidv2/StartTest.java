package ethos.questandroidv2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.selfOnBoarding.SelfOnBoardingFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsOnBoarding() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ethos.questandroidv2", LoginActivity.class.getName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.tutorial_fragment_container);
        assertTrue(fragment instanceof SelfOnBoardingFragment);
    }
}
