/*
 * Drives the chat feed: it pages the feed over HTTP, applies real-time socket events, sends
 * patient messages and posts feed actions, and reports every change to the
 * RealTimeControllerListener. requestItems fetches a page newest-first, walks it oldest-first
 * while merging repeated messages, then sorts it, inserts day separators and hands it to the
 * listener. update applies socket pushes one item at a time. mSkip is the shared paging offset:
 * loaded pages, pushed items and confirmed sends all advance it, so the next page starts after
 * what is already shown. mNeedToReload is set on failure, disconnect and unsubscribe, so the next
 * requestItems restarts from offset zero.
 */
package ethos.questandroidv2.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.activations_models.ActivationAppointment;
import ethos.questandroidv2.chat.models.ActiveChatMessage;
import ethos.questandroidv2.chat.models.ChatAlert;
import ethos.questandroidv2.chat.models.ChatMessage;
import ethos.questandroidv2.chat.models.TimeStamp;
import ethos.questandroidv2.login.models.ChatButton;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.models.Clinic;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.real_time.Notify;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatController extends RealTimeController implements Notify {
    /**
     * Used both as the log tag and as the queue tag for requests added with addToQueue.
     */
    private final String TAG = getClass().getSimpleName();
    private static final String EMERGENCY_SMS_NUMBER = "741741";
    private static final String NEW_CHAT_MSG_URL = "chats/send";
    /**
     * The appointment id fills both the path and the query, and the chosen option is formatted as
     * an integer.
     */
    private static final String APPOINTMENT_MARK = "appointments/%s/mark?id=%s&mark=%d";
    private static final String REQUEST_FEED_URL = "feed";
    private static final String FEED_SEEN_URL = "feed/seen";
    private static final String ARTICLE_HELPFUL_URL = "article/%s/find-helpful";
    private static final String ARTICLE_NOT_HELPFUL_URL = "article/%s/find-not-helpful";
    private static final String PATIENT_REQUEST_URL = "Patients/%s/request";
    private static final String REQUEST_GOAL_REMINDER_ACKNOWLEDGE = "goal-reminder/%s/acknowledge";
    /**
     * Used when loading around an activation: everything up to the activation's creation time,
     * newest first, with no limit.
     */
    private static final String REQUEST_FEED_ITEM_FILTER = "?filter={ \"order\": \"ts DESC\", " +
            "\"until_ts\": \"%s\", \"skip\": %d}";

    private static final String REQUEST_FEED_FILTER = "?filter={ \"order\": \"ts DESC\", " +
            "\"limit\": %d, \"skip\": %d}";

    private static final String NOTIFICATIONS_COUNT_URL = "notifications/count?status=not_seen";
    /**
     * Page size; paged requests ask for one extra item as a probe for further pages.
     */
    private static final int FEED_LOAD_LIMIT = 30;
    /**
     * Window, measured from the first message of a run, within which identical consecutive
     * messages are merged by attachItemToPrev.
     */
    private static final int INTERVAL_ATTACH_CHAT_MESSAGES_MINUTES = 5;
    /**
     * Event names passed to the listener's notify, and returned by getState for the socket states.
     */
    static final String PCTM_CHANGE = "pctm change";
    static final String SOCKET_DISCONNECTED = "disconnected";
    static final String SOCKET_CONNECTED = "connected";
    static final String NOTIFICATION_COUNT_CHANGE = "notification count change";

    /**
     * True when the last load showed that older items remain on the server.
     */
    private boolean mLoadMore;
    /**
     * Number of feed items already accounted for, sent as the skip offset of the next page
     * request.
     */
    private int mSkip;
    /**
     * Items pushed while the chat screen was not showing; onStart marks them seen.
     */
    private int mNotSeen;
    /**
     * Last appointment given to saveAppointment, used by addEventToCalendar when it is passed
     * null.
     */
    private Activation mCalendarEvent;
    private final Context mContext;
    private boolean mNeedToReload;
    /**
     * Unseen notification count: reset and refetched by initialize, then adjusted by socket
     * events.
     */
    private int mNotificationCount;

    ChatController(Context context, RealTimeControllerListener controllerListener) {
        super(controllerListener);
        mContext = context;
        // Starting as true makes the first requestItems a clean load that resets paging.
        mNeedToReload = true;
        initialize();
    }

    /**
     * Starts an asynchronous fetch of the notification count and resets the paging state;
     * mNeedToReload is left unchanged.
     */
    void initialize(){
        notificationCount();
        mSkip = 0;
        mNotSeen = 0;
        mLoadMore = false;
    }

    /**
     * Resets paging and refetches the count whatever state is passed.
     */
    void setNeedToReload(boolean state) {
        mNeedToReload = state;
        initialize();
    }

    @Override
    public void onStart() {
        RealTimeObserver.getInstance().subscribe(this);
        // Items pushed while away are marked seen once the screen starts.
        if (mNotSeen > 0) {
            chatSeen();
        }
    }

    boolean isMoreItemToLoad() {
        return mLoadMore;
    }

    /**
     * Builds the tutorial bot messages cumulatively: a value of 0 or below gives one message, 1
     * gives two, 2 adds a third message plus a GOT_IT button (four items), and 3 or above gives
     * five.
     */
    void insertPreviousMessages(int screenTutorial) {
        String img = CareManager.getInstance().getCareManagerImgUrl(mContext);
        String fullName = CareManager.getInstance().getCareManagerFullName(mContext);
        List<MainItem> tutorials = new ArrayList<>();
        try {
            tutorials.add(new ChatMessage(
                    img,
                    fullName,
                    mContext.getString(R.string.chat_tutorial_1),
                    DateTime.now().toString(),
                    "bot"));

            if (screenTutorial >= 1) {
                tutorials.add(new ChatMessage(
                        img,
                        fullName,
                        mContext.getString(R.string.chat_tutorial_2),
                        DateTime.now().toString(),
                        "bot"));
            }

            if (screenTutorial >= 2) {
                tutorials.add(new ChatMessage(
                        img,
                        fullName,
                        mContext.getString(R.string.chat_tutorial_4),
                        DateTime.now().toString(),
                        "bot"));
                tutorials.add(new ChatButton(ChatButton.GOT_IT));
            }

            if (screenTutorial >= 3) {
                tutorials.add(new ChatMessage(
                        img,
                        fullName,
                        mContext.getString(R.string.chat_tutorial_5),
                        DateTime.now().toString(),
                        "bot"));
            }

            // For example, screenTutorial 2 gives four items, so position 3 is passed, along with
            // clean set to true.
            int lastItem = tutorials.size() - 1;
            mControllerListener.onNewItems(tutorials, lastItem, true);
        } catch (MainItem.IllegalMainItemArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    void requestItems(final Activation activation) {
        // clean is captured before the request, so the listener receives the value from call time
        // even though the callback clears mNeedToReload.
        boolean clean = mNeedToReload;
        if(clean) {
            mNeedToReload = false;
            mLoadMore = true;
            mSkip = 0;
        }
        String url;

        if (activation == null) {
            // One extra item is requested to find out whether more items are available
            url = REQUEST_FEED_URL + String.format(REQUEST_FEED_FILTER,
                    FEED_LOAD_LIMIT + 1, mSkip);
        } else {
            // An activation load fetches everything up to the activation's creation time, past the
            // items already skipped.
            url = REQUEST_FEED_URL + String.format(REQUEST_FEED_ITEM_FILTER,
                    activation.getCreatedAt(), mSkip);
        }

        new Request(Request.Method.GET, url, null, null) {
            @Override
            public void onSuccessResponse(Res response) {
                Object mainFeed = response.getResponseBody();
                List<MainItem> mainFeedList = new ArrayList<>();
                mNeedToReload = false;

                if (mainFeed instanceof JSONArray) {
                    JSONArray jsonMainFeed = (JSONArray) mainFeed;
                    int numItems = jsonMainFeed.length();
                    // In a paged load, more pages exist only if the probe item came back; an
                    // activation load always leaves mLoadMore true. For example, 31 returned items
                    // give true, while 12 give false.
                    mLoadMore = numItems > FEED_LOAD_LIMIT || activation != null;
                    // The probe is not counted: 31 returned items advance mSkip by 30, and 12
                    // items advance it by 12.
                    int loadedItems = mLoadMore && activation == null ? numItems - 1 : numItems;
                    mSkip += loadedItems;
                    // The array is newest-first, so the probe is its last, oldest element and is
                    // skipped. Iterating downwards walks oldest to newest; with 31 items, i runs
                    // from 29 to 0.
                    int start = numItems - 1;
                    if (mLoadMore && activation == null) {
                        start--;
                    }

                    for (int i = start; i >= 0; i--) {
                        MainItem newItem = buildMainFeed(jsonMainFeed.optJSONObject(i));
                        if (newItem != null) {

                            // A new message that matches the last kept item is folded into that
                            // item's subtext on a new line and not added itself. Because merged
                            // items are never added, each later match is compared with the first
                            // message of the run: for messages at 10:00, 10:03 and 10:06, the
                            // 10:03 one merges and the 10:06 one stays separate.
                            boolean added = false;

                            if (mainFeedList.size() > 0) {
                                MainItem prevItem = mainFeedList.get(mainFeedList.size() - 1);
                                if (prevItem != null) {
                                    added = attachItemToPrev(newItem, prevItem);
                                    if (added) {
                                        try {
                                            prevItem.setSubText(prevItem.getSubText() + "\n" +
                                                    newItem.getSubText());
                                        } catch (MainItem.IllegalMainItemArgumentException e) {
                                            QuestV2Log.warning(TAG, e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            if (!added) {
                                mainFeedList.add(newItem);
                            }
                        }
                    }
                    if (mainFeedList.size() > 0) {
                        // Ordering comes from MainItem.compareTo; day separators can only be
                        // inserted once the list is in order.
                        Collections.sort(mainFeedList);
                        addTimeStamps(mainFeedList);
                    }
                }
                if (mControllerListener != null) {
                    // The position is -1 when there is no activation or it is not in this page.
                    int activationPos = getActivationPosition(mainFeedList, activation);
                    mControllerListener.onNewItems(mainFeedList, activationPos, clean);
                    // Only the first page (offset up to 30) marks the feed seen; loading older
                    // pages afterwards pushes mSkip past the limit and posts nothing.
                    if (mSkip <= FEED_LOAD_LIMIT) {
                        chatSeen();
                    }
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                // A failed load forces the next request to start clean from offset zero.
                mNeedToReload = true;
            }
        }.addToQueue(TAG);
    }

    void notificationCount(){
        // The count reads 0 until the response arrives, and stays 0 if the request fails or the
        // body is not a JSON object.
        mNotificationCount = 0;
        new Request(Request.Method.GET, NOTIFICATIONS_COUNT_URL, null, null) {
            @Override
            public void onSuccessResponse(Res response) {
                Object countObj = response.getResponseBody();
                if (countObj instanceof JSONObject) {
                    QuestV2Log.trace(TAG, "onSuccess notification count: ", countObj.toString());
                    JSONObject countResp = (JSONObject)countObj;
                    mNotificationCount = countResp.optInt("count", 0);
                    mControllerListener.notify(NOTIFICATION_COUNT_CHANGE);
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        }.addToQueue(TAG);
    }

    /**
     * Searches from the newest item for an ActiveChatMessage with the same touch point id,
     * returning -1 when the list or activation is null or nothing matches.
     */
    private int getActivationPosition(List<MainItem> feedList, Activation activation) {
        if (feedList == null) {
            return -1;
        }
        if (activation == null) {
            return -1;
        }
        for (int i = feedList.size() - 1; i >= 0; i--) {
            MainItem item = feedList.get(i);
            if (item instanceof ActiveChatMessage) {
                String id = ((ActiveChatMessage) item).getActivation().getTouchPointId();
                if (id.equals(activation.getTouchPointId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Inserts a TimeStamp before each item whose calendar day differs from the previous item's;
     * the first item never gets one, and items without a date are left alone.
     */
    private void addTimeStamps(List<MainItem> mainFeedList) {

        for (int i = 0; i < mainFeedList.size(); i++) {
            MainItem item = mainFeedList.get(i);
            MainItem prev = null;
            if (i > 0) {
                prev = mainFeedList.get(i - 1);
            }
            if (item != null &&
                    prev != null &&
                    !(prev instanceof TimeStamp) &&
                    prev.getDate() != null &&
                    item.getDate() != null) {
                DateTime currDate = item.getDate();
                DateTime prevDate = prev.getDate();
                if (!currDate.withTimeAtStartOfDay().isEqual(prevDate.withTimeAtStartOfDay())) {
                    try {
                        // The post-increment moves i onto the item just shifted right, so the loop
                        // continues with the following item. For example, [Mon, Tue] becomes [Mon,
                        // TS, Tue] and the loop ends.
                        mainFeedList.add(i++, new TimeStamp(currDate.toString()));
                    } catch (MainItem.IllegalMainItemArgumentException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles three kinds of observer payload: the String "unSubscribe" flags a reload, Integer
     * values report socket connection changes, and JSON objects carry feed and notification
     * events. Anything else is ignored.
     */
    @Override
    public void update(Object arg) {
        if (arg instanceof String){
            String stringMessage = (String) arg;
            if(stringMessage.equals("unSubscribe")) {
                mNeedToReload = true;
            }
            return;
        }
        if(arg instanceof Integer){
            Integer event = (Integer) arg;
            if(event == RealTimeObserver.connected){
                mControllerListener.notify(SOCKET_CONNECTED);
            }else if(event == RealTimeObserver.disconnected){
                mControllerListener.notify(SOCKET_DISCONNECTED);
                // Pushes missed while disconnected are recovered by reloading from scratch.
                mNeedToReload = true;
            }
            return;
        }

        if (!(arg instanceof JSONObject)) {
            return;
        }
        JSONObject realTimeChange = (JSONObject) arg;

        String eventName = realTimeChange.optString("event");
        switch (eventName) {
            case "pctm_changed":
                try {
                    JSONObject picJson = ((JSONObject) arg).getJSONObject("data");
                    mControllerListener.notify(PCTM_CHANGE, picJson.optString("picture"));
                } catch (JSONException e) {
                    QuestV2Log.warning(TAG, e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "feed_item_created":
                JSONObject createdItem = realTimeChange.optJSONObject("data");
                if (createdItem == null) {
                    break;
                }

                // The patient's own messages are skipped here, since sendMessage already shows
                // them locally and moves the offset.
                String senderRole = createdItem.optJSONObject("sender").optString("role");
                // The patient's own messages are skipped here, since sendMessage already shows
                // them locally and moves the offset.
                if (senderRole.equals("Patient")) {
                    break;
                }

                MainItem item = buildMainFeed(createdItem);
                if (item != null) {
                    mControllerListener.onNewItem(item);
                    // A new item at the head of the newest-first feed shifts older items down by
                    // one, so the offset grows to keep the next page from repeating an item.
                    mSkip++;
                    if (AppController.getInstance().isOnChatScreen()) {
                        chatSeen();
                    } else {
                        mNotSeen++;
                    }
                }
                break;

            case "feed_item_changed":
                JSONObject changedItem = realTimeChange.optJSONObject("data");
                // Missing data makes buildMainFeed return null, so the listener is not called.
                MainItem itemChanged = buildMainFeed(changedItem);
                if (itemChanged != null) {
                    mControllerListener.onItemChanged(itemChanged);
                }
                break;
            case "feed_item_deleted":
                JSONObject deletedItem = realTimeChange.optJSONObject("data");
                MainItem itemDeleted = buildMainFeed(deletedItem);
                if (itemDeleted != null) {
                    mControllerListener.onItemDeleted(itemDeleted);
                }
                break;
            case "notification_item_created":
                mNotificationCount++;
                mControllerListener.notify(NOTIFICATION_COUNT_CHANGE);
                break;
            case "notification_seen":
                // The count is kept from going below zero.
                if (mNotificationCount > 0) {
                    mNotificationCount--;
                    mControllerListener.notify(NOTIFICATION_COUNT_CHANGE);
                }
                break;
        }
    }

    boolean isNeedToReload() {
        return mNeedToReload;
    }

    /**
     * Maps the observer's state to the same strings sent through notify, or to "" for any other
     * state.
     */
    public String getState() {
        switch (RealTimeObserver.getInstance().getState()) {
            case RealTimeObserver.connected:
                return SOCKET_CONNECTED;
            case RealTimeObserver.disconnected:
                return SOCKET_DISCONNECTED;
            default:
                return "";
        }
    }

    int getNotificationCount() {
        return mNotificationCount;
    }

    void saveAppointment(Activation activationAppointment) {
        mCalendarEvent = activationAppointment;
    }

                void reconnect() {
        RealTimeObserver.getInstance().tryReconnect();
    }

    /**
     * Falls back to the saved appointment and acts only on ActivationAppointment. The end time is
     * the start plus the duration in minutes, so a 14:00 start with 30 minutes ends at 14:30; the
     * time zone id is passed along as well.
     */
    void addEventToCalendar(Activation activation) {
        if (activation == null) {
            activation = mCalendarEvent;
        }
        if (activation == null) {
            return;
        }
        if (activation instanceof ActivationAppointment) {
            ActivationAppointment app = (ActivationAppointment) activation;
            Utils.addCalenderEvent(mContext, app.getText(),
                    app.getDescription(),
                    app.getDate().getMillis(),
                    app.getDate().plusMinutes(app.getDuration()).getMillis(),
                    app.getDate().getZone().toString());
        }

    }

    /**
     * Shows the patient's message at once with status WAITING and a random UUID as its id, then
     * hands it to the sending overload. On success that id is replaced by the one in the server's
     * response.
     */
    void sendMessage(String msg) throws JSONException, MainItem.IllegalMainItemArgumentException {
        AppController.getInstance().getAnalytics().logEvent("Chat_Message_Sent", null);
        String fullName = Patient.getInstance().getFullName(mContext);
        String img = Patient.getInstance().getProfileImg(mContext);
        ChatMessage chatMessage = new ChatMessage(
                img,
                fullName,
                msg,
                DateTime.now().toString(),
                "Patient",
                UUID.randomUUID().toString(),
                "communication",
                ChatMessage.WAITING);

        mControllerListener.onNewItem(chatMessage);
        sendMessage(chatMessage);
    }

    /**
     * Can also be called with an existing message, for example a failed one: it resets the status
     * to WAITING and notifies the listener before building the POST request. The body is the
     * message's subtext, and the patient id is used as both sender and patient.
     */
    void sendMessage(final ChatMessage chatMessage) throws JSONException {
        chatMessage.setStatus(ChatMessage.WAITING);
        mControllerListener.onItemChanged(chatMessage);
        JSONObject json = new JSONObject();
        String patientId = Patient.getInstance().getId(mContext);
        json.put("body", chatMessage.getSubText());
        json.put("senderId", patientId);
        json.put("patientId", patientId);
        new Request("s_api", Request.Method.POST,
                NEW_CHAT_MSG_URL,
                json, null) {
            @Override
            public void onSuccessResponse(Res response) {
                chatMessage.setStatus(ChatMessage.SENT);
                JSONObject sendResp = (JSONObject) response.getResponseBody();
                chatMessage.setId(sendResp.optString("id"));
                // A confirmed message now occupies a slot in the server feed, so the offset
                // advances just as it does for a pushed item.
                mSkip++;
                mControllerListener.onItemChanged(chatMessage);
            }

            @Override
            public void onFailureResponse(Res response) {
                chatMessage.setStatus(ChatMessage.FAIL);
                mControllerListener.onItemChanged(chatMessage);
            }
        };
    }

    /**
     * The result is ignored in both callbacks.
     */
    void markAppointment(String id, int optionSelected) {
        String appointmentUrl = String.format(APPOINTMENT_MARK,
                id, id, optionSelected);

        new Request("s_api", Request.Method.POST,
                appointmentUrl,
                new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res response) {
                //Do Nothing
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        };
    }

    void markArticleAsHelpful(String articleId) {
        String articleUrl = String.format(ARTICLE_HELPFUL_URL, articleId);

        new Request(Request.Method.POST,
                articleUrl,
                new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res response) {
                //Do Nothing
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        };
    }

    void markArticleAsNotHelpful(String articleId) {
        String articleUrl = String.format(ARTICLE_NOT_HELPFUL_URL, articleId);


        new Request(Request.Method.POST, articleUrl,
                new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res response) {
                //Do Nothing
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        };

    }

    /**
     * Acknowledges the reminder by setting its status to "accepted"; the outcome is ignored.
     */
    void changeGoalReminderStatus(String goalReminderId) {
        String statusUrl = String.format(REQUEST_GOAL_REMINDER_ACKNOWLEDGE,
                goalReminderId);
        JSONObject json = new JSONObject();
        try {
            json.put("status", "accepted");
        } catch (JSONException e) {
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }

        new Request(Request.Method.POST, statusUrl, json, null) {
            @Override
            public void onSuccessResponse(Res response) {
                //Do Nothing
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        };
    }

    /**
     * The request to the server is made and the event logged before the permission check, so both
     * happen even when CALL_PHONE is not granted and no call starts. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work when mContext is not an Activity.
     */
    void makeEmergencyCall() {
        AppController.getInstance().getAnalytics().logEvent("Call_Crisis_Hotline", null);
        patientRequest("call_emergency_line");
        String emergencyNumber = Clinic.getInstance().emergencyNumber(mContext);
        Intent crisisIntent = new Intent(Intent.ACTION_CALL);
        crisisIntent.setData(Uri.parse("tel:" + emergencyNumber));
        crisisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mContext.startActivity(crisisIntent);
    }

    /**
     * ACTION_SENDTO with a smsto: URI only opens a message composer with the prefilled body, so no
     * permission check is needed before starting it.
     */
    void makeEmergencyText() {
        AppController.getInstance().getAnalytics().logEvent("Message_Crisis_Hotline", null);
        patientRequest("text_crisis_hotline");
        Uri uri = Uri.parse("smsto:" + EMERGENCY_SMS_NUMBER);
        Intent crisisIntent = new Intent(Intent.ACTION_SENDTO, uri);
        crisisIntent.putExtra("sms_body", "MIND");
        crisisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(crisisIntent);
    }

    /**
     * Clears mNotSeen only when the server accepts the request, so a failed post leaves the count
     * for the next onStart.
     */
    private void chatSeen() {
        new Request(Request.Method.POST, FEED_SEEN_URL, new JSONObject(), null) {
            @Override
            public void onSuccessResponse(Res response) {
                mNotSeen = 0;
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        };

    }

    /**
     * Reports the patient's emergency action to the server as {"type": type}; the result is
     * ignored.
     */
    private void patientRequest(final String type) {
        String requestPatientUrl = String.format(PATIENT_REQUEST_URL,
                Patient.getInstance().getId(mContext));
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
        } catch (JSONException e) {
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
        new Request("s_api", Request.Method.POST,
                requestPatientUrl, params, null) {
            @Override
            public void onSuccessResponse(Res response) {
                //Do Nothing
            }

            @Override
            public void onFailureResponse(Res response) {
                //Do Nothing
            }
        };

    }

    /**
     * Merges only if both items are SENT, non-bot ChatMessages with equal roles and equal getText
     * values, and both have dates.
     */
    boolean attachItemToPrev(MainItem item, MainItem prevItem) {
        if (!(prevItem instanceof ChatMessage) ||
                !(item instanceof ChatMessage) ||
                ((ChatMessage) prevItem).getStatus() != ChatMessage.SENT ||
                ((ChatMessage) item).getStatus() != ChatMessage.SENT ||
                ((ChatMessage) prevItem).isBot() ||
                ((ChatMessage) item).isBot() ||
                !((ChatMessage) prevItem).getRole().equals(((ChatMessage) item).getRole()) ||
                !prevItem.getText().equals(item.getText())) {
            return false;
        }

        if (prevItem.getDate() == null || item.getDate() == null) {
            QuestV2Log.warning(TAG, "Invalid feed item - ts in null");
            return false;
        }

        // The check is strictly before: with the earlier message at 10:00, one at 10:04:59 merges
        // but one at 10:05 does not.
        DateTime firstItemEndBeforeTime =
                new DateTime(prevItem.getDate().plusMinutes(INTERVAL_ATTACH_CHAT_MESSAGES_MINUTES));

        return item.getDate().isBefore(firstItemEndBeforeTime);
    }

    /**
     * Returns null for null input, for unknown types, and when parsing fails; a communication item
     * without a domainEvent throws JSONException, which is logged. "engaged_on_unavailability"
     * becomes a ChatAlert, and other domain events become a ChatMessage.
     */
    private MainItem buildMainFeed(JSONObject feedObject) {
        if(feedObject == null) {
            return null;
        }
        MainItem newItem = null;
        String type = feedObject.optString("type");
        try {
            if (type.equals("communication") || type.equals("inline_engagement")) {
                String domainEvent = feedObject.getString("domainEvent");
                if (domainEvent.equals("engaged_on_unavailability")) {
                    newItem = ChatAlert.build(feedObject);
                } else {
                    newItem = ChatMessage.build(mContext, feedObject);
                }

            } else if (type.equals("activation")) {
                newItem = new ActiveChatMessage.Builder().build(feedObject);
            }
        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
        return newItem;
    }
}
