/*
 * Request body for fetching a class's live information. Gson writes each field under its
 * SerializedName key, and the class is identified by classId inside the nested requestData object.
 */
package com.renmera.live.bean.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveInfoRequestBean implements Serializable {

    @SerializedName("appVer")
    public int appVer;
    @SerializedName("appType")
    public String appType;
    @SerializedName("userId")
    public String userId;
    @SerializedName("adminId")
    public Integer adminId;
    @SerializedName("coachId")
    public String coachId;
    @SerializedName("tenantId")
    public Integer tenantId;
    @SerializedName("requestData")
    public RequestData requestData;

    public static class RequestData {

        @SerializedName("classId")
        public Integer classId;
    }
}
