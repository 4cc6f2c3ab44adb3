/*
 * Event entries for the list, each built with one of the icon constants below. They expose the day
 * of month and short weekday of their date, plus a long readable date string for display.
 */
package ethos.questandroidv2.whatsnext.models;

import android.content.Context;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;

import net.danlew.android.joda.DateUtils;

public class WhatsNextItem extends WhatsNextItemBase {

    public final static int PROGRAM_ICON_RES = R.drawable.program;
    public final static int GOAL_REMINDER_ICON_RES = R.drawable.goal_reminder;
    public final static int FORM_ICON_RES = R.drawable.questionnaire;
    public final static int SCHEDULE_ICON_RES = R.drawable.caledar_blue;
    public final static int MEDIA_ICON_RES = R.drawable.media;

    public WhatsNextItem(int iconRes, String text, String date) throws IllegalMainItemArgumentException {
        super(TYPE_EVENT, iconRes, text, date);
    }

    public String getNumberDay() {
        return mDate.dayOfMonth().getAsText();
    }

    public String getDay() {
        return mDate.dayOfWeek().getAsShortText();
    }

    /**
     * The string joins three parts with ", ": the full weekday name, the locale-formatted date,
     * then the locale-formatted time.
     */
    @Override
    public String printDate() {
        // With no date, an empty string is returned so the view shows nothing instead of failing.
        if (mDate == null)
            return "";
        // Uses the application context, so callers need not pass a Context in.
        Context context = AppController.getInstance().getApplicationContext();
        String formattedString = mDate.dayOfWeek().getAsText() + ", "
                + DateUtils.formatDateTime(context, mDate, DateUtils.FORMAT_SHOW_DATE);
        formattedString += ", " + DateUtils.formatDateTime(context, mDate, DateUtils.FORMAT_SHOW_TIME);
        return formattedString;
    }
}
