/*
 * Static entry point that sets up logging once, then starts and stops periodic uploading and
 * network info collection. init checks the option and stores the application context. It then
 * initialises LogStorage under the storage name, builds a LogController with the interval
 * converted to milliseconds, registers lifecycle callbacks and applies the auto-track switches.
 * start and stop flip the started flag and drive the controller's schedule and the network
 * collector, and both do nothing until init has succeeded. available() is true only from a
 * successful start until the next stop; triggerOneUpload and the controller's scheduled task check
 * it before uploading.
 */
package com.renmera.log;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.renmera.log.codeless.AutoLogConfig;
import com.renmera.log.collector.NetworkInfoCollector;
import com.renmera.log.storage.LogStorage;
import com.renmera.log.utils.AutoLogActivityLifecycleCallbacks;
import com.renmera.log.utils.DebugLogger;
import com.renmera.sdk.common.utils.ApplicationUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LeoLogSdk {
    private static final String TAG = "LeoLogSdk";

    /**
     * Set by init to the application context; getAppContext fills it by reflection when init has
     * not run.
     */
    private static Context appContext;
    /**
     * Holds the static-block defaults until init replaces it with the caller's option, so
     * getLogOption before init returns printLog off, a 30 second interval and app life logging on.
     */
    private static LeoLogOption logOption;

    /**
     * Created only in init and null before it, which is why start, stop and triggerOneUpload
     * null-check it.
     */
    private static LogController logController;
    /**
     * Claimed at the start of init and cleared again if validation throws, so a failed init can be
     * retried with a corrected option.
     */
    private static final AtomicBoolean sHasSetUp = new AtomicBoolean(false);
    /**
     * True from a successful start until the next stop; compareAndSet turns a repeated start or
     * stop into a call that only logs.
     */
    private static final AtomicBoolean sStarted = new AtomicBoolean(false);

    static {
        logOption = new LeoLogOption();
        logOption.setPrintLog(false);
        logOption.setUploadIntervalSeconds(30);
        logOption.setAutoAppLifeLog(true);
    }

    public static void init(Context application, @Nullable LeoLogOption option) {
        // Only the first call with a valid option stays past this check. Later calls log and
        // return, and their options are ignored.
        if (!sHasSetUp.compareAndSet(false, true)) {
            Log.e(TAG, "init--duplicated initialize");
            return;
        }

        // Validation runs after the flag is claimed, so an invalid option must clear the flag
        // before rethrowing, or every later init would be rejected as a duplicate.
        try {
            checkOptionValid(option);
        } catch (IllegalArgumentException e) {
            sHasSetUp.set(false);
            throw e;
        }

        logOption = option;
        appContext = application.getApplicationContext();

        DebugLogger.config(logOption.printLog);
        LogStorage.init(appContext, logOption.getStorageName());
        // Seconds become int milliseconds, e.g. 30 gives 30000; LogController raises anything
        // below 3000 to 3000, so zero or negative seconds still give a 3 second delay.
        logController = new LogController(appContext, (int) TimeUnit.SECONDS.toMillis(logOption.getUploadIntervalSeconds()));
        // Lifecycle callbacks can only be registered on an Application; if the context is not one,
        // automatic lifecycle logging is skipped and just an error is logged.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new AutoLogActivityLifecycleCallbacks());
        } else {
            DebugLogger.e(TAG, "init---context is not an Application instance!");
        }
        DebugLogger.config(logOption.isPrintLog());
        AutoLogConfig.sharedInstance().switchAutoTrack(option.isEnableAutoTrack());
        AutoLogConfig.sharedInstance().switchFragmentPageEventAutoTrack(option.isEnableFragmentPageEventAutoTrack());
    }

    /**
     * Throws IllegalArgumentException for a null option, then for an empty or null project name,
     * then for an empty or null storage name, in that order.
     */
    private static void checkOptionValid(@Nullable LeoLogOption option) {
        if (option == null) {
            throw new IllegalArgumentException("option argument is required, but got null");
        }
        if (TextUtils.isEmpty(option.getProjectName())) {
            throw new IllegalArgumentException("project name is required, but got empty");
        }
        if (TextUtils.isEmpty(option.getStorageName())) {
            throw new IllegalArgumentException("storage name is required, but got empty");
        }
    }

    /**
     * Falls back to the reflection lookup and caches its result, so callers that run before init,
     * such as LogController.uploadOneImmediately, still get a context.
     */
    public static Context getAppContext() {
        if (null == appContext) {
            appContext = ApplicationUtils.getApplicationByReflect();
        }
        return appContext;
    }

    public static boolean available() {
        return sHasSetUp.get() && sStarted.get();
    }

    /**
     * Needs a prior successful init. The first call after init or after a stop starts the
     * controller's fixed-delay upload schedule, whose first run is immediate, and begins network
     * info collection.
     */
    public static void start() {
        if (!sHasSetUp.get()) {
            DebugLogger.e(TAG, "start---not init");
            return;
        }
        if (!sStarted.compareAndSet(false, true)) {
            DebugLogger.e(TAG, "start---already started");
            return;
        }
        DebugLogger.e(TAG, "start---normal");

        if (null != logController) {
            logController.startUploadSchedule();
        }
        NetworkInfoCollector.startCollect(appContext);
    }

    /**
     * Undoes start: shuts down the upload scheduler and stops network collection. Without a
     * matching start it only logs. The option and controller are kept, so start can be called
     * again.
     */
    public static void stop() {
        if (!sHasSetUp.get()) {
            DebugLogger.e(TAG, "stop---not init");
            return;
        }
        if (!sStarted.compareAndSet(true, false)) {
            DebugLogger.e(TAG, "stop---already stopped");
            return;
        }

        DebugLogger.e(TAG, "stop---normal");
        if (null != logController) {
            logController.stopUploadSchedule();
        }
        NetworkInfoCollector.stopCollect();
    }

    public static LeoLogOption getLogOption() {
        return logOption;
    }

    /**
     * Asks the controller for one extra fetch-and-upload on its scheduler thread; does nothing
     * unless both init and start have succeeded.
     */
    public static void triggerOneUpload() {
        DebugLogger.d(TAG, "triggerOneUpload");
        if (!available()) {
            return;
        }

        if (null != logController) {
            logController.triggerUpload();
        }
    }

    /**
     * Settings read by init: project and storage names must be non-empty, the interval is in
     * seconds, printLog configures DebugLogger and the two auto-track flags go to AutoLogConfig.
     */
    public final static class LeoLogOption {
        /**
         * Seconds between the end of one scheduled upload run and the start of the next; anything
         * under 3 ends up as the 3000 ms minimum.
         */
        private int uploadIntervalSeconds = 30;
        private int uploadCountMax;
        private boolean printLog = false;
        private String projectName;
        private String storageName;
        private boolean autoAppLifeLog = true;
        private boolean enableAutoTrack;
        private boolean enableReactNativeAutoTrack;
        private boolean enableFragmentPageEventAutoTrack;

        public int getUploadIntervalSeconds() {
            return uploadIntervalSeconds;
        }

        public void setUploadIntervalSeconds(int uploadIntervalSeconds) {
            this.uploadIntervalSeconds = uploadIntervalSeconds;
        }

        public boolean isPrintLog() {
            return printLog;
        }

        public void setPrintLog(boolean printLog) {
            this.printLog = printLog;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getStorageName() {
            return storageName;
        }

        public void setStorageName(String storageName) {
            this.storageName = storageName;
        }

        public boolean isAutoAppLifeLog() {
            return autoAppLifeLog;
        }

        public void setAutoAppLifeLog(boolean autoAppLifeLog) {
            this.autoAppLifeLog = autoAppLifeLog;
        }

        public boolean isEnableAutoTrack() {
            return enableAutoTrack;
        }

        public void setEnableAutoTrack(boolean enableAutoTrack) {
            this.enableAutoTrack = enableAutoTrack;
        }

        public boolean isEnableReactNativeAutoTrack() {
            return enableReactNativeAutoTrack;
        }

        public void setEnableReactNativeAutoTrack(boolean enableReactNativeAutoTrack) {
            this.enableReactNativeAutoTrack = enableReactNativeAutoTrack;
        }

        public boolean isEnableFragmentPageEventAutoTrack() {
            return enableFragmentPageEventAutoTrack;
        }

        public void setEnableFragmentPageEventAutoTrack(boolean enableFragmentPageEventAutoTrack) {
            this.enableFragmentPageEventAutoTrack = enableFragmentPageEventAutoTrack;
        }

        public enum NetworkPolicy {
            /**
             * 仅仅用 WIFI 网络上传日志
             */
            WIFI_ONLY,
            /**
             * 使用任何已联网的网络上传日志
             */
            CONNECTED
        }
    }
}
