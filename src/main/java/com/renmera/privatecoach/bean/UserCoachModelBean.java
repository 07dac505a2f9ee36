/*
 * A read-only coach record whose fields are set only through deserialization and exposed by
 * getters. littaLevel matches a CoachLevelBean type to find the badge, and endTime needs parsing
 * to a long before any date use.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;

/**
 * The user's coach; endTime is the service end as a millisecond timestamp.
 */
public class UserCoachModelBean implements Serializable {

    private String coachId;
    private String littaLevel;
    private String headImg;
    private String nickName;
    private String endTime;

    public String getCoachId() {
        return coachId;
    }

    public String getLittaLevel() {
        return littaLevel;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEndTime() {
        return endTime;
    }

    private static final long serialVersionUID = 1L;
}
