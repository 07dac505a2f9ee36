package com.common.business.event;

import java.util.Map;

/**
 * A share was made, with what was shared.
 */
public class ShareEvent {

    public String eventId;
    public Map<String, String> params;

    public ShareEvent(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params;
    }
}
