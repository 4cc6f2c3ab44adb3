/*
 * Pins down the two forms of Utils.showOkCancelAlertDialog. Given no cancel listener and a null
 * string, the items become a clickable choice list. Given a listener and an empty string, the
 * single item becomes the message above OK and Cancel. One shared listener records each which
 * value so tests can compare what the click reported.
 */
package ethos.questandroidv2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ethos.questandroidv2.testing.AppTest;

public class UtilsTest extends AppTest {

    private final List<Integer> chosen = new ArrayList<>();
    /**
     * Every click the dialog reports adds its which value to chosen.
     */
    private final DialogInterface.OnClickListener record = (dialog, which) -> chosen.add(which);

    @Test
    public void withoutCancelTheItemsAreAChoiceList() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Utils.showOkCancelAlertDialog(activity, record, null, null, new CharSequence[]{"Take", "Choose", "Cancel"});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        // Clicking list position 1 reports which = 1, the item's index.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(List.of(1), chosen);
    }

    @Test
    public void withCancelTheItemIsAMessageUnderOkAndCancel() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Utils.showOkCancelAlertDialog(activity, record, (d, w) -> { }, "", new CharSequence[]{"Ask the clinic?"});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this form there is no list, only a message.
        assertNull(dialog.getListView());
        assertEquals("Ask the clinic?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any posted click delivery run before chosen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), chosen);
    }
}
