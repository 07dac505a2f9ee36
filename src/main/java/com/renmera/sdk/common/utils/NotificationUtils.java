package com.renmera.sdk.common.utils;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renmera.sdk.common.app.AppContextHolder;

/**
 * Posts a notification whose content the caller fills in on the builder.
 */
public class NotificationUtils {

    public interface BuilderCallback {
        /**
         * Fills in the builder; the return value is ignored.
         */
        Object onBuild(NotificationCompat.Builder builder);
    }

    /**
     * Builds the notification through the callback and posts it under a new id, so it does not
     * replace an earlier one.
     */
    public static void notify(BuilderCallback callback) {
        Context context = AppContextHolder.getApplicationContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        callback.onBuild(builder);
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), builder.build());
    }
}
