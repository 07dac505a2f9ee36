/*
 * Serializable holder for two settings, a screenshot flag and an interval kept as a string, with
 * plain getters and setters. screenShot defaults to false and interval defaults to null.
 */
package com.renmera.webview.log;

import java.io.Serializable;

public class OpenDoorConfig implements Serializable {
    private boolean screenShot ;
    private String interval;

    public boolean isScreenShot() {
        return screenShot;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
