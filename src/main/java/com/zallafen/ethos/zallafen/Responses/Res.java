package com.zallafen.ethos.zallafen.Responses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The result of one Request: the HTTP status (-1 when no answer came), whether it succeeded, and
 * the body: a JSONObject or JSONArray when the server sent JSON, else its text (for a transport
 * failure, the error's message).
 */
public class Res {

    private final String mTag;
    private final int mResponseCode;
    private final Object mResponseBody;
    private final boolean mSuccess;

    public Res(String tag, int code, String body, boolean success) {
        mTag = tag;
        mResponseCode = code;
        mResponseBody = body;
        mSuccess = success;
    }

    public Res(String tag, Call<Object> call, Response<Object> response) {
        mTag = tag;
        mResponseCode = response.code();
        mSuccess = response.isSuccessful();
        if (response.isSuccessful()) {
            mResponseBody = response.body();
        } else {
            Object body;
            try {
                body = response.errorBody() == null ? null : parse(response.errorBody().string());
            } catch (IOException e) {
                body = null;
            }
            mResponseBody = body;
        }
    }

    public Res(String tag, Call<Object> call, Throwable t) {
        mTag = tag;
        mResponseCode = -1;
        mResponseBody = t.getMessage();
        mSuccess = false;
    }

    /**
     * JSON text becomes a JSONObject or JSONArray, anything else stays text.
     */
    public static Object parse(String text) {
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) return new JSONObject(trimmed);
            if (trimmed.startsWith("[")) return new JSONArray(trimmed);
        } catch (JSONException e) {
            return text;
        }
        return text;
    }

    public Object getResponseBody() {
        return mResponseBody;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return "Res{tag=" + mTag + ", code=" + mResponseCode + ", success=" + mSuccess + ", body=" + mResponseBody + "}";
    }
}
