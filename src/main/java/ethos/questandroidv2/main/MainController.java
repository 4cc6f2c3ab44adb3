/*
 * Sends two kinds of network requests and reports each outcome to a MainControllerListener as a
 * request code, a success flag and an optional value. A profile upload sends the file path as
 * multipart. On success with a JSON body, it stores the returned picture URL in shared preferences
 * before notifying. A patient request posts a type to a URL built from the current patient's id.
 */
package ethos.questandroidv2.main;

import android.content.Context;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.main.interfaces.MainControllerListener;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MainController {

    private final static String PROFILE_UPLOAD = "Images/upload";
    private static final String PATIENT_REQUEST_URL = "Patients/%s/request";

    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private final MainControllerListener mListener;


    MainController(Context context, MainControllerListener listener) {
        mContext = context;
        mListener = listener;
    }

    void sendProfileToServer(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failed put leaves the object empty, and the request still goes ahead with it.
            jsonObject.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Request("s_api", Request.Method.MULTIPART, PROFILE_UPLOAD, jsonObject, null) {
            @Override
            public void onSuccessResponse(Res response) {
                Object body = response.getResponseBody();
                // A success whose body is not a JSON object neither stores anything nor notifies
                // the listener.
                if (body instanceof JSONObject) {
                    String pictureUrl = ((JSONObject) body).optString("picture");
                    SharedPreferencesUtils.setInSharedPreferences(mContext, "profile_image", pictureUrl);
                    if (mListener != null) {
                        mListener.onRequestResult(MainControllerListener.UPLOAD_PROFILE, true, pictureUrl);
                    }
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                if (mListener != null) {
                    mListener.onRequestResult(MainControllerListener.UPLOAD_PROFILE, false, null);
                }
            }
        };
    }

    void patientRequest(final String type) {
        // The id comes from the Patient singleton and fills the %s in PATIENT_REQUEST_URL.
        String url = String.format(PATIENT_REQUEST_URL, Patient.getInstance().getId(mContext));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Request("s_api", Request.Method.POST, url, jsonObject, null) {

            @Override
            public void onSuccessResponse(Res response) {
                // Both outcomes report REQUEST_APPOINTMENT with no value, and the response body is
                // not read.
                mListener.onRequestResult(MainControllerListener.REQUEST_APPOINTMENT, true, null);
            }

            @Override
            public void onFailureResponse(Res response) {
                mListener.onRequestResult(MainControllerListener.REQUEST_APPOINTMENT, false, null);
            }
        };
    }
}
