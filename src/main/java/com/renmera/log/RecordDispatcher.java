package com.renmera.log;

import com.renmera.log.storage.LogStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where every finished record goes. Records are stored under their log id and leave with the
 * next scheduled upload. AppOff is the app's last record, after which no scheduled upload may
 * come, so it is sent at once (and stored if that fails); the send waits for the upload token,
 * so it runs on its own thread, never on the main thread that delivers the token.
 */
public class RecordDispatcher {

    private static final ExecutorService immediateSender = Executors.newSingleThreadExecutor();

    public static void handleRecord(final Record record) {
        if (LogEventType.APP_OFF.code.equals(record.getEvent_id())) {
            immediateSender.execute(new Runnable() {
                @Override
                public void run() {
                    LogController.uploadOneImmediately(record);
                }
            });
        } else {
            LogStorage.putLog(record.getLog_id(), record);
        }
    }
}
