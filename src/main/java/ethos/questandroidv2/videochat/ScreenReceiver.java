package ethos.questandroidv2.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: filled in by issue 9/9.
public class ScreenReceiver extends BroadcastReceiver {
    public interface ScreenController {
        void onScreenStatusChanged(boolean isOn);
    }
    public ScreenReceiver(ScreenController controller) { }
    @Override
    public void onReceive(Context context, Intent intent) { }
}
