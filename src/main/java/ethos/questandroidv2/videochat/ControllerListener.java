/*
 * Callbacks for entering a session with its credentials, connecting, and failing.
 */
package ethos.questandroidv2.videochat;

public interface ControllerListener {

    void onEntered(String sessionId, String token, String roomId);

    void connected();

    void onError();
}
