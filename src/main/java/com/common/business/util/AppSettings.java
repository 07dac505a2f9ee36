/*
 * Opens this app's details screen in system settings by sending
 * ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI built from the activity's own package
 * name.
 */
package com.common.business.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettings {

    /**
     * Opens this app's page in the system settings (permissions, notifications).
     */
    public static void gotoAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
