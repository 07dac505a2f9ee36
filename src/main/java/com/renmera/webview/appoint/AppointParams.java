/*
 * Holds the booking scene and the store id that an H5 booking-help request carries.
 */
package com.renmera.webview.appoint;

/**
 * H5 发起“帮我预约”时带的预约场景和门店
 */
public class AppointParams {
    public String sceneSource;
    public String storeId;

    public AppointParams(String sceneSource, String storeId) {
        this.sceneSource = sceneSource;
        this.storeId = storeId;
    }
}
