/*
 * Fetches upcoming events from the whats-next endpoint and splits them into two lists for a
 * listener. Events dated within seven days of now are sorted into a list headed by one title bar,
 * and that list goes to the listener in one onNewItems call. Later events collect in mMoreEvents,
 * which buildBars sorts and divides with a bar at the start and at each change of month. Each
 * request rebuilds mMoreEvents and mNumberOfBars, and the fragment then reads them through the
 * getters.
 */
package ethos.questandroidv2.whatsnext;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.whatsnext.models.WhatsNextBar;
import ethos.questandroidv2.whatsnext.models.WhatsNextItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WhatsNextController extends RealTimeController {
    private final String TAG = getClass().getSimpleName();
    /**
     * Where-filter appended to the URL; %s receives the upper date bound, so only events dated
     * before it are requested.
     */
    private static final String REQUEST_WHATS_NEXT_FILTER =
            "?filter={ \"where\": { \"date\": { \"lt\": \"%s\"}}}";
    private static final String REQUEST_WHATS_NEXT_LIST_URL = "whats-next";
    /**
     * Holds events past the first week plus the bars buildBars inserts among them; getMoreEvents
     * returns this same list object, so the adapter appends exactly these entries.
     */
    private final List<MainItem> mMoreEvents = new ArrayList<>();
    /**
     * Counts the bars inside mMoreEvents, so getMoreEventsCount can subtract them and count events
     * alone.
     */
    private int mNumberOfBars = 0;

    WhatsNextController(RealTimeControllerListener listener) {
        super(listener);
    }

    @Override
    protected void onStart() {
        requestItems();
    }

    @Override
    protected void onDestroy() {
        // The response callbacks check for null, so a response that arrives after this is dropped
        // instead of delivered.
        mControllerListener = null;
    }

    private void requestItems() {
        final List<MainItem> items = new ArrayList<>();
        // Each start loads the list afresh: what an earlier start held goes.
        mMoreEvents.clear();
        mNumberOfBars = 0;
        DateTime now = DateTime.now();
        // The bound is three months from now; the Z is a fixed character in the pattern, not a
        // conversion of the time zone.
        String filter = String.format(REQUEST_WHATS_NEXT_FILTER,
                DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").print(now.plusMonths(3)));
        new Request(Request.Method.GET, REQUEST_WHATS_NEXT_LIST_URL + filter,
                null, null) {

            @Override
            public void onSuccessResponse(Res response) {
                Object body = response.getResponseBody();
                // A body of any other type ends here with no listener call at all.
                if (body instanceof JSONArray) {
                    JSONArray itemsList = (JSONArray)body;
                    for (int i = 0; i < itemsList.length(); i++) {
                        // Errors are caught per element, so a malformed entry is logged and
                        // skipped while the rest still load.
                        try {
                            String dateTime;
                            String message;
                            JSONObject item = itemsList.getJSONObject(i);

                            WhatsNextItem whats_next_item = null;

                            dateTime = item.getString("date");
                            message = item.getString("message");

                            // 0 appointment, 1 sentiment, 2 questionnaire, 3 program, 4 goal reminder
                            int event = -1;
                            // A type outside these five leaves event at -1, no case below matches,
                            // whats_next_item stays null and the entry is dropped.
                            switch (item.getString("type")) {
                                case "Appointment":
                                    event = 0;
                                    break;
                                case "Sentiment":
                                    event = 1;
                                    break;
                                case "Questionnaire":
                                    event = 2;
                                    break;
                                case "Program":
                                    event = 3;
                                    break;
                                case "GoalReminder":
                                    event = 4;
                                    break;
                            }

                            switch (event) {
                                case 0:
                                    whats_next_item = new WhatsNextItem(
                                            R.drawable.caledar_blue,
                                            message, dateTime);
                                    break;
                                case 1:
                                // Sentiment and questionnaire entries share the questionnaire
                                // icon.
                                case 2:
                                    whats_next_item = new WhatsNextItem(
                                            R.drawable.questionnaire, message,
                                            dateTime);
                                    break;
                                case 3:
                                    whats_next_item = new WhatsNextItem(
                                            R.drawable.program, message,
                                            dateTime);
                                    break;
                                case 4:
                                    whats_next_item = new WhatsNextItem(
                                            R.drawable.goal_reminder, message,
                                            dateTime);
                                    break;
                            }

                            if (whats_next_item != null) {
                                if (isInThisWeek(whats_next_item)) {
                                    // The header bar stays first in the list, dated one millisecond
                                    // before the earliest in-week item: an earlier item replaces it.
                                    if (items.size() == 0 || whats_next_item.getDate().isBefore(items.get(0).getDate())) {
                                        // Example: a first in-week item at 10:00 gives a bar at
                                        // 09:59:59.999; a later one at 09:00 is before that bar,
                                        // so the bar is swapped for one at 08:59:59.999.
                                        WhatsNextBar bar = new WhatsNextBar(
                                                WhatsNextBar.NON_ACTIVE,
                                                R.string.whats_next_first_bar_title,
                                                whats_next_item.getDate().minusMillis(1).toString());
                                        if (items.size() > 0) items.remove(0);
                                        items.add(0, bar);
                                    }
                                    items.add(whats_next_item);
                                } else {
                                    mMoreEvents.add(whats_next_item);
                                }
                            }
                        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                            QuestV2Log.warning(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Entries arrive in any order, so they are sorted by MainItem's natural order
                    // only once all are in.
                    if (items.size() > 1) Collections.sort(items);
                    // buildBars runs before the listener call, so the getters that onNewItems
                    // reads already reflect this response.
                    buildBars();
                    if (mControllerListener != null)
                        mControllerListener.onNewItems(items, 0, true);
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                // The listener hears of a failure as of an empty list, so the loader goes. The
                // fetch that onStop cancels is no failure.
                if (mControllerListener != null && !isCanceled())
                    mControllerListener.onNewItems(items, 0, true);
            }
        }.addToQueue(TAG);
    }

    /**
     * Sorts mMoreEvents and inserts bars into the same list while walking it. Each insertion
     * shifts later entries, so index 1 is skipped because it holds the first event behind the
     * leading bar. A month bar carries its event's date, so it never triggers another bar.
     * Example: [Mar 5, Mar 20, Apr 2] becomes [ACTIVE bar, Mar 5, Mar 20, bar, Apr 2] with
     * mNumberOfBars 2.
     */
    private void buildBars() {
        Collections.sort(mMoreEvents);
        MainItem item;
        DateTime itemDate;
        for (int i = 0; i < mMoreEvents.size(); i++) {
            item = mMoreEvents.get(i);
            itemDate = item.getDate();
            if (i == 0) {
                try {
                    mMoreEvents.add(i, new WhatsNextBar(WhatsNextBar.ACTIVE,
                            "", itemDate.toString()));
                } catch (MainItem.IllegalMainItemArgumentException e) {
                    QuestV2Log.warning(TAG, e.getMessage());
                    e.printStackTrace();
                }
                mNumberOfBars++;
            } else if (i > 1) {
                MainItem itemPrev = mMoreEvents.get(i-1);
                // Months are compared by their text name only, so the year plays no part.
                if (!(itemDate.monthOfYear().getAsText()).equals(itemPrev.getDate().monthOfYear().getAsText())) {
                    try {
                        mMoreEvents.add(i, new WhatsNextBar(WhatsNextBar.NON_ACTIVE,
                                "", itemDate.toString()));
                    } catch (MainItem.IllegalMainItemArgumentException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                    mNumberOfBars++;
                }
            }
        }
    }

    /**
     * Index 0 is the ACTIVE bar, which carries the earliest later event's date; on an empty list
     * this throws, so the fragment checks getMoreEventsCount first.
     */
    DateTime getMoreEventsDate() {
        return mMoreEvents.get(0).getDate();
    }

    /**
     * Counts bars too, matching the number of entries the fragment appends to the adapter and
     * later removes.
     */
    public int getMoreEventsSize() {
        return mMoreEvents.size();
    }

    int getMoreEventsCount() {
        return mMoreEvents.size() - mNumberOfBars;
    }

    public List<MainItem> getMoreEvents() {
        return mMoreEvents;
    }

    /**
     * The window is rolling: it ends seven days from this moment, not at the end of the calendar
     * week.
     */
    private boolean isInThisWeek(WhatsNextItem item) {
        final DateTime currentDateTime = DateTime.now().plusWeeks(1);
        currentDateTime.toLocalDate();
        return item.getDate().isBefore(currentDateTime);
    }
}
