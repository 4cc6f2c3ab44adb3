/*
 * Loads the patient's appointments each time its lifecycle starts and hands them to the listener
 * as a full replacement list. The GET request keeps only entries whose status state is "done",
 * sorts them, and sends them with position 0 and clearFirst true. A failure sends the same empty
 * list, while a success whose body is not an array sends nothing. The base class cancels the
 * request on stop. onDestroy drops the listener so that later responses go nowhere.
 */
package ethos.questandroidv2.schedule;

import android.content.Context;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.schedule.models.ScheduleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ScheduleController extends RealTimeController {

    private final String TAG = getClass().getSimpleName();
    /**
     * Filled with the patient id, giving a path such as patients/<id>/appointments.
     */
    private final static String REQUEST_APPOINTMENTS_LIST_URL = "patients/%s/appointments";
    private final Context mContext;

    ScheduleController(Context context, RealTimeControllerListener listener) {
        super(listener);
        this.mContext = context;
    }

    @Override
    protected void onStart() {
        requestItems();
    }

    @Override
    protected void onDestroy() {
        this.mControllerListener = null;
    }

    private void requestItems() {
        // Shared by both callbacks; on failure it is still empty.
        final List<MainItem> requestedItems = new ArrayList<>();
        String url = String.format(REQUEST_APPOINTMENTS_LIST_URL, Patient.getInstance().getId(mContext));
        Request request = new Request("s_api", Request.Method.GET, url, null, null) {

            @Override
            public void onSuccessResponse(Res response) {
                Object resObject = response.getResponseBody();
                if (resObject instanceof JSONArray) {
                    JSONArray result = (JSONArray) resObject;
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            // An entry without a status object, or one the builder rejects, is
                            // logged and skipped, and the loop goes on to the rest.
                            if (result.getJSONObject(i).getJSONObject("status").optString("state").equals("done")) {
                                requestedItems.add(new ScheduleItem.Builder().build(result.getJSONObject(i)));
                            }
                        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    if (requestedItems.size() > 1) {
                        // Uses MainItem's natural ordering.
                        Collections.sort(requestedItems);
                    }
                    if (mControllerListener != null) {
                        mControllerListener.onNewItems(requestedItems, 0, true);
                    }
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                // A failure reaches the fragment as an empty list: the loader goes and the empty
                // page shows. The fetch that onStop cancels is no failure.
                if (mControllerListener != null && !isCanceled()) {
                    mControllerListener.onNewItems(requestedItems, 0, true);
                }
            }
        };
        request.addToQueue(TAG);

    }

}
