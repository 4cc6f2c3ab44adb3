/*
 * Base class for screen controllers that follow a fragment's lifecycle and feed items to a
 * RealTimeControllerListener. Once it is added as a lifecycle observer, each lifecycle event runs
 * the matching hook, which logs a trace. Subclasses override the hooks to load or release data.
 * The stop hook also cancels the network requests queued under this controller's tag.
 */
package ethos.questandroidv2.real_time;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.utils.QuestV2Log;

public abstract class RealTimeController implements LifecycleObserver {

    /**
     * Uses the runtime class, so in a subclass this is the subclass's simple name. That is the
     * same tag a subclass such as ScheduleController queues its requests under, so onStop cancels
     * them.
     */
    private final String TAG = getClass().getSimpleName();
    protected RealTimeControllerListener mControllerListener;

    protected RealTimeController(RealTimeControllerListener listener) {
        this.mControllerListener = listener;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        QuestV2Log.trace(TAG, "create");
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        QuestV2Log.trace(TAG, "start");
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        QuestV2Log.trace(TAG, "resume");
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        QuestV2Log.trace(TAG, "pause");
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        QuestV2Log.trace(TAG, "stop");
        AppController.getInstance().getNetworkManager().cancelAllRequests(TAG);
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        QuestV2Log.trace(TAG, "destroy");
    }

}
