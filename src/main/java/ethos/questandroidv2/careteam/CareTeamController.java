/*
 * Keeps the patient's care team as a cached list of items and pushes it to a
 * RealTimeControllerListener. The list is filled by one GET to the care-team endpoint and then
 * kept current by real-time events from RealTimeObserver, to which each controller subscribes when
 * constructed. Members that are added, removed or made primary are applied to the cache, and then
 * either the whole list or the single new item is passed to the listener. Clearing the cache, on
 * unsubscribe or on the connected signal, makes the next request fetch again.
 */
package ethos.questandroidv2.careteam;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.careteam.models.CareTeamItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.real_time.Notify;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.real_time.RealTimeObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
class CareTeamController implements Notify {
    private final String TAG = getClass().getSimpleName();
    private static final String CARE_TEAM_URL = "care-team";

    // Shared by the request callback and update; an empty list means the team is not loaded yet.
    private final List<MainItem> mCtmList = new ArrayList<>();

    private final RealTimeControllerListener mControllerListener;

    /**
     * Constructor connects the UI to the controller
     */
    CareTeamController(RealTimeControllerListener listener) {
        mControllerListener = listener;
        RealTimeObserver.getInstance().subscribe(this);
    }

    /**
     * Requests the care team from patient and add the events to the List
     * or add the current content
     */
    void requestCareTeam() {
        // A loaded list is replayed to the listener without a network call, always from position 0
        // with a clear.
        if (!mCtmList.isEmpty()) {
            mControllerListener.onNewItems(mCtmList, 0, true);
            return;
        }
        new Request(Request.Method.GET, CARE_TEAM_URL, null, null) {
            public void onSuccessResponse(Res response) {
                final Object responseBody = response.getResponseBody();

                // With any other body type, the list stays as it was and the listener is not
                // called.
                if (responseBody instanceof JSONArray) {
                    mCtmList.clear();
                    for (int i = 0; i < ((JSONArray) responseBody).length(); i++) {
                        try {
                            final JSONObject member = ((JSONArray) responseBody).getJSONObject(i);
                            final boolean isPctm = member.optBoolean("isPctm", false);
                            mCtmList.add(CareTeamItem.build(member, isPctm));
                            // The member flagged isPctm is also stored as the app's care manager.
                            if (isPctm) {
                                CareManager.getInstance().setCareManager(AppController.getInstance().getApplicationContext(), member);
                            }
                        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                            // A member that fails to parse is skipped, and the rest still load.
                            e.printStackTrace();
                        }
                    }

                    mControllerListener.onNewItems(mCtmList, 0, true);
                }
            }

            public void onFailureResponse(Res response) {
            }
        };
    }

    @Override
    public void update(Object arg) {
        // Reset state on unsubscribe
        if (arg instanceof String && arg.equals("unSubscribe")) {
            if (mCtmList != null) {
                mCtmList.clear();
            }
        }

        // A value of 1 clears the cached list
        if (arg instanceof Integer) {
            if ((Integer) arg == RealTimeObserver.connected) {
                if (mCtmList != null) {
                    mCtmList.clear();
                }
            }
        } else if (arg instanceof JSONObject) {
            // Events that arrive before the list is loaded are dropped, because the next request
            // fetches the full list anyway.
            if (mCtmList != null && mCtmList.isEmpty()) {
                return;
            }

            if (((JSONObject) arg).optString("event").equals("ctm_added")) {
                try {
                    // Members added through this event are always built as non-primary.
                    final CareTeamItem ctmItem = CareTeamItem.build(((JSONObject) arg).getJSONObject("data"), false);
                    mCtmList.add(ctmItem);
                    mControllerListener.onNewItem(ctmItem);
                } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                    e.printStackTrace();
                }

            } else if (((JSONObject) arg).optString("event").equals("ctm_removed")) {
                String ctmId = null;
                try {
                    ctmId = ((JSONObject) arg).getJSONObject("data").getString("ctmId");
                    // Only the first item with the matching id is removed. If none matches, the
                    // list is unchanged but is still sent again.
                    for (int i = 0; i < mCtmList.size(); i++) {
                        if (((CareTeamItem) mCtmList.get(i)).getId().equals(ctmId)) {
                            mCtmList.remove(i);
                            break;
                        }
                    }
                    mControllerListener.onNewItems(mCtmList, 0, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (((JSONObject) arg).optString("event").equals("pctm_changed")) {
                try {
                    final JSONObject data = ((JSONObject) arg).getJSONObject("data");
                    final String pctmId = data.getString("pctmId");
                    // The matching member is rebuilt from the event data as primary and moved to
                    // the front, and every other item's subtext is cleared.
                    for (int i = 0; i < mCtmList.size(); i++) {
                        final CareTeamItem ctmItem = (CareTeamItem) mCtmList.get(i);
                        if (ctmItem.getId().equals(pctmId)) {
                            mCtmList.remove(i);
                            mCtmList.add(0, CareTeamItem.build(data, true));
                        } else {
                            ctmItem.setSubText("");
                        }
                    }
                    // The final order then comes from the items' own compareTo, not from the move
                    // to the front.
                    if (mCtmList.size() > 1) {
                        Collections.sort(mCtmList);
                    }
                    mControllerListener.onNewItems(mCtmList, 0, true);
                } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
