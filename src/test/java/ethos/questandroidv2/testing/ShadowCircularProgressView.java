package ethos.questandroidv2.testing;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The spinner's animation restarts itself when it ends, so under Robolectric, where every frame
 * moves the clock on at once, the main looper never becomes idle while one is shown (the episode
 * player shows one until its video is ready). Here the spinner stands still; everything else is
 * the library's own code. Registered for all tests in robolectric.properties.
 */
@Implements(CircularProgressView.class)
public class ShadowCircularProgressView extends ShadowView {

    @Implementation
    protected void resetAnimation() {
    }
}
