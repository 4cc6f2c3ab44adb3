/*
 * Retrofit service interface that Request.execute creates and calls, one method per Method
 * constant. Each call takes its URL through @Url, resolved against the Retrofit base URL, and
 * sends the map entries as headers.
 */
package com.zallafen.ethos.zallafen;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

interface RequestFactory {

    //TO CALL GET METHOD
    @GET
    Call<Object> callGetRequest(@Url String url, @HeaderMap Map<String, String> header);

    @POST
    Call<Object> callPostRequest(@Url String url, @Body JSONObject parameter, @HeaderMap Map<String, String> header);

    @PUT
    Call<Object> callPutRequest(@Url String url, @Body JSONObject parameter, @HeaderMap Map<String, String> header);

    @DELETE
    Call<Object> callDeleteRequest(@Url String url, @HeaderMap Map<String, String> header);


    /**
     * Multipart POST carrying one part, which Request builds as form field "file" from the path in
     * its params.
     */
    @Multipart
    @POST
    Call<Object>  postImage(@Url String url , @Part MultipartBody.Part file , @HeaderMap Map<String, String> header);


}
