/*
 * Keeps an ordered list of page names for created activities, oldest first, so a page's referring
 * page is the entry just before its latest live occurrence. Destroying an entry that is not last
 * only marks its index in pendingDestroy. The mark is cleared and the entry removed once every
 * entry above it has gone, so live entries never change index. The collections are unsynchronized.
 */
package com.renmera.log.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.renmera.log.annotation.Logable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ActivityTrack {
    private ArrayList<String> activities = new ArrayList<>();
    private static final String PAGE_NAME_WRONG = "__FailGetPageName__";

    /**
     * Indexes in activities whose page was destroyed while entries above it were still alive;
     * getLastAliveIndex skips them.
     */
    private Set<Integer> pendingDestroy = new HashSet<>();

    private ActivityTrack() {
    }

    public static ActivityTrack getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static ActivityTrack INSTANCE = new ActivityTrack();
    }

    /**
     * 获得传入页面的来源页面
     * 如果传入页面不在活跃状态，返回PAGE_NAME_WRONG
     * 如果传入页面在活跃状态，但已到根位置，返回空字符串
     * 返回其他为正确情况
     *
     * @param currentPageName 传入的当前页面名称
     * @return 返回传入页面的来源页面对应的pageName
     */
    public String getReferPage(String currentPageName) {
        // With activities [A, B, C] and nothing pending, "C" gives "B", "A" gives "", and a name
        // not in the list gives PAGE_NAME_WRONG.
        int index = getLastAliveIndex(currentPageName);
        if (index > 0) {
            return activities.get(index - 1);
        } else if (index == 0) {
            return "";
        } else {
            return PAGE_NAME_WRONG;
        }
    }

    public void onPageCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        String pageName = getPageName(activity);
        activities.add(pageName);
    }

    public void onPageDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        String pageName = getPageName(activity);
        int index = getLastAliveIndex(pageName);
        if (index < 0) return;
        if (index == activities.size() - 1) {
            activities.remove(index);
            // Pops trailing entries that are already marked. For example, in [A, B, C] with B
            // marked, destroying C removes C and then B, leaving [A].
            while (pendingDestroy.contains(activities.size() - 1)) {
                pendingDestroy.remove(activities.size() - 1);
                activities.remove(activities.size() - 1);
            }
        } else {
            // The list is left untouched so that the indexes of later entries, and any marks on
            // them, stay valid.
            pendingDestroy.add(index);
        }
    }

    /**
     * Chooses the name in order: the Logable id, then the static routerName field of that one
     * Flutter class, then the simple class name. Null becomes PAGE_NAME_WRONG.
     */
    @NonNull
    private String getPageName(Activity activity) {
        String pageName = null;
        Class clz = activity.getClass();
        Logable customLogable = (Logable) clz.getAnnotation(Logable.class);
        if (customLogable != null) {
            pageName = customLogable.id();
        } else if (clz.getName().equals("com.renmera.renmera_flutter.RenmeraBoostFlutterActivity")) {
            try {
                Field filed = clz.getDeclaredField("routerName");
                pageName = (String) filed.get(null);
            } catch (Exception ignored) {

            }
        } else {
            pageName = clz.getSimpleName();
        }
        if (pageName == null) pageName = PAGE_NAME_WRONG;
        return pageName;
    }

    private int getLastAliveIndex(String pageName) {
        if (pageName == null) return -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (pageName.equals(activities.get(i)) && !pendingDestroy.contains(i)) return i;
        }
        return -1;
    }
}
