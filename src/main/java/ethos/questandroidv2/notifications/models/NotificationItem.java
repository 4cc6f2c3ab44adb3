/*
 * Builds a feed item for one notification from a JSON object and exposes it through the shared
 * MainItem list type. The Builder reads the touch point id, status, id, timestamp and message with
 * strict getString calls and builds an Activation from the same object, taking its icon. It then
 * passes itself to the private constructor, which hands icon, message and date text to the parent.
 * Items sort newest first and are matched by touch point id alone.
 */
package ethos.questandroidv2.notifications.models;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.main.models.MainItem;

import net.danlew.android.joda.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationItem extends MainItem {

    private final String mTouchPointId;
    private final String mId;
    private final String mStatus;
    private final Activation mActivation;

    /**
     * The third parent argument is always null, and the parent constructor may throw
     * IllegalMainItemArgumentException, which build passes on to its caller.
     */
    private NotificationItem(NotificationItem.Builder builder) throws MainItem.IllegalMainItemArgumentException {
        super(builder.imgRes, builder.message, null, builder.date);
        mActivation = builder.activation;
        mTouchPointId = builder.touchPointId;
        mId = builder.id;
        mStatus = builder.status;
    }

    public Activation getActivation() {
        return mActivation;
    }

    public String getTouchPointId() {
        return mTouchPointId;
    }

    public String getId() {
        return mId;
    }

    /**
     * Only the exact status "seen" counts as seen; any other text, including a different letter
     * case, reads as unseen.
     */
    public boolean isSeen() {
        return mStatus.equals("seen");
    }

    @Override
    public String printDate() {
        // Gives an empty string when no date is set; otherwise gives a relative time span measured
        // against now, using the application context.
        return mDate == null ? "" : (String) DateUtils.getRelativeTimeSpanString(AppController.getInstance().getApplicationContext(), mDate);
    }

    /**
     * Id and status are ignored, so two items with the same touch point id count as the same
     * notification.
     */
    public boolean isEqual(NotificationItem rhs) {
        return (mTouchPointId.equals(rhs.getTouchPointId()));
    }

    @Override
    public int compareTo(MainItem rhs) {
        // Newest first; equal dates give 0.
        return mDate.isAfter(rhs.getDate()) ? -1 : mDate.isEqual(rhs.getDate()) ? 0 : 1;
    }

    public static class Builder {

        private String touchPointId;
        private String status;
        private String id;
        private String message;
        private String date;
        private int imgRes;
        private Activation activation;

        /**
         * Each getString throws JSONException when its key is missing, so a partial object yields
         * no item at all; imgRes keeps its default 0 when no activation is built.
         */
        public NotificationItem build(JSONObject obj) throws JSONException, MainItem.IllegalMainItemArgumentException {
            touchPointId = obj.getString("touchPointId");
            status = obj.getString("status");
            id = obj.getString("id");
            date = obj.getString("ts");
            message = obj.getString("message");
            activation = Activation.build(obj);

            if (activation != null) {
                imgRes = activation.getIconRes();
            }

            return new NotificationItem(this);
        }
    }
}
