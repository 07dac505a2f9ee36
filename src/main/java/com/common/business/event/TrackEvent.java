package com.common.business.event;

import java.util.HashMap;

/**
 * An event for EventTracker: a click on a page when pageName is set, a plain event otherwise.
 */
public class TrackEvent {

    public String eventId;
    public String pageName;
    public HashMap<String, String> hashMap;

    public TrackEvent(String eventId, HashMap<String, String> hashMap) {
        this.eventId = eventId;
        this.hashMap = hashMap;
    }
}
