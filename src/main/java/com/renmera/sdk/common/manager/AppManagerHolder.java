package com.renmera.sdk.common.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the app's activities in creation order (the Application's lifecycle callbacks add and
 * remove them); the top of the stack is the most recently created activity still alive.
 */
public class AppManagerHolder {

    public static Stack<Activity> activityStack = new Stack<>();

    private static final AppManagerHolder sInstance = new AppManagerHolder();

    private AppManagerHolder() {
    }

    public static AppManagerHolder getAppManager() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Returns null when no activity is alive.
     */
    public Activity getTopActiveActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public boolean isHasStack(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exits the app by finishing all of its activities (called by reflection from RenmeraSecure).
     */
    public static void AppExit(Context context) {
        getAppManager().finishAllActivity();
    }
}
