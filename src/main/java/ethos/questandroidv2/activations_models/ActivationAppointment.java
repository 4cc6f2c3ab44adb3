/*
 * Appointment activation parsed from its details object: who it is with, when it is, how long it
 * lasts, its state and an optional summary. The constructor parses the date string into a Joda
 * DateTime. getText and getDateFormat build display strings from resources and context reached
 * through the AppController singleton.
 */
package ethos.questandroidv2.activations_models;

import android.content.Context;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationAppointment extends Activation {

    private static final int ICON_RES = R.drawable.caledar_blue;

    public static final int ACCEPT = 1;
    public static final int DECLINE = 2;

    private String mPerson;
    private DateTime mDate;
    private String mState;
    private String mId;
    private int mDuration;
    private String mDescription;
    /**
     * The summary text of the activation.
     */
    private String mSummary;

    ActivationAppointment(JSONObject details, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_APPOINTMENT, touchPointId, createdAt);

        // person is optional and becomes an empty string when absent; date, state, id, duration
        // and description are required and throw JSONException if missing.
        mPerson = details.optString("person");
        String dateInString = details.getString("date");
        // Joda parses the string as ISO-8601, so a malformed date throws IllegalArgumentException
        // rather than JSONException.
        mDate = new DateTime(dateInString);
        mDate.toLocalDate();

        mState = details.getString("state");
        mId = details.getString("id");
        mDuration = details.getInt("duration");
        mDescription = details.getString("description");
        // The null fallback lets getText tell a missing summary apart from a present one.
        mSummary = details.optString("_summary", null);
    }

    public String getText() {
        // Without a summary the text is the localized prefix, a space and the person, so an absent
        // person leaves just the prefix followed by a space.
        if (mSummary == null) {
            return AppController.getInstance()
                    .getResources().getString(R.string.chat_active_appointment_text_prefix) + " " + mPerson;
        }
        return mSummary;
    }

    @Override
    public int getIconRes() {
        return ICON_RES;
    }

    public String getId() {
        return mId;
    }

    /**
     * State checks compare exact strings, so any other state makes all three return false.
     */
    public boolean isPending() {
        return mState.equals("pending");
    }

    public boolean isCanceled() {
        return mState.equals("canceled");
    }

    public boolean isDone() {
        return mState.equals("done");
    }

    public DateTime getDate() {
        return mDate;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getDescription() {
        return mDescription;
    }


    /**
     * Joins the weekday name, the localized date and the localized time with ", ", giving weekday,
     * date, time in that order.
     */
    public String getDateFormat() {
        Context context = AppController.getInstance().getApplicationContext();

        String date = mDate.dayOfWeek().getAsText() + ", ";
        date += DateUtils.formatDateTime(context, mDate, DateUtils.FORMAT_SHOW_DATE);
        date += ", " + DateUtils.formatDateTime(context, mDate, DateUtils.FORMAT_SHOW_TIME);

        return date;
    }
}
