package ethos.questandroidv2.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells VideoChatService when the screen turns on or off. Registered at run time only, since the
 * system sends these two broadcasts to no receiver of the manifest.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public interface ScreenController {
        void onScreenStatusChanged(boolean isOn);
    }

    private final ScreenController mController;

    public ScreenReceiver(ScreenController controller) {
        mController = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            mController.onScreenStatusChanged(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            mController.onScreenStatusChanged(true);
        }
    }
}
