/*
 * Response that also reads an optional "prefix" and an "image" URL from its JSON; optString means
 * a missing key does not throw, unlike a required field.
 */
package com.selmedor.ethos.formsandroid.models.responses;

import com.selmedor.ethos.formsandroid.models.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageResponse extends Response {

    private String mPrefix;
    private String mUrl;

    public ImageResponse(JSONObject object) throws JSONException {
        super(object);
        mPrefix = object.optString("prefix");
        mUrl = object.optString("image");
    }

    public String getImageUrl() {
        return mUrl;
    }
}
