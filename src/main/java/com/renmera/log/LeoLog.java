/*
 * Records analytics events through static calls. Each logging method first asks
 * LeoLogSdk.available(). If it returns false, the method only writes a debug line and returns, and
 * the builder methods return RecordBuilder.dumb(). Otherwise the method gets a record from
 * RecordFactory.createBaseRecord, fills in a fixed event id and name plus its own fields, and
 * hands it to RecordDispatcher.handleRecord. Lifecycle and page methods call LogState before they
 * read durations, the refer page or the session, so the order of those steps decides which values
 * the record carries. A page enter that follows a page whose name starts with "http" is recorded
 * 100 ms later on the main thread.
 */
package com.renmera.log;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renmera.log.bean.ProxyLogData;
import com.renmera.log.utils.DebugLogger;
import com.renmera.log.utils.RecordBuilder;
import com.renmera.log.utils.RecordFactory;

import org.json.JSONObject;

/**
 * 埋点统计 sdk
 */
public final class LeoLog {

    /**
     * Tag for every DebugLogger call in this class.
     */
    public static final String TAG = "LeoLog";
    /**
     * Bound to the main looper when the class loads, so delayed page-enter work runs on the main
     * thread whatever thread called logPageEnter.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so the class is only a holder of static methods.
     */
    private LeoLog() {
    }

    /**
     * app 启动统计
     */
    public static void logAppOn() {

        // When the SDK is unavailable, nothing is recorded, and neither LogState.onAppOn nor
        // updateSession runs.
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppOn---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAppOn");
        // app启动后，更新相关的统计变量
        LogState.onAppOn();
        //刷新session id
        LogState.updateSession();
        // The base record is created after onAppOn and updateSession have both run, so it is built
        // from the state those calls leave behind.
        Record appOnRecord = RecordFactory.createBaseRecord();
        // Each method sets its own fixed id and name pair: here "1001" and "AppOn".
        appOnRecord.setEvent_id("1001");
        appOnRecord.setEvent_name("AppOn");
        RecordDispatcher.handleRecord(appOnRecord);
    }

    /**
     * app 退出统计
     */
    public static void logAppOff() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppOff---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAppOff");
        // app完全退出时，统计结果:appAliveDuration
        LogState.onAppOff();
        // Created after LogState.onAppOff, so the appAliveDuration read two lines below is the
        // value left by that call.
        Record appOffRecord = RecordFactory.createBaseRecord();
        appOffRecord.setEvent_id("1002");
        appOffRecord.setEvent_name("AppOff");
        // Concatenating with an empty string turns the value into its string form, which
        // setDuration requires.
        appOffRecord.setDuration(LogState.CurrentAppLife.appAliveDuration + "");
        RecordDispatcher.handleRecord(appOffRecord);
    }

    /**
     * app前台统计
     */
    public static void logAppForeground() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppForeground---SDK is stopped");
            // DebugLogger notes the stopped SDK, but no LogState update and no record follow.
            return;
        }
        DebugLogger.d(TAG, "logAppForeground");
        // app切前台相关统计逻辑
        LogState.onAppForeground();
        //刷新session id
        LogState.updateSession();
        Record appForegroundRecord = RecordFactory.createBaseRecord();
        appForegroundRecord.setEvent_id("1003");
        appForegroundRecord.setEvent_name("AppForeground");
        // The foreground event carries appBackgroundDuration, read after onAppForeground has run.
        // The background event below does the reverse and carries appForegroundDuration.
        appForegroundRecord.setDuration(LogState.AppBackForeState.appBackgroundDuration + "");
        RecordDispatcher.handleRecord(appForegroundRecord);
    }

    /**
     * app退后台统计
     */
    public static void logAppBackground() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppBackground---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAppBackground");
        // app切后台相关统计逻辑
        LogState.onAppBackground();
        Record appBackgroundRecord = RecordFactory.createBaseRecord();
        appBackgroundRecord.setEvent_id("1004");
        appBackgroundRecord.setEvent_name("AppBackground");
        // Read after LogState.onAppBackground, which is the only LogState call on this path, so
        // the session id is not refreshed here.
        appBackgroundRecord.setDuration(LogState.AppBackForeState.appForegroundDuration + "");
        RecordDispatcher.handleRecord(appBackgroundRecord);
    }


    /**
     * page enter 统计
     */
    public static void logPageEnter(String page) {
        // Overloads without logType pass "0", and the page-exit overloads do the same. Records
        // built by logForH5 use "1" instead.
        logPageEnter(page, "0", null, null);
    }

    /**
     * page enter 统计
     */
    public static void logNativePageEnter(final String page, final String arg) {
        logPageEnter(page, "0", arg, null);
    }

    /**
     * page enter 统计
     */
    public static void logNativePageEnter(final String page, final String arg, final JSONObject args) {
        logPageEnter(page, "0", arg, args);
    }

    /**
     * page enter 统计
     */
    public static void logPageEnter(final String page, final String logType, final String arg, final JSONObject args) {
        // Availability is checked on the caller's thread and at call time. A delayed record is
        // still dispatched even if the SDK becomes unavailable during the delay.
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logPageEnter---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logPageEnter------%s, arg=%s, args=%s,threadName=%s", page, arg, args, Thread.currentThread().getName()));
        // Decided from the page that is current before this enter, because LogState.onPageEnter
        // has not yet run on either path.
        boolean needDelay = lastPageIsH5();
        if (needDelay) {
            // The runnable captures the final parameters. LogState.onPageEnter and the refer read
            // happen only when it fires, so a logPageExit run on the main thread within those 100
            // ms updates LogState before this enter does.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 页面进入相关统计逻辑
                    LogState.onPageEnter(page);
                    Record pageEnterRecord = RecordFactory.createBaseRecord();
                    pageEnterRecord.setEvent_id("2001");
                    pageEnterRecord.setEvent_name("PageEnter");
                    pageEnterRecord.setPage(page);
                    // TextUtils.isEmpty treats null and "" alike, and either one leaves arg unset
                    // on the record.
                    if (!TextUtils.isEmpty(arg)) {
                        pageEnterRecord.setArg(arg);
                    }
                    if (args != null) {
                        // The JSONObject is stored as its JSON text.
                        pageEnterRecord.setArgs(args.toString());
                    }
                    // 当前所在页面，refer即为刚刚离开的页面
                    pageEnterRecord.setRefer(LogState.CurrentVisiblePage.referPageName);
                    // logType is copied through without checks. The short overloads supply "0".
                    pageEnterRecord.setLog_type(logType);
                    RecordDispatcher.handleRecord(pageEnterRecord);
                }
            }, 100);
        } else {

            // 页面进入相关统计逻辑
            LogState.onPageEnter(page);
            // Same steps as the runnable above, but run at once on the caller's thread.
            Record pageEnterRecord = RecordFactory.createBaseRecord();
            pageEnterRecord.setEvent_id("2001");
            pageEnterRecord.setEvent_name("PageEnter");
            pageEnterRecord.setPage(page);
            if (!TextUtils.isEmpty(arg)) {
                pageEnterRecord.setArg(arg);
            }
            if (args != null) {
                pageEnterRecord.setArgs(args.toString());
            }
            // 当前所在页面，refer即为刚刚离开的页面
            pageEnterRecord.setRefer(LogState.CurrentVisiblePage.referPageName);
            pageEnterRecord.setLog_type(logType);
            RecordDispatcher.handleRecord(pageEnterRecord);
        }
    }

    /**
     * 上一个页面是否为H5页面（以http开头）
     */
    private static boolean lastPageIsH5() {
        // A null or empty current page name gives false. A name starting with "https" also passes,
        // since it begins with "http".
        if (!TextUtils.isEmpty(LogState.CurrentVisiblePage.pageName) && LogState.CurrentVisiblePage.pageName.startsWith("http")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * page exit 统计
     */
    public static void logPageExit(String page) {
        // Delegates with logType "0" and neither arg nor args.
        logPageExit(page, "0", null, null);
    }

    /**
     * page exit 统计
     */
    public static void logPageExit(final String page, final String arg, final JSONObject args) {
        logPageExit(page, "0", arg, args);
    }

    /**
     * page exit 统计
     */
    public static void logPageExit(final String page, final String logType, final String arg, final JSONObject args) {
        // Unlike logPageEnter, exit is never delayed, even when the current page starts with
        // "http".
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logPageExit---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logPageExit------%s, arg=%s, args=%s,threadName=%s", page, arg, args, Thread.currentThread().getName()));

        // 页面退出相关统计逻辑,如获取页面级alive_duration
        LogState.onPageExit(page);
        // Built after LogState.onPageExit, so the aliveDuration and referPageName read below are
        // the values that call leaves.
        Record pageExitRecord = RecordFactory.createBaseRecord();
        pageExitRecord.setEvent_id("2002");
        pageExitRecord.setEvent_name("PageExit");
        pageExitRecord.setPage(page);
        pageExitRecord.setDuration(LogState.CurrentVisiblePage.aliveDuration + "");
        if (!TextUtils.isEmpty(arg)) {
            pageExitRecord.setArg(arg);
        }
        if (args != null) {
            pageExitRecord.setArgs(args.toString());
        }
        // 当前所在页面，refer即为刚刚离开的页面
        pageExitRecord.setRefer(LogState.CurrentVisiblePage.referPageName);
        pageExitRecord.setLog_type(logType);
        RecordDispatcher.handleRecord(pageExitRecord);
    }

    /**
     * element click 统计
     */
    public static void logElementClick(String element, String page) {
        logElementClick(element, page, null, null);
    }

    /**
     * Passes null args, so only a non-empty arg ends up on the record.
     */
    public static void logElementClick(String element, String page, String arg) {
        logElementClick(element, page, arg, null);
    }

    /**
     * element click 统计
     */
    public static void logElementClick(String element, String page, JSONObject args) {
        // Passes "" as arg, which isEmpty treats like null, so arg stays unset just as in the
        // two-argument form.
        logElementClick(element, page, "", args);
    }

    /**
     * element click 统计
     */
    public static void logElementClick(String element, String page, String arg, JSONObject args) {
        // Click records carry no refer, duration or log_type, unlike the page records.
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logElementClick---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logElementClick---element=%s, arg=%s, args=%s, page=%s", element, arg, args, page));
        Record pageClickRecord = RecordFactory.createBaseRecord();
        pageClickRecord.setEvent_id("3001");
        pageClickRecord.setEvent_name("ElementClick");
        pageClickRecord.setElement(element);
        pageClickRecord.setPage(page);
        if (!TextUtils.isEmpty(arg)) {
            pageClickRecord.setArg(arg);
        }
        if (args != null) {
            pageClickRecord.setArgs(args.toString());
        }
        // element and page are set even when null. Only arg and args are filtered.
        RecordDispatcher.handleRecord(pageClickRecord);
    }

    /**
     * element view 统计
     */
    public static void logElementView(String element, String page) {
        logElementView(element, page, null, null);
    }

    /**
     * element view 统计
     */
    public static void logElementView(String element, String page, String arg) {
        logElementView(element, page, arg, null);
    }

    /**
     * element view 统计
     */
    public static void logElementView(String element, String page, String arg, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logElementView---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logElementView---element=%s, arg=%s, args=%s, page=%s", element, arg, args, page));
        // Same field mapping as logElementClick, with id "3002" and name "ElementView".
        Record pageClickRecord = RecordFactory.createBaseRecord();
        pageClickRecord.setEvent_id("3002");
        pageClickRecord.setEvent_name("ElementView");
        pageClickRecord.setElement(element);
        pageClickRecord.setPage(page);
        if (!TextUtils.isEmpty(arg)) {
            pageClickRecord.setArg(arg);
        }
        if (args != null) {
            pageClickRecord.setArgs(args.toString());
        }
        RecordDispatcher.handleRecord(pageClickRecord);
    }

    /**
     * 视频开始播放统计
     */
    public static void logVideoStart(String vid) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logVideoStart---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logVideoStart");
        Record videoStartRecord = RecordFactory.createBaseRecord();
        videoStartRecord.setEvent_id("4001");
        videoStartRecord.setEvent_name("VideoStart");
        // vid is set without an isEmpty check, so null or "" reaches setArg unchanged.
        videoStartRecord.setArg(vid);
        RecordDispatcher.handleRecord(videoStartRecord);
    }

    /**
     * 视频播放停止统计
     */
    public static void logVideoStop(String vid, String duration) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logVideoStop---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logVideoStop");
        Record videoStopRecord = RecordFactory.createBaseRecord();
        videoStopRecord.setEvent_id("4002");
        videoStopRecord.setEvent_name("VideoStop");
        videoStopRecord.setArg(vid);
        // The duration goes into the args field, not into setDuration.
        videoStopRecord.setArgs(duration);
        RecordDispatcher.handleRecord(videoStopRecord);
    }

    /**
     * 定位获取的统计
     */
    public static void logAcquireLocation(String longitude, String latitude) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAcquireLocation---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAcquireLocation");
        Record acquireLocationRecord = RecordFactory.createBaseRecord();
        acquireLocationRecord.setEvent_id("5001");
        acquireLocationRecord.setEvent_name("AcquireLocation");
        // String concatenation joins the two values with an underscore, so "116.40" and "39.90"
        // give "116.40_39.90", and a null side becomes the text "null".
        acquireLocationRecord.setArg(longitude + "_" + latitude);
        RecordDispatcher.handleRecord(acquireLocationRecord);
    }

    /**
     * 自定义事件统计
     */
    public static void logBusiness(String eventName, String eventId, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logBusiness---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logBusiness---event=%s, action=%s, args=%s", eventName, eventId, args));
        Record businessRecord = RecordFactory.createBaseRecord();
        // The id is always "10000", whatever the eventId parameter holds. eventId is stored as arg
        // and eventName as element.
        businessRecord.setEvent_id("10000");
        businessRecord.setEvent_name("Business");
        businessRecord.setElement(eventName);
        businessRecord.setArg(eventId);
        if (args != null) {
            businessRecord.setArgs(args.toString());
        }
        RecordDispatcher.handleRecord(businessRecord);
    }

    /**
     * 自定义事件统计
     */
    public static void logBusiness(String eventName, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logBusiness---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logBusiness");
        Record businessRecord = RecordFactory.createBaseRecord();
        businessRecord.setEvent_id("10000");
        businessRecord.setEvent_name("Business");
        // In this form eventName goes into arg and element stays unset, so the two logBusiness
        // overloads place the name in different fields.
        businessRecord.setArg(eventName);
        if (args != null) {
            businessRecord.setArgs(args.toString());
        }
        RecordDispatcher.handleRecord(businessRecord);
    }

    /**
     * 代理h5传递过来的埋点
     *
     * @param data H5传递过来的对象
     */
    public static void logForH5(ProxyLogData data) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logForH5 H5LogData---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logForH5 H5LogData: " + data);

        // A null data is dropped without further logging once the availability check has passed.
        if (data != null) {
            Record record = RecordFactory.createBaseRecord();
            record.setEvent_id(data.getEvent_id());
            record.setPage(data.getPage());
            record.setRefer(data.getRefer());
            record.setElement(data.getElement());
            record.setDuration(data.getDuration());
            record.setArg(data.getArg());
            record.setArgs(data.getArgs());
            record.setEvent_name(data.getEvent_name());
            // Marks the record as proxied with log_type "1", where native page records default to
            // "0".
            record.setLog_type("1");
            RecordDispatcher.handleRecord(record);
        }
    }

    /**
     * 代理h5传递过来的埋点
     *
     * @param jsonObject 传递过来的json对象
     */
    public static void logForH5(JSONObject jsonObject) {

        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logForH5 JSONObject---SDK is stopped");
            return;
        }
        if (jsonObject != null) {
            ProxyLogData h5LogData = new ProxyLogData();
            // Stays true only if none of the seven keys has a non-null value. In that case nothing
            // is forwarded.
            boolean isNull0 = true;
            //event_id
            if (!jsonObject.isNull("event_id")) {
                // isNull is true both for a missing key and for a JSON null. optString returns the
                // value's string form, so a number 12 becomes "12".
                h5LogData.setEvent_id(jsonObject.optString("event_id"));
                isNull0 = false;
            }
            //page
            if (!jsonObject.isNull("page")) {
                h5LogData.setPage(jsonObject.optString("page"));
                isNull0 = false;
            }
            //refer
            if (!jsonObject.isNull("refer")) {
                h5LogData.setRefer(jsonObject.optString("refer"));
                isNull0 = false;
            }
            //element
            if (!jsonObject.isNull("element")) {
                h5LogData.setElement(jsonObject.optString("element"));
                isNull0 = false;
            }
            //duration
            if (!jsonObject.isNull("duration")) {
                h5LogData.setDuration(jsonObject.optString("duration"));
                isNull0 = false;
            }
            //arg
            if (!jsonObject.isNull("arg")) {
                h5LogData.setArg(jsonObject.optString("arg"));
                isNull0 = false;
            }
            //args
            if (!jsonObject.isNull("args")) {
                h5LogData.setArgs(jsonObject.optString("args"));
                isNull0 = false;
            }
            // event_name is never read from the JSON, so the forwarded object carries only what
            // the seven checks above copied.
            if (!isNull0) {
                // The ProxyLogData overload checks available() a second time before it builds the
                // record.
                logForH5(h5LogData);
            }
        }
    }

    /**
     * The builder methods below share one pattern: if the SDK is unavailable they return
     * RecordBuilder.dumb(), otherwise the matching RecordBuilder factory. So a builder is returned
     * in both cases.
     */
    public static RecordBuilder pageEnter(String pageId) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "pageEnter---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "pageEnter");
        // pageId is handed to RecordBuilder unchecked. No LogState call happens here, unlike
        // logPageEnter.
        return RecordBuilder.pageEnter(pageId);
    }

    public static RecordBuilder pageExit(String pageId) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "pageExit---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "pageExit");
        // Like pageEnter, this leaves LogState untouched and only returns the builder.
        return RecordBuilder.pageExit(pageId);
    }

    public static RecordBuilder elementClick(String elementId) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "elementClick---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "elementClick");
        return RecordBuilder.elementClick(elementId);
    }

    public static RecordBuilder elementView(String elementId) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "elementView---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "elementView");
        return RecordBuilder.elementView(elementId);
    }

    public static RecordBuilder business() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "business---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "business");
        return RecordBuilder.business();
    }

    public static RecordBuilder custom() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "custom---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "custom");
        // custom maps to RecordBuilder.plain, the one builder whose factory name differs from its
        // method name here.
        return RecordBuilder.plain();
    }

    public static RecordBuilder proxyH5() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "proxyH5---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "proxyH5");
        return RecordBuilder.proxyH5();
    }

    public static RecordBuilder proxyRN() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "proxyRN---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "proxyRN");
        return RecordBuilder.proxyRN();
    }

    public static RecordBuilder proxyFlutter() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "proxyFlutter---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "proxyFlutter");
        // proxyH5, proxyRN and proxyFlutter differ only in which RecordBuilder factory they call.
        return RecordBuilder.proxyFlutter();
    }
}
