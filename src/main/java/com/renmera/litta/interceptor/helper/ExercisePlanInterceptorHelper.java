/*
 * Decides for the route interceptor whether a navigation proceeds by matching the postcard path
 * against a fixed list. On a match it opens the path with "platform" replaced by "circle",
 * carrying the same extras, and returns false so the original route stops.
 */
package com.renmera.litta.interceptor.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.common.business.router.RouterHelper;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.utils.LogUtils;

public class ExercisePlanInterceptorHelper {

    public static String TAG = "ExercisePlanInterceptorHelper";

    // 需要拦截的路由列表
    static String[] circlePages = {"/platform/postList"};

    // 需要通过兼容方法打开的路由列表
    static String[] compatPaths = {
    };

    public Context activity = null;

    /**
     * 模式处理分发入口
     *
     * @return 是否继续原路由
     */
    public static boolean dealRouter(Postcard postcard) {
        Activity activity = AppManagerHolder.getAppManager().getTopActiveActivity();
        // Without a top activity there is nothing to start a redirect from, so the route is
        // stopped rather than continued.
        if (activity == null || postcard == null) {
            return false;
        }
        Bundle bundle = postcard.getExtras();
        String path = postcard.getPath();

        for (String circlePage : circlePages) {
            // For example, "/platform/postList" becomes "/circle/postList" and is opened with the
            // original extras Bundle.
            if (path.equals(circlePage)) {
                String targetPath = circlePage.replace("platform", "circle");
                RouterHelper.goRouter(activity, targetPath, bundle);

                LogUtils.e(TAG, " ============ 进行了拦截处理！path = " + circlePage + " targetPath = " + targetPath + " postcard = " + postcard);

                // 已跳转到目标路由，中断原路由
                return false;
            }
        }


        // Any path not in circlePages continues unchanged.
        return true;


    }

}
