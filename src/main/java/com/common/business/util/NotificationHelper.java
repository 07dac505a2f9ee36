package com.common.business.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {

    /**
     * Whether the user lets this app show notifications.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
