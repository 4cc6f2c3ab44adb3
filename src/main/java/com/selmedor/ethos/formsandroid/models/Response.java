/*
 * Node linked to an answer code by a question's influences; it starts unavailable and is available
 * exactly while that answer is reported selected. The id key is required, while code may be absent
 * and is then null.
 */
package com.selmedor.ethos.formsandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Response extends Node {

    private String mId;
    private String mCode;

    public String getCode() {
        return mCode;
    }

    public Response(JSONObject responseObj) throws JSONException {
        mId = responseObj.getString("id");
        mCode = responseObj.optString("code", null);
        mAvailable = false;
    }

    public String getId() {
        return mId;
    }

    @Override
    public void setAvailability(String question_code, String answer_code, boolean isSelected) {
        mAvailable = isSelected;
    }

}
