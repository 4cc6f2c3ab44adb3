/*
 * Keeps sensing session state in a private SharedPreferences file named SENSING: an access token,
 * a patient id, a logged-in flag, an init flag and a fit-connection flag. initialize writes the
 * token, patient id and logged flag together, and clear resets those three plus the init flag.
 * Readers fall back to false or null when a key was never written.
 */
package com.milenia.sensingandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SensingUtils {

    private static final String SENSING_PREFERENCES = "SENSING";
    private static final String INIT_SENSING_FLAG = "initSensing";
    private static final String USER_LOGGED = "sensing_user_logged";
    private static final String PATIENT_ID = "sensing_patient_id";
    private static final String ACCESS_TOKEN = "sensingAccessToken";
    private static final String IS_CONNECTED_TO_FIT = "isConnectedToFit";

    /**
     * Every accessor reopens the same named file, and the platform returns one shared instance per
     * name within the process, so a write made through one call is seen by the next.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SENSING_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getUserIsLogged(Context context) {
        return getSharedPreferences(context).getBoolean(USER_LOGGED, false);
    }

    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(ACCESS_TOKEN, null);
    }

    public static String getPatientId(Context context) {
        return getSharedPreferences(context).getString(PATIENT_ID, null);
    }

    public static boolean getIsConnectedToFit(Context context) {
        return getSharedPreferences(context).getBoolean(IS_CONNECTED_TO_FIT, false);
    }

    public static void setIsSensingInit(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(INIT_SENSING_FLAG, value);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public static boolean getIsSensingInit(Context context) {
        return getSharedPreferences(context).getBoolean(INIT_SENSING_FLAG, false);
    }

    /**
     * All three values go through one editor so they are applied together; a null token or id is
     * stored as a removal of that key.
     */
    public static void initialize(Context context, String token, String pId) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(ACCESS_TOKEN, token);
        editor.putString(PATIENT_ID, pId);
        editor.putBoolean(USER_LOGGED, true);
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(INIT_SENSING_FLAG, false);
        // Putting null removes the key, so getToken and getPatientId return their null default
        // afterwards.
        editor.putString(ACCESS_TOKEN, null);
        editor.putString(PATIENT_ID, null);
        editor.putBoolean(USER_LOGGED , false);
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // used elsewhere in this class.
        editor.apply();
    }
}
