package ethos.questandroidv2.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot delay on the main thread: start() calls onFinish once the delay has passed, stop()
 * cancels it. Starting again restarts the delay.
 */
public abstract class Timer {

    private final long mDelay;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = this::onFinish;

    public Timer(long delay) {
        mDelay = delay;
    }

    public void start() {
        mHandler.removeCallbacks(mFinish);
        mHandler.postDelayed(mFinish, mDelay);
    }

    public void stop() {
        mHandler.removeCallbacks(mFinish);
    }

    public abstract void onFinish();
}
