/*
 * Drives WelcomeActivity under Robolectric. After signing in and storing the welcome content in
 * the session, it checks that the screen shows the avatar bitmap, the stored quote and a greeting
 * with the name Alex. It then holds a touch on the frame, releases it, watches the progress bar
 * drain and expects MainActivity to start. The main looper is advanced by hand with idleFor, so
 * every wait is virtual time.
 */
package ethos.questandroidv2.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.FontedTextView;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void showsTheStoredEntryAndGreetingThenCountsDownWhileNotHeld() throws Exception {
        signIn();
        SessionUtils.requestWelcomePageContent();
        // The content is not stored yet when the request call returns, so waitUntil polls for it
        // before the activity is built and the text assertions run.
        waitUntil(() -> SessionUtils.getWelcomeJson(RuntimeEnvironment.getApplication()) != null);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // Avatar shows a bitmap through Glide, which sets it on the main looper.
        Avatar image = welcome.findViewById(R.id.welcome_img);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("Small steps every day make a big difference.",
                ((FontedTextView) welcome.findViewById(R.id.welcom_text)).getText().toString());
        assertTrue(((FontedTextView) welcome.findViewById(R.id.welcom_title)).getText().toString()
                .matches("(Good morning|Welcome back|Good evening) Alex"));

        long now = SystemClock.uptimeMillis();
        // The DOWN gets no matching UP here, so six virtual seconds pass with the finger held and
        // no activity may start; holding pauses the countdown.
        welcome.findViewById(R.id.welcome_frame).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // After release, two readings one second apart must show the bar going down.
        welcome.findViewById(R.id.welcome_frame).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ProgressBar bar = welcome.findViewById(R.id.time_progress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int shown = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the bar drains", bar.getProgress() < shown);
        // By now 1 + 1 + 3 = 5 seconds have passed since release, and MainActivity must have been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
