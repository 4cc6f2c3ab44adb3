/*
 * Consent-form activation carrying an id, a title and a status string from details; the status is
 * exposed only through three boolean checks.
 */
package ethos.questandroidv2.activations_models;

import ethos.questandroidv2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationConsentForm extends Activation {

    private static final int ICON_RES = R.drawable.questionnaire;

    private static final String STATE_SEEN = "seen";
    private static final String STATE_PENDING = "pending";
    private static final String STATE_AGREED = "agreed";
    private String mId;
    private String mTitle;
    private String mStatus;

    /**
     * id, title and status are all required, and a missing one throws JSONException.
     */
    ActivationConsentForm(JSONObject details, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_CONSENT_FORM, touchPointId, createdAt);
        mId = details.getString("id");
        mTitle = details.getString("title");
        mStatus = details.getString("status");
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Each check is an exact, case-sensitive comparison against one status constant, so an
     * unrecognised status makes all three return false.
     */
    public boolean isAgreed() {
        return mStatus.equals(STATE_AGREED);
    }

    public boolean isSeen() {
        return mStatus.equals(STATE_SEEN);
    }

    public boolean isPending() {
        return mStatus.equals(STATE_PENDING);
    }

    @Override
    public int getIconRes() {
        return ICON_RES;
    }
}
