/*
 * Turns one JSON schedule record into a MainItem subtype that keeps its duration and status state,
 * sorts newest first and prints a long date label. The nested Builder reads the fields and passes
 * itself to the private constructor, so build is the only way to get an instance.
 */
package ethos.questandroidv2.schedule.models;

import android.content.Context;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.main.models.MainItem;

import net.danlew.android.joda.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItem extends MainItem {

	private int mDuration;
	private String mState;

	/**
	 * Only the text and the raw date string go to MainItem; duration and state are kept here.
	 */
	private ScheduleItem( Builder builder ) throws IllegalMainItemArgumentException {

		super( null, builder.text, null, builder.date );
		mDuration = builder.duration;
		mState = builder.state;
	}

	@Override
	public int compareTo( MainItem item ) {

		// Sorts later dates first. Equal dates return 0.
		if( mDate.isEqual( item.getDate() ) ) {
			return 0;
		}
		// Example: this item on the 1st and the other on the 5th gives 1, so this item sorts after
		// the other.
		return mDate.isBefore( item.getDate() ) ? 1 : -1;
	}

	@Override
	public String printDate() {

		if( mDate == null ) {
			return "";
		}

		Context context = AppController.getInstance().getApplicationContext();
		String dateDay = mDate.dayOfWeek().getAsText() + ", " + DateUtils.formatDateTime( context, mDate, DateUtils.FORMAT_SHOW_DATE );
		return dateDay + ", " + DateUtils.formatDateTime( context, mDate, DateUtils.FORMAT_SHOW_TIME );
	}

	public static class Builder {

		private String text;
		private String date;
		private int duration;
		private String state;

		/**
		 * A missing key, or a status that is not an object, throws JSONException before any item
		 * is made.
		 */
		public ScheduleItem build( JSONObject json ) throws JSONException, IllegalMainItemArgumentException {

			text = json.getString( "description" );
			date = json.getString( "date" );
			duration = json.getInt( "duration" );
			state = json.getJSONObject( "status" ).getString( "state" );
			return new ScheduleItem( this );
		}
	}
}
