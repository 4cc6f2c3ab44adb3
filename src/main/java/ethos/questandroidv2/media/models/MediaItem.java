/*
 * Media list entry built from one JSON object. The ts field becomes the date, and the whole object
 * becomes an ActivationArticle whose picture and title fill the image and text slots. Items sort
 * newest first and print their date as relative time.
 */
package ethos.questandroidv2.media.models;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.activations_models.ActivationArticle;
import ethos.questandroidv2.main.models.MainItem;

import net.danlew.android.joda.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem extends MainItem {

    private final ActivationArticle mActivation;

    private MediaItem(Builder builder) throws IllegalMainItemArgumentException {
        // The subtext is always null. The picture and title must be an Integer or a String, or the
        // base validation throws.
        super(builder.activation.getPicture(), builder.activation.getTitle(), null, builder.date);
        mActivation = builder.activation;
    }

    public ActivationArticle getActivation() {
        return mActivation;
    }

    @Override
    public String printDate() {
        if (mDate == null) return "";
        // Joda-Android formats the span relative to now, using the application context for locale
        // and resources.
        return (String) DateUtils.getRelativeTimeSpanString(AppController.getInstance().getApplicationContext(), mDate);
    }

    @Override
    public int compareTo(MainItem item) {
        // Newer dates sort first; equal dates compare as 0.
        if (mDate.isAfter(item.getDate())) return -1;
        // For example, an item one hour newer than the other returns -1 and sorts ahead of it.
        if (mDate.isEqual(item.getDate())) return 0;
        return 1;
    }

    public static class Builder {

        private ActivationArticle activation;

        private String date;

        /**
         * Each call overwrites both fields; the controller creates a fresh Builder per element.
         */
        public MediaItem build(JSONObject jsonData) throws JSONException, IllegalMainItemArgumentException {
            // A missing ts key throws JSONException before the article is built.
            date = jsonData.getString("ts");
            activation = new ActivationArticle(jsonData);
            return new MediaItem(this);
        }
    }
}
