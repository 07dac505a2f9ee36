/*
 * In debug builds only, clears Glide's memory cache on the main thread through a posted task and
 * its disk cache on the calling thread.
 */
package com.common.business.imageload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.renmera.sdk.common.app.AppContextHolder;

public class GlideUtils {
    public static void initGlide(final Context context) {

        if(AppContextHolder.isDebug()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
            // Glide requires clearDiskCache to run off the main thread, so initGlide must be
            // called from a background thread.
            Glide.get(context).clearDiskCache();
        }
    }
}
