/*
 * Holds the text, group and optional activation shown in one push notification, built from the
 * push payload JSON. The Builder reads the nested "data" object, uses its domainEvent as the
 * group, and builds an Activation unless the group is a chat message. The group also picks the
 * channel name: "Chat" for messages and "Other" for everything else.
 */
package ethos.questandroidv2.push_notifications.models;

import ethos.questandroidv2.activations_models.Activation;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification {
    public static final String TYPE_MESSAGE = "message_sent";

    private final Activation mActivation;
    private final String mTitle;
    private final String mText;
    private final String mGroup;

    private PushNotification(Builder builder) {
        mActivation = builder.activation;
        // The title is a fixed string and never comes from the payload.
        mTitle = "Care Companion";
        mText = builder.text;
        mGroup = builder.group;
    }

    public Activation getActivation() {
        return mActivation;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getChannel() {
        return mGroup.equals(TYPE_MESSAGE) ? "Chat" : "Other";
    }

    public static class Builder {
        private Activation activation;
        private String text;
        private String group;

        public PushNotification build(JSONObject obj, String text) throws JSONException {
            if (obj != null) {
                // The outer object must hold a "data" object, or getJSONObject throws
                // JSONException; a null obj instead gives group "general" and no activation.
                obj = obj.getJSONObject("data");
                String group = obj.optString("domainEvent", "general");
                if (TYPE_MESSAGE.equals(group)) {
                    this.group = TYPE_MESSAGE;
                } else {
                    this.group = group;
                }

                // Chat messages never carry an activation, so tapping one leads to no detail
                // screen.
                if (!group.equals(TYPE_MESSAGE)) {
                    this.activation = Activation.build(obj);
                }
            } else {
                this.group = "general";
            }

            // The display text always comes from the caller, whether or not a JSON object is
            // given.
            this.text = text;

            return new PushNotification(this);
        }
    }
}
