package ethos.questandroidv2.videochat;

// SKELETON: filled in by issue 9/9.
class VideoChatController {
    VideoChatController(String sessionId, String roomId, String token, ControllerListener listener) { }
    void enterSession() { }
}
