/*
 * Process-wide state for log records: a session id, and a log id counter that restarts at 1 with
 * each new session. Static holders keep timestamps and durations for the app's life, its
 * foreground and background periods, and the visible page. The on* methods are called at those
 * transitions and store elapsed milliseconds in the holders' public static fields.
 */
package com.renmera.log;

import com.renmera.log.infoholder.DeviceInfoHolder;
import com.renmera.sdk.common.utils.EncryptUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class LogState {
    private static final String TAG = "LogState";

    private static String sessionId;
    private static AtomicLong logId;

    static {
        // Until updateSession runs, the session id is the class-load time in milliseconds as a
        // decimal string.
        sessionId = System.currentTimeMillis() + "";
        logId = new AtomicLong(1);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static long getLogId() {
        // Returns the current value and then increments, so ids within a session run 1, 2, 3 and
        // so on.
        return logId.getAndIncrement();
    }

    public static void updateSession() {
        // Hashes a random long, the current time and the device id with MD5 into a new session id,
        // then restarts log ids at 1.
        sessionId = EncryptUtils.MD5(new Random().nextLong() + "" + System.currentTimeMillis() + DeviceInfoHolder.getInstance().getLDID());

        logId.set(1);
    }

    public static void onAppOn() {
        CurrentAppLife.appOnTime = System.currentTimeMillis();
    }

    public static void onAppOff() {
        CurrentAppLife.appAliveDuration = getDuration(CurrentAppLife.appOnTime);
    }

    public static void onAppBackground() {
        AppBackForeState.appBackgroundTime = System.currentTimeMillis();
        // Measured from the last onAppForeground; if that never ran the field is still 0 and
        // getDuration gives 0.
        AppBackForeState.appForegroundDuration = getDuration(AppBackForeState.appForegroundTime);
    }

    public static void onAppForeground() {
        AppBackForeState.appForegroundTime = System.currentTimeMillis();
        AppBackForeState.appBackgroundDuration = getDuration(AppBackForeState.appBackgroundTime);
    }


    public static void onPageEnter(String pageName) {
        CurrentVisiblePage.enterTime = System.currentTimeMillis();
        CurrentVisiblePage.pageName = pageName;
        CurrentVisiblePage.aliveDuration = 0;
        LogUtils.d(TAG, "onPageEnter->pageName:" + CurrentVisiblePage.pageName + " referPageName:" + CurrentVisiblePage.referPageName);

    }

    /**
     * Stores the exiting page name as referPageName. The duration counts only when that name
     * matches the page last entered: entered at 1000 and exited at 4000 gives 3000, and any other
     * name gives 0.
     */
    public static void onPageExit(String referPageName) {
        CurrentVisiblePage.referPageName = referPageName;
        if (referPageName != null && referPageName.equals(CurrentVisiblePage.pageName)) {
            CurrentVisiblePage.aliveDuration = getDuration(CurrentVisiblePage.enterTime);
        } else {
            CurrentVisiblePage.aliveDuration = 0;
        }
        LogUtils.d(TAG, "onPageExit->pageName:" + CurrentVisiblePage.pageName);
    }

    private static long getDuration(long visibleTime) {
        // A zero start time means the transition never happened, so the result is 0 rather than
        // the whole epoch time.
        return visibleTime > 0 ? (System.currentTimeMillis() - visibleTime) : 0;
    }

    public static class CurrentVisiblePage {
        public static String pageName;
        public static String referPageName;
        public static long enterTime;
        public static long aliveDuration;
    }

    public static class AppBackForeState {
        public static long appForegroundTime;
        public static long appBackgroundTime;
        public static long appForegroundDuration;
        public static long appBackgroundDuration;
    }

    public static class CurrentAppLife {
        public static long appOnTime;
        public static long appAliveDuration;
    }
}
