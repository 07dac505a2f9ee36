/*
 * Opens the video-on-demand player screen through ARouter, passing the video address in a Bundle.
 */
package com.renmera.live.rtc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class RtcRouterHelper {

    private static final String TAG = "RtcRouterHelper";

    /**
     * 打开视频点播页面
     * @param videoUrl 视频地址
     */
    public static void goToSuperPlayer(Context context, String videoUrl) {
        // With a null context the method returns at once and nothing opens.
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // An empty or null address is left out, so the player screen gets a Bundle without the
        // videoUrl key.
        if (!TextUtils.isEmpty(videoUrl)) {
            bundle.putString("videoUrl",videoUrl);
        }
        ARouter.getInstance().build("/LivePlay/SuperPlayer").with(bundle).navigation(context);
    }
}
