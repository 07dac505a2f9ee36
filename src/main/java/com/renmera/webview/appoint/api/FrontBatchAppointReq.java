/*
 * Request body for booking several scheduled classes in one call.
 */
package com.renmera.webview.appoint.api;

public class FrontBatchAppointReq {
    public String sceneSourceId;
    /** 逗号分隔的课程排期 id */
    public String scheduleIds;
}
