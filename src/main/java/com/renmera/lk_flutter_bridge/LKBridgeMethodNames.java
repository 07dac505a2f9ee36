/*
 * Holds the method names that LKFlutterBridgePlugin.onMethodCall compares against call.method, one
 * constant per handler method, grouped by feature. The match is exact and case-sensitive, so each
 * value must equal, character for character, the name the Dart side passes to invokeMethod. A name
 * that matches no constant falls through to notImplemented.
 */
package com.renmera.lk_flutter_bridge;

/**
 * Interface fields are implicitly public static final, and String constants like these are inlined
 * into the classes that use them, so any code that reads them must be recompiled after a value
 * changes.
 */
public interface LKBridgeMethodNames {

    /**************************************************** Common 通用部分 ****************************************************/

    String GO_ROUTER = "goRouter";
    /**
     * Sent to the handler's post method together with the whole MethodCall, so the request details
     * travel in call.arguments.
     */
    String POST = "post";



    /**************************************************** Loading 提示部分 ****************************************************/

    String SHOW_DIALOG = "showDialog";
    /**
     * For this name and HIDE_LOADING the plugin calls result.success(null) itself, because the
     * handler methods for them receive no Result.
     */
    String SHOW_LOADING = "showLoading";
    String HIDE_LOADING = "hideLoading";
    String SHOW_TOAST = "showToast";



    /**************************************************** LoginInfo 登录部分 ****************************************************/

    String IS_LOGIN = "isLogin";
    /**
     * LOGIN and LOGOUT go to handler methods that own the reply, so the Dart future completes only
     * when the handler answers.
     */
    String LOGIN = "login";
    String LOGOUT = "logout";
    String GET_USER_INFO = "getUserInfo";
    /**
     * GET_USER_INFO, GET_USER_INFO_DETAIL and the status name below are separate entries, each
     * routed to its own handler method.
     */
    String GET_USER_INFO_DETAIL = "getUserInfoDetail";

    /**
     * 接口：获取登录用户状态信息
     */
    String GET_USER_INFO_Status = "getUserInfoStatus";



    /**************************************************** Store 门店部分 ****************************************************/

    String SELECT_PHYSICAL_STORE = "selectPhysicalStore";



    /**************************************************** Scan 扫一扫部分 ****************************************************/

    String SCAN_QR_CODE = "scanQRCode";



    /**************************************************** Photo 图片部分 ****************************************************/

    String SELECT_PHOTO = "selectPhoto";



    /**************************************************** Share 分享部分 ****************************************************/

    String SHARE_TO_SNS = "shareToSNS";



    /**************************************************** Map 地图部分 ****************************************************/

    String OPEN_MAP = "openMap";



    /**************************************************** Log 写日志部分 ****************************************************/

    String WRITE_LOG = "writeLog";



    /**************************************************** Location 定位部分 ****************************************************/

    String CURRENT_TYPE = "currentType";
    /**
     * CURRENT_TYPE and GET_LOCATION share the Location group but are dispatched independently.
     */
    String GET_LOCATION = "getLocation";



    /**************************************************** Navigation 导航部分 ****************************************************/

    String BACK_TO_MAIN_PAGE = "backToMainPage";



    /**************************************************** Statistics 统计部分 ****************************************************/

    String PAGE_ENTER = "pageEnter";
    String PAGE_EXIT = "pageExit";
    String GET_MIRROR_STATE = "getMirrorState";
    /**
     * Renaming any value here without changing the Dart caller makes that call fall through to
     * notImplemented.
     */
    String GET_FILTER_COURSE_SWITCH_CLOSE_STATE = "getFilterCourseSwitchCloseState";



    /**************************************************** Exception 异常部分 ****************************************************/

    String CAPTURE_EXCEPTION = "captureException";

}
