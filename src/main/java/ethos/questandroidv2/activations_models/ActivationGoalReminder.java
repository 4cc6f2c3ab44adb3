/*
 * Goal-reminder activation holding a title, status and id from details, each returned unchanged by
 * its getter.
 */
package ethos.questandroidv2.activations_models;

import ethos.questandroidv2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationGoalReminder extends Activation {

    private static final int ICON_RES = R.drawable.goal_reminder;

    private String mTitle;
    private String mStatus;
    private String mId;

    /**
     * All three keys are required, and the status is kept as the raw string without any state
     * checks.
     */
    ActivationGoalReminder(JSONObject details, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_GOAL_REMINDER, touchPointId, createdAt);

        mTitle = details.getString("title");
        mStatus = details.getString("status");
        mId = details.getString("id");
    }

    @Override
    public int getIconRes() {
        return ICON_RES;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getId() {
        return mId;
    }
}
