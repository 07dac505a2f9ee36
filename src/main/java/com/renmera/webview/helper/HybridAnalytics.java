/*
 * Logs offline-package (hybrid) events. printUmengEvent takes a string map, ignores a null or
 * empty one, and hands the rest to an AsyncTask that builds a JSON record off the main thread. The
 * task reads module name, module version, host, URL and the hit flag by the KEY_ constants, adds
 * the current year, month, day and epoch milliseconds, and sends the record through LeoLog under
 * the OfflinePackage element.
 */
package com.renmera.webview.helper;

import android.os.AsyncTask;

import com.renmera.log.LeoLog;
import com.renmera.sdk.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 离线包日志
 */
public class HybridAnalytics {

    public static final String EVENT_HYBRID_HOST = "hybrid_event_host_%s";
    public static final String EVENT_HYBRID_MODULE = "hybrid_event_module_%s";
    public static final String EVENT_HYBRID_M = "hybrid_event_%s";
    public static final String EVENT_HYBRID_D = "hybrid_event_%s";
    public static final String EVENT_HYBRID = "hybrid_event";
    public static final String EVENT_HYBRID_MODULE_VERSION = "hybrid_event_module_%s_%s";

    /**
     * These are the map keys callers use with printUmengEvent. EventTask reads moduleName,
     * hybridVersion, host, url, isHit and isThirdPart; appVersion, date and platform are not read
     * there.
     */
    public static final String KEY_HYBRID_MODULE_VERSION = "hybridVersion";
    public static final String KEY_HYBRID_MODULE_NAME = "moduleName";
    public static final String KEY_IS_ISTHIRDPART = "isThirdPart";
    public static final String KEY_IS_HIT = "isHit";
    public static final String KEY_HOST = "host";
    public static final String KEY_URL = "url";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_DATE = "date";
    public static final String KEY_PLATFORM="platform";

    private static final String TAG = "UmengAnalyticsHybrid";


    public static void printUmengEvent(HashMap<String, String> hashMap) {

        // A null or empty map starts no task and logs nothing.
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }
        // A new AsyncTask is started for each call. The map is read later on a background thread,
        // so changing it after this call changes what gets logged.
        new EventTask(hashMap).execute();

    }


    private static class EventTask extends AsyncTask<Void, Void, Void> {
        HashMap<String, String> map;

        public EventTask(HashMap<String, String> hashMap) {

            this.map = hashMap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DateUtils.getFormatTime(new Date(System.currentTimeMillis()), "yyyy_MM_dd");
            DateUtils.getFormatTime(new Date(System.currentTimeMillis()), "yyyy_MM");
            Calendar calendar = Calendar.getInstance();


            // A missing key defaults to an empty string, so the record still has moduleName,
            // moduleVersion, host and url. A key mapped to null leaves that field out, because
            // JSONObject.put with a null value removes the name.
            String moduleName = "";
            if (map.containsKey(KEY_HYBRID_MODULE_NAME)) {
                moduleName = map.get(KEY_HYBRID_MODULE_NAME);
            }
            String moduleVersion = "";
            if (map.containsKey(KEY_HYBRID_MODULE_VERSION)) {
                moduleVersion = map.get(KEY_HYBRID_MODULE_VERSION);
            }
            String host = "";
            if (map.containsKey(KEY_HOST)) {
                host = map.get(KEY_HOST);
            }
            String url = "";
            if (map.containsKey(KEY_URL)) {
                url = map.get(KEY_URL);
            }

            HashMap<String, String> umengMap = new HashMap<>();
            if (map.containsKey(KEY_IS_HIT)) {
                umengMap.put(KEY_IS_HIT, map.get(KEY_IS_HIT));
            }
            if (map.containsKey(KEY_IS_ISTHIRDPART)) {
                umengMap.put(KEY_IS_ISTHIRDPART, map.get(KEY_IS_ISTHIRDPART));
            }


            // Any JSON or logging exception is printed and swallowed, so that record is lost and
            // the task still returns null.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("host", host);
                if (map.containsKey(KEY_IS_HIT)) {
                    jsonObject.put("isHit", map.get(KEY_IS_HIT));
                }

                // Calendar.MONTH is zero-based, hence the +1: an event in March logs month 3. The
                // date field holds the same instant as epoch milliseconds.
                jsonObject.put("year", calendar.get(Calendar.YEAR));
                jsonObject.put("month", calendar.get(Calendar.MONTH) + 1);
                jsonObject.put("day", calendar.get(Calendar.DAY_OF_MONTH));

                jsonObject.put("date", calendar.getTimeInMillis());
                
                jsonObject.put("moduleName", moduleName);
                jsonObject.put("moduleVersion", moduleVersion);
                LeoLog.business().element("OfflinePackage").args(jsonObject).log();
            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }


}
