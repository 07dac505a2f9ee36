package com.renmera.privatecoach.bean;

/**
 * A coach level: the coach's littaLevel matches type; imgUrl is the level badge.
 */
public class CoachLevelBean {

    private String type;
    private String imgUrl;

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
