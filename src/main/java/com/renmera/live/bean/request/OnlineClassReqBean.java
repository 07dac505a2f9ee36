/*
 * Request body for entering an online class, serialized by Gson under the annotated keys, with
 * classId and enterType nested in requestData.
 */
package com.renmera.live.bean.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineClassReqBean implements Serializable {

    /**
     * Defaults to 106 unless the caller overwrites it before serialization.
     */
    @SerializedName("appVer")
    public long appVer = 106;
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
        @SerializedName("enterType")
        public Integer enterType;
    }
}
