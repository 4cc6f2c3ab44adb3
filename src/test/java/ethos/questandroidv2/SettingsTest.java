/*
 * Each test goes through settingsRow, which signs in, opens Settings with ListsTest's menu helper
 * and clicks the row whose text matches a string resource. The tests then confirm a dialog or read
 * the next started activity's intent. Others step through the About, open-source list and licence
 * fragments shown in the main fragment container. The main looper is idled after each click, so
 * dialogs, fragment transactions and started activities are in place before they are checked.
 */
package ethos.questandroidv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ethos.questandroidv2.about.AboutFragment;
import ethos.questandroidv2.about.LicenseViewFragment;
import ethos.questandroidv2.about.OpenSourceListFragment;
import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.security.SecurityLockActivity;
import ethos.questandroidv2.settings.SettingsFragment;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.webview.WebViewActivity;

/** The Settings rows and the About screens, from the side menu. */
public class SettingsTest extends AppTest {

    /**
     * Logout shows an AlertDialog, and the session ends when its positive button is pressed.
     */
    @Test
    public void logoutAsksThenEndsTheSession() throws Exception {
        MainActivity main = settingsRow(R.string.settings_logout_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A null stored access token shows the session is gone.
        assertNull(SharedPreferencesUtils.getString(main, "access_token"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void securityOpensTheLockSettings() throws Exception {
        settingsRow(R.string.settings_security_item);
        Intent intent = nextStarted();
        assertEquals(SecurityLockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SecurityLockActivity.Entrance.lock_settings, intent.getIntExtra("todo", -1));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        MainActivity main = settingsRow(R.string.settings_about_item);
        ListView about = shown(main, AboutFragment.class).getView().findViewById(android.R.id.list);
        // Row 0 of the About list shows BuildConfig's version name as its second text line.
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) item(about, 0).findViewById(android.R.id.text2)).getText().toString());
        // Row 2 opens the privacy policy in WebViewActivity, which is checked through its url
        // extra.
        tap(about, 2);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").contains("privacy-policy"));
    }

    /**
     * About row 1 opens the open-source list, and its row 3 opens a licence fragment. That
     * fragment's title is the library name, and its text is an author line, a blank line, then the
     * licence. Its back button returns to the list.
     */
    @Test
    public void aLicenceShowsItsText() throws Exception {
        MainActivity main = settingsRow(R.string.settings_about_item);
        tap(shown(main, AboutFragment.class).getView().findViewById(android.R.id.list), 1);
        ListView libraries = shown(main, OpenSourceListFragment.class).getView().findViewById(android.R.id.list);
        tap(libraries, 3);
        Fragment licence = shown(main, LicenseViewFragment.class);
        assertEquals("joda", ((TextView) licence.getView().findViewById(R.id.open_source_toolbar_title)).getText().toString());
        String text = ((TextView) licence.getView().findViewById(R.id.license_text)).getText().toString();
        assertTrue(text.startsWith("jdoe\n\n"));
        assertTrue(text.contains("Apache License"));

        licence.getView().findViewById(R.id.open_source_back).performClick();
        idle();
        assertTrue(current(main) instanceof OpenSourceListFragment);
    }

    /** Opens Settings from the side menu and taps the row with the given text. */
    private MainActivity settingsRow(int text) throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment settings = ListsTest.openFromMenu(main, R.drawable.settings);
        assertTrue(settings instanceof SettingsFragment);
        // Rows are matched by displayed text, not by position; a missing row fails with the text
        // that was sought.
        for (int i = 0; i < ListsTest.list(settings).getItemCount(); i++) {
            if (main.getString(text).equals(ListsTest.list(settings).getItemAt(i).getText())) {
                // ListsTest.row idles the looper, so the matched row is laid out before the click.
                ListsTest.row(settings, i).performClick();
                idle();
                return main;
            }
        }
        throw new AssertionError("no settings row " + main.getString(text));
    }

    /**
     * The actual fragment is the failure message, so a wrong screen is named when the check fails.
     */
    private static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        Fragment fragment = current(main);
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return fragment;
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static android.view.View item(ListView list, int position) {
        // Builds a fresh row view from the adapter, so this works before the list is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        // The position is passed as the id too, matching adapters whose ids are their positions.
        list.performItemClick(item(list, position), position, position);
        idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
