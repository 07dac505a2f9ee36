package com.renmera.bluetooth.write;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.callback.BleWriteCallback;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.connect.BleConnectCompat;
import com.renmera.bluetooth.exception.BleException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Writes data longer than one packet as packets of BleClientManager's MTU size, one message after
 * another: a message handed in while another is being written waits its turn. Each packet's
 * success is reported as current of total; a failure ends the message (its remaining packets are
 * dropped) and is reported as it came, so a timeout stays a TimeoutException.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleSplitWriter {

    private static BleSplitWriter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Job> jobs = new LinkedList<>();
    private Job current;

    public static BleSplitWriter getInstance() {
        if (instance == null) {
            instance = new BleSplitWriter();
        }
        return instance;
    }

    /**
     * @param sendNextWhenLastSuccess true: the next packet waits for the last one's success;
     *                                false: packets go out every interval without waiting
     * @param intervalBetweenTwoPackage milliseconds between two packets
     */
    public void splitWrite(BleConnectCompat bleConnectCompat,
                           String serviceUUID,
                           String characterUUID,
                           byte[] data,
                           boolean sendNextWhenLastSuccess,
                           long intervalBetweenTwoPackage,
                           BleWriteCallback callback) {
        Job job = new Job(bleConnectCompat, serviceUUID, characterUUID,
                splitByte(data, BleClientManager.getInstance().getMtuSize()),
                sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback);
        jobs.addLast(job);
        if (current == null) {
            next();
        }
    }

    /**
     * Drops the message being written and the waiting ones; answers still to come are ignored.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        if (current != null) {
            current.cancelled = true;
            current = null;
        }
        for (Job job : jobs) {
            job.cancelled = true;
        }
        jobs.clear();
    }

    /**
     * Cuts data into packets of count bytes; the last one holds the rest.
     */
    public static Queue<byte[]> splitByte(byte[] data, int count) {
        Queue<byte[]> queue = new LinkedList<>();
        for (int from = 0; from < data.length; from += count) {
            queue.offer(Arrays.copyOfRange(data, from, Math.min(from + count, data.length)));
        }
        return queue;
    }

    private void next() {
        current = jobs.poll();
        if (current != null) {
            writePacket(current);
        }
    }

    private void writePacket(final Job job) {
        byte[] packet = job.packets.poll();
        job.bleConnectCompat.newBleConnector()
                .withUUIDString(job.serviceUUID, job.characterUUID)
                .writeCharacteristic(packet, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (job.cancelled) {
                            return;
                        }
                        job.callback.onWriteSuccess(++job.written, job.total, justWrite);
                        if (job.sendNextWhenLastSuccess) {
                            writeNext(job);
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        if (job.cancelled) {
                            return;
                        }
                        job.cancelled = true;
                        job.callback.onWriteFailure(exception);
                        if (job == BleSplitWriter.this.current) {
                            next();
                        }
                    }
                }, job.characterUUID);
        if (!job.sendNextWhenLastSuccess) {
            writeNext(job);
        }
    }

    /**
     * Writes the next packet after the interval, or, when none is left, starts the next message.
     */
    private void writeNext(final Job job) {
        if (job.cancelled) {
            return;
        }
        if (job.packets.isEmpty()) {
            if (job == current) {
                next();
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!job.cancelled) {
                    writePacket(job);
                }
            }
        }, job.interval);
    }

    private static final class Job {
        final BleConnectCompat bleConnectCompat;
        final String serviceUUID;
        final String characterUUID;
        final Queue<byte[]> packets;
        final int total;
        final boolean sendNextWhenLastSuccess;
        final long interval;
        final BleWriteCallback callback;
        int written;
        boolean cancelled;

        Job(BleConnectCompat bleConnectCompat, String serviceUUID, String characterUUID, Queue<byte[]> packets,
            boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
            this.bleConnectCompat = bleConnectCompat;
            this.serviceUUID = serviceUUID;
            this.characterUUID = characterUUID;
            this.packets = packets;
            this.total = packets.size();
            this.sendNextWhenLastSuccess = sendNextWhenLastSuccess;
            this.interval = interval;
            this.callback = callback;
        }
    }
}
