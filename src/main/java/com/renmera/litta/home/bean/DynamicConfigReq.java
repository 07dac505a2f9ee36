/*
 * Gson request body for dynamic config: a user id plus a requestData object whose keys list names
 * the config entries to fetch.
 */
package com.renmera.litta.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicConfigReq implements Serializable {

    @SerializedName("requestData")
    public RequestDataBody requestData;
    @SerializedName("userId")
    public String userId;


    public static class RequestDataBody {
        @SerializedName("keys")
        public List<String> keys;
    }


}
