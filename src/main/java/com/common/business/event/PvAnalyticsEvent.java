package com.common.business.event;

import java.util.Map;

/**
 * A page view to count, with its parameters.
 */
public class PvAnalyticsEvent {

    public String pageName;
    public Map<String, String> params;

    public PvAnalyticsEvent(String pageName, Map<String, String> params) {
        this.pageName = pageName;
        this.params = params;
    }
}
