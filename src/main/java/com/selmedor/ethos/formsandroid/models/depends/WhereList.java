package com.selmedor.ethos.formsandroid.models.depends;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The child rules of an "and" or an "or", one Where for each object of the JSON array.
 */
abstract class WhereList {

    private final Where[] wheres;

    WhereList(JSONArray whereArray) throws JSONException {
        wheres = new Where[whereArray.length()];
        for (int i = 0; i < whereArray.length(); i++) {
            wheres[i] = new Where(whereArray.getJSONObject(i));
        }
    }

    public Where[] getWheres() {
        return wheres;
    }
}
