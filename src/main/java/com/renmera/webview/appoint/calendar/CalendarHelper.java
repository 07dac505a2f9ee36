/*
 * Keeps the stored map of course schedule ids to calendar event ids in step with the system
 * calendar. queryAndUpdateSchedules loads the map through CalendarManager and looks up each
 * event's end time and deleted flag. It drops entries whose event is gone, marked deleted or
 * already over, then writes the map back with saveEvents. isFunctionTurnOn gates the feature on
 * the saved opt-in flag and on both calendar permissions.
 */
package com.renmera.webview.appoint.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 日历里的约课记录：用户删掉或已上完的课不再记。
 */
public class CalendarHelper {

    private static final CalendarHelper INSTANCE = new CalendarHelper();

    public static CalendarHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 用户开了“加入日历”且仍有日历权限
     */
    public static boolean isFunctionTurnOn(Context context) {
        // All three checks must pass, so a permission revoked in system settings turns the feature
        // off even while the stored flag is still true.
        return PreferenceStore.getInstance().getBoolean(CalendarManager.KEY_FUNCTION_ON, false)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public void queryAndUpdateSchedules(Activity activity) {
        CalendarManager manager = CalendarManager.getInstance();
        JSONObject events = manager.loadEvents();
        long now = System.currentTimeMillis();
        Iterator<String> keys = events.keys();
        while (keys.hasNext()) {
            String scheduleId = keys.next();
            // Stays -1 when the cursor is null, no row has that id or the row is flagged deleted;
            // -1 is below now, so those entries are removed as well.
            long eventEnd = -1;
            try (Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events.DTEND, CalendarContract.Events.DELETED},
                    CalendarContract.Events._ID + " = ?", new String[]{String.valueOf(events.optLong(scheduleId))}, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(1) == 0) {
                    eventEnd = cursor.getLong(0);
                }
            }
            if (eventEnd < now) {
                keys.remove();
            }
        }
        manager.saveEvents(events);
    }
}
