package com.renmera.log.utils;

import com.renmera.log.LogEventType;
import com.renmera.log.LogState;
import com.renmera.log.Record;
import com.renmera.log.RecordDispatcher;
import com.renmera.secure.LogCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds one record by chained calls and hands it over with log(). Log types: "0" native page,
 * "1" proxied from H5, "2" from React Native, "3" from Flutter. A dumb builder (SDK stopped)
 * takes the same calls and logs nothing.
 */
public class RecordBuilder {
    private static final String TAG = "RecordBuilder";

    private final Record record;
    private final LogEventType type;
    private final boolean dumb;
    private JSONObject args;

    private RecordBuilder(Record record, LogEventType type, boolean dumb) {
        this.record = record;
        this.type = type;
        this.dumb = dumb;
    }

    private static RecordBuilder of(LogEventType type) {
        return new RecordBuilder(type.createBaseRecord(), type, false);
    }

    private static RecordBuilder proxied(String logType) {
        RecordBuilder builder = new RecordBuilder(RecordFactory.createBaseRecord(), null, false);
        builder.record.setLog_type(logType);
        return builder;
    }

    public static RecordBuilder dumb() {
        return new RecordBuilder(new Record(), null, true);
    }

    public static RecordBuilder pageEnter(String pageId) {
        RecordBuilder builder = of(LogEventType.PAGE_ENTER);
        builder.record.setPage(pageId);
        builder.record.setLog_type("0");
        return builder;
    }

    public static RecordBuilder pageExit(String pageId) {
        RecordBuilder builder = of(LogEventType.PAGE_EXIT);
        builder.record.setPage(pageId);
        builder.record.setLog_type("0");
        return builder;
    }

    public static RecordBuilder elementClick(String elementId) {
        return of(LogEventType.ELEMENT_CLICK).element(elementId);
    }

    public static RecordBuilder elementView(String elementId) {
        return of(LogEventType.ELEMENT_VIEW).element(elementId);
    }

    public static RecordBuilder business() {
        return of(LogEventType.BUSINESS);
    }

    /**
     * A record with only the base fields; the caller sets the rest.
     */
    public static RecordBuilder plain() {
        return new RecordBuilder(RecordFactory.createBaseRecord(), null, false);
    }

    public static RecordBuilder proxyH5() {
        return proxied("1");
    }

    public static RecordBuilder proxyRN() {
        return proxied("2");
    }

    public static RecordBuilder proxyFlutter() {
        return proxied("3");
    }

    public RecordBuilder element(String element) {
        record.setElement(element);
        return this;
    }

    public RecordBuilder arg(String arg) {
        record.setArg(arg);
        return this;
    }

    public RecordBuilder args(JSONObject args) {
        this.args = args;
        return this;
    }

    public RecordBuilder appendArgs(String key, String value) {
        return appendArgs(key, (Object) value);
    }

    public RecordBuilder appendArgs(String key, Object value) {
        if (args == null) {
            args = new JSONObject();
        }
        try {
            args.put(key, value);
        } catch (JSONException e) {
            DebugLogger.e(TAG, "appendArgs---" + key + ": " + e);
        }
        return this;
    }

    public RecordBuilder page(String page) {
        record.setPage(page);
        return this;
    }

    /**
     * Marks a record logged automatically (a page without @Logable), not by the app's code.
     */
    public RecordBuilder markCodelessLog() {
        record.setCodeless("1");
        return this;
    }

    /**
     * Takes the record fields a proxied log carries (event_id, event_name, page, refer, element,
     * duration, arg, args); a map value (e.g. args) is kept as JSON text.
     */
    public RecordBuilder proxy(Map<String, Object> data) {
        if (data != null) {
            record.setEvent_id(text(data.get("event_id")));
            record.setEvent_name(text(data.get("event_name")));
            record.setPage(text(data.get("page")));
            record.setRefer(text(data.get("refer")));
            record.setElement(text(data.get("element")));
            record.setDuration(text(data.get("duration")));
            record.setArg(text(data.get("arg")));
            record.setArgs(text(data.get("args")));
        }
        return this;
    }

    private static String text(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Page enter and exit update the visible page state here, as LeoLog's page methods do, and
     * take refer (and the exit's duration) from it.
     */
    public void log() {
        if (dumb) {
            return;
        }
        if (type == LogEventType.PAGE_ENTER) {
            LogState.onPageEnter(record.getPage());
            record.setRefer(LogState.CurrentVisiblePage.referPageName);
        } else if (type == LogEventType.PAGE_EXIT) {
            LogState.onPageExit(record.getPage());
            record.setDuration(LogState.CurrentVisiblePage.aliveDuration + "");
            record.setRefer(LogState.CurrentVisiblePage.referPageName);
        }
        if (args != null) {
            record.setArgs(args.toString());
        }
        RecordDispatcher.handleRecord(record);
    }

    /**
     * Logs, then calls back once the record has been handed over (never for a dumb builder).
     */
    public void logWithCallback(LogCallback callback) {
        if (dumb) {
            return;
        }
        log();
        if (callback != null) {
            callback.callback();
        }
    }
}
