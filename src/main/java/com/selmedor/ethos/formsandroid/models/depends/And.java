package com.selmedor.ethos.formsandroid.models.depends;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An "and" rule: Where.evaluate holds it true when all of its children are.
 */
public class And extends WhereList {

    public And(JSONArray whereArray) throws JSONException {
        super(whereArray);
    }
}
