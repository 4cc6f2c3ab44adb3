/*
 * Common base for activation items parsed from JSON, holding the type code, touch-point id and
 * creation timestamp that each subtype shares. The static build factory reads those shared fields,
 * picks a subclass from the origin string and hands it the details object. Each subclass
 * constructor passes its own type constant up and reads its own keys, so a missing required key
 * anywhere surfaces as a JSONException thrown from build.
 */
package ethos.questandroidv2.activations_models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Activation implements Serializable {

    /**
     * Type codes returned by getActivationType; each subclass constructor passes exactly one of
     * these to super.
     */
    public static final int ACTIVATION_FORM = 0;
    public static final int ACTIVATION_APPOINTMENT = 1;
    public static final int ACTIVATION_ARTICLE = 2;
    public static final int ACTIVATION_EPISODE = 3;
    public static final int ACTIVATION_GOAL_REMINDER = 4;
    public static final int ACTIVATION_CONSENT_FORM = 5;
    public static final int ACTIVATION_VIDEO_SESSION = 6;

    private int mType;
    private String mTouchPointId;
    private String mCreatedAt;

    protected Activation(int type, String touchPointId, String createdAt) {
        this.mType = type;
        this.mTouchPointId = touchPointId;
        this.mCreatedAt = createdAt;
    }

    public int getActivationType() {
        return mType;
    }

    public abstract int getIconRes();

    public String getTouchPointId() {
        return mTouchPointId;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public static Activation build(JSONObject jsonObject) throws JSONException {
        // optString yields an empty string when origin is absent, which triggers the fallback to
        // itemOrigin; in that case itemOrigin is required.
        String itemOrigin = jsonObject.optString("origin");

        if (itemOrigin.equals("")) {
            itemOrigin = jsonObject.getString("itemOrigin");
        }

        String touchPointId = jsonObject.getString("touchPointId");
        String ts = jsonObject.getString("ts");
        // details is required for every origin, including telehealth, because it is fetched before
        // the switch runs.
        JSONObject details = jsonObject.getJSONObject("details");

        // String cases match exactly and case-sensitively, so an origin of "goalreminder" would
        // fall to the default and throw.
        switch (itemOrigin) {
            case "forms":
                return new ActivationForm(details, touchPointId, ts);
            case "appointment":
                return new ActivationAppointment(details, touchPointId, ts);
            case "article":
                return new ActivationArticle(details, touchPointId, ts);
            case "episode":
                return new ActivationEpisode(details, touchPointId, ts);
            case "GoalReminder":
                return new ActivationGoalReminder(details, touchPointId, ts);
            case "consent_form":
                return new ActivationConsentForm(details, touchPointId, ts);
            case "telehealth":
                // The video session receives the whole object because it also reads the sender
                // entry that sits beside details.
                return new ActivationVideoSession(jsonObject, touchPointId, ts);
            default:
                throw new JSONException("Not available field itemOrigin: " + itemOrigin);
        }
    }

}
