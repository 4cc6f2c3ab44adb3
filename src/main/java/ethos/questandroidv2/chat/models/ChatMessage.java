/*
 * A text chat message: it carries the sender's role, a message type, a touch point id and a
 * delivery status. build parses the server JSON and, for an accepted appointment, rewrites the
 * text. The status moves between SENT, WAITING and FAIL through setStatus, and the id can be set
 * after creation. isEqual compares messages by touch point id.
 */
package ethos.questandroidv2.chat.models;

import android.content.Context;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends ChatItemBase {

  /**
   * Delivery status codes.
   */
  public static final int SENT = 0;
  public static final int WAITING = 1;
  public static final int FAIL = 2;


  private String mRole;
  private String mMessageType;
  private String mTouchPointId;
  /**
   * A new message counts as sent unless a constructor or setStatus says otherwise.
   */
  private int mStatus = SENT;

  public ChatMessage(Object imgUrl, Object text, Object sender, String date, String role)
      throws IllegalMainItemArgumentException {
    super(MESSAGE, imgUrl, text, sender, date);
    mRole = role;
    // Marks the message as "communication", so isBot returns false.
    mMessageType = "communication";
  }

  public ChatMessage(Object text, Object sender, String date, String role) throws
      IllegalMainItemArgumentException {
    // Uses the emoji drawable as the image instead of a picture URL.
    super(MESSAGE, R.drawable.emoji, text, sender, date);
    mRole = role;
    mMessageType = "communication";
  }

  public ChatMessage(Object imgUrl, Object text, Object sender, String date, String role, String
      touchPointId, String type, int status) throws IllegalMainItemArgumentException {
    super(MESSAGE, imgUrl, text, sender, date);
    mRole = role;
    mTouchPointId = touchPointId;
    mMessageType = type;
    // Any status other than WAITING or FAIL leaves the default SENT.
    if (status == WAITING || status == FAIL) {
      mStatus = status;
    }
  }

  /***********************************************************************************************
   *************************************** BUILDER *********************************************
   **********************************************************************************************/

  /*
      {
       "type":"communication",
       "domainEvent":"",
       "touchPointId":"...",
       "ts":"2016-11-10T12:10:36.708Z",
       "message":"...",
       "sender":{
          "role":"Patient",
          "firstName":"...",
          "lastName":"...",
          "picture":"..."
       }
      }
   */
  public static ChatMessage build(Context ctx, JSONObject obj) throws JSONException, IllegalMainItemArgumentException {

    // type, ts, touchPointId and sender are required and throw JSONException when absent.
    String type = obj.getString("type");
    String ts = obj.getString("ts");
    String touchPointId = obj.getString("touchPointId");

    JSONObject sender = obj.getJSONObject("sender");
    // With no fallback given, a missing picture yields the empty string; only the literal text
    // "null" becomes null.
    String picture = sender.optString("picture");
    if (picture != null && picture.equals("null")) {
      picture = null;
    }
    String senderName = sender.optString("firstName", "");
    String senderLast = sender.optString("lastName", "");
    String senderRole = sender.optString("role", "");
    String text = obj.optString("message", "");


    // Missing names still leave the separating space, so a sender with only firstName "A" gives "A
    // ".
    String fullname = senderName + " " + senderLast;


    // Only an inline_engagement with domainEvent accepted_new_appointment rewrites the text; every
    // other type or event keeps the message as sent.
    switch (type) {
      case "inline_engagement":
        // domainEvent is required only for inline_engagement messages.
        String domain = obj.getString("domainEvent");
        switch (domain) {
          case "accepted_new_appointment":
            JSONObject details = obj.getJSONObject("details");
            String dateStr = details.getString("date");
            // The details date is parsed in the default time zone and shown as "MM/dd" plus the
            // device's time format, giving "Confirmed! Your appointment is on MM/dd at <time>."
            DateTime dateTime = new DateTime(dateStr);

            DateTimeFormatter format = DateTimeFormat.forPattern("MM/dd");
            String prettyDate = format.print(dateTime);
            String time = DateUtils.formatDateTime(ctx, dateTime, DateUtils.FORMAT_SHOW_TIME);
            text = "Confirmed! Your appointment is on " + prettyDate + " at " + time + ".";
            break;
        }
        break;
    }


    // Parsed messages always start as SENT; the full name goes in the text slot and the body in
    // the sender slot.
    return new ChatMessage(picture, fullname, text, ts, senderRole, touchPointId, type, SENT);
  }

  /***********************************************************************************************
   *************************************** GETTER/SETTER *****************************************
   **********************************************************************************************/

  public int getTextColorRes() {
    // The Patient and engaged_on_unavailability roles get the send colour, every other role the
    // receive colour; mRole must be non-null.
    return mRole.equals("Patient") || mRole.equals("engaged_on_unavailability") ? SEND_COLOR_RES
        : RECEIVE_COLOR_RES;
  }

  public String getRole() {
    return mRole;
  }

  public String getTouchPointId() {
    return mTouchPointId;
  }

  public int getStatus() {
    return mStatus;
  }

  /**
   * Any type other than "communication", such as "inline_engagement", counts as a bot message.
   */
  public boolean isBot() {
    return !mMessageType.equals("communication");
  }

  public void setId(String id) {
    mTouchPointId = id;
  }

  /**
   * Any other value, including SENT itself, resets to SENT.
   */
  public void setStatus(int state) {
    if (state == FAIL || state == WAITING) {
      mStatus = state;
    } else {
      mStatus = SENT;
    }
  }

  @Override
  public String printDate() {
    String date = "";
    if (mDate != null) {
      // Messages with the unavailability role show no time; others show only the time of day.
      if (mRole.equals("engaged_on_unavailability")) {
        date = "";
      } else {
        date = DateUtils.formatDateTime(AppController.getInstance().getApplicationContext(), mDate,
            DateUtils.FORMAT_SHOW_TIME);
      }
    }
    return date;
  }

  /**
   * Yields false when either id is null, so two messages without ids never match each other.
   */
  public boolean isEqual(ChatMessage message) {
    return mTouchPointId != null && message.getTouchPointId() != null &&
        mTouchPointId.equals(message.getTouchPointId());
  }

}
