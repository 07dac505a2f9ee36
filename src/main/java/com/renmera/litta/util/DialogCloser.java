package com.renmera.litta.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DialogCloser {

    /**
     * Android P shows a "Detected problems with API compatibility" dialog once per process when
     * hidden APIs are used. Marking the warning as already shown on the ActivityThread keeps it
     * away. Any reflection failure is ignored.
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field warningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            warningShown.setBoolean(activityThread, true);
        } catch (Exception ignored) {
            // Releases without the field (before P, or after the dialog was dropped) show nothing.
        }
    }
}
