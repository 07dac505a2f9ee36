/*
 * Turns activity lifecycle callbacks into automatic log events. The first created activity
 * triggers app-on once, and the visible count moving from 0 to 1 or from 1 to 0 logs foreground or
 * background. Destroying the main activity logs app-off, and all four of these require
 * isAutoAppLifeLog. Resume and pause log page enter and exit for each activity except the main and
 * web view pages and those in filterList. These logs use the Logable id and reflected field values
 * when the annotation is present, and otherwise a codeless log with the canonical class name.
 * Created pages other than main and web view are also recorded in ActivityTrack so referring pages
 * can be found.
 */
package com.renmera.log.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renmera.log.LeoLog;
import com.renmera.log.LeoLogSdk;
import com.renmera.log.annotation.Logable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AutoLogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifeCallbacks";

    private static final boolean debug = false;

    private static final Map<String, String> logableMapper = new HashMap<>();
    /**
     * Matched against getClass().getName() on resume and pause. Listed activities get no page
     * enter or exit log, but they are still tracked in ActivityTrack and still counted for
     * foreground and background.
     */
    private static final List<String> filterList = new ArrayList<>();
    private int mCreatedActivityCount = 0;
    private int mVisibleActivityCount = 0;
    /**
     * Cleared on the first onActivityCreated even when the option is off, so app-on is considered
     * only for the first created activity.
     */
    private boolean appStartFlag = true;

    static {
        // 客服页面
        logableMapper.put("com.qiyukf.unicorn.ui.activity.ServiceMessageActivity", "MessageCentre");

        filterList.add("com.renmera.business.act.LookPictureAct");
        filterList.add("com.yanzhenjie.permission.bridge.BridgeActivity");
        filterList.add("com.renmera.photoselector.activity.GalleryActivityForGlide");
        filterList.add("com.common.business.map.MapActivity");
        filterList.add("com.renmera.im.activity.ConversationActivity");
        filterList.add("com.renmera.exerciseplan.feature.coldstart.activity.NewWelfareActivity");
        filterList.add("com.common.business.customreceive.CustomReceiveActivity");
        filterList.add("com.pingplusplus.android.PaymentActivity");
        filterList.add("com.renmera.fitness.wxapi.WXEntryActivity");
        filterList.add("com.renmera.sns.activity.CircleBrowseBigPicActivity");
        filterList.add("com.renmera.im.activity.ConversationActivity");
        filterList.add("com.renmera.exerciseplan.share.TodayMovementShareActivity");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        log("onActivityCreated---" + activity);

        // Main and web view pages are kept out of ActivityTrack, so they never appear as a
        // referring page; onPageDestroy simply finds no live entry for them.
        if (!isUnnecessaryBuriedPage(activity))
            ActivityTrack.getInstance().onPageCreate(activity);

        // start run
        if (appStartFlag) {
            if (LeoLogSdk.getLogOption().isAutoAppLifeLog()) {
                LeoLog.logAppOn();
            }
            appStartFlag = false;
        }


        mCreatedActivityCount++;

    }


    @Override
    public void onActivityStarted(Activity activity) {

        log("onActivityStarted---" + activity);
        // Switching from A to B runs B's onActivityStarted before A's onActivityStopped. The count
        // goes 1, 2, 1, so neither foreground nor background is logged.
        if (mVisibleActivityCount == 0 && LeoLogSdk.getLogOption().isAutoAppLifeLog()) {
            LeoLog.logAppForeground();
        }
        mVisibleActivityCount++;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        log("onActivityResumed---" + activity);

        if (isUnnecessaryBuriedPage(activity) || filterList.contains(activity.getClass().getName())) {
            return;
        }

        Class<? extends Activity> clazz = activity.getClass();
        Logable logable = clazz.getAnnotation(Logable.class);
        if (logable != null) {
            // arg and args name fields declared on this exact class, because getDeclaredField does
            // not search superclasses. A missing field therefore gives "" for arg, and args is
            // used only if its field holds a JSONObject.
            Object arg = getFieldValue(activity, clazz, logable.arg());
            String argString = arg == null ? "" : arg.toString();
            Object argsValue = getFieldValue(activity, clazz, logable.args());
            JSONObject args = argsValue instanceof JSONObject ? (JSONObject) argsValue : null;
            LeoLog.logPageEnter(logable.id(), "0", argString, args);
        } else {
            LeoLog.pageEnter(clazz.getCanonicalName()).markCodelessLog().log();
        }

    }


    @Override
    public void onActivityPaused(Activity activity) {
        log("onActivityPaused---" + activity);

        if (isUnnecessaryBuriedPage(activity) || filterList.contains(activity.getClass().getName())) {
            return;
        }

        Class<? extends Activity> clazz = activity.getClass();
        Logable logable = clazz.getAnnotation(Logable.class);
        if (logable != null) {
            Object arg = getFieldValue(activity, clazz, logable.arg());
            String argString = arg == null ? "" : arg.toString();
            Object argsValue = getFieldValue(activity, clazz, logable.args());
            JSONObject args = argsValue instanceof JSONObject ? (JSONObject) argsValue : null;
            // The fields are read again here, so the exit log carries their values at pause time,
            // which may differ from those logged at resume.
            LeoLog.logPageExit(logable.id(), "0", argString, args);
        } else {
            LeoLog.pageExit(clazz.getCanonicalName()).markCodelessLog().log();
        }

    }


    @Override
    public void onActivityStopped(Activity activity) {
        log("onActivityStopped---" + activity);

        mVisibleActivityCount--;
        // The decrement runs for every activity, including filtered ones, to match the increment
        // in onActivityStarted.
        if (mVisibleActivityCount == 0 && LeoLogSdk.getLogOption().isAutoAppLifeLog()) {
            LeoLog.logAppBackground();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        log("onActivityDestroyed---" + activity);

        ActivityTrack.getInstance().onPageDestroy(activity);

        mCreatedActivityCount--;
        // 特殊Activity 一经销毁就关闭APP
        if (isMainActivity(activity)) {
            if (LeoLogSdk.getLogOption().isAutoAppLifeLog()) {
                LeoLog.logAppOff();
            }
            return;
        }
    }

    /**
     * Returns null for an empty fieldName or a field that is missing or unreadable. setAccessible
     * lets private fields be read.
     */
    @Nullable
    private Object getFieldValue(Object target, Class<? extends Activity> clazz, String fieldName) {
        Object result = null;
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                result = field.get(target);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean isWebViewActivity(Activity activity) {
        if (activity == null) return false;
        return "com.renmera.webview.page.WebviewActivity".equals(activity.getClass().getName());
    }

    private boolean isMainActivity(Activity activity) {
        if (activity == null) return false;
        return "com.renmera.litta.MainActivityAll".equals(activity.getClass().getName());
    }

    private boolean isUnnecessaryBuriedPage(Activity activity) {
        return isMainActivity(activity) || isWebViewActivity(activity);
    }

    private void log(String msg) {
    }
}
