/*
 * Response for a user's live class information. Here code and msg give the call status, and data
 * carries the class details, which Gson fills from the matching annotated keys.
 */
package com.renmera.live.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLiveInfoRsp implements Serializable {

    /**
     * A boxed Integer, so it stays null when the reply omits it.
     */
    @SerializedName("code")
    public Integer code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public ClassInfo data;

    /**
     * Class details: coach profile, class counts, status, timing values and the user's signature
     * strings.
     */
    public static class ClassInfo {

        @SerializedName("userSign")
        public String userSign;
        @SerializedName("coachHeadImg")
        public String coachHeadImg;
        @SerializedName("curClassCnt")
        public Integer curClassCnt;
        @SerializedName("className")
        public String className;
        @SerializedName("userId")
        public String userId;
        /**
         * The timing values are boxed Long fields, so they are null when absent rather than zero.
         */
        @SerializedName("countTime")
        public Long countTime;
        @SerializedName("sumClassCnt")
        public Integer sumClassCnt;
        @SerializedName("classStatus")
        public String classStatus;
        @SerializedName("coachName")
        public String coachName;
        @SerializedName("countDownTime")
        public Long countDownTime;
        @SerializedName("identifier")
        public String identifier;
        @SerializedName("littaClassId")
        public Integer littaClassId;
        @SerializedName("coachId")
        public Integer coachId;
        @SerializedName("coachLevel")
        public String coachLevel;
        @SerializedName("userIMSign")
        public String userIMSign;


    }
}
