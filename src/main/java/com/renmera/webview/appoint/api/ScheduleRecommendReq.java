/*
 * Request body for class recommendations by city, scene, stores and location.
 */
package com.renmera.webview.appoint.api;

import java.util.List;

public class ScheduleRecommendReq {
    public int cityId;
    public String sceneSourceId;
    /** 只推荐这些门店的课，为空时不限门店 */
    public List<String> storeIdList;
    public double lat;
    public double lon;
}
