/*
 * Shows one consent form in a WebView and lets the user agree to it. onCreate reads the
 * "activation" extra and builds a ConsentFormController with its id, which starts fetching the
 * form at once. The controller calls back onArrived with the parsed form and onAgreeResult with
 * the outcome of agreeing. The Agree button stays disabled, with the loader showing, from a tap
 * until that outcome arrives. Requests queued under the controller's tag are cancelled in onStop.
 */
package ethos.questandroidv2.consentForm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationConsentForm;
import ethos.questandroidv2.consentForm.models.ConsentFormItem;
import ethos.questandroidv2.utils.Utils;

public class ConsentFormActivity extends AppCompatActivity implements ConsentFormInterface {

    @BindView(R.id.consent_form_frame)
    RelativeLayout mAgreementFrame;

    @BindView(R.id.consent_form_view)
    WebView mWebView;

    @BindView(R.id.agree_button)
    Button mAgreeButton;

    @BindView(R.id.consent_form_loader_view)
    ValeraLoader mLoader;

    private ConsentFormController mController;

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consent_form);
        ButterKnife.bind(this);
        // A transparent background lets the layout behind the WebView show through around the
        // form's HTML.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no form id to fetch, so the screen closes; the return keeps the
        // rest of onCreate from running.
        if (extras == null) {
            finish();
            return;
        }

        try {
            // A Serializable of another type throws ClassCastException and a missing key yields
            // null; both paths finish the screen without building a controller.
            ActivationConsentForm activation = (ActivationConsentForm) extras.getSerializable("activation");
            if (activation != null) {
                // Building the controller sends the GET for the form, so onArrived can come back
                // at any time after this line.
                mController = new ConsentFormController(this, activation.getId());
            } else {
                finish();
            }
        } catch (ClassCastException e) {
            e.getStackTrace();
            finish();
        }
    }

    @Override
    public void onStop() {
        // Drops every request queued under the controller's tag, an in-flight agree included, not
        // only the form fetch.
        mController.cancelRequests();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The fetch cancelled at stop starts again if the form had not arrived.
        mController.requestAgain();
    }

    @OnClick(R.id.consent_form_quit)
    void quit() {
        finish();
    }

    @OnClick(R.id.agree_button)
    void agree() {
        // Disabling before the call keeps a second tap from starting another watch-then-agree
        // chain while one is running.
        mAgreeButton.setEnabled(false);
        mLoader.setVisibility(View.VISIBLE);
        mController.agree();
    }

    @Override
    public void onArrived(ConsentFormItem result) {
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }
        mWebView.loadDataWithBaseURL(null, result.getBody(), "text/html", "UTF-8", null);
        if (result.isAgreed()) {
            // The agreed-button string takes the date as its placeholder; getAgreedAtFormat gives
            // "" when the form has no agreedAt, so the placeholder is filled with nothing.
            String text = String.format(getString(R.string.agreed_button), result.getAgreedAtFormat());
            mAgreeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d5d9de));
            mAgreeButton.setText(text);
            // An already agreed form gets a grey, disabled button, so agree() cannot be sent again
            // from this screen.
            mAgreeButton.setEnabled(false);
        } else {
            mAgreeButton.setText(getString(R.string.agree_button));
        }
        // The frame stays hidden until a form has arrived.
        mAgreementFrame.setVisibility(View.VISIBLE);
        // watch() reads the controller's stored form, which is set before onArrived is called.
        mController.watch();
    }

    @Override
    public void onAgreeResult(boolean success) {
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }

        // Success closes the screen. Failure re-enables the button so the user can try again; a
        // failed fetch of the form leaves it hidden with its frame.
        if (success) {
            finish();
        } else {
            mAgreeButton.setEnabled(true);
            Utils.showToast(this, getString(R.string.general_error));
        }
    }
}
