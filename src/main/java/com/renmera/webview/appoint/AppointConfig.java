package com.renmera.webview.appoint;

import java.util.Map;

/**
 * 智能预约的配置
 */
public class AppointConfig {

    /**
     * 各预约场景两次弹出的最小间隔（小时），没配置的场景不限制
     */
    public static Map<String, String> helpDatingTimes;
}
