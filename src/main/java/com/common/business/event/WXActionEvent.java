package com.common.business.event;

import com.common.business.bizenum.WXActionEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat's answer to a login, bind or other request, with the user's ids and any extra values.
 */
public class WXActionEvent {

    public WXActionEnum action;
    public String openId;
    public String unionId;
    public Map<String, Object> extras = new HashMap<>();

    public WXActionEvent(WXActionEnum action) {
        this.action = action;
    }

    public WXActionEvent(WXActionEnum action, String openId, String unionId) {
        this.action = action;
        this.openId = openId;
        this.unionId = unionId;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }
}
