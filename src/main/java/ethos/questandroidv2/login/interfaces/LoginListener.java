/*
 * Callbacks for a login sequence: state codes go to onStateChanged, new chat items to
 * onNewResponse, and error codes to onError.
 */
package ethos.questandroidv2.login.interfaces;

import ethos.questandroidv2.chat.models.ChatItemBase;

public interface LoginListener {
    int INITIAL_STATE = 0;
    int PHONE_STATE = 1;
    int VALIDATE_CODE_STATE = 2;
    int CHANGE_PHONE_STATE = 3;
    int CODE_VALIDATED = 4;
    int DONE = 5;
    /**
     * Error codes run from 100 to 104, so they never overlap the state codes 0 to 5.
     */
    int NO_ERROR = 100;
    int GENERAL_ERROR = 101;
    int PHONE_SCHEME_ERROR = 102;
    int NO_INTERNET_ERROR = 103;
    int TOO_MANY_ATTEMPTS = 104;

    void onStateChanged(int state);
    void onNewResponse(ChatItemBase item);
    void onError(int error);
}
