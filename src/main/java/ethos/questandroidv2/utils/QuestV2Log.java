package ethos.questandroidv2.utils;

import android.app.Application;
import android.util.Log;

/**
 * The app's log. Every line goes to logcat under the caller's tag, prefixed with the id of the
 * signed-in user once one is set.
 */
public class QuestV2Log {

    private static String sPrefix = "";

    public static void init(Application application) {
        sPrefix = "[" + application.getPackageName() + "] ";
    }

    public static void setId(String id) {
        sPrefix = "[" + id + "] ";
    }

    public static void trace(String tag, String message) {
        Log.d(tag, sPrefix + message);
    }

    public static void trace(String tag, String message, String extra) {
        Log.d(tag, sPrefix + message + extra);
    }

    /**
     * The level is an offset from DEBUG: 0 logs at DEBUG, 1 at INFO.
     */
    public static void trace(String tag, String message, String extra, int level) {
        Log.println(Log.DEBUG + level, tag, sPrefix + message + extra);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, sPrefix + message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, sPrefix + message);
    }
}
