/*
 * Turns an inline alert JSON object into an ALERT chat item whose image is either the sender's
 * picture URL or a fixed drawable. The drawable is chosen by domainEvent. The date stays in the
 * base item, but printDate gives no text.
 */
package ethos.questandroidv2.chat.models;

import ethos.questandroidv2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAlert extends ChatItemBase {

  /**
   * A drawable resource id stored in the same Object slot that otherwise holds a picture URL
   * string.
   */
  private final static int UNAVAILABILITY = R.drawable.ic_engaged_on_unavailability;

  /**
   * The sender slot is always null here.
   */
  private ChatAlert(Object imgUrl, Object text, String date) throws IllegalMainItemArgumentException {
    super(ALERT, imgUrl, text, null, date);
  }

  public static ChatAlert build (JSONObject jsonObject) throws JSONException,
      IllegalMainItemArgumentException {
    /**
     * "domainEvent":"engaged_on_unavailability"
     * "message":"Your provider will be out of the office for a few weeks. How would you like to proceed until then?",
     * "ts":"2016-11-29T16:56:21.927Z",
     * "touchPointId":"...",
     * "type":"inline_engagement",
     * "sender":{
     *   "role":"engaged_on_unavailability",
     *   "picture":"...",
     *   "lastName":"...",
     *   "firstName":"..."
     *   }
     */

    String domainEvent = jsonObject.getString("domainEvent");
    // ts and touchPointId are required; a missing key throws JSONException.
    String ts = jsonObject.getString("ts");
    String touchPointId = jsonObject.getString("touchPointId");

    JSONObject sender = jsonObject.getJSONObject("sender");
    String senderRole = sender.optString("role", "");
    String text = jsonObject.optString("message", "");

    String picture = sender.optString("picture", null);
    // A picture sent as the literal text "null" is treated as no picture.
    if (picture != null && picture.equals("null")) {
      picture = null;
    }

    Object imgRes = picture;
    // engaged_on_unavailability replaces the picture with the drawable id; any other domainEvent
    // keeps the sender's picture, which may be null.
    switch (domainEvent) {
      case "engaged_on_unavailability":
        imgRes = UNAVAILABILITY;
        break;
      default:
        // pass!
    }

    return new ChatAlert(imgRes, text, ts);
  }

  @Override
  public String printDate() {
    // Returns null, where the other items return an empty string when there is no date.
    return null;
  }
}
