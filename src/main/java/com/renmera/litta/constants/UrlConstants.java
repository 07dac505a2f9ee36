/*
 * Web page addresses, each built once at class load by appending a fixed path to
 * H5Config.getH5Host(). A host that changes after this class loads is not reflected unless the
 * fields are reassigned.
 */
package com.renmera.litta.constants;

import com.common.business.config.H5Config;

public class UrlConstants {

    /**
     * Litta 首页
     */
    public static String LITTA_HOME_URL = H5Config.getH5Host() + "/lk-live-applet/";
    /**
     * Litta 回放页
     */
    public static String LITTA_PALYBACK_URL = H5Config.getH5Host() + "/lk-live-applet/packageA/litta-app/playback/index";
    /**
     * Litta 课表页
     */
    public static String LITTA_SHEDULE_URL = H5Config.getH5Host() + "/lk-live-applet/packageA/litta-app/schedule/index";
    /**
     * Litta 我的页
     */
    public static String LITTA_MINE_URL = H5Config.getH5Host() + "/lk-live-applet/packageA/litta-app/my/index";

    /**
     * 待预加载的url
     */
    public static String preLoadUrl =
            "https://www.baidu.com";

}
