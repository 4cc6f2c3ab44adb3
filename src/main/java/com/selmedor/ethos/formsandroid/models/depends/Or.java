package com.selmedor.ethos.formsandroid.models.depends;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An "or" rule: Where.evaluate holds it true when any of its children is.
 */
public class Or extends WhereList {

    public Or(JSONArray whereArray) throws JSONException {
        super(whereArray);
    }
}
