package com.zallafen.ethos.zallafen.converter;

import com.zallafen.ethos.zallafen.Responses.Res;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * org.json both ways: a JSONObject or JSONArray body is sent as its JSON text, and a response
 * body comes back as a JSONObject or JSONArray (other text stays a String, an empty body null).
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            String text = body.string();
            return text.trim().isEmpty() ? null : Res.parse(text);
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != JSONObject.class && type != JSONArray.class) return null;
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, value.toString());
    }
}
