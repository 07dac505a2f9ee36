// Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk, not served): the members com.common.business calls to
// start the X5 environment. No X5 core is installed here and none is downloaded, so start-up answers as X5 does
// on such a device: the core step finishes and the web view falls back to the system WebView (false).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    private static TbsListener sTbsListener;

    public interface PreInitCallback {

        void onCoreInitFinished();

        /** @param isX5Core true when the X5 core was loaded, false when the system WebView is used */
        void onViewInitFinished(boolean isX5Core);
    }

    /** Receives the core download/install progress; no download happens without the X5 service. */
    public static void setTbsListener(TbsListener listener) {
        sTbsListener = listener;
    }

    /** Whether the X5 core is loaded: never here, the system WebView serves (MainActivity, MainActivityAll). */
    public static boolean isTbsCoreInited() {
        return false;
    }

    /** Answers on the main thread, as X5 does. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}
