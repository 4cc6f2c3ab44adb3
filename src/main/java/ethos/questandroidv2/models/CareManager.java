/*
 * Stores and reads the care manager's name and photo URL in shared preferences through
 * SharedPreferencesUtils. It is a lazily created singleton with no fields of its own, so every
 * call goes to storage. setCareManager writes the values from a JSON object. The getters fill null
 * reads with defaults. remove writes null under all three keys.
 */
package ethos.questandroidv2.models;

import android.content.Context;

import androidx.collection.ArrayMap;

import ethos.questandroidv2.utils.SharedPreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CareManager {

    private static final String CARE_MANAGER_FIRST_NAME = "care_manager_first_name";
    private static final String CARE_MANAGER_LAST_NAME = "care_manager_last_name";
    private static final String CARE_MANAGER_PHOTO = "care_manager_photo";
    private static final String DEFAULT_CARE_MANAGER_FIRST_NAME = "Sam";
    private static final String DEFAULT_CARE_MANAGER_PHOTO =
            "https://app.example/images/ctm-default";

    private static CareManager mInstance;

    private CareManager () {}

    public static CareManager getInstance() {
        if (mInstance == null) {
            mInstance = new CareManager();
        }
        return mInstance;
    }

    /**
     * optString gives "" for a missing name, so those keys are always written with a non-null
     * string. A missing picture is stored as null, so getCareManagerImgUrl gives the default.
     */
    public void setCareManager(Context context, JSONObject object) throws JSONException {
        Map<String, Object> map = new ArrayMap<>();
        map.put(CARE_MANAGER_FIRST_NAME, object.optString("firstName"));
        map.put(CARE_MANAGER_LAST_NAME, object.optString("lastName"));
        map.put(CARE_MANAGER_PHOTO, object.optString("picture", null));

        SharedPreferencesUtils.setInSharedPreferences(context, map);
    }

    public String getCareManagerFullName(Context context) {
        String name = SharedPreferencesUtils.getString(context, CARE_MANAGER_FIRST_NAME);
        String lastName = SharedPreferencesUtils.getString(context, CARE_MANAGER_LAST_NAME);

        // A null first name becomes the default first name and a null last name becomes empty. So
        // with nothing stored, the result is the default first name followed by a trailing space.
        name = (name == null) ? DEFAULT_CARE_MANAGER_FIRST_NAME : name;
        lastName = (lastName == null) ? "" : lastName;

        return name + " " + lastName;
    }

    public String getCareManagerImgUrl(Context context) {
        String url = SharedPreferencesUtils.getString(context, CARE_MANAGER_PHOTO);
        return (url == null) ? DEFAULT_CARE_MANAGER_PHOTO : url;
    }

    /**
     * Writes null for the first name, last name and photo keys. After this, the getters fall back
     * to their defaults whenever the store reads back null.
     */
    public void remove(Context context) {
        Map<String, Object> map = new ArrayMap<>();
        map.put(CARE_MANAGER_FIRST_NAME, null);
        map.put(CARE_MANAGER_LAST_NAME, null);
        map.put(CARE_MANAGER_PHOTO, null);
        SharedPreferencesUtils.setInSharedPreferences(context, map);
    }

}
