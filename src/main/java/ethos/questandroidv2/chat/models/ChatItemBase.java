/*
 * Common base for every chat list item: it holds an integer type code and defines chat ordering on
 * top of MainItem. Subclasses pass their type code and content to MainItem through the second
 * constructor.
 */
package ethos.questandroidv2.chat.models;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.models.MainItem;

public abstract class ChatItemBase extends MainItem {

  /**
   * Default image for chat items.
   */
  protected static final int DEFAULT_IMG_RES = R.drawable.emoji;
  static final int SEND_COLOR_RES = R.color.tutorial_send_name;
  static final int RECEIVE_COLOR_RES = R.color.tutorial_receive_name;

  /**
   * Type codes of the chat items; 13 is not assigned.
   */
  public static final int MESSAGE = 0;
  public static final int ACTIVE_MESSAGE = 1;
  public static final int TERM_OF_USE = 2;
  public static final int TIME_STAMP = 3;
  public static final int BUTTON = 4;
  public static final int HOSPITAL_DETAILS = 5;
  public static final int ACTIVE_FORM_MESSAGE = 6;
  public final static int ACTIVE_APPOINTMENT_MESSAGE = 7;
  public final static int ACTIVE_ARTICLE_MESSAGE = 8;
  public final static int ACTIVE_EPISODE_MESSAGE = 9;
  public static final int ACTIVE_GOAL_REMINDER_MESSAGE = 10;
  public static final int ACTIVE_CONSENT_FORM_MESSAGE = 11;
  public static final int ALERT = 12;
  public static final int ACTIVE_VIDEO_SESSION = 14;
  public static final int TWO_BUTTONS = 15;


  private int mType;

  /**
   * Sets only the type and leaves MainItem's fields to its no-argument constructor.
   */
  public ChatItemBase(int type) {
    mType = type;
  }


  public ChatItemBase(int type, Object imgUrl, Object text, Object sender, String date) throws
      IllegalMainItemArgumentException {
    super(imgUrl, text, sender, date);
    mType = type;
  }

  /***********************************************************************************************
   **************************************** GETTERS/SETTERS ***************************************
   **********************************************************************************************/

  public int getType() {
    return mType;
  }

  /**
   * Either side being BUTTON or HOSPITAL_DETAILS gives 0, so those items never order by date.
   * Otherwise an earlier date sorts first: 10:00 against 11:00 gives -1. The other item must be a
   * ChatItemBase and both dates must be non-null.
   */
  @Override
  public int compareTo(MainItem another) {
    int result = 0;
    if (mType == BUTTON || ((ChatItemBase) another).getType() == BUTTON || mType == HOSPITAL_DETAILS ||
        ((ChatItemBase) another).getType() == HOSPITAL_DETAILS) {
      return result;
    }
    if (mDate.isBefore(another.getDate())) {
      result = -1;
    } else if (mDate.isAfter(another.getDate())) {
      result = 1;
    } else {
      result = 0;
    }
    return result;
  }
}
