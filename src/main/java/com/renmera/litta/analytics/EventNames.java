/*
 * Holds the string names under which analytics events are recorded, plus a few numeric source
 * codes. The two package-private ad names can only be used from this package. EventTracker sends
 * banner clicks under AD_BANNER_INFO and scene picture clicks under AD_PICTURE_INFO. The public
 * names are for callers elsewhere to pass to EventTracker.onEvent or onClickEvent.
 */
package com.renmera.litta.analytics;

/**
 * 常用的 event name
 */
public class EventNames {


    /**
     * Sent by EventTracker through onEvent, so a click on a picture inside a page's ad slot is
     * logged to LeoLog as a business event rather than an element click.
     */
    static final String AD_PICTURE_INFO = "ad_piece_clicked";

    public static final String EVENT_RECOMMEND_AD_CLICKED = "recommend_ad_clicked";
    public static final String EVENT_MARKET_TAB = "market_tab_enter";
    public static final String EVENT_EXCELLENT_COURSE_LIST = "excellent_course_list";
    public static final String EVENT_EXCELLENT_COURSE_CLASS_DETAIL = "excellent_course_class_detail_enter";
    public static final String EVENT_EXCELLENT_COURSE_HOME = "excellent_course_home_enter";

    public static final String EVENT_THEME_CAMP_HOME_ENTER = "theme_camp_home_enter";

    /**
     * Sent by both banner overloads in EventTracker through onClickEvent. Every banner click
     * shares this one name, and the location or ad_pos parameter tells the slots apart.
     */
    static final String AD_BANNER_INFO = "Ad";
    public static final String EVENT_HOME_TAB = "home_tab_enter";
    public static final String EVENT_MY_TAB = "my_tab_enter";
    public static final String EVENT_SPORT_TAB = "sport_tab_enter";
    public static final String EVENT_DYNAMIC_TAB = "dynamic_tab_enter";
    public static final String EVENT_GROUP_COURSE = "group_course_home_enter";
    public static final String EVENT_GROUP_COURSE_DETAIL = "group_course_detail_enter";
    public static final String EVENT_COURSE_ORDER_SUBMIT = "course_order_submit";
    public static final String EVENT_COURSE_ORDER_SUBMIT_ENTER = "order_submit_enter";
    public static final String EVENT_COURSE_PAY_SUCCESS = "course_pay_success";
    public static final String EVENT_COURSE_CASHIER = "course_cashier";
    public static final String EVENT_COURSE_CASHIER_ENTER = "cashier_enter";
    // 团课
    private static final int SOURCE_GROUP_COURSE = 1;
    // 私教
    private static final int SOURCE_COACH_COURSE = 2;
    // 精品课
    private static final int SOURCE_EXCELLENT_COURSE = 3;

    public static final String EVENT_APP_LAUNCH_AD_CLICKED = "app_launch_ad_clicked";
    public static final String EVENT_APP_LAUNCH_AD_VISITED = "app_launch_ad_visited";

    public static final String EVENT_PURCHASE_CARD_RENEWAL = "purchase_card_renewal_home_enter";


    private static final String HOME_TAB = "HOME_TAB";

}
