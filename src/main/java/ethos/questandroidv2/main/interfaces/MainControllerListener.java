/*
 * Callback contract for a main controller: activation taps, view clicks, and the outcome of
 * requests identified by the two request codes declared below.
 */
package ethos.questandroidv2.main.interfaces;

import android.view.View;

import ethos.questandroidv2.activations_models.Activation;

public interface MainControllerListener {

    int UPLOAD_PROFILE      = 0;
    int REQUEST_APPOINTMENT = 1;

    void onActivationClicked(Activation activationModule);

    void onViewClicked(View view);

    void onRequestResult(int requestCode, boolean succeed, String message);

}
