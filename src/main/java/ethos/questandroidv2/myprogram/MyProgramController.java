/*
 * Loads the program list as a lifecycle-driven controller. Each onStart sends a GET to the
 * programs endpoint. The parsed, sorted items then go to the listener in a single onNewItems call.
 * A failed request delivers an empty list instead. onDestroy drops the listener, so replies that
 * arrive later reach no one.
 */
package ethos.questandroidv2.myprogram;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.myprogram.models.MyProgramItem;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.real_time.RealTimeControllerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class MyProgramController extends RealTimeController {

    private final String TAG = getClass().getSimpleName();

    private static final String REQUEST_PROGRAMS_URL = "programs";

    MyProgramController(RealTimeControllerListener controllerListener) {
        super(controllerListener);
    }

    @Override
    protected void onStart() {
        requestItems();
    }

    @Override
    protected void onDestroy() {
        // With the listener cleared, both request callbacks skip delivery once the owner is
        // destroyed.
        mControllerListener = null;
    }

    private void requestItems () {
        //make network request;
        Map<String, String> headers = AppController.getInstance().getNetworkManager().getDefaultHeaders();
        headers.put("version", "2");
        // Shared by both callbacks. On failure nothing has been added to it, so the listener
        // receives an empty list.
        final List<MainItem> items = new ArrayList<>();
        // method 0 is a GET request
        new Request(Request.Method.GET, REQUEST_PROGRAMS_URL, null, headers) {
            @Override
            public void onSuccessResponse(Res response) {
                Object body = response.getResponseBody();
                // Only a JSONArray body reaches the listener; nothing is reported for other bodies.
                if (body instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) body).length(); i++) {
                        // An entry that fails to parse or build is logged and skipped, so the list
                        // can hold fewer items than the array. For example, 5 entries with one bad
                        // entry give 4 items.
                        try {
                            items.add(new MyProgramItem.Builder().build(((JSONArray) body).getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (MainItem.IllegalMainItemArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sorted by MainItem's natural ordering. Lists of zero or one item skip the
                    // sort.
                    if (items.size() > 1) {
                        Collections.sort(items);
                    }
                    if (mControllerListener != null) {
                        // The whole list is passed at start position 0 with the reload flag set.
                        mControllerListener.onNewItems(items, 0, true);
                    }
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                // A failure reaches the fragment as an empty list: the loader goes and the empty
                // page shows. The fetch that onStop cancels is no failure.
                if (mControllerListener != null && !isCanceled()) {
                    mControllerListener.onNewItems(items, 0, true);
                }
            }
        }.addToQueue(TAG);
    }

}
