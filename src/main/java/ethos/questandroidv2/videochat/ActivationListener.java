/*
 * Callbacks for the incoming call screen's answer, discard and chat actions.
 */
package ethos.questandroidv2.videochat;

interface ActivationListener {

    void onAnswerCall();

    void onDiscardCall();

    void onChatClicked();
}
