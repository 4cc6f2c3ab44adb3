/*
 * Video-session activation built from the whole incoming message, because it reads both the
 * details entry and the sender entry beside it. toJson repackages the session id, room id, sender
 * picture and sender name into a new object. getDuration formats the stored millisecond count as
 * upper-case localized text using AppController's context.
 */
package ethos.questandroidv2.activations_models;

import android.content.Context;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;

import net.danlew.android.joda.DateUtils;

import org.joda.time.Duration;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationVideoSession extends Activation {

    private static final int ICON_RES = R.drawable.video_session;

    public static final String VIDEO_SESSION_INITIATED = "video_call_initiated";
    public static final String VIDEO_SESSION_STARTED = "video_session_started";
    public static final String VIDEO_SESSION_TERMINATED = "video_session_terminated";
    public static final String VIDEO_SESSION_MISSED = "missed_video_call";

    private String mSessionId;
    private String mRoomId;
    private String mStatus;
    private long mDuration;
    private JSONObject mSender;

    protected ActivationVideoSession(JSONObject jsonObject, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_VIDEO_SESSION, touchPointId, createdAt);

        // Only status is required: a missing sessionId or roomId becomes an empty string, and a
        // missing duration becomes 0.
        JSONObject details = jsonObject.getJSONObject("details");
        mStatus = details.getString("status");
        mSessionId = details.optString("sessionId");
        mRoomId = details.optString("roomId");
        mDuration = details.optLong("duration");
        // sender stays null when absent, and toJson then leaves out img and name.
        mSender = jsonObject.optJSONObject("sender");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonRoot = new JSONObject();

        JSONObject jsonData = new JSONObject();
        jsonData.put("sessionId", mSessionId);
        jsonData.put("roomId", mRoomId);

        jsonRoot.put("data", jsonData);

        if (mSender != null) {
            jsonRoot.put("img", mSender.optString("picture"));
            // A missing first or last name becomes an empty string, so a sender with only lastName
            // "B" gets the name " B".
            jsonRoot.put("name", mSender.optString("firstName") + " " + mSender.optString("lastName"));
        }

        return jsonRoot;
    }

    public String getSessionId() {
        return mSessionId;
    }


    public String getRoomId() {
        return mRoomId;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getDuration() {
        // The stored number is treated as milliseconds; for example, 90000 becomes a duration of
        // one and a half minutes before formatting.
        Duration duration = Duration.millis(mDuration);
        Context context = AppController.getInstance().getApplicationContext();
        return DateUtils.formatDuration(context, duration).toString()
                .toUpperCase();
    }

    @Override
    public int getIconRes() {
        return ICON_RES;
    }
}
