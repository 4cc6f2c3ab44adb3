/*
 * Article activation holding a title, picture, URL and id, plus an optional helpful flag and
 * state, all read from details. The public one-argument constructor builds it from a bare details
 * object and leaves the touch-point id and creation time null.
 */
package ethos.questandroidv2.activations_models;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationArticle extends Activation {

    private static final int ICON_RES = R.drawable.media;

    private String mTitle;
    private String mPicture;
    private String mUrl;
    private String mIsHelpful;
    private String mState;
    private String mId;

    public ActivationArticle(JSONObject details) throws JSONException {
        this(details, null, null);
    }

    ActivationArticle(JSONObject details, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_ARTICLE, touchPointId, createdAt);

        mTitle = details.getString("title");
        mPicture = details.getString("picture");
        mUrl = details.getString("url");
        // isHelpful and state are optional and become empty strings when absent; the other four
        // keys are required.
        mIsHelpful = details.optString("isHelpful");
        mState = details.optString("state");
        mId = details.getString("id");
    }

    public String getText() {
        return "";
    }

    @Override
    public int getIconRes() {
        return ICON_RES;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPicture() {
        return mPicture;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Derives the base URL from the stored URL through Utils.extractBaseUrlFromFullUrl.
     */
    public String getBaseUrl() {
        return Utils.extractBaseUrlFromFullUrl(mUrl);
    }

    public String getId() {
        return mId;
    }

    /**
     * Any state other than "n/a" counts as marked, including the empty string stored when state
     * was absent.
     */
    public boolean isMark() {
        return !mState.equals("n/a");
    }
}
