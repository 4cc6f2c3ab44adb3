/*
 * A Timer whose finish hook calls showButtons(false) on the given fragment, so the call controls
 * fade out and stop taking clicks.
 */
package ethos.questandroidv2.videochat;

import ethos.questandroidv2.utils.Timer;

class HideButtonsTimer extends Timer {

    final VideoChatFragment fragment;

    HideButtonsTimer(final VideoChatFragment fragment, long dur) {
        super(dur);
        this.fragment = fragment;

    }

    @Override
    public void onFinish() {
        fragment.showButtons(false);
    }
}
