/*
 * A date divider in the chat list: it carries only a date and prints it as a day label.
 */
package ethos.questandroidv2.chat.models;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;

import net.danlew.android.joda.DateUtils;

public class TimeStamp extends ChatItemBase {

  public TimeStamp(String date) throws IllegalMainItemArgumentException {
    super(TIME_STAMP, null, null, null, date);
  }

  @Override
  public String printDate() {
    String date = "";
    if (mDate != null) {
      // Today's date shows the localized "today" string. Any other day shows as "<weekday>, <short
      // month>. <day of month>" using the default locale's names.
      if (DateUtils.isToday(mDate)) {
        date = AppController.getInstance().getString(R.string.chat_timestamp_today);
      } else {
        date = mDate.dayOfWeek().getAsText() + ", ";
        date += mDate.monthOfYear().getAsShortText() + ". ";
        date += mDate.dayOfMonth().getAsText();
      }
    }
    return date;
  }

}
