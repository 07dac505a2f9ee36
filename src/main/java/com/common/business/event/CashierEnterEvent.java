package com.common.business.event;

import java.util.Map;

/**
 * The cashier (pay channel) screen was entered.
 */
public class CashierEnterEvent {

    public String eventId;
    public Map<String, String> data;

    public CashierEnterEvent(String eventId, Map<String, String> data) {
        this.eventId = eventId;
        this.data = data;
    }
}
