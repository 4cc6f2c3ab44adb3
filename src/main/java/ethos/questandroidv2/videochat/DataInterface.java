/*
 * Read-only access to call session details and caller display data; IncomingCallFragment reads the
 * caller image URL and message.
 */
package ethos.questandroidv2.videochat;

interface DataInterface {

    String getSessionId();

    String getRoomId();

    String getToken();

    String getCallerName();

    String getCallerImgUrl();

    String getMessage();

    String getVideoChatId();

}
