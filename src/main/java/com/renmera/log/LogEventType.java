/*
 * Event kinds, each pairing a numeric-string code with a display name; createBaseRecord stamps
 * both onto a fresh record from RecordFactory.
 */
package com.renmera.log;

import com.renmera.log.utils.RecordFactory;

public enum LogEventType {

    APP_ON("1001", "AppOn"),
    APP_OFF("1002", "AppOff"),
    APP_FOREGROUND("1003", "AppForeground"),
    APP_BACKGROUND("1004", "AppBackground"),

    PAGE_ENTER("2001", "PageEnter"),
    PAGE_EXIT("2002", "PageExit"),

    ELEMENT_CLICK("3001", "ElementClick"),
    ELEMENT_VIEW("3002", "ElementView"),

    VIDEO_START("4001", "VideoStart"),
    VIDEO_STOP("4002", "VideoStop"),

    ACQUIRE_LOCATION("5001", "AcquireLocation"),

    BUSINESS("10000", "Business");

    public final String code;
    public final String name;

    LogEventType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The code goes into event_id and the name into event_name, and all other fields keep the base
     * record's values.
     */
    public Record createBaseRecord() {
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id(code);
        record.setEvent_name(name);
        return record;
    }
}
