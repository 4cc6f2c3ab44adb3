/*
 * Wraps one FirebaseAnalytics instance behind the Analytics interface as a process-wide singleton
 * that callers obtain through init. Screen changes are forwarded only when all three arguments are
 * non-null, and events without data are sent with an empty Bundle.
 */
package ethos.questandroidv2.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogEvents implements Analytics {
    private final FirebaseAnalytics mFirebaseAnalytics;
    private static AnalyticsLogEvents mInstance;

    private AnalyticsLogEvents(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The first call fixes the context used; later calls return the same instance and ignore their
     * argument.
     */
    public static AnalyticsLogEvents init(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsLogEvents(context);
        }
        return mInstance;
    }

    public void setScreen(Activity activity, String name, String clazz) {
        if (activity != null && name != null && clazz != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, name, clazz);
        }
    }

    public void logEvent(String name, Bundle eventData) {
        if (eventData == null) {
            eventData = new Bundle();
        }
        mFirebaseAnalytics.logEvent(name, eventData);
    }
}
