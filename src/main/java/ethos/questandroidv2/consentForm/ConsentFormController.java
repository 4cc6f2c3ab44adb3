/*
 * Talks to the consent-form endpoints for one form id: a GET for the form, then POSTs to watch and
 * agree. Construction starts the fetch; the parsed ConsentFormItem is stored in mItem and handed
 * to the listener's onArrived. agree() and watch() read mItem's id, so they need the form to have
 * arrived first. Fetch and agree requests are queued under the class's simple name, which lets
 * cancelRequests drop them together.
 */
package ethos.questandroidv2.consentForm;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.consentForm.models.ConsentFormItem;

import org.json.JSONException;
import org.json.JSONObject;

class ConsentFormController {
    /**
     * Each %s takes the form id, e.g. id "42" gives "consent-forms/42" and
     * "consent-forms/42/agree".
     */
    private static final String REQUEST_CONSENT_FORM_URL = "consent-forms/%s";
    private static final String REQUEST_CONSENT_WATCH_URL = "consent-forms/%s/watch";
    private static final String REQUEST_CONSENT_AGREE_URL = "consent-forms/%s/agree";

    private final ConsentFormInterface mListener;
    private final String TAG = getClass().getSimpleName();
    private final String mFormId;
    /**
     * Null until a fetch succeeds; requestAgain uses that null to decide whether to fetch again.
     */
    private ConsentFormItem mItem;

    ConsentFormController(ConsentFormInterface listener, String formId) {
        mListener = listener;
        mFormId = formId;
        requestConsentForm(formId);
    }

    void cancelRequests() {
        // Cancels only requests added with this controller's tag, through the app-wide network
        // manager.
        AppController.getInstance().getNetworkManager().cancelAllRequests(TAG);
    }

    /**
     * Fetches the form again when it has not arrived, e.g. after cancelRequests dropped the fetch.
     */
    void requestAgain() {
        if (mItem == null) {
            requestConsentForm(mFormId);
        }
    }

    private void requestConsentForm(String id) {
        String url = String.format(REQUEST_CONSENT_FORM_URL, id);
        new Request(Request.Method.GET, url, null, null) {
            @Override
            public void onSuccessResponse(Res result) {
                Object body = result.getResponseBody();
                // Another body type, or a JSON parse error, makes no callback at all, so the
                // screen keeps its loader and hidden frame.
                if (body instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) body;
                    try {
                        // Stored before onArrived runs, so watch() called from onArrived can read
                        // the id.
                        mItem = new ConsentFormItem(jsonObject);
                        mListener.onArrived(mItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailureResponse(Res result) {
                // Reported as a failed agree: the loader hides and the error shows. The fetch that
                // cancelRequests drops at stop is no failure: onRestart asks for it again.
                if (!isCanceled()) mListener.onAgreeResult(false);
            }
        }.addToQueue(TAG);
    }

    void agree() {
        // Agreeing is two POSTs in order: watch first, and agree only after watch succeeds; either
        // failure reports false to the listener.
        String watchUrl = String.format(REQUEST_CONSENT_WATCH_URL, mItem.getId());
        Request watchRequest = new Request(Request.Method.POST, watchUrl, new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res result) {
                String agreeUrl = String.format(REQUEST_CONSENT_AGREE_URL, mItem.getId());
                Request agreeRequest = new Request(Request.Method.POST, agreeUrl, new JSONObject(), null) {
                    @Override
                    public void onSuccessResponse(Res result) {
                        mListener.onAgreeResult(true);
                    }

                    @Override
                    public void onFailureResponse(Res result) {
                        mListener.onAgreeResult(false);
                    }
                };
                // The qualified TAG is the controller's, so cancelRequests also reaches this
                // nested request.
                agreeRequest.addToQueue(ConsentFormController.this.TAG);
            }

            @Override
            public void onFailureResponse(Res result) {
                mListener.onAgreeResult(false);
            }
        };
        watchRequest.addToQueue(TAG);
    }

    void watch() {
        // Reads mItem, so this must run after the form has arrived, as onArrived does.
        String watchUrl = String.format(REQUEST_CONSENT_WATCH_URL, mItem.getId());
        new Request(Request.Method.POST, watchUrl, new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res result) {
            }

            @Override
            public void onFailureResponse(Res result) {
            }
        };
    }
}
