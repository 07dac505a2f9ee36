/*
 * Moves stored log records to the upload service on one background thread. startUploadSchedule
 * creates a scheduler that runs syncFetchAndPost at once and then with a fixed delay. Each run
 * checks the network, pulls up to 500 records from LogStorage and splits them into batches of at
 * most 100. It hands each batch to UploadManager and blocks until every batch has reported back.
 * Batches that upload are deleted from storage, and failed ones stay there. Start, stop and
 * syncFetchAndPost all synchronize on the instance, so a run never interleaves with a start or
 * stop.
 */
package com.renmera.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.sdk.a.a_2;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.renmera.log.storage.LogStorage;
import com.renmera.log.upload.UploadManager;
import com.renmera.log.utils.DebugLogger;
import com.renmera.log.utils.LogGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LogController {
    private static final String TAG = "LogController";
    /**
     * Lower bound for the delay; the constructor raises smaller values to it, e.g. 1000 becomes
     * 3000.
     */
    private static final int UPLOAD_INTERVAL_MILLIS_MIN = 3000;
    /**
     * 一次上传的日志条数; 用作切割 Map 的 size
     */
    private static final int UPLOAD_LOG_COUNT = 100;
    /**
     * 一次从存储中拉取上传的日志条数; 控制每次上传时的最大日志条数
     */
    private static final int PULL_LOG_COUNT = 500;

    private Context appContext;
    private int uploadIntervalMillis;
    /**
     * Non-null only while scheduling is active; null means stopped or never started, and
     * triggerUpload then does nothing.
     */
    private ScheduledExecutorService uploadScheduler;

    public LogController(Context context, int uploadIntervalMillis) {
        this.appContext = context.getApplicationContext();
        this.uploadIntervalMillis = Math.max(uploadIntervalMillis, UPLOAD_INTERVAL_MILLIS_MIN);
    }

    /**
     * Builds a scheduler only when none exists, so repeated calls keep a single schedule. Its
     * threads are non-daemon and named log-scheduler-N. With an initial delay of 0 the first
     * attempt starts right away, and each later one starts uploadIntervalMillis after the previous
     * run returns, including its wait for all batches.
     */
    synchronized void startUploadSchedule() {
        DebugLogger.i(TAG, "startUploadSchedule--- is running:" + (uploadScheduler != null));
        if (uploadScheduler == null) {
            ThreadFactory threadFactory = new ThreadFactoryBuilder()
                    .setDaemon(false)
                    .setNameFormat("log-scheduler-%d")
                    .build();
            uploadScheduler = new ScheduledThreadPoolExecutor(1, threadFactory);
            uploadScheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // The task checks the SDK flag itself, so a run that fires after the SDK is
                    // stopped shuts the scheduler down instead of uploading.
                    if (!LeoLogSdk.available()) {
                        DebugLogger.i(TAG, "CacheTimerTask---run---SDK is stopped");
                        stopUploadSchedule();
                        return;
                    }
                    syncFetchAndPost();
                }
            }, 0, uploadIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    synchronized void stopUploadSchedule() {
        DebugLogger.i(TAG, "stopUploadSchedule--- is running:" + (uploadScheduler != null));
        if (uploadScheduler != null) {
            // shutdown stops further periodic runs; nulling the field lets the next start build a
            // fresh scheduler.
            uploadScheduler.shutdown();
            uploadScheduler = null;
        }
    }

    /**
     * 从存储区拉取待上传的日志数据并上传到云端
     * <p>
     * 因从存储层获取数据可能阻塞, 必须放到后台调度线程处理, 绝不可以放到主线程;
     * 拉取日志到上传的过程是同步的
     */
    private synchronized void syncFetchAndPost() {
        DebugLogger.d(TAG, "syncFetchAndPost");
        long startTime = System.currentTimeMillis();
        // Without a connected or connecting network the run returns before touching storage, so
        // nothing is pulled.
        if (!isNetworkRight()) {
            DebugLogger.i(TAG, "syncFetchAndPost--SKIP: no network connected");
            return;
        }

        Map<String, Record> freshLogMap = LogStorage.pullLog(PULL_LOG_COUNT);
        if (null == freshLogMap || freshLogMap.isEmpty()) {
            DebugLogger.i(TAG, "syncFetchAndPost--SKIP: no fresh logs");
            return;
        }

        // For 230 pulled records this gives batches of 100, 100 and 30, each with its own latch
        // count and upload.
        ArrayList<Map<String, Record>> mapList = splitToSubMaps(freshLogMap);
        final int threadCount = mapList.size();
        DebugLogger.d(TAG, "syncFetchAndPost---upload START"
                + ", total log count=" + freshLogMap.size() + ", thread count=" + threadCount);
        // Each batch counts the latch down once, through either callback, so await returns only
        // after every batch has succeeded or failed. This keeps the upload synchronous for the
        // scheduler thread and holds off the next fixed-delay run until then.
        final CountDownLatch latch = new CountDownLatch(threadCount);
        for (int i = 0; i < threadCount; i++) {
            final Map<String, Record> pieceLog = mapList.get(i);
            DebugLogger.d(TAG, "piece count:" + pieceLog.size());
            a_2 logGroup = LogGroupAdapter.convert(pieceLog.values());

            UploadManager.getInstance(appContext).asyncUpload(logGroup, new UploadManager.UploadCallback() {
                @Override
                public void onSuccess() {
                    // Only a successful batch deletes its keys from storage; a failed batch only
                    // counts down and leaves its records stored.
                    LogStorage.removeLogs(pieceLog.keySet().toArray(new String[0]));
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    latch.countDown();
                    DebugLogger.e(TAG, "handleRecord syncUploadLog onFailure--code=" + code + ", errMsg=" + errorMsg);
                }
            });
        }

        try {
            // If interrupted, the wait ends early and the run finishes while batches may still be
            // in flight.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            DebugLogger.e(TAG, "syncFetchAndPost---upload interrupted");
        }
        DebugLogger.i(TAG, "syncFetchAndPost---upload STOP"
                + ", total log count=" + freshLogMap.size()
                + ", thread count=" + threadCount
                + ", duration(ms)=" + (System.currentTimeMillis() - startTime));
    }

    @NonNull
    private ArrayList<Map<String, Record>> splitToSubMaps(@NonNull Map<String, Record> freshLogMap) {
        ArrayList<Map<String, Record>> mapList = new ArrayList<>();
        Iterator<Map.Entry<String, Record>> iterator = freshLogMap.entrySet().iterator();
        Map<String, Record> pieceLog = new HashMap<>(UPLOAD_LOG_COUNT);
        while (iterator.hasNext()) {
            Map.Entry<String, Record> next = iterator.next();
            pieceLog.put(next.getKey(), next.getValue());
            if ((pieceLog.size() >= UPLOAD_LOG_COUNT) || !iterator.hasNext()) {
                mapList.add(pieceLog);
                pieceLog = new HashMap<>(UPLOAD_LOG_COUNT);
            }
        }
        return mapList;
    }

    /**
     * A network that is still connecting counts as usable, and the network type is not checked.
     */
    private boolean isNetworkRight() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Queues one immediate run on the existing scheduler thread, so it executes after any run
     * already in progress.
     */
    public void triggerUpload() {
        ScheduledExecutorService scheduler = uploadScheduler;
        if (null != scheduler) {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    syncFetchAndPost();
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Static and independent of the schedule, so it works before start; the record is stored under
     * its log id only if the upload fails, which hands it to the periodic cycle.
     */
    static void uploadOneImmediately(final Record logRecord) {
        a_2 logGroup = LogGroupAdapter.convert(logRecord);
        UploadManager.getInstance(LeoLogSdk.getAppContext()).asyncUpload(logGroup, new UploadManager.UploadCallback() {
            @Override
            public void onSuccess() {
                DebugLogger.d(TAG, "handleRecord syncUploadLog onSuccess");
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                DebugLogger.e(TAG, "handleRecord syncUploadLog onFailure--code=" + code + ", errMsg=" + errorMsg);
                LogStorage.putLog(logRecord.getLog_id(), logRecord);
            }
        });
    }
}
