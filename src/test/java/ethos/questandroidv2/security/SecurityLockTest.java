package ethos.questandroidv2.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

public class SecurityLockTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createThenUnlock() {
        // With no stored code, settings asks for a new pattern, accepted with OK, and then for the
        // same pattern again as confirmation.
        SecurityLockActivity settings = open(SecurityLockActivity.Entrance.lock_settings);
        draw(settings, 0, 1, 2, 5);
        settings.findViewById(R.id.pattern_ok_button).performClick();
        draw(settings, 0, 1, 2, 5);
        settings.findViewById(R.id.pattern_ok_button).performClick();
        idle();
        // Dots 0, 1, 2 and 5 are stored as the string "0125".
        assertEquals("0125", SharedPreferencesUtils.getString(context, "lock_code"));
        assertTrue(settings.isOnSettings());

        // The block entrance finishes the activity as soon as the stored pattern is drawn.
        SecurityLockActivity lock = open(SecurityLockActivity.Entrance.block);
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void threeWrongTriesBlockForTheMinute() {
        SharedPreferencesUtils.setInSharedPreferences(context, "lock_code", "0125");
        SecurityLockActivity lock = open(SecurityLockActivity.Entrance.block);
        for (int i = 0; i < 3; i++) {
            // Dots 3, 4, 5 and 8 differ from the stored 0125, so each of the three draws is a
            // wrong try.
            draw(lock, 3, 4, 5, 8);
        }
        // Moves the looper clock on a second so delayed updates of the attempts text run before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String attempts = ((TextView) lock.findViewById(R.id.pattern_lock_attempts)).getText().toString();
        assertTrue(attempts, attempts.startsWith("Too many attempts"));
        draw(lock, 0, 1, 2, 5);
        // While blocked, even the right pattern leaves the screen open.
        assertFalse(lock.isFinishing());

        // 61 seconds is past the minute, so the same pattern now unlocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aBlockWhoseMinuteEndsWhileTheScreenIsStoppedEndsOnItsReturn() {
        SharedPreferencesUtils.setInSharedPreferences(context, "lock_code", "0125");
        Intent intent = new Intent(context, SecurityLockActivity.class).putExtra("todo", SecurityLockActivity.Entrance.block);
        ActivityController<SecurityLockActivity> controller = Robolectric.buildActivity(SecurityLockActivity.class, intent).setup();
        SecurityLockActivity lock = controller.get();
        for (int i = 0; i < 3; i++) {
            draw(lock, 3, 4, 5, 8);
        }
        controller.pause().stop();
        // The clock is moved through Joda-Time's offset, not the looper, so the block can end only
        // by the time read on the screen's return. The finally restores system time so later tests
        // are not shifted by a minute.
        DateTimeUtils.setCurrentMillisOffset(61_000);
        try {
            controller.restart().resume();
            draw(lock, 0, 1, 2, 5);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        assertTrue(lock.isFinishing());
    }

    @Test
    public void changePattern() {
        SharedPreferencesUtils.setInSharedPreferences(context, "lock_code", "0125");
        SecurityLockActivity activity = open(SecurityLockActivity.Entrance.lock_settings);
        // With a code stored, settings first asks for the current pattern.
        draw(activity, 0, 1, 2, 5);
        // The second settings row starts a change, which asks for the current pattern once more
        // before taking the new one twice.
        row(activity, 1).performClick();
        idle();
        draw(activity, 0, 1, 2, 5);
        idle();
        draw(activity, 6, 7, 8, 5);
        activity.findViewById(R.id.pattern_ok_button).performClick();
        draw(activity, 6, 7, 8, 5);
        activity.findViewById(R.id.pattern_ok_button).performClick();
        idle();
        assertEquals("6785", SharedPreferencesUtils.getString(context, "lock_code"));
        assertTrue(activity.isOnSettings());

        // Back does not put the settings from before the change over the new ones.
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SecuritySettingsFragment).count());
    }

    @Test
    public void activateLock() {
        SharedPreferencesUtils.setInSharedPreferences(context, "lock_code", "0125");
        SecurityLockActivity activity = open(SecurityLockActivity.Entrance.lock_settings);
        draw(activity, 0, 1, 2, 5);
        // The first settings row turns the lock on after the pattern is drawn again.
        row(activity, 0).performClick();
        idle();
        draw(activity, 0, 1, 2, 5);
        idle();
        assertTrue(SharedPreferencesUtils.getBool(context, "lock_active"));
        assertTrue(activity.isOnSettings());
    }

    @Test
    public void aReturnAfterTheBackgroundDelayAsksForThePattern() throws Exception {
        signIn();
        // The main screen is set up before the lock is configured, so its first start asks for
        // nothing.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferencesUtils.setInSharedPreferences(context, "lock_code", "0125");
        SharedPreferencesUtils.setInSharedPreferences(context, "lock_active", true);

        main.pause();
        // After a 1000 ms pause, the return starts no activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.resume();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.pause();
        // After a later 1500 ms pause, the return starts the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.resume();
        Intent lockIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecurityLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        // The started intent is built into a real activity so the pattern can be drawn on it.
        SecurityLockActivity lock = Robolectric.buildActivity(SecurityLockActivity.class, lockIntent).setup().get();
        idle();
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void shortOrUnconfirmedPatternIsNotStored() {
        SecurityLockActivity activity = open(SecurityLockActivity.Entrance.lock_settings);
        // Three dots are too short and give the retry instruction.
        draw(activity, 0, 1, 2);
        assertEquals(activity.getString(R.string.security_state_retry), instructions(activity));
        draw(activity, 0, 1, 2, 5);
        activity.findViewById(R.id.pattern_ok_button).performClick();
        // A second pattern that differs from the first keeps asking for confirmation, and no code
        // is stored.
        draw(activity, 6, 7, 8, 5);
        assertEquals(activity.getString(R.string.security_state_confirm), instructions(activity));
        assertEquals(null, SharedPreferencesUtils.getString(context, "lock_code"));
    }

    private static String instructions(SecurityLockActivity activity) {
        return ((TextView) activity.findViewById(R.id.pattern_lock_instructions)).getText().toString();
    }

    private SecurityLockActivity open(int todo) {
        Intent intent = new Intent(context, SecurityLockActivity.class).putExtra("todo", todo);
        SecurityLockActivity activity = Robolectric.buildActivity(SecurityLockActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static android.view.View row(SecurityLockActivity activity, int position) {
        // Idling first lets the list bind its rows, because findViewHolderForAdapterPosition
        // returns null for a row that is not bound.
        idle();
        RecyclerView list = activity.findViewById(R.id.content_views);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a finger over the given dots (row * 3 + column) of the pattern view on screen. */
    static void draw(SecurityLockActivity activity, int... dots) {
        PatternLockView view = activity.findViewById(R.id.pattern_lock_view);
        // Dot positions come from the view's size, so a view with no size would put every touch at
        // the origin.
        assertTrue(view.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Each dot is the centre of its cell. Dot 5 in a 900-pixel-wide view is column 5 % 3 =
            // 2, so x = 2.5 * 900 / 3 = 750, and row 5 / 3 = 1, so y = 1.5 * height / 3.
            x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first dot presses and the rest move; all events share one time, so the drag is
            // instant.
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifting at the last dot ends the pattern.
        touch(view, time, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void touch(PatternLockView view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events from MotionEvent.obtain are pooled, so each one is recycled once dispatched.
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
