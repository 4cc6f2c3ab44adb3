/*
 * Response carrying the text under the required "text" key; getString throws JSONException when it
 * is absent, so construction fails.
 */
package com.selmedor.ethos.formsandroid.models.responses;

import com.selmedor.ethos.formsandroid.models.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TextResponse extends Response {

    private String mText;

    public TextResponse(JSONObject response) throws JSONException {
        super(response);
        mText = response.getString("text");
    }

    public String getText() {
        return mText;
    }
}
