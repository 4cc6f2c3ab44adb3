/*
 * Checks how Res reports the two ways a call can end. An HTTP error response keeps its status code
 * and a parsed JSON body. A transport exception gets code -1, and its message becomes the body.
 */
package com.zallafen.ethos.zallafen.Responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ConnectException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class ResTest {

    @Test
    public void httpErrorKeepsStatusAndParsesTheErrorBody() throws Exception {
        // Retrofit's Response.error builds an unsuccessful response from the status and a JSON
        // error body, as a server would send for a rejected token.
        Response<Object> response = Response.error(401,
                ResponseBody.create(MediaType.parse("application/json"), "{\"error\":\"expired\"}"));
        // The outcome is passed as the third argument; the second is left null in both tests.
        Res res = new Res("t", null, response);
        assertFalse(res.isSuccess());
        assertEquals(401, res.getResponseCode());
        // The error body is handed back parsed as a JSONObject, not as raw text.
        assertEquals("expired", ((JSONObject) res.getResponseBody()).getString("error"));
    }

    @Test
    public void transportFailureHasNoStatus() {
        Res res = new Res("t", null, new ConnectException("Connection refused"));
        assertFalse(res.isSuccess());
        assertEquals(-1, res.getResponseCode());
        // With no HTTP exchange the exception message stands in for the body, and toString prints
        // the -1 code.
        assertEquals("Connection refused", res.getResponseBody());
        assertTrue(res.toString().contains("code=-1"));
    }
}
