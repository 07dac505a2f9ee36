package com.common.business.event;

import java.util.Map;

/**
 * An analytics event with its parameters, for whoever reports statistics.
 */
public class AnalyticsEvent {

    public String eventId;
    public Map<String, String> params;

    public AnalyticsEvent(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params;
    }
}
