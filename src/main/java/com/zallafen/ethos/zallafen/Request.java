package com.zallafen.ethos.zallafen;

import android.os.Handler;
import android.os.Looper;

import com.zallafen.ethos.zallafen.Responses.Res;
import com.zallafen.ethos.zallafen.converter.JsonConverterFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A one-shot HTTP call. Constructing it builds and enqueues the call at once. Results reach the
 * subclass callbacks first and then the global pipe.
 */
public abstract class  Request implements Callback<Object> {

    private String mTagRequest;
    private Call<Object> call;

    public Request(String baseUrlName, int method, String url, JSONObject params, Map<String,String> headers) {
        // Runs before the subclass constructor body, so subclass fields are not yet set if the
        // unsupported-method callbacks fire here.
        execute(baseUrlName , method ,  url, params ,  headers);
    }

    //FOR DEFAULT BASEURL
    public Request(int method, String url, JSONObject params, Map<String,String> headers) {
        execute(null , method , url, params , headers);
    }

    /*
    * in the most cases no request may discarded frequently but in some cases we must
    * @tag -> the tag that groups requests so they can be canceled together
    * by NetworkManager.cancelAllRequests(tag)
    * */
    public void addToQueue(String tag){
        mTagRequest = tag;
        NetworkManager.getInstance().addRequest(mTagRequest , this);
    }

    //TO EXCUTE THE REQUEST BY SINGELTON
    private void execute(String baseUrlName, int method, final String url, JSONObject params, Map<String, String> headers){
        call = null;


        String baseUrl;
        // Uses the named base URL when it is registered, otherwise the default. Retrofit's baseUrl
        // throws on null.
        if(baseUrlName == null){
            baseUrl = NetworkManager.baseUrl;
        } else {
            baseUrl = NetworkManager.OTHER_BASE_URLS == null ? null : NetworkManager.OTHER_BASE_URLS.get(baseUrlName);

            if(baseUrl == null){
                baseUrl =  NetworkManager.baseUrl;
            }
        }

        // A fresh client and Retrofit instance are built for every request, with connect, write
        // and read timeouts of two minutes each.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .client(client)
                // Retrofit's default on Android, named outright: it detects Android by the VM's name.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        RequestFactory requestFactory = retrofit.create(RequestFactory.class);

        final Map<String , String> newHeaders;
        // Headers given per request replace the defaults entirely; they are not merged.
        if(headers == null){
            newHeaders = NetworkManager.DEFAULT_HEADERS;
        } else {
            newHeaders = headers;
        }


        switch (method) {
            case Method.GET:
                call = requestFactory.callGetRequest(url , newHeaders);
                break;
            case Method.POST:
                call = requestFactory.callPostRequest(url , params , newHeaders);
                break;
            case Method.PUT:
                call = requestFactory.callPutRequest(url , params , newHeaders);
                break;
            case Method.DELETE:
                call = requestFactory.callDeleteRequest(url , newHeaders);
                break;
            case Method.MULTIPART:

                // MULTIPART expects params to hold a "path" to a local file. It is sent as part
                // "file" under the file's own name.
                String path = params.optString("path");
                File file = new File(path);

                RequestBody requestFile = RequestBody.create(MediaType.parse("application/json"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);



                call = requestFactory.postImage(url , body , newHeaders);
                break;
            // An unknown method code fails at once with code -1. The call stays null, so nothing
            // is enqueued.
            default:
                final Res res = new Res(mTagRequest , -1 , "UnSupported method" , false);
                onFailureResponse( res);
                globalPipe(res);
        }

        if(call != null){
            call.enqueue(this);
        }

    }


    /*
    * TO CANCEL THIS REQUEST
    * */
    public void cancelRequest(){
        // Does nothing when no call was created.
        if(call != null){
            call.cancel();
        }
    }

    /**
     * True once cancelRequest (e.g. through cancelAllRequests) has cancelled the call; its
     * onFailureResponse then reports that cancellation, not a failure of the server or network.
     */
    public boolean isCanceled(){
        return call != null && call.isCanceled();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {

        // Leaves its tag group first so the queue does not keep finished requests.
        NetworkManager.getInstance().removeRequest(mTagRequest , this);

        Res res = new Res(mTagRequest , call , response);

        // Retrofit sets errorBody only for unsuccessful HTTP status codes, so any non-2xx result
        // goes to onFailureResponse.
        if(response.errorBody() != null){
            //RETURN FAIL WITH RESPONSE DATA
            onFailureResponse(res);
        } else {
            //RETURN SUCCESS WITH RESPONSE DATA
            onSuccessResponse(res);
        }

        globalPipe(res);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {

        // Transport errors, cancellation and conversion failures arrive here, not in onResponse.
        NetworkManager.getInstance().removeRequest(mTagRequest , this);

        //IF THERE IS NETWARK ISSUE (CONNECTIVITY ISSUE/ TEMPORARLY SERVER ISSUE) OR SERIALIZATION ISSUE IN MODLE CLASS

        Res res = new Res(mTagRequest , call , t);

        onFailureResponse(res);

        globalPipe(res);

    }

    /**
     * Runs after the subclass callback for every result. Skipped when no pipe is set.
     */
    private void globalPipe(Res response){
        if(NetworkManager.pipe != null){
            NetworkManager.pipe.response(response);
        }
    }

    public abstract void onFailureResponse(Res response);

    public abstract void onSuccessResponse(Res response );

    //CLASS FOR METHODS TYPES
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int MULTIPART = 4;
    }
}
