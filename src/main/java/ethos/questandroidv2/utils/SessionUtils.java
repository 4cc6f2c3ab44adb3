/*
 * Keeps the signed-in session in the app's preferences file and in the model singletons.
 * sessionLogIn writes the token, ids and profile objects, then puts the token into the network
 * headers and starts sensing; sessionLogOut removes those keys and objects and opens the login
 * screen in a fresh task. getUserIsLoggedIn checks only whether the access token key exists. The
 * welcome entries are downloaded through setWelcomeJson and then handed out in turn by
 * getWelcomeIndex, which advances the stored index on each read.
 */
package ethos.questandroidv2.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.milenia.sensingandroid.SensingController;
import com.milenia.sensingandroid.utils.SensingUtils;
import com.torralia.imagestoragemanager.DownloadAndStore;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.models.Clinic;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.welcome.WelcomeController;

/**
 * The signed-in session: what the on-boarding script hands over at login, what logout clears,
 * and the welcome screen's cached entries.
 */
public class SessionUtils {

    /**
     * Preference keys. sessionLogOut removes all of them except FCM_TOKEN, which survives logout,
     * and WELCOME_IMAGES_DIR, which names a folder rather than a key.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_ID = "user_id";
    private static final String PATIENT_ID = "patient_id";
    private static final String LAST_SEEN = "last_seen";
    private static final String WELCOME_JSON = "welcome_json";
    private static final String WELCOME_INDEX = "welcome_index";
    private static final String WELCOME_IMAGES_DIR = "welcome";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String MESSAGES_COUNT = "PendingNotificationsCountmessage_sent";

    public static boolean getUserIsLoggedIn(Context context) {
        // True only while the access token key exists; logout removes it through a null map value,
        // so this turns false.
        return SharedPreferencesUtils.getString(context, ACCESS_TOKEN) != null;
    }

    /**
     * The login JSON: accessToken, userId, patient, careManager, clinicMetadata and clinic. The
     * token also goes at once into the running network client's default headers.
     */
    public static void sessionLogIn(Context context, JSONObject login) throws JSONException {
        // The two required fields are read first: getString and getJSONObject throw when they are
        // missing, before anything is written. userId falls back to an empty string.
        String token = login.getString("accessToken");
        JSONObject patient = login.getJSONObject("patient");
        String userId = login.optString("userId");

        Map<String, Object> map = new ArrayMap<>();
        map.put(ACCESS_TOKEN, token);
        map.put(USER_ID, userId);
        map.put(PATIENT_ID, patient.optString("id"));
        SharedPreferencesUtils.setInSharedPreferences(context, map);

        Patient.getInstance().setPatient(context, patient);
        // careManager and clinic are optional and are stored only when present; a clinic without
        // metadata gets an empty metadata object.
        JSONObject careManager = login.optJSONObject("careManager");
        if (careManager != null) CareManager.getInstance().setCareManager(context, careManager);
        JSONObject clinic = login.optJSONObject("clinic");
        if (clinic != null) {
            JSONObject metadata = login.optJSONObject("clinicMetadata");
            Clinic.getInstance().setClinic(context, metadata == null ? new JSONObject() : metadata, clinic);
        }

        // Stored as Bearer followed by the token under Authorization; logout removes this same
        // header.
        AppController.getInstance().getNetworkManager().getDefaultHeaders().put("Authorization", "Bearer " + token);
        AppController.setUserId(userId);
        // Sensing is initialized with the token and patient id first, because
        // SensingController.startSensing marks sensing started only when SensingUtils reports a
        // signed-in user.
        SensingUtils.initialize(context, token, patient.optString("id"));
        startSensing(context);
    }

    /**
     * Clears what sessionLogIn stored, stops the live channel and returns to the entry screen.
     */
    public static void sessionLogOut(Context context) {
        Map<String, Object> map = new ArrayMap<>();
        // Covers every key that sessionLogIn or the welcome cache writes, plus profile, tutorial
        // and lock state. A null value makes the map setter remove the key, all in one commit.
        // FCM_TOKEN is not listed, so the push token stays.
        for (String key : new String[]{ACCESS_TOKEN, USER_ID, PATIENT_ID, LAST_SEEN, WELCOME_JSON,
                WELCOME_INDEX, "profile_image", "tutorial_state", "lock_active", "lock_code",
                "lock_attempts", "lock_last_attempt", MESSAGES_COUNT}) {
            map.put(key, null);
        }
        SharedPreferencesUtils.setInSharedPreferences(context, map);
        Patient.getInstance().remove(context);
        CareManager.getInstance().remove(context);
        Clinic.getInstance().remove(context);
        SensingUtils.clear(context);
        AppController.getInstance().getNetworkManager().getDefaultHeaders().remove("Authorization");
        RealTimeObserver.getInstance().clear();

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the
        // signed-in activities so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startSensing(Context context) {
        SensingController.startSensing(context);
    }

    public static void saveInstallation(String token) {
        SharedPreferencesUtils.setInSharedPreferences(AppController.getInstance(), FCM_TOKEN, token);
    }

    /**
     * Removes the posted notification and, for the chat's (id 0), its pending count.
     */
    public static void removeNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        if (id == 0) SharedPreferencesUtils.setInSharedPreferences(context, MESSAGES_COUNT, 0);
    }

    /**
     * Stored as ISO-8601, which new DateTime(String) reads back.
     */
    public static void setLastSeen(Context context) {
        SharedPreferencesUtils.setInSharedPreferences(context, LAST_SEEN, DateTime.now().toString());
    }

    //region Welcome
    public static void requestWelcomePageContent() {
        new WelcomeController().requestWelcomePageContent();
    }

    /**
     * Downloads each entry's image and stores the entries with "image" pointing at the folder
     * that holds it (as "index.jpg", which Load reads). The index starts again at 0.
     */
    public static void setWelcomeJson(JSONArray entries) {
        Context context = AppController.getInstance();
        String[] urls = new String[entries.length()];
        for (int i = 0; i < urls.length; i++) {
            // A non-object entry gets an empty URL, so urls stays aligned with entries by index.
            urls[i] = entries.optJSONObject(i) == null ? "" : entries.optJSONObject(i).optString("image");
        }
        new DownloadAndStore(context, WELCOME_IMAGES_DIR) {
            @Override
            public void onResult(String[] paths) {
                try {
                    for (int i = 0; i < paths.length; i++) {
                        // Each paths[i] is matched to the entry with the same index, and a null
                        // path becomes an empty string. If any entry is not an object,
                        // getJSONObject throws and nothing is stored, which leaves the previous
                        // cache in place.
                        entries.getJSONObject(i).put("image", paths[i] == null ? "" : paths[i]);
                    }
                } catch (JSONException e) {
                    return;
                }
                Map<String, Object> map = new ArrayMap<>();
                map.put(WELCOME_JSON, entries.toString());
                map.put(WELCOME_INDEX, 0);
                SharedPreferencesUtils.setInSharedPreferences(context, map);
            }
        }.execute(urls);
    }

    /**
     * Null both when nothing is cached and when the stored text is not a JSON array.
     */
    public static JSONArray getWelcomeJson(Context context) {
        String json = SharedPreferencesUtils.getString(context, WELCOME_JSON);
        if (json == null) return null;
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The entry to show now; the next call gives the one after it, back to 0 after the last.
     */
    public static int getWelcomeIndex(Context context) {
        int index = SharedPreferencesUtils.getInt(context, WELCOME_INDEX);
        JSONArray entries = getWelcomeJson(context);
        int count = entries == null ? 0 : entries.length();
        // Example: a stored 2 with three entries returns 2 and stores 0. With no entries or no
        // cache it stores 0, so the next call returns 0.
        SharedPreferencesUtils.setInSharedPreferences(context, WELCOME_INDEX, count == 0 ? 0 : (index + 1) % count);
        return index;
    }
    //endregion
}
