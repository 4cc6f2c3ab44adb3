/*
 * Reports a request's outcome: success with a response ID and JSON object, or a bare error.
 */
package ethos.questandroidv2.login.interfaces;

import org.json.JSONObject;

public interface ControllerInterface {
    int DEEP_LINK_VIDEO_SESSION = 3;
    void onSuccess(int responseId, JSONObject responseObject);
    void onError();
}
