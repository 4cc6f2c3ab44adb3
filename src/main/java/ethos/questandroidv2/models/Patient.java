/*
 * Stores a patient's id, names, gender flag and profile image URL in shared preferences through a
 * lazily created singleton with no fields of its own. setPatient maps a JSON object onto those
 * keys. The getters return empty strings, or the bundled default image, for null reads. remove
 * writes null for the string keys and true for the gender flag.
 */
package ethos.questandroidv2.models;

import android.content.Context;

import androidx.collection.ArrayMap;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

public class Patient {

    private static Patient mInstance;

    private static final String PATIENT_ID = "patient_id";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String IS_MALE = "is_male";
    public static final String PROFILE_IMAGE = "profile_image";
    /**
     * Resource URI built from the package name and a drawable's id. getProfileImg returns it
     * when no image is stored.
     */
    public static String DEFAULT_IMG = "android.resource://" + Utils.getPackageName() + "/" + R.drawable.default_profile_img;

    private Patient() {}

    public static Patient getInstance() {
        if (mInstance == null) {
            mInstance = new Patient();
        }
        return mInstance;
    }

    public void setPatient(Context context, JSONObject object) {
        Map<String, Object> map = new ArrayMap<>();

        // A missing gender reads as "m". So IS_MALE is true unless a gender is present and differs
        // from "m"; for example, "f" gives false.
        String gender = object.optString("gender", "m");
        // The "null" fallback makes a missing picture look the same as a value whose text is
        // "null". Both are stored as null below, so getProfileImg then returns DEFAULT_IMG.
        String imgUrl = object.optString("picture", "null");

        map.put(PATIENT_ID, object.optString("id"));
        map.put(FIRST_NAME, object.optString("firstName"));
        map.put(LAST_NAME, object.optString("lastName"));
        map.put(IS_MALE, gender.equals("m"));
        map.put(PROFILE_IMAGE,(imgUrl.equals("null")) ? null : imgUrl);
        SharedPreferencesUtils.setInSharedPreferences(context, map);
    }

    public String getFullName(Context context) {
        String name = SharedPreferencesUtils.getString(context, FIRST_NAME);
        String lastName = SharedPreferencesUtils.getString(context, LAST_NAME);
        name = (name == null) ? "" : name;
        lastName = (lastName == null) ? "" : lastName;
        // With nothing stored, this returns a single space.
        return  name + " " + lastName;
    }

    public String getFirstName(Context context) {
        String str = SharedPreferencesUtils.getString(context, FIRST_NAME);
        return (str == null) ? "" : str;
    }

    public String getId(Context context) {
        String id = SharedPreferencesUtils.getString(context, PATIENT_ID);
        return  (id == null) ? "" : id;
    }

    public String getProfileImg(Context context) {
        String url = SharedPreferencesUtils.getString(context, PROFILE_IMAGE);
        return (url == null) ? DEFAULT_IMG : url;
    }

    public void remove(Context context) {
        Map<String, Object> map = new ArrayMap<>();
        map.put(PATIENT_ID, null);
        map.put(FIRST_NAME, null);
        map.put(LAST_NAME, null);
        // The gender flag is reset to true, the same value a patient with no gender gets.
        map.put(IS_MALE, true);
        map.put(PROFILE_IMAGE, null);
        SharedPreferencesUtils.setInSharedPreferences(context, map);
    }

}
