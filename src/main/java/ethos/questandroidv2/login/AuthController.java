/*
 * Supports the login screen's routing: it tells whether the launch came with a deep link and
 * whether the stored last-seen date is today. For a deep link it fetches the video room data from
 * the server. Results go to the ControllerInterface listener, which clear() detaches so that later
 * responses are dropped.
 */
package ethos.questandroidv2.login;

import android.content.Context;
import android.net.Uri;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.login.interfaces.ControllerInterface;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for LoginActivity.
 */
class AuthController extends RealTimeController {

    /**
     * Debugging tag used in log output.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Relative path of the GET request that fetches the video session room.
     */
    private static final String VIDEO_SESSION_REQUEST = "telehealth/room";

    private final Context mContext;
    private final Uri mDeepLink;
    private ControllerInterface mListener;

    AuthController(Context context, final Uri data, final ControllerInterface listener) {
        super(null);
        mContext = context;
        mDeepLink = data;
        mListener = listener;
    }

    /**
     * Called from the activity's onDestroy.
     */
    public void clear() {
        mListener = null;
    }

    Boolean isFromDeepLink() {
        return mDeepLink != null;
    }

    void deepLinkDirection() {
        if (mDeepLink == null) {
            // Notify that something went wrong.
            mListener.onError();
        }
        // Queued under this class's tag, with no body or extra parameters.
        new Request(Request.Method.GET, VIDEO_SESSION_REQUEST, null, null) {
            @Override
            public void onSuccessResponse(Res response) {
                // The NullPointerException catch covers a listener that clear() removed before the
                // response arrived.
                try {
                    final Object body = response.getResponseBody();
                    if (body instanceof JSONObject) {
                        // The body is wrapped under the key "data" before it goes to the listener
                        // as DEEP_LINK_VIDEO_SESSION.
                        final JSONObject data = new JSONObject();
                        try {
                            data.put("data", body);
                            mListener.onSuccess(ControllerInterface.DEEP_LINK_VIDEO_SESSION, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Notify that something went wrong.
                            mListener.onError();
                        }
                    } else {
                        // Notify that something went wrong.
                        mListener.onError();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                // Notify that something went wrong.
                if (mListener != null) {
                    mListener.onError();
                }
            }
        }.addToQueue(TAG);
    }

    /**
     * Get the last_seen date from shared preferences.
     *
     * @return True if it's today.
     */
    boolean isSeenToday() {
        // A missing value counts as not seen today; otherwise the stored string is parsed as a
        // Joda DateTime and checked against the current date.
        final String lastSeenValue = SharedPreferencesUtils.getString(mContext, "last_seen");
        if (lastSeenValue == null) {
            return false;
        }
        final DateTime lastSeen = new DateTime(lastSeenValue);
        lastSeen.toLocalDate();
        return DateUtils.isToday(lastSeen);
    }
}
