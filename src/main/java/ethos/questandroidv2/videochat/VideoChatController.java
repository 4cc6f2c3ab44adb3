package ethos.questandroidv2.videochat;

import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.utils.QuestV2Log;

import org.json.JSONObject;

/**
 * Gets the credentials of the call the screen was opened for. A running session is reported as
 * connected; a call that came with its token (a push or the deep link) is entered at once; one
 * that came without (the chat's session card) asks the server for the patient's room, which must
 * be the same session.
 */
class VideoChatController {

    private final String TAG = this.getClass().getSimpleName();

    private static final String VIDEO_SESSION_REQUEST = "telehealth/room";

    private final String mSessionId;
    private final String mRoomId;
    private final String mToken;
    private final ControllerListener mListener;

    VideoChatController(String sessionId, String roomId, String token, ControllerListener listener) {
        mSessionId = sessionId;
        mRoomId = roomId;
        mToken = token;
        mListener = listener;
    }

    void enterSession() {
        if (VideoChatEngine.getInstance() != null) {
            QuestV2Log.trace(TAG, "session already running");
            mListener.connected();
        } else if (isEmpty(mSessionId)) {
            QuestV2Log.warning(TAG, "no session to enter");
            mListener.onError();
        } else if (!isEmpty(mToken)) {
            mListener.onEntered(mSessionId, mToken, mRoomId);
        } else {
            requestRoom();
        }
    }

    private void requestRoom() {
        new Request(Request.Method.GET, VIDEO_SESSION_REQUEST, null, null) {
            @Override
            public void onSuccessResponse(Res response) {
                Object body = response.getResponseBody();
                JSONObject room = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
                String token = room.optString("token");
                if (mSessionId.equals(room.optString("sessionId")) && !token.isEmpty()) {
                    mListener.onEntered(mSessionId, token, room.optString("roomId", mRoomId));
                } else {
                    QuestV2Log.warning(TAG, "the room is not this session's");
                    mListener.onError();
                }
            }

            @Override
            public void onFailureResponse(Res response) {
                QuestV2Log.warning(TAG, "room request failed");
                mListener.onError();
            }
        }.addToQueue(TAG);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
