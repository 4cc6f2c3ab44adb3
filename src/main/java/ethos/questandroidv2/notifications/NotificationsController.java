/*
 * Loads the user's unseen notifications page by page from the server and keeps them current
 * through real-time events. requestItems sends a paged GET, parses each returned object into a
 * NotificationItem and hands the batch to the listener. It then subscribes to the real-time
 * observer, whose events come back through update. The request, its callbacks and update share
 * three fields: mSkip is the page offset, mLoadMore says whether another page exists, and
 * mNeedToReload says whether the next request restarts from the beginning. interact builds a POST
 * to one notification's interact endpoint.
 */
package ethos.questandroidv2.notifications;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.notifications.models.NotificationItem;
import ethos.questandroidv2.real_time.Notify;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.utils.QuestV2Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationsController extends RealTimeController implements Notify {

    private final String TAG = getClass().getSimpleName();

    private static final int NOTIFICATION_LOAD_LIMIT = 30;
    private static final String REQUEST_NOTIFICATIONS_URL = "notifications";
    /**
     * The page parameter takes mSkip, the count of items already shown, and the limit asks for one
     * more than the page size so the reply itself reveals whether a further page exists.
     */
    private static final String REQUEST_NOTIFICATIONS_FILTER =
            "?filter={ \"order\": \"ts DESC\"}&limit=%d&page=%d&status=not_seen";
    private static final String NOTIFICATIONS_INTERACT_URL = "notifications/%s/interact";

    /**
     * Set when a request fails or the real-time subscription ends; the next requestItems then
     * restarts paging and tells the listener to clear its list.
     */
    private boolean mNeedToReload = false;

    private int mSkip = 0;
    private boolean mLoadMore = true;

    NotificationsController(RealTimeControllerListener controllerListener) {
        super(controllerListener);
    }

    boolean isMoreItemToLoad() {
        return mLoadMore;
    }

    @Override
    protected void onCreate() {
        requestItems();
    }

    boolean isNeedToReload() {
        return mNeedToReload;
    }

    void requestItems() {
        // Captured before the flag is reset, so the success callback still knows this load
        // replaces the list instead of appending to it.
        final boolean CLEAR_FIRST = mNeedToReload;
        if (CLEAR_FIRST) {
            mSkip = 0;
            mLoadMore = true;
        }
        mNeedToReload = false;

        final List<MainItem> items = new ArrayList<>();
        String url = REQUEST_NOTIFICATIONS_URL
                + String.format(REQUEST_NOTIFICATIONS_FILTER, NOTIFICATION_LOAD_LIMIT + 1, mSkip);
        new Request(Request.Method.GET, url, null, null) {

            @Override
            public void onSuccessResponse(Res onSuccess) {
                mNeedToReload = false;
                final Object responseBody = onSuccess.getResponseBody();
                if (responseBody instanceof JSONArray) {
                    final int length = ((JSONArray) responseBody).length();
                    // With a page size of 30 the request asks for 31. A reply of 31 means more
                    // remain, so 30 are shown and mSkip grows by 30. A reply of 12 sets mLoadMore
                    // to false and shows all 12.
                    mLoadMore = length > NOTIFICATION_LOAD_LIMIT;
                    final int shown = mLoadMore ? length - 1 : length;
                    mSkip += shown;

                    for (int i = 0; i < shown; i++) {
                        try {
                            // An object that fails to parse is skipped, so the batch can be
                            // shorter than shown while mSkip still advances by shown.
                            NotificationItem notificationItem = new NotificationItem.Builder()
                                    .build(((JSONArray) responseBody).getJSONObject(i));
                            items.add(notificationItem);
                        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    // CLEAR_FIRST tells the listener whether to drop its current rows before
                    // adding this batch.
                    if (mControllerListener != null)
                        mControllerListener.onNewItems(items, 0, CLEAR_FIRST);

                    QuestV2Log.trace(TAG, "subscribe to real time");
                    // Subscribes only after a successful array response, and again after each
                    // later page.
                    RealTimeObserver.getInstance().subscribe(NotificationsController.this);
                }
            }

            @Override
            public void onFailureResponse(Res onFailure) {
                // A failed load leaves mSkip and mLoadMore unchanged but makes the next request
                // start over from the first page.
                mNeedToReload = true;
            }
        }.addToQueue(TAG);
    }

    void interact(String notificationId) {

        String url = String.format(NOTIFICATIONS_INTERACT_URL, notificationId);
        new Request(Request.Method.POST, url, new JSONObject(), null) {

            @Override
            public void onSuccessResponse(Res onSuccess) {
                //Ignore
            }

            @Override
            public void onFailureResponse(Res onFailure) {
                //Ignore
            }
        };

    }

    @Override
    public void update(Object o) {
        // An "unSubscribe" string means real-time updates stopped, so the list may be stale and is
        // marked for a full reload.
        if (o instanceof String) {
            if (o.equals("unSubscribe"))
                mNeedToReload = true;
        } else if (o instanceof JSONObject) {
            JSONObject json;
            // Each event carries the notification under "data", and it is rebuilt into an item
            // that the listener matches against existing rows. An unknown event, or a missing
            // "event" key, matches no case.
            switch (((JSONObject) o).optString("event")) {
                case "notification_seen":
                    try {
                        json = ((JSONObject) o).getJSONObject("data");
                        NotificationItem item = new NotificationItem.Builder().build(json);
                        if (item != null)
                            mControllerListener.onItemChanged(item);
                    } catch (JSONException | MainItem.IllegalMainItemArgumentException | NullPointerException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                    break;

                case "notification_item_deleted":
                    try {
                        json = ((JSONObject) o).getJSONObject("data");
                        NotificationItem item = new NotificationItem.Builder().build(json);
                        if (item != null)
                            mControllerListener.onItemDeleted(item);
                    } catch (JSONException | MainItem.IllegalMainItemArgumentException | NullPointerException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                    break;

                case "notification_item_created":
                    try {
                        json = ((JSONObject) o).getJSONObject("data");
                        NotificationItem item = new NotificationItem.Builder().build(json);
                        if (item != null) {
                            mControllerListener.onNewItem(item);
                            // The list is ordered by ts descending, so a pushed item shifts the
                            // server ordering by one; mSkip grows to keep the next page from
                            // repeating a row already shown.
                            mSkip++;
                        }
                    } catch (JSONException | MainItem.IllegalMainItemArgumentException | NullPointerException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
