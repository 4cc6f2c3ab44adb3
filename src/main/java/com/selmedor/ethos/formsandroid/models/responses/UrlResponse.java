/*
 * Response that also reads an optional "prefix" and a "url" from its JSON; optString means a
 * missing key does not throw, so construction succeeds without them.
 */
package com.selmedor.ethos.formsandroid.models.responses;

import com.selmedor.ethos.formsandroid.models.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResponse extends Response {

    private String mPrefix;
    private String mUrl;

    public UrlResponse(JSONObject response) throws JSONException {
        super(response);
        mPrefix = response.optString("prefix");
        mUrl = response.optString("url");
    }

    public String getUrl() {
        return mUrl;
    }
}
