/*
 * Reports a reading session for one article to the server in two steps. onStartReading records the
 * start time and posts to the start endpoint, and the JSON reply supplies a session id.
 * onStopReading then posts that id with the elapsed milliseconds to the reading endpoint. Both
 * calls share mStartTime and mSessionId, so a stop sends nothing unless a start has run and its
 * reply has arrived with a JSON object body.
 */
package ethos.questandroidv2.webview;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.utils.QuestV2Log;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

class WebViewController {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Both path templates take the article id through String.format's %s.
     */
    private final static String   START_READ_API = "article/%s/start-read-session";
    private final static String   READING_API = "article/%s/reading";

    private final String mId;
    private DateTime     mStartTime;
    /**
     * Stays null until the start request's success callback sets it, and is reset to null on every
     * new start.
     */
    private String       mSessionId;

    WebViewController(String id) {
        mId = id;
    }

    void onStartReading() {
        String url = String.format(START_READ_API, mId);

        mStartTime = DateTime.now();
        mStartTime.toLocalDate();
        // A new session: the last one's id is not reused.
        mSessionId = null;

        new Request(Request.Method.POST, url, new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res res) {
                Object body = res.getResponseBody();

                if (body instanceof JSONObject) {
                    JSONObject resContent = (JSONObject) body;
                    // optString returns a default instead of throwing when the key is missing, so
                    // a reply without "sessionId" still leaves a non-null id.
                    mSessionId = resContent.optString("sessionId");
                }
            }
            @Override
            public void onFailureResponse(Res res) {

            }
        };
    }

    void onStopReading() {

        // Skips reporting when no start has happened or the start reply has not yet set a session
        // id.
        if (mSessionId == null || mStartTime == null) {
            return;
        }

        DateTime now = DateTime.now();
        now.toLocalDate();
        String url = String.format(READING_API, mId);

        JSONObject content = new JSONObject();
        try {
            content.put("sessionId", mSessionId);
            // Elapsed wall-clock milliseconds since onStartReading: a start at 10:00:00.000 and a
            // stop at 10:02:30.500 give 150500.
            long time = now.getMillis() - mStartTime.getMillis();
            content.put("totalTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QuestV2Log.trace(TAG, "on stop reading: ", content.toString());

        // Nothing is done with the reply on success or on failure.
        new Request(Request.Method.POST, url, content, null) {
            @Override
            public void onSuccessResponse(Res res) {

            }

            @Override
            public void onFailureResponse(Res res) {

            }
        };

    }

}
