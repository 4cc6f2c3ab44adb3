package ethos.questandroidv2.consentForm;

import ethos.questandroidv2.consentForm.models.ConsentFormItem;

/**
 * Callbacks from ConsentFormController to its screen: the form has loaded, and the outcome of an
 * agree attempt (a failed fetch of the form is reported as a failed agree).
 */
interface ConsentFormInterface {
    void onArrived(ConsentFormItem result);
    void onAgreeResult(boolean success);
}
