/*
 * Keeps the clinic's logo URL, name, description, emergency number and chat state in shared
 * preferences through a lazily created singleton that holds no fields of its own. setClinic takes
 * two JSON objects. The metadata object gives the logo and, under settings, the emergency number
 * and chat state. The data object gives the name and description. The getters turn a null read
 * into an empty string, or into the default number for the emergency number. remove writes null
 * under a fixed set of keys.
 */
package ethos.questandroidv2.models;

import android.content.Context;

import androidx.collection.ArrayMap;

import ethos.questandroidv2.utils.SharedPreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Clinic {

    private static Clinic mInstance;

    private static final String CLINIC_LOGO_URL = "clinic_logo";
    private static final String CLINIC_NAME = "name";
    private static final String CLINIC_DESCRIPTION = "description";
    private static final String EMERGENCY_NUMBER = "emergency_number";
    private static final String DEFAULT_EMERGENCY_NUMBER = "1 (800) 273-8255";
    private static final String HAS_CHAT = "is_have_chat";

    /**
     * Chat state values. Only CHAT_ON is read in this class, as the fallback for a chat object
     * that has no state.
     */
    private final static String CHAT_HYBRID = "chat_hybrid";
    private final static String CHAT_ON = "chat_on";
    private final static String CHAT_OFF = "chat_off";

    private Clinic() {}

    public static Clinic getInstance() {
        if (mInstance == null) {
            mInstance = new Clinic();
        }
        return mInstance;
    }

    public void setClinic(Context context, JSONObject clinicMetadataObject, JSONObject clinicsDataObject)
     throws JSONException{
        Map<String, Object> map = new ArrayMap<>();
        // A missing logo is stored as null, while a missing name or description is stored as an
        // empty string.
        map.put(CLINIC_LOGO_URL, clinicMetadataObject.optString("logo", null));
        map.put(CLINIC_NAME, clinicsDataObject.optString("name", ""));
        map.put(CLINIC_DESCRIPTION, clinicsDataObject.optString("description", ""));

        // The emergency number is written only when settings exists. The chat state is written
        // only when settings, components and chat all exist. Otherwise those keys are not put in
        // the map at all.
        JSONObject settingsObject = clinicMetadataObject.optJSONObject("settings");
        if (settingsObject != null) {
            // A settings object without emergencyNumber stores the default number.
            map.put(EMERGENCY_NUMBER, settingsObject.optString("emergencyNumber", DEFAULT_EMERGENCY_NUMBER));

            JSONObject componentsObject = settingsObject.optJSONObject("components");
            if (componentsObject != null) {
                JSONObject chatObject = componentsObject.optJSONObject("chat");
                if (chatObject != null) {
                    map.put(HAS_CHAT, chatObject.optString("state", CHAT_ON));
                }
            }
        }
        SharedPreferencesUtils.setInSharedPreferences(context, map);
    }

    public String getClinicLogoUrl(Context context) {
        String url = SharedPreferencesUtils.getString(context, CLINIC_LOGO_URL);
        return (url == null) ? "" : url;
    }

    public String getClinicName(Context context) {
        String name = SharedPreferencesUtils.getString(context, CLINIC_NAME);
        return  (name == null) ? "" : name;
    }

    public String getClinicDescription(Context context) {
        String description = SharedPreferencesUtils.getString(context, CLINIC_DESCRIPTION);
        return  (description == null) ? "" : description;
    }

    /**
     * Returns the default number when the stored value reads back null, for example after a
     * setClinic call whose metadata had no settings.
     */
    public String emergencyNumber(Context context) {
        String emergencyNumber = SharedPreferencesUtils.getString(context, EMERGENCY_NUMBER);
        return  (emergencyNumber == null) ? DEFAULT_EMERGENCY_NUMBER : emergencyNumber;
    }

    public void remove(Context context) {
        Map<String, Object> map = new ArrayMap<>();
        map.put(DEFAULT_EMERGENCY_NUMBER, null);
        map.put(HAS_CHAT, null);
        map.put(CLINIC_LOGO_URL, null);
        map.put(EMERGENCY_NUMBER, null);
        map.put(CHAT_ON, null);
        map.put(CLINIC_NAME, null);
        map.put(CLINIC_DESCRIPTION, null);
        SharedPreferencesUtils.setInSharedPreferences(context, map);
    }



}
