package ethos.questandroidv2.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts laps down on the main thread. Every lapMillis it calls onLap with the laps that remain,
 * and onFinish when none remain. stop() pauses; start() goes on from where it was paused.
 */
public abstract class Counter {

    private final long mLapMillis;
    private int mRemaining;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLap = new Runnable() {
        @Override
        public void run() {
            mRemaining--;
            if (mRemaining <= 0) {
                onFinish();
                return;
            }
            onLap(mRemaining);
            mHandler.postDelayed(this, mLapMillis);
        }
    };

    public Counter(long lapMillis, int laps) {
        mLapMillis = lapMillis;
        mRemaining = laps;
    }

    public void start() {
        mHandler.removeCallbacks(mLap);
        if (mRemaining <= 0) {
            onFinish();
            return;
        }
        mHandler.postDelayed(mLap, mLapMillis);
    }

    public void stop() {
        mHandler.removeCallbacks(mLap);
    }

    public abstract void onLap(int counter);

    public abstract void onFinish();
}
