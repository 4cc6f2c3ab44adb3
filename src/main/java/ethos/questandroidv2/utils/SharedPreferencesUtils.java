/*
 * Wraps one private preferences file behind typed getters and setters. Every setter commits
 * synchronously on the calling thread and ignores the boolean that commit() returns. Each
 * single-key setter opens its own editor, while the map setter batches all its entries into one
 * editor and one commit.
 */
package ethos.questandroidv2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's one preferences file. Missing keys read as null, 0 or false.
 */
public class SharedPreferencesUtils {

    private static final String PREFERENCES = "questandroidv2";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key with the wrong getter throws ClassCastException, as SharedPreferences does, so
     * a key must always be read with the type it was written with.
     */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static boolean getBool(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static void setInSharedPreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static void setInSharedPreferences(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static void setInSharedPreferences(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Writes every entry in one commit. A null value removes its key.
     */
    public static void setInSharedPreferences(Context context, Map<String, Object> values) {
        SharedPreferences.Editor editor = get(context).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else {
                // Any other type is stored as its toString() text, so a Long 5 comes back only
                // through getString, as "5".
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.commit();
    }
}
