/*
 * Chat item of type ACTIVE_MESSAGE that carries an Activation parsed from the same JSON as the
 * message. Its nested Builder reads the JSON, fills its fields, and passes itself to the private
 * constructor, which forwards them to ChatItemBase. Two instances count as the same message when
 * their touch point ids match.
 */
package ethos.questandroidv2.chat.models;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.activations_models.Activation;

import net.danlew.android.joda.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveChatMessage extends ChatItemBase {

  /**
   * Built by Activation.build from the whole message object, not from a sub-object.
   */
  private final Activation mActivation;
  private final String mTouchPointId;

  private ActiveChatMessage(Builder builder) throws IllegalMainItemArgumentException {
    super(ACTIVE_MESSAGE, builder.imgUrl, builder.fullName, builder.text, builder.date);
    mActivation = builder.activation;
    mTouchPointId = builder.touchPointId;
  }

  /***********************************************************************************************
   *************************************** GETTER/SETTER *****************************************
   **********************************************************************************************/

  public Activation getActivation() {
    return mActivation;
  }

  public String getTouchPointId() {
    return mTouchPointId;
  }

  /**
   * Yields false when either id is null, so two messages without ids never match each other.
   */
  public boolean isEqual(ActiveChatMessage message) {
    return mTouchPointId != null && message.getTouchPointId() != null &&
        mTouchPointId.equals(message.getTouchPointId());
  }

  @Override
  public String printDate() {
    String date = "";
    // With no date the result is the empty string; otherwise it shows only the time of day.
    if (mDate != null) {
      date = DateUtils.formatDateTime(AppController.getInstance().getApplicationContext(), mDate,
          DateUtils.FORMAT_SHOW_TIME);
    }
    return date;
  }

  /***********************************************************************************************
   ************************************ BUILDER ***************************************
   **********************************************************************************************/

  public static class Builder {

    private String fullName;
    private String text;
    private String touchPointId;
    private String date;
    private String imgUrl;
    private Activation activation;

    public Builder() {
    }

    /**
     * touchPointId, ts, sender, and the sender's firstName and lastName are required and raise
     * JSONException when absent; picture and message may be missing.
     */
    public ActiveChatMessage build(JSONObject obj) throws JSONException,
        IllegalMainItemArgumentException {
      touchPointId = obj.getString("touchPointId");
      date = obj.getString("ts");
      activation = Activation.build(obj);
      JSONObject sender = obj.getJSONObject("sender");
      // Falls back to null, not the empty string, when the sender has no picture.
      imgUrl = sender.optString("picture", null);
      // For firstName "A" and lastName "B" this gives "A B".
      fullName = sender.getString("firstName") + " " + sender.getString("lastName");
      // A missing message gives the empty string.
      text = obj.optString("message");

      // The full name fills MainItem's second argument and the body its third, the same order
      // ChatMessage.build uses.
      return new ActiveChatMessage(this);
    }

  }


}
