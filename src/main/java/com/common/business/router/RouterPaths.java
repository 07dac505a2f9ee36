/*
 * Holds the route path strings that RouterHelper passes to ARouter and that UrlRouter matches
 * against deep-link paths.
 */
package com.common.business.router;

/**
 * ARouter 的部分模块
 *
 */

public class RouterPaths {

    /**
     * web页面
     */
    public static final String MODULE_WEB_PAGE_H5   = "/web/h5";

    /**
     * react-native
     */
    public static final String MODULE_RN_PAGE = "component";
    /**
     * UrlRouter treats any deep-link path containing this value as a react-native route, and
     * rewrites the legacy openModule path to this same path.
     */
    public static final String MODULE_RN_ROUTER = "/rn/router";

    /**
     * 登录页面
     */
    public static final String MODULE_LOGIN_PAGE_LOGIN = "/login/login";

    public static final String MODULE_PCOACH_PAGE_HAS_BUY_COURSE = "/privateCoach/hasBuyCourse";
    public static final String MODULE_PCOACH_PAGE_HAS_BUY_COURSE_DETAIL = "/privateCoach/hasBuyCourseDetail";

    public static final String MODULE_PLATFORM_PAGE_SUGGEST = "/platform/suggest";

    public static final String MODULE_PLATFORM_PAGE_BUY_CARD = "/platform/buycard";
    public static final String MODULE_PLATFORM_PAGE_PAY_CHANNEL = "/platform/payChannel";


    public static final String MODULE_LIVE_ROUTER = "/livePlay/livePlay";

}
