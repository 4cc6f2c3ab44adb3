package com.zallafen.ethos.zallafen;

import com.zallafen.ethos.zallafen.Responses.ResponsePipeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. Its configuration lives in static fields that Request reads directly, so
 * building again changes the base URL, headers and pipe for every later request.
 */
public class NetworkManager {

     static String baseUrl;
     static Map<String , String> OTHER_BASE_URLS;
    static Map<String , String> DEFAULT_HEADERS;
    private static NetworkManager mInstance;
    static ResponsePipeInterface pipe;

    private Map<String , List<Request>> mRequestsQueue;



    private NetworkManager(){}


    //GETTERS

    //DEFAULT REQUEST HEADERS
    public Map<String, String> getDefaultHeaders() {
        return DEFAULT_HEADERS;
    }

    private static NetworkManager BuildNM(Build builder){


        DEFAULT_HEADERS = builder.DEFAULT_HEADERS;
        baseUrl = builder.baseUrl;

        if(DEFAULT_HEADERS == null){
            DEFAULT_HEADERS = new HashMap<>();
        }

        if(mInstance == null){
            mInstance = new NetworkManager();
        }

        pipe = builder.pipe;

        return mInstance;
    }

    /**
     * Returns null until Build.build() has run. Request.addToQueue and both Request callbacks
     * depend on it.
     */
    public static NetworkManager getInstance(){
        return mInstance;
    }



    //REQUEST HEADERS

    /*
    * @DEFAULT_HEADERS shall be set by caller typically, headers params must be something like that
    * Map<String , String> headersParams = new HashMap<>();
    * headersParams.put("Content-Type" ,"application/json");
    * headersParams.put("Connection" , "keep-alive");
    * or what ever u want to send in the headers of the requests
    * */
    public void setDEFAULT_HEADERS(Map<String  , String> DEFAULT_HEADERS) {
        // When defaults already exist, the given entries are merged in and replace values under
        // matching keys.
        if(this.DEFAULT_HEADERS == null){
            this.DEFAULT_HEADERS = new HashMap<>();
        } else {
            this.DEFAULT_HEADERS.putAll(DEFAULT_HEADERS);
        }

    }

    /*
     * @DEFAULT_HEADERS shall be set by caller typically, headers params must be something like that
     * Map<String , String> headersParams = new HashMap<>();
     * headersParams.put("Content-Type" ,"application/json");
     * headersParams.put("Connection" , "keep-alive");
     * or what ever u want to send in the headers of the requests
     * */
    public void addDEFAULT_HEADERS(Map<String  , String> DEFAULT_HEADERS) {
        if(this.DEFAULT_HEADERS == null){
            this.DEFAULT_HEADERS = new HashMap<>();
        } else {
            this.DEFAULT_HEADERS.putAll(DEFAULT_HEADERS);
        }

    }



    //TO SET THE ListenerInterface AGAIN IF U WANT TO ADD A LISTENER LATER
    //OR IF U WANT TO CHANGE ONE OF LISTERNERS
    //U CAN SET THIS INDIPENDANT FROM THE NM BUILDER
    public void setPipeInterface(ResponsePipeInterface pipe) {
        NetworkManager.pipe = pipe;
    }

    //ADD NEW URL FROM THE BASE URL THAT U USE IT IN THE CURRENT PROJECT
    public void addBaseUrl(String baseUrl , String baseUrlName){

        // Maps names to base URLs, and reusing a name replaces its URL. Request falls back to the
        // default base URL for names not found here.
        if(this.OTHER_BASE_URLS == null){
            OTHER_BASE_URLS = new HashMap<>();
        }

        OTHER_BASE_URLS.put(baseUrlName , baseUrl);
    }

    /*
    * TO ADD NEW REQUEST TO THE QUEUE
    * */
    public void addRequest(String tag , Request r) {

        // Created on first use. Requests are grouped by tag, and one tag may hold many requests.
        if(mRequestsQueue == null){
            mRequestsQueue = new HashMap<>();
        }

            List<Request> mRequests = mRequestsQueue.get(tag);
            if (mRequests == null) {
                mRequests = new ArrayList<>();
                mRequests.add(r);
                mRequestsQueue.put(tag, mRequests);
            } else {
                mRequests.add(r);
            }

    }

    /*
    * TO REMOVE CURRENT REQUEST OFF QUEUE
    * */
    public void removeRequest(String tag , Request r) {
        // Called by Request when its response or failure arrives. An unknown tag or request does
        // nothing.
        if(mRequestsQueue == null){
            return;
        }
        List<Request> requests = mRequestsQueue.get(tag);
        if (requests != null){
            requests.remove(r);
        }
    }

    /*
    * TO CANCEL ALL REQUESTS THAT HAVING THIS TAG E.G: cancel network request when i just leave the fragment/Activity/etc
    * @tag -> indicating tag which tag for all requests that u want to stop
    * */
    public void cancelAllRequests(String tag){
        if(mRequestsQueue == null){
            return;
        }

        // Cancels each call and then drops the whole group. An unknown tag does nothing. Retrofit
        // reports a cancelled call through onFailure, which then finds the group already gone.
        List<Request> requests = mRequestsQueue.get(tag);

        if (requests != null){
            for (Request r: requests) {
                r.cancelRequest();
            }
        }

        mRequestsQueue.remove(tag);

    }

    //BUILDER CLASS TO BUILD THE NETWORK MANAGER
    public static class Build{
        //DATA
        private Map<String , String> DEFAULT_HEADERS;
        private String baseUrl;
        private ResponsePipeInterface pipe;

        //METHODS
        /*
        * @baseUrl -> the base url used by every request that doesn't name another one
        * */
        public Build baseUrl(String baseUrl){
            this.baseUrl = baseUrl;
            return this;
        }

        /*
        * @DEFAULT_HEADERS shall be set by caller typically, headers params must be something like that
        * Map<String , String> headersParams = new HashMap<>();
        * headersParams.put("Content-Type" ,"application/json");
        * headersParams.put("Connection" , "keep-alive");
        * or what ever u want to send in the headers of the requests
        * */
        public Build addHeaders(Map<String , String> headers){
            // Null becomes an empty map. A non-null map is stored as given and replaces any
            // earlier one, so later changes to it show up in the defaults.
            if(headers == null){
                DEFAULT_HEADERS = new HashMap<>();
            } else {
                DEFAULT_HEADERS = headers;
            }

            return this;
        }

        /*
        * TO SET THE ListenerInterface TO BE CALLED ON EVERY REQUEST RESPONSE
        * */
        public Build setPipeInterface(ResponsePipeInterface pipe) {
            this.pipe = pipe;

            return this;
        }

        //BUILD Network Manager
        public NetworkManager build(){
            // Writes this builder's values into the shared static configuration.
            return NetworkManager.BuildNM(this);
        }

    }
}
