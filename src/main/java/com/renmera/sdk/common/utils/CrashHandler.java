/*
 * Records crashes. init saves the crash and heap-dump directories, keeps whichever default handler
 * was installed before and puts this singleton in its place, so uncaught exceptions on threads
 * without their own handler reach uncaughtException. There one timestamp names both the report and
 * any heap dump, and the report text is built once for both the file and the event. The saved
 * handler gets the exception last, after the writing and posting.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes a crash report (app version, device, stack trace) into the
 * crash directory, dumps the heap into the hprof directory after an OutOfMemoryError, posts a
 * CrashInfoEvent on the event bus, then hands the exception to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler sInstance = new CrashHandler();

    /**
     * This is null when no default handler existed before init; then the exception goes no further
     * than this class.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mCrashPath;
    private String mHprofPath;

    private CrashHandler() {
    }

    public static void appContext(Context context) {
        AppContextHolder.getSdkConfig().init(context);
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(String crashPath, String hprofPath) {
        mCrashPath = crashPath;
        mHprofPath = hprofPath;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Hyphens and an underscore instead of colons and spaces keep the timestamp valid inside a
        // file name.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        String report = buildReport(thread, ex);
        try {
            write(new File(mCrashPath, "crash_" + time + ".txt"), report);
            if (ex instanceof OutOfMemoryError) {
                // The dump file needs an existing directory, so it is created first.
                new File(mHprofPath).mkdirs();
                Debug.dumpHprofData(new File(mHprofPath, "oom_" + time + ".hprof").getAbsolutePath());
            }
        } catch (IOException e) {
            // A failed write or dump is only logged, so the event and the forwarding below still
            // run.
            Log.e(TAG, "save crash report failed", e);
        }
        CrashInfoEvent event = new CrashInfoEvent();
        event.crashDesc = report;
        EventBus.getInstance().post(event);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        Context context = AppContextHolder.getApplicationContext();
        return "versionName=" + ProcessUtil.getVersionName(context)
                + "\nversionCode=" + ProcessUtil.getVersionCode(context)
                + "\nmodel=" + Build.MANUFACTURER + " " + Build.MODEL
                + "\nsdk=" + Build.VERSION.SDK_INT
                + "\nthread=" + thread.getName()
                + "\n" + stack;
    }

    private static void write(File file, String text) throws IOException {
        // Makes the crash directory on first use, since opening the stream needs the parent to
        // exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
