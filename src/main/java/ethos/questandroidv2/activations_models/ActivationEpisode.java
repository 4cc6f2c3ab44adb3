/*
 * Episode activation with a title, picture, URL, id and sub-type string read from details. Like
 * the article, it has a public one-argument constructor that builds it without a touch-point id or
 * creation time.
 */
package ethos.questandroidv2.activations_models;

import ethos.questandroidv2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationEpisode extends Activation {

    /**
     * Sub-type strings; EPISODE_TYPE also serves as the default when details has no type.
     */
    public static final String EPISODE_TYPE = "episode";
    public static final String ARTICLE_TYPE = "article";
    public static final String AUDIO_TRACK_TYPE = "audioTrack";
    private static final int ICON_RES = R.drawable.media;

    private String mTitle;
    private String mPicture;
    private String mUrl;
    private String mId;
    private String mEpisodeType;

    public ActivationEpisode(JSONObject details) throws JSONException {
        this(details, null, null);
    }

    /**
     * title, picture, url and id are required, and a missing one throws JSONException.
     */
    ActivationEpisode(JSONObject details, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_EPISODE, touchPointId, createdAt);
        mTitle = details.getString("title");
        mPicture = details.getString("picture");
        mUrl = details.getString("url");
        mId = details.getString("id");

        // An absent type key falls back to EPISODE_TYPE, so for example details without type make
        // getEpisodeType return "episode".
        mEpisodeType = details.optString("type", EPISODE_TYPE);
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

    public String getId() {
        return mId;
    }

    public String getEpisodeType() {
        return mEpisodeType;
    }
}
