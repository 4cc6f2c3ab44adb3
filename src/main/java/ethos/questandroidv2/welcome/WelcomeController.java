/*
 * Fetches the welcome page content with a GET on the "welcome" endpoint. When the reply body is a
 * JSON array, it is stored through SessionUtils for the welcome screen to read on a later start.
 * Bodies of any other type, and failures, leave the stored content unchanged.
 */
package ethos.questandroidv2.welcome;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.utils.SessionUtils;

import org.json.JSONArray;

public class WelcomeController {

    private final static String REQUEST_WELCOME_PAGE = "welcome";

    private final String TAG = this.getClass().getSimpleName();

    public void requestWelcomePageContent() {
        new Request(Request.Method.GET,
                REQUEST_WELCOME_PAGE, null, null) {
            @Override
            public void onSuccessResponse(Res res) {
                Object body = res.getResponseBody();

                if (body instanceof JSONArray) {
                    SessionUtils.setWelcomeJson((JSONArray) body);
                }
            }

            @Override
            public void onFailureResponse(Res res) {

            }
        };
    }
}
