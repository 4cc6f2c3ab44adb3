/*
 * Fetches the media list once when started. It sends a GET to the media path, builds each element
 * of the JSON array into a MediaItem, sorts them newest first and hands the whole list to the
 * listener as one page. An element that fails to parse is printed and skipped, so the rest still
 * arrive. A body that is not an array, or a failed request, delivers nothing. onDestroy clears the
 * listener, so a response that lands later is dropped.
 */
package ethos.questandroidv2.media;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.media.models.MediaItem;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.real_time.RealTimeControllerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class MediaController extends RealTimeController {

    private static final String REQUEST_MEDIA_URL = "media";

    /**
     * Tag the request is queued under: the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    
    MediaController(RealTimeControllerListener listener) {
        super(listener);
    }

    @Override
    protected void onStart() {
        requestItems();
    }

    @Override
    protected void onDestroy() {
        // The success callback checks for null, so clearing this is enough to silence a late
        // response.
        mControllerListener = null;
    }

    private void requestItems() {
        // A new list on each call, filled inside the callback once the response arrives.
        final List<MainItem> items = new ArrayList<>();
        new Request(Request.Method.GET, REQUEST_MEDIA_URL, null, null) {
            @Override
            public void onSuccessResponse(Res response) {
                Object resBody = response.getResponseBody();
                // Any other body type, such as a JSON object, ends the callback without notifying
                // the listener.
                if (resBody instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) resBody).length(); i++) {
                        try {
                            items.add(new MediaItem.Builder().build(((JSONArray) resBody).getJSONObject(i)));
                        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // The sort uses MediaItem.compareTo, and it is skipped when there are zero or
                    // one items.
                    if (items.size() > 1) Collections.sort(items);
                    // The whole result goes out as a single page: scroll to position 0, with
                    // clearFirst set to true.
                    if (mControllerListener != null)
                        mControllerListener.onNewItems(items, 0, true);
                }
            }

            // A failure is ignored; the listener hears nothing and keeps whatever it already
            // shows.
            @Override
            public void onFailureResponse(Res response) {
            }
        }.addToQueue(TAG);
    }
}
