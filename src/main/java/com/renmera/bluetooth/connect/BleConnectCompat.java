/*
 * Holds a small state machine, IDLE, CONNECTING and CONNECTED, for one GATT link, together with
 * the pending callbacks of single operations. Every GATT event is posted to the main-thread
 * handler. There it is first checked against the current bluetoothGatt, so events from a gatt that
 * was closed or replaced by a retry are dropped. All fields are therefore read and written only on
 * the main thread. Write, read and notify callbacks are kept per characteristic UUID. RSSI and MTU
 * have one slot each. Each pending callback has its own timeout, keyed by the callback object.
 */
package com.renmera.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.callback.BleGattCallback;
import com.renmera.bluetooth.callback.BleMtuCallback;
import com.renmera.bluetooth.callback.BleNotifyCallback;
import com.renmera.bluetooth.callback.BleReadCallback;
import com.renmera.bluetooth.callback.BleRssiCallback;
import com.renmera.bluetooth.callback.BleWriteCallback;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.common.BleConfig;
import com.renmera.bluetooth.common.BleDevice;
import com.renmera.bluetooth.exception.BleException;
import com.renmera.bluetooth.exception.OtherException;
import com.renmera.bluetooth.exception.TimeoutException;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT connection to a device. connect: connectGatt, discover the services, switch on
 * notifications of the service's characteristic, then onConnectSuccess. A failed or timed-out
 * attempt is retried (BleConfig connectFailedRetryCount, each attempt connectTimeout long) until
 * the end time, then onConnectFail. Incoming notifications go to BleClientManager. The GATT
 * answers arrive on a binder thread and are handled on the main thread; each operation of
 * BleConnector ends with its callback, or with a TimeoutException after operateTimeout.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleConnectCompat {

    private static final String TAG = "BleConnectCompat";

    /**
     * IDLE means there is no attempt and no link. CONNECTING lasts from connectGatt until
     * notifications are on. CONNECTED lasts until the link drops.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Timeouts and GATT events all run on this main-looper handler, so the state is changed on a
     * single thread and needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BleDevice bleDevice;
    private BluetoothGatt bluetoothGatt;
    private BleGattCallback bleGattCallback;
    private boolean autoConnect;
    private long endConnectTime;
    /**
     * This counts retries within the current connect call only, and connect resets it to zero.
     */
    private int retryCount;
    private int state = STATE_IDLE;
    /**
     * Set by disconnect and cleared by connect. It stops further retries and is passed to
     * onDisConnected to tell a user disconnect from a lost link.
     */
    private boolean isActiveDisconnect;

    /**
     * Only one pending callback is kept per characteristic UUID. A later add for the same UUID
     * replaces the earlier entry in the map.
     */
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<UUID, BleWriteCallback> writeCallbacks = new HashMap<>();
    private final Map<UUID, BleReadCallback> readCallbacks = new HashMap<>();
    private BleRssiCallback rssiCallback;
    private BleMtuCallback mtuCallback;

    /**
     * One Runnable instance is used for every attempt, so removeCallbacks can cancel it by
     * identity.
     */
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            connectFailed(new TimeoutException());
        }
    };

    public BleConnectCompat(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Starts connecting and returns the gatt of the first attempt (null if connectGatt failed).
     *
     * @param endConnectTime epoch milliseconds after which a failed attempt is not retried
     */
    public BluetoothGatt connect(BleDevice bleDevice, boolean autoConnect, long endConnectTime, BleGattCallback callback) {
        // All per-connection fields are reset here, so a BleConnectCompat can be connected again
        // after a disconnect or a failure.
        this.bleDevice = bleDevice;
        this.autoConnect = autoConnect;
        this.endConnectTime = endConnectTime;
        this.bleGattCallback = callback;
        retryCount = 0;
        isActiveDisconnect = false;
        // Told first, so the scan stops before the link is set up.
        callback.onStartConnect();
        // connectGatt can fail and retry synchronously, because connectFailed calls connectGatt
        // again. The returned field then holds the gatt of the latest attempt, or null.
        connectGatt();
        return bluetoothGatt;
    }

    /**
     * Drops the link. A connected device is reported through onDisConnected(true, ...); an attempt
     * still connecting is just given up.
     */
    public void disconnect() {
        isActiveDisconnect = true;
        // An attempt that is still connecting is abandoned without any onConnectFail. Closing the
        // gatt sets bluetoothGatt to null, so later events from that gatt fail the identity check.
        if (state == STATE_CONNECTING) {
            handler.removeCallbacks(connectTimeout);
            closeGatt();
            state = STATE_IDLE;
        } else if (bluetoothGatt != null) {
            // The STATE_DISCONNECTED event that follows closes the gatt and reports onDisConnected
            // with isActiveDisconnect true.
            bluetoothGatt.disconnect();
        }
    }

    public BleConnector newBleConnector() {
        return new BleConnector(this);
    }

    /**
     * Package-private so that BleConnector can issue its operations on the current gatt.
     */
    BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    private void connectGatt() {
        state = STATE_CONNECTING;
        BluetoothDevice device = bleDevice.getDevice();
        // From API 23, TRANSPORT_LE forces a Bluetooth LE link. Older versions leave the choice of
        // transport to the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = device.connectGatt(BleClientManager.getInstance().getContext(), autoConnect, coreGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(BleClientManager.getInstance().getContext(), autoConnect, coreGattCallback);
        }
        if (bluetoothGatt == null) {
            // This may retry at once, so a series of null gatts recurses at most as deep as the
            // retry limit allows.
            connectFailed(new OtherException("GATT connect exception occurred!"));
        } else {
            // One timeout covers the whole attempt: connect, service discovery and enabling
            // notifications. It is cancelled only by success or by connectFailed.
            handler.postDelayed(connectTimeout, BleClientManager.options().getConnectTimeout());
        }
    }

    private void connectFailed(BleException exception) {
        LogUtils.e(TAG, "connect attempt failed: " + exception.getDescription());
        handler.removeCallbacks(connectTimeout);
        // The old gatt is closed before any retry, so its late events no longer match
        // bluetoothGatt.
        closeGatt();
        // Example with getConnectFailedRetryCount() of 2: attempt 1 fails with 0<2 and retries,
        // attempt 2 fails with 1<2 and retries, and attempt 3 fails with 2<2, so onConnectFail
        // follows after three attempts, or earlier if endConnectTime has passed.
        if (!isActiveDisconnect
                && retryCount < BleClientManager.options().getConnectFailedRetryCount()
                && System.currentTimeMillis() < endConnectTime) {
            retryCount++;
            connectGatt();
        } else {
            state = STATE_IDLE;
            // Only the exception of the last attempt is reported.
            bleGattCallback.onConnectFail(bleDevice, exception);
        }
    }

    private void closeGatt() {
        // Disconnecting and closing release the client, and the null makes every later event from
        // this gatt fail the identity check.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * The last step of connecting: notifications on the service's characteristic (ffe1, the one
     * the mirror's GATT table has), which carry every answer of the mirror.
     */
    private void enableNotify(final BluetoothGatt gatt) {
        BleConfig options = BleClientManager.options();
        // The service UUID and the write characteristic UUID come from BleConfig. This notify
        // callback stays registered after success, and it receives every notification for that
        // characteristic.
        newBleConnector()
                .withUUIDString(options.getUuid_service(), options.getUuid_write_cha())
                .enableCharacteristicNotify(new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // A success from a gatt that has since been replaced or closed is ignored.
                        if (gatt != bluetoothGatt) {
                            return;
                        }
                        // The attempt timeout is cancelled only here, when notifications are
                        // confirmed on. This is the point at which the link counts as connected.
                        handler.removeCallbacks(connectTimeout);
                        state = STATE_CONNECTED;
                        bleGattCallback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        if (gatt == bluetoothGatt) {
                            // A failure to enable notifications counts as a failed connect attempt
                            // and may lead to a retry.
                            connectFailed(exception);
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        BleClientManager.getInstance().onCharacteristicChanged(data);
                    }
                }, options.getUuid_write_cha());
    }

    /**
     * Status values other than GATT_SUCCESS are wrapped with code 101, and the raw status is kept
     * in the message.
     */
    private static BleException gattException(int status) {
        return new BleException(101, "Gatt Exception Occurred! status: " + status);
    }

    private void startTimeout(Object token, Runnable onTimeout) {
        // postAtTime with the callback as its token lets stopTimeout(callback) remove exactly that
        // operation's timeout. postAtTime needs an uptimeMillis base, not wall-clock time.
        handler.postAtTime(onTimeout, token, SystemClock.uptimeMillis() + BleClientManager.options().getOperateTimeout());
    }

    private void stopTimeout(Object token) {
        // This removes every runnable posted with this token, which here is the single timeout of
        // that callback.
        handler.removeCallbacksAndMessages(token);
    }

    void addNotifyCallback(final UUID uuid, final BleNotifyCallback callback) {
        notifyCallbacks.put(uuid, callback);
        startTimeout(callback, new Runnable() {
            @Override
            public void run() {
                // The map entry is removed only if it still belongs to this callback, so a newer
                // callback for the same UUID stays. This callback is always told about the
                // timeout.
                if (notifyCallbacks.get(uuid) == callback) {
                    notifyCallbacks.remove(uuid);
                }
                callback.onNotifyFailure(new TimeoutException());
            }
        });
    }

    void removeNotifyCallback(UUID uuid, BleNotifyCallback callback) {
        // The timeout is stopped first, so a timeout posted earlier cannot fire after the callback
        // has been removed.
        stopTimeout(callback);
        notifyCallbacks.remove(uuid);
    }

    void addWriteCallback(final UUID uuid, final BleWriteCallback callback) {
        writeCallbacks.put(uuid, callback);
        startTimeout(callback, new Runnable() {
            @Override
            public void run() {
                // After a timeout the UUID is freed for the next write, and the write is reported
                // as failed.
                writeCallbacks.remove(uuid);
                callback.onWriteFailure(new TimeoutException());
            }
        });
    }

    void removeWriteCallback(UUID uuid, BleWriteCallback callback) {
        stopTimeout(callback);
        writeCallbacks.remove(uuid);
    }

    void addReadCallback(final UUID uuid, final BleReadCallback callback) {
        readCallbacks.put(uuid, callback);
        startTimeout(callback, new Runnable() {
            @Override
            public void run() {
                readCallbacks.remove(uuid);
                callback.onReadFailure(new TimeoutException());
            }
        });
    }

    void removeReadCallback(UUID uuid, BleReadCallback callback) {
        stopTimeout(callback);
        readCallbacks.remove(uuid);
    }

    void setRssiCallback(final BleRssiCallback callback) {
        rssiCallback = callback;
        startTimeout(callback, new Runnable() {
            @Override
            public void run() {
                // After a timeout, a late RSSI answer finds no callback, but it still updates
                // BleClientManager.
                rssiCallback = null;
                callback.onRssiFailure(new TimeoutException());
            }
        });
    }

    void removeRssiCallback(BleRssiCallback callback) {
        stopTimeout(callback);
        rssiCallback = null;
    }

    void setMtuCallback(final BleMtuCallback callback) {
        mtuCallback = callback;
        startTimeout(callback, new Runnable() {
            @Override
            public void run() {
                mtuCallback = null;
                callback.onSetMTUFailure(new TimeoutException());
            }
        });
    }

    void removeMtuCallback(BleMtuCallback callback) {
        stopTimeout(callback);
        mtuCallback = null;
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // GATT events arrive on a binder thread. Posting them to the handler keeps every state
            // change on the main thread, in the order the events arrived.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events of a gatt given up by an earlier attempt are ignored.
                    if (gatt != bluetoothGatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // A repeated STATE_CONNECTED while already CONNECTED does nothing. A false
                        // return from discoverServices fails the attempt at once.
                        if (state == STATE_CONNECTING && !gatt.discoverServices()) {
                            connectFailed(new OtherException("GATT discover services exception occurred!"));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (state == STATE_CONNECTING) {
                            // A drop during connecting is one failed attempt, so it may be
                            // retried.
                            connectFailed(new OtherException("GATT connect exception occurred! status: " + status));
                        } else if (state == STATE_CONNECTED) {
                            // A drop after connecting is not retried. The state is reset and the
                            // gatt closed before the caller is told.
                            state = STATE_IDLE;
                            closeGatt();
                            bleGattCallback.onDisConnected(isActiveDisconnect, bleDevice, gatt, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery results that arrive outside CONNECTING are ignored, so services
                    // discovered again on a live link do not enable notifications a second time.
                    if (gatt != bluetoothGatt || state != STATE_CONNECTING) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        enableNotify(gatt);
                    } else {
                        connectFailed(new OtherException("GATT discover services exception occurred!"));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Before Android 13 the value is read from the characteristic itself.
            dispatchChanged(gatt, characteristic.getUuid(), characteristic.getValue());
        }

        /**
         * The form Android 13 and later call, with the value passed in.
         */
        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
            dispatchChanged(gatt, characteristic.getUuid(), value);
        }

        private void dispatchChanged(final BluetoothGatt gatt, final UUID uuid, byte[] value) {
            // The bytes are copied here, so later changes to the passed array cannot alter what
            // the main thread delivers.
            final byte[] data = value == null ? null : value.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(uuid);
                    // The data is dropped if the gatt is stale, if no notify callback is
                    // registered for the UUID, or if the data is null.
                    if (gatt == bluetoothGatt && callback != null && data != null) {
                        callback.onCharacteristicChanged(data);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            // The notify callback is looked up by the UUID of the descriptor's characteristic.
            final UUID uuid = descriptor.getCharacteristic().getUuid();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(uuid);
                    if (gatt != bluetoothGatt || callback == null) {
                        return;
                    }
                    // The timeout is stopped on both outcomes. After success the callback stays in
                    // the map to receive notifications, and after a failure it is removed.
                    stopTimeout(callback);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        notifyCallbacks.remove(uuid);
                        callback.onNotifyFailure(gattException(status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final UUID uuid = characteristic.getUuid();
            // The written value is copied on the binder thread, before the characteristic can
            // change again.
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleWriteCallback callback = writeCallbacks.get(uuid);
                    if (gatt != bluetoothGatt || callback == null) {
                        return;
                    }
                    // The callback is removed before it is called, so it can start a new write on
                    // the same UUID without that new entry being removed.
                    removeWriteCallback(uuid, callback);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onWriteSuccess(1, 1, value);
                    } else {
                        callback.onWriteFailure(gattException(status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final UUID uuid = characteristic.getUuid();
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as the write: the callback is found by UUID, dropped if the
                    // gatt is stale, and removed before it is called.
                    BleReadCallback callback = readCallbacks.get(uuid);
                    if (gatt != bluetoothGatt || callback == null) {
                        return;
                    }
                    removeReadCallback(uuid, callback);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onReadSuccess(value);
                    } else {
                        callback.onReadFailure(gattException(status));
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != bluetoothGatt) {
                        return;
                    }
                    BleRssiCallback callback = rssiCallback;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A successful RSSI is stored with BleClientManager even when no callback
                        // is pending.
                        BleClientManager.getInstance().setRSSI(rssi);
                    }
                    if (callback == null) {
                        return;
                    }
                    removeRssiCallback(callback);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onRssiSuccess(rssi);
                    } else {
                        callback.onRssiFailure(gattException(status));
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != bluetoothGatt) {
                        return;
                    }
                    BleMtuCallback callback = mtuCallback;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A write carries the MTU less the 3-byte ATT header (23 gives the default 20).
                        BleClientManager.getInstance().setMtuSize(mtu - 3);
                    }
                    if (callback == null) {
                        return;
                    }
                    // The callback is removed before it is called, so a new MTU request made from
                    // inside the callback keeps its slot.
                    removeMtuCallback(callback);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onMtuChanged(mtu);
                    } else {
                        callback.onSetMTUFailure(gattException(status));
                    }
                }
            });
        }
    };
}
