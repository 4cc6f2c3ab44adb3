/*
 * Checks both directions of the JSON converter that JsonConverterFactory gives Retrofit. A
 * JSONObject argument is written as its JSON text with an application/json content type. A
 * response body is read back as a JSONArray or a JSONObject, depending on the text, or as null
 * when the body is empty.
 */
package com.zallafen.ethos.zallafen.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactoryTest {

    private final JsonConverterFactory factory = JsonConverterFactory.create();
    /**
     * The converter methods take a Retrofit instance, so one is built here; no request is sent to
     * its base URL.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();

    @SuppressWarnings("unchecked")
    @Test
    public void requestBodyIsTheObjectsJsonText() throws Exception {
        // The factory returns a wildcard-typed converter, so casting it to take Object is
        // unchecked, which is why the warning is suppressed.
        Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>) factory
                .requestBodyConverter(JSONObject.class, new Annotation[0], new Annotation[0], retrofit);
        RequestBody body = converter.convert(new JSONObject().put("type", "appointment"));
        Buffer buffer = new Buffer();
        // Writing the body into an okio Buffer gives back exactly the bytes that would go on the
        // wire.
        body.writeTo(buffer);
        assertEquals("{\"type\":\"appointment\"}", buffer.readUtf8());
        assertEquals("application", body.contentType().type());
        assertEquals("json", body.contentType().subtype());
    }

    @Test
    public void responseBodyBecomesJsonOrNull() throws Exception {
        // The target type is plain Object, so the shape of the result comes from the body text
        // alone.
        Converter<ResponseBody, ?> converter = factory.responseBodyConverter(Object.class, new Annotation[0], retrofit);
        MediaType json = MediaType.parse("application/json");
        assertTrue(converter.convert(ResponseBody.create(json, "[{\"text\":\"a\"}]")) instanceof JSONArray);
        // A leading space before the brace is still read as an object.
        assertEquals("b", ((JSONObject) converter.convert(ResponseBody.create(json, " {\"picture\":\"b\"}"))).getString("picture"));
        // An empty body yields null, not a parse error.
        assertNull(converter.convert(ResponseBody.create(json, "")));
    }
}
