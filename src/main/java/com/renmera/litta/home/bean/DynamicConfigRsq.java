/*
 * Gson response for the dynamic config call: a code, untyped msg and page fields, and data
 * carrying one config string.
 */
package com.renmera.litta.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicConfigRsq implements Serializable {

    @SerializedName("code")
    public Integer code;
    @SerializedName("msg")
    public Object msg;
    @SerializedName("data")
    public ConfigData data;
    @SerializedName("page")
    public Object page;

    public static class ConfigData {
        /**
         * The JSON key contains dots, so it is mapped explicitly onto a plain Java field.
         */
        @SerializedName("live.search.placeholder")
        public String placeholder;
    }


}
