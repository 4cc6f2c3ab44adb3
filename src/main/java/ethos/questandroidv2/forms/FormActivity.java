/*
 * Hosts one questionnaire: it reads the ActivationForm extra and places a FormFragment carrying
 * the form id in its container. Back does not leave at once; it asks for confirmation, logs an
 * analytics event for either choice, and only the OK choice closes the screen.
 */
package ethos.questandroidv2.forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationForm;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;

public class FormActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no form id, so the screen closes and the return skips the rest.
        if (extras == null) {
            finish();
            return;
        }

        try {
            // Another Serializable type throws ClassCastException and a missing key gives null;
            // both finish the screen with no fragment added.
            ActivationForm activation = (ActivationForm) extras.getSerializable("activation");
            if (activation != null) {
                addFormFragment(activation.getId());
            } else {
                finish();
            }
        } catch (ClassCastException e) {
            e.getStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // OK logs Exit_Questionnaire and leaves; Cancel logs Cancelled_Exit_Questionnaire and
        // stays; the dialog has an empty title and one message.
        Utils.showOkCancelAlertDialog(this,
            (dialogInterface, i) -> {
                AppController.getInstance().getAnalytics().logEvent("Exit_Questionnaire", null);
                quit();
            },
            (dialogInterface, i) -> AppController.getInstance().getAnalytics().logEvent("Cancelled_Exit_Questionnaire", null),
            "", new CharSequence[]{getString(R.string.dialog_exit_questionnaire)});
    }

    private void quit(){
        // Calls the superclass directly, since this class's onBackPressed would open the dialog
        // again.
        super.onBackPressed();
    }

    private void addFormFragment(String id) {
        QuestV2Log.trace(TAG, "addFragment");
        Bundle extras = new Bundle();
        // The fragment reads the id back from its arguments under FORM_ID_KEY.
        extras.putString(FormFragment.FORM_ID_KEY, id);
        FormFragment formFragment = new FormFragment();
        formFragment.setArguments(extras);
        // replace leaves one form fragment in the container, even if one was already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.form_item_container,
                formFragment).commit();
    }
}
