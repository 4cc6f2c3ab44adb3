/*
 * Checks in one flow that a signed-in session opens both the REST API and the real-time socket.
 * Two Request subclasses are created, and each one's callbacks add the Res they get to a shared
 * list. The chat message sent through one of them must come back as a socket event carrying the
 * new chat's id. A last request sent with an expired bearer header gets 401, which must log the
 * user out. The requests are never called after construction, so creating them is what sends them.
 */
package ethos.questandroidv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SessionUtils;

/** The app's own network layer and socket reach the local server. */
public class ServerSmokeTest extends AppTest {

    @Test
    public void tokenOpensTheApiAndSocketAndA401LogsOut() throws Exception {
        signIn();
        List<Object> socket = new CopyOnWriteArrayList<>();
        // Every object the observer publishes is kept. The server's count of socket clients shows
        // the connection is up.
        RealTimeObserver.getInstance().subscribe(socket::add);
        waitUntil(() -> server.socketClients() == 1);
        List<Res> results = new CopyOnWriteArrayList<>();
        // Goes to the default API with no body and no extra headers; its answer is the welcome
        // list.
        new Request(0, "welcome", null, null) {
            @Override public void onSuccessResponse(Res response) { results.add(response); }
            @Override public void onFailureResponse(Res response) { results.add(response); }
        };
        // Names the s_api service and posts a chat message for the patient.
        new Request("s_api", 1, "chats/send", new JSONObject().put("body", "Hello")
                .put("senderId", "patient-alex").put("patientId", "patient-alex"), null) {
            @Override public void onSuccessResponse(Res response) { results.add(response); }
            @Override public void onFailureResponse(Res response) { results.add(response); }
        };
        // Both callbacks append to results, so a failure also counts. The two answers may arrive
        // in either order.
        waitUntil(() -> results.size() == 2);
        // The welcome answer is the one whose body is a JSONArray, and the other one is the sent
        // chat.
        Res welcome = results.get(0).getResponseBody() instanceof JSONArray ? results.get(0) : results.get(1);
        assertEquals(2, ((JSONArray) welcome.getResponseBody()).length());
        String sentId = ((JSONObject) (welcome == results.get(0) ? results.get(1) : results.get(0)).getResponseBody()).getString("id");
        // The sent chat is confirmed once a socket event's data.touchPointId equals the id the API
        // returned.
        waitUntil(() -> socket.stream().anyMatch(o -> o instanceof JSONObject
                && sentId.equals(((JSONObject) o).optJSONObject("data").optString("touchPointId"))));

        // A plain Activity is set up before the failing request, so one is running when the 401
        // arrives.
        Robolectric.buildActivity(Activity.class).setup();
        // The header map passed here carries the rejected token.
        new Request(0, "welcome", null, Collections.singletonMap("Authorization", "Bearer expired")) {
            @Override public void onSuccessResponse(Res response) { results.add(response); }
            @Override public void onFailureResponse(Res response) { results.add(response); }
        };
        waitUntil(() -> results.size() == 3);
        assertEquals(401, results.get(2).getResponseCode());
        assertFalse(SessionUtils.getUserIsLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
