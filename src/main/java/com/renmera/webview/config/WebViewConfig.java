/*
 * Shared static settings for the web view: a kernel switch, a debug flag, integer codes for camera
 * and album flows with and without cropping, user-agent prefixes, and string keys. The keys fall
 * into two groups: extras passed when opening the page, and lk_-prefixed URL query parameters an
 * H5 page uses for its close button, nav bar alpha, bottom bar, right button, top layout and back
 * behavior.
 */
package com.renmera.webview.config;

public class WebViewConfig {

    /**
     * Not final, so a value set at runtime is seen by every later read.
     */
    public static boolean IS_X5_CORE = true; // 是否启用x5 内核

    /**
     * Six distinct, non-final codes, so the result of each camera or album flow can be told apart.
     */
    public static int CAMERA_PHOTO_CROP = 502;
    public static int CAMERA_CROP = 33333;
    public static int PICK_PHOTO_CROP = 302;
    public static int ALBUM_CROP = 11111;
    public static int CAMERA_NORMAL = 55555;
    public static int ALBUM_NORMAL = 22222;
    /**
     * Off by default, and mutable at runtime like the flags above.
     */
    public static boolean IS_DEBUG = false;

    //lefitH5的ua前缀
    public static String WEBVIEW_UA_PRE = "LEFITH5";
    //LITTA 网页的ua前缀
    public static String LITTA_WEBVIEW_UA_PRE = "LITTA";

    //发送给H5用于参考的课费支付成功之后的URL
    public static String PAY_OK_TO_H5URL = "payOkToH5url";

    /**
     * Extra keys for the page title and the URL to load.
     */
    public static final String EXTRA_WEBVIEW_TITLE = "title";
    public static final String EXTRA_WEBVIEW_URL = "url";
    // 显示进度条
    public static final String EXTRA_WEBVIEW_SHOW_PROGRESS = "showProgress";
    // 右侧显示操作菜单
    public static final String EXTRA_WEBVIEW_SHOW_OPTION_MENU = "showOptionMenu";
    // 预加载定位权限提示
    public static final String EXTRA_WEBVIEW_PREFETCH_LOCATION = "prefetchLocation";
    // 设置顶部关闭按钮是否出现
    public static final String EXTRA_WEBVIEW_CAN_SHOW_CLOSE = "showClose";
    // 设置顶部设置按钮是否出现
    public static final String EXTRA_WEBVIEW_CAN_SHOW_SETTING = "showSetting";
    // 禁止返回
    public static final String EXTRA_WEBVIEW_FORBID_BACK = "forbidBack";
    // 可以下拉刷新
    public static final String EXTRA_WEBVIEW_PULL_REFRESH = "pullRefresh";
    // 可以下拉关闭页面
    public static final String EXTRA_WEBVIEW_CAN_PULL_DOWN = "canPullDown";
    // 背景颜色
    public static final String EXTRA_WEBVIEW_BACKGROUND_COLOR = "backgroundColor";
    /**
     * Extra key for back behavior, alongside the lk_backBehavior URL parameter below.
     */
    public static final String EXTRA_WEBVIEW_BACK_BEHAVIOR = "backBehavior";

    // h5 页面是否显示关闭按钮
    public static final String URL_PARAM_LK_SHOW_CLOSE = "lk_showClose";
    // h5 传递的导航条透明度
    public static final String URL_PARAM_LK_ALPHA = "lk_alpha";
    // h5 页面底部的导航条是否隐藏
    public static final String URL_PARAM_LK_HIDE_NAVBAR_BOTTOM = "lk_hideNavBarBottom";
    // h5 页面右侧的按钮是否隐藏
    public static final String URL_PARAM_LK_HIDE_RIGHT_OPTION_BUTTON = "lk_hideRightOptionButton";
    // h5 页面内容是否顶到屏幕最上方
    public static final String URL_PARAM_LK_DISPLAY_ON_SCREEN_TOP = "lk_displayOnScreenTop";
    // h5 页面的返回行为
    public static final String URL_PARAM_LK_BACK_BEHAVIOR = "lk_backBehavior";


}
