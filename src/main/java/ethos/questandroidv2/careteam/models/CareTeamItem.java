/*
 * Turns a care-team member's JSON record into an item for the shared MainItem list. build joins
 * the first and last names, picks the optional role label, and passes the image URL to the private
 * constructor, which supplies no date.
 */
package ethos.questandroidv2.careteam.models;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.models.MainItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CareTeamItem extends MainItem {

    private final String mId;

    private CareTeamItem(String id, String imgUrl, String fullName, Object role)
            throws IllegalMainItemArgumentException {
        super(imgUrl, fullName, role, null);
        mId = id;
    }

    @Override
    public int compareTo(MainItem o) {
        return 0;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String printDate() {
        return null;
    }

    public static CareTeamItem build(JSONObject jsonCareTeam, boolean showRole)
            throws JSONException, IllegalMainItemArgumentException {

        String fullName = jsonCareTeam.optString("firstName") + " " +
                jsonCareTeam.optString("lastName");

        // The role handed to MainItem is either an empty String or a boxed int string-resource id,
        // depending on showRole.
        Object role = "";
        if(showRole){
            role = R.string.care_team_role;
        }

        // Only "id" is required: getString throws JSONException if it is absent, while a missing
        // name or picture becomes an empty string through optString, so a record without names
        // yields the full name " ".
        return new CareTeamItem(jsonCareTeam.getString("id"),
                jsonCareTeam.optString("picture"),
                fullName,
                role);
    }
}
