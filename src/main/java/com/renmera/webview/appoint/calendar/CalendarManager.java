/*
 * Adds booked courses to the device calendar and remembers which event belongs to which schedule.
 * scheduleCourse parses the start and end strings, skips schedules already recorded and picks the
 * first visible calendar. It then inserts the event plus a 60-minute alert reminder and stores
 * scheduleId -> eventId in a JSON object kept in PreferenceStore under KEY_EVENTS. loadEvents and
 * saveEvents are package-private so CalendarHelper can prune that same map, and CalendarHelper
 * also reads the opt-in flag written here under KEY_FUNCTION_ON.
 */
package com.renmera.webview.appoint.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把约好的课写进系统日历（提前一小时提醒），并记下课程排期对应的日历事件。
 */
public class CalendarManager {

    private static final String TAG = "CalendarManager";
    static final String KEY_FUNCTION_ON = "calendar_function_on";
    private static final String KEY_EVENTS = "calendar_course_events";
    /**
     * One hour in milliseconds, 3,600,000; used as the event length when the end time is missing
     * or not after the start.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private static final CalendarManager INSTANCE = new CalendarManager();

    public static CalendarManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记下用户是否同意把课程加进日历
     */
    public void saveToStorage(boolean turnOn) {
        PreferenceStore.getInstance().setBoolean(KEY_FUNCTION_ON, turnOn);
    }

    public void scheduleCourse(Activity activity, String startTime, String endTime, String className,
                               String storeName, String address, long scheduleId) {
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        // parseTime returns 0 for anything it cannot read, so a zero or negative start means the
        // booking has no usable time and nothing is written.
        if (start <= 0) {
            ToastUtils.showShort("添加日历失败");
            return;
        }
        JSONObject events = loadEvents();
        // A schedule already in the map counts as added: the user sees the success message and no
        // second event is inserted.
        if (events.has(String.valueOf(scheduleId))) {
            ToastUtils.showShort("已添加到日历");
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        long calendarId = findCalendarId(resolver);
        if (calendarId < 0) {
            ToastUtils.showShort("没有可用的日历账户");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, className);
        values.put(CalendarContract.Events.DESCRIPTION, storeName);
        values.put(CalendarContract.Events.EVENT_LOCATION, address);
        values.put(CalendarContract.Events.DTSTART, start);
        // Example: start parses to 10:00 and endTime is empty, so end is 0, which is not after
        // start, and the event runs from 10:00 to 11:00.
        values.put(CalendarContract.Events.DTEND, end > start ? end : start + HOUR);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (eventUri == null) {
            ToastUtils.showShort("添加日历失败");
            return;
        }
        // The last path segment of the returned content URI is the new event's row id; it links
        // the reminder and becomes the value stored in the map.
        long eventId = ContentUris.parseId(eventUri);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        try {
            events.put(String.valueOf(scheduleId), eventId);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
        saveEvents(events);
        ToastUtils.showShort("已添加到日历");
    }

    /**
     * 毫秒时间戳，或 yyyy-MM-dd HH:mm(:ss)；解析不了为 0
     */
    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // A digits-only string is taken as epoch milliseconds as is; "0" therefore yields 0, which
        // the caller treats as unparseable.
        if (TextUtils.isDigitsOnly(time)) {
            return Long.parseLong(time);
        }
        // The order matters: the shorter pattern would also accept a string with seconds and
        // silently drop them, so the seconds pattern is tried first and a string without seconds
        // fails it and falls through. Both use the device's default time zone.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    private static long findCalendarId(ContentResolver resolver) {
        // Takes whichever visible calendar the provider returns first, since no sort order is
        // given; -1 tells scheduleCourse there is none.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.VISIBLE + " = ?",
                new String[]{"1"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /**
     * 课程排期 id -> 日历事件 id
     */
    JSONObject loadEvents() {
        String json = PreferenceStore.getInstance().getString(KEY_EVENTS);
        try {
            // An empty or corrupt stored value yields an empty map, so the next saveEvents
            // replaces the bad value.
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    void saveEvents(JSONObject events) {
        PreferenceStore.getInstance().setString(KEY_EVENTS, events.toString());
    }
}
