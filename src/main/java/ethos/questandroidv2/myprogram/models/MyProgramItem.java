/*
 * Wraps a program activation episode parsed from a JSON object as a main-list item. The picture
 * and title come from the episode and the date comes from the "ts" field. The nested Builder reads
 * the JSON into its own fields and then hands itself to the private constructor, so items can only
 * be made through build. printDate renders the date relative to now, and compareTo orders items
 * newest first.
 */
package ethos.questandroidv2.myprogram.models;

import androidx.annotation.NonNull;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.main.models.MainItem;

import net.danlew.android.joda.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProgramItem extends MainItem {

    private final ActivationEpisode mActivation;

    /**
     * Passes null as the third MainItem argument; any IllegalMainItemArgumentException from the
     * superclass propagates out through build.
     */
    private MyProgramItem(Builder builder) throws IllegalMainItemArgumentException {
        super(builder.activation.getPicture(), builder.activation.getTitle(), null, builder.date);
        mActivation = builder.activation;
    }

    public ActivationEpisode getActivation() {
        return mActivation;
    }

    @Override
    public String printDate() {
        // An item without a date prints as an empty string instead of reaching the formatter.
        if (mDate == null)
            return "";
        return (String) DateUtils.getRelativeTimeSpanString(
                AppController.getInstance().getApplicationContext(),
                mDate);
    }

    @Override
    public int compareTo(@NonNull MainItem o) {
        // Newer dates sort first. Equal dates compare as 0.
        if (this.mDate.isAfter(o.getDate()))
            return -1;
        else if (this.mDate.isEqual(o.getDate()))
            return 0;
        else return 1;
    }

    public static class Builder {

        private String date;
        private ActivationEpisode activation;

        /**
         * Fills the builder fields before constructing, because the constructor reads them; a
         * missing "ts" key throws JSONException before any episode is built.
         */
        public MyProgramItem build(final JSONObject json) throws JSONException, IllegalMainItemArgumentException {
            date = json.getString("ts");
            activation = new ActivationEpisode(json);
            return new MyProgramItem(this);
        }
    }

}
