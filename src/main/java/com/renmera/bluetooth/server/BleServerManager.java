/*
 * Runs the device side of a BLE link as a GATT peripheral: it advertises, hosts one service whose
 * single characteristic carries text commands in both directions, and sends heartbeats while a
 * central is connected. init checks Bluetooth state and either starts advertising and the GATT
 * server, or asks the adapter to turn on and registers a state receiver. Outgoing commands are
 * wrapped in literal 0x01 and 0x02 text markers, posted to a shared Handler, converted to bytes,
 * split using the current MTU and sent as notifications. Incoming writes are reassembled until the
 * closing marker and passed to CmdRouter. Connection state, the current device and the MTU live in
 * fields updated by the GATT callbacks, and status codes are reported through BroadcastSender.
 */
package com.renmera.bluetooth.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.client.BroadcastSender;
import com.renmera.bluetooth.cmd.CmdRequest;
import com.renmera.bluetooth.cmd.CmdRouter;
import com.renmera.bluetooth.cmd.CmdSender;
import com.renmera.bluetooth.common.BleConstants;
import com.renmera.bluetooth.common.BleUtils;
import com.renmera.bluetooth.common.HexUtils;
import com.renmera.bluetooth.write.BleSplitWriter;
import com.renmera.sdk.common.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BleServerManager {
    private static final String TAG = "BleServerManager";
    /**
     * Set by init and dereferenced by initServer, openBluetooth and initServices, so init must run
     * before any of them, including a delayed INIT_SERVER retry.
     */
    private static Context mContext;
    //uuid
    private final UUID uuid_service = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    private final UUID uuid_descriptor = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private final UUID uuid_write = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    //ble核心类
    private BluetoothDevice mDevice;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGattServer bluetoothGattServer;
    private BluetoothGattCharacteristic mCharacteristicWrite;
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    private AdvertiseSettings mSettings;
    private AdvertiseData mAdvertiseData;
    private AdvertiseData mScanResponseData;
    private AdvertiseCallback advertiseCallback;
    // 是否连接上设备
    private boolean isConnected = false;
    /**
     * Reassembly state for commands that arrive in several writes: receiveResult collects decoded
     * text only to spot the closing 0x02 marker, while cmdByte collects the raw bytes that are
     * finally decoded and dispatched.
     */
    private StringBuilder receiveResult = new StringBuilder();
    private byte[] cmdByte = new byte[0];
    /**
     * Chunk size handed to BleSplitWriter for outgoing notifications; starts at 20 and is replaced
     * by the value reported in onMtuChanged.
     */
    private int mtuSize = 20;
    /**
     * Number of delayed INIT_SERVER retries already scheduled; reset to 0 after a successful
     * initServer, and sendInitDelay ends the process once it reaches 3.
     */
    private int initRetryCount = 0;
    /**
     * Used by every instance method that posts work; it is created in getInstance, so it is null
     * until getInstance has run once.
     */
    private static ServerMessageHandler mHandler;

    /**
     * Message.what codes handled by ServerMessageHandler: heartbeat send, delayed server init and
     * framed write.
     */
    private static final int HEART_BEAT = 100;
    private static final int INIT_SERVER = 200;
    private static final int WRITE_MESSAGE = 300;

    private static volatile BleServerManager instance;
    // 存放队列的队列
    private LinkedList<Queue<byte[]>> msgPool = new LinkedList<>();

    /**
     * Creates the instance and the Handler on first call; the no-argument Handler constructor
     * binds to the calling thread's Looper, so the first call must come from a thread that has
     * one, and every later write, heartbeat and retry runs there.
     */
    public static BleServerManager getInstance() {
        if (instance == null) {
            instance = new BleServerManager();
            mHandler = new ServerMessageHandler();
        }
        return instance;
    }

    /**
     * Result 2000 from BleUtils.checkBleEnable starts the server at once, 1004 asks the adapter to
     * turn on, and any other code is broadcast unchanged; in the last two cases the state receiver
     * is registered so a later STATE_ON can start the server.
     */
    public void init(@NotNull Context context) {
        BleServerManager.mContext = context;
        int code = BleUtils.checkBleEnable(mContext);
        if (code == 2000) {
            // 可以初始化
            LogUtils.i(TAG, "BLE BleResultCode.SUCCESS ");
            // Only this branch sets isBleEnable, and the receiver skips initServer on STATE_ON
            // while it is true, so a server started here is not started again by the broadcast.
            isBleEnable = true;
            initServer();
        } else if (code == 1004) {
            //去打开蓝牙
            LogUtils.i(TAG, "BLE BleResultCode.BLUETOOTH_CLOSE ");
            openBluetooth();
            startBleListener(context);
        } else {
            LogUtils.i(TAG, "BLE broadcastReceiver  other ");
            sendEvent(code);
            startBleListener(context);
        }
    }

    private void startBleListener(@NotNull Context context) {
        // receiverContext doubles as the registered flag, so repeated init calls register the
        // receiver at most once until destroy clears it.
        if (receiverContext != null) {
            return;
        }
        IntentFilter intentFilter =
                new IntentFilter();
        intentFilter.addAction(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(
                BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        context.registerReceiver(broadcastReceiver,
                intentFilter);
        receiverContext = context;
    }

    /**
     * 发送wifi连接结果
     */
    public void sendWifiResult(int result) {
        String msg = CmdSender.sendWifiResult(result);
        // Every send method funnels through write, so the command is framed, handled on the
        // Handler thread, and dropped by writeCore when no central is connected.
        write(msg);
    }

    /**
     * 发送亮度进度给对端
     */
    public void sendBrightnessProgress(int progress) {
        String msg = CmdRequest.createWithProgress(17, progress);
        write(msg);
    }

    /**
     * 发送音量进度给对端
     */
    public void sendSoundProgress(int progress) {
        String msg = CmdRequest.createWithProgress(16, progress);
        write(msg);
    }

    /**
     * 发送是否展示sleep screen的通知
     */
    public void sendShowSleepScreen(int show) {
        String msg = CmdRequest.createWithStatus(18, show);
        write(msg);
    }

    /**
     * 发送设备信息给客户端
     */
    public void sendDeviceInfo(JSONObject json) {
        String msg = CmdRequest.buildRequest(14, json);
        write(msg);
    }

    /**
     * 发送当前播放进度
     */
    public void sendPlayProgress(JSONObject jsonObj) {
        String msg = CmdRequest.buildRequest(26, jsonObj);
        write(msg);
    }

    /**
     * 发送设备信息给客户端
     */
    public void sendDeviceInfo(String data) {
        // Uses the same command id 14 as the JSONObject overload, for callers that already hold
        // the payload as text.
        String msg = CmdRequest.buildRequest(14, data);
        write(msg);
    }


    public void exitPlayer() {
        String msg = CmdRequest.buildRequest(20, new JSONObject());
        write(msg);
    }

    /**
     * 监听蓝牙开关
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("BleServerManager", "-----dev-----   broadcastReceiver---:");
            if (intent != null && intent.getAction() != null) {
                LogUtils.i(TAG, "BLE broadcastReceiver, state is " + intent.getAction());
                String action = intent.getAction();
                // Only ACTION_STATE_CHANGED is acted on; the ACL and other actions in the filter
                // only reach the log lines above.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (blueState == BluetoothAdapter.STATE_ON) {
                        LogUtils.i(TAG, "BLE broadcastReceiver, bluetoothservice open success so init again " + intent.getAction());
                        if (!isBleEnable) {
                            initServer();
                            LogUtils.i(TAG, "BLE broadcastReceiver, bluetoothservice open success so init again 重新enable ");
                        }else {
                            LogUtils.i(TAG, "BLE broadcastReceiver, bluetoothservice open success so init again 判断出来了无法enable ");
                        }
                    } else if (blueState == BluetoothAdapter.STATE_OFF) {
                        // When the adapter goes off, the advertising objects are dropped so
                        // initGattServer rebuilds them, and the adapter is asked to turn on again,
                        // which later arrives as the STATE_ON branch.
                        release();
                        openBluetooth();
                    }
                }
            } else {
                LogUtils.i(TAG, "BLE broadcastReceiver, intent 为空了   ");
            }
        }
    };

    /**
     * Runs all queued work on the Handler's thread; each branch goes through getInstance, so this
     * static class keeps no reference of its own.
     */
    private static class ServerMessageHandler extends Handler {
        @Override
        public void dispatchMessage(@NonNull @NotNull Message msg) {
            // super still runs the empty default handleMessage, since these messages carry no
            // callback; the actual work is chosen by what below.
            super.dispatchMessage(msg);
            if (msg.what == HEART_BEAT) {
                // Heartbeat payload is command 15 with an empty JSON body, sent through write so
                // it is framed like any other command.
                BleServerManager.getInstance().write(CmdRequest.buildRequest(15, new JSONObject()));
            } else if (msg.what == INIT_SERVER) {
                BleServerManager.getInstance().initServer();
            } else if (msg.what == WRITE_MESSAGE) {
                BleServerManager.getInstance().writeCore((String) msg.obj);
            }
        }
    }

    public void write(String cmd) {
        Message msg = new Message();
        msg.what = WRITE_MESSAGE;
        // Wraps the command in the literal text markers 0x01 and 0x02, four characters each; for
        // example cmd "abc" is queued as "0x01abc0x02", the same framing onResponseToClient strips
        // from incoming data.
        msg.obj = "0x01" + cmd + "0x02";
        // Posting instead of writing directly moves the GATT work onto the Handler thread, so
        // callers on any thread share one ordered path into msgPool.
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化外设
     */
    private void initServer() {
        // 是否有能力作为从设备
        if (BleUtils.checkAvailable()) {
            LogUtils.i(TAG, "BLE broadcastReceiver initServer() 可用 ");
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager != null) {
                mBluetoothAdapter = mBluetoothManager.getAdapter();
                // A missing or disabled adapter only triggers an enable request; nothing else is
                // started in this call.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                    // 开启蓝牙
                    openBluetooth();
                } else {
                    LogUtils.i(TAG, "BLE broadcastReceiver initServer() 方法 1111 ");
                 // 已经开启了 初始化server
                    try {
                        // Advertising is started before the GATT server is opened; an exception
                        // from either step schedules a retry through sendInitDelay instead of
                        // reaching the caller.
                        initGattServer();
                        initServices();
                        // Reached only when both steps finished, so the retry budget starts fresh
                        // for the next failure.
                        initRetryCount = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 间隔重试3次
                        sendInitDelay();
                    }
                }
            }
        } else {
            LogUtils.i(TAG, "BLE broadcastReceiver initServer() 不可用 ");
            // 尝试打开蓝牙
            BluetoothManager mBluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager != null) {
                BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.enable();
                }
            }
        }
    }

    public void disconnect() {
        if (bluetoothGattServer != null && mDevice != null) {
            // Only asks the stack to drop the link; device, heartbeat and advertising state are
            // updated in onConnectionStateChange when the disconnect arrives.
            bluetoothGattServer.cancelConnection(mDevice);
        }
    }

    private void openBluetooth() {
        BluetoothManager mBluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.enable();
            }
        }
    }

    public boolean isConnect() {
        return isConnected;
    }

    /**
     * 程序退出，资源销毁
     */
    public void destroy() {
        // Teardown order: stop heartbeats, stop advertising, unregister the receiver so the
        // adapter-off event does not call openBluetooth, close the GATT server, then turn the
        // adapter off.
        stopTimer();
        if (mBluetoothLeAdvertiser != null && advertiseCallback != null) {
            stopAdvertiser();
        }
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(broadcastReceiver);
            receiverContext = null;
        }
        if (bluetoothGattServer != null) {
            bluetoothGattServer.clearServices();
            bluetoothGattServer.close();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * Drops only the advertising objects so the null checks in initGattServer rebuild settings,
     * data and callback on the next start; the GATT server and connection fields are left as they
     * are.
     */
    private void release() {
        mSettings = null;
        mAdvertiseData = null;
        mScanResponseData = null;
        advertiseCallback = null;
        mBluetoothLeAdvertiser = null;
    }

    /**
     * Set only by the 2000 path in init and never cleared; while true, the STATE_ON branch of the
     * receiver does not call initServer.
     */
    private boolean isBleEnable = false;
    /**
     * Context used to register broadcastReceiver, kept so destroy unregisters on the same one;
     * null means not registered.
     */
    private Context receiverContext;

    /**
     * 初始化广播
     */
    private void initGattServer() {
        // Starts connectable advertising for the service UUID; the GATT server itself is opened in
        // initServices, and onConnectionStateChange calls this again after each disconnect to
        // resume advertising.
        LogUtils.i(TAG, "BLE broadcastReceiver, 初始化gatt ");
        // Built once and reused on each restart; release nulls these so the next call rebuilds
        // them.
        if (mSettings == null) {
            mSettings = new AdvertiseSettings.Builder()
                    .setConnectable(true)
                    .setTimeout(0)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .build();
        }
        if (mAdvertiseData == null) {
            mAdvertiseData = new AdvertiseData.Builder()
                    .setIncludeDeviceName(true)
                    .setIncludeTxPowerLevel(true)
                    .addServiceUuid(ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"))
                    .build();
        }
        if (mScanResponseData == null) {
            mScanResponseData = new AdvertiseData.Builder()
                    .setIncludeTxPowerLevel(true)
                    .addServiceData(ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), new byte[]{0x00, 0x02, 0x03})
                    .build();
        }

        // The name is set before startAdvertising because setIncludeDeviceName puts the adapter's
        // current name into the packet.
        mBluetoothAdapter.setName(BleConstants.DEVICE_NAME);
        if (advertiseCallback == null) {
            // Success and failure are only reported as broadcasts 2002 and 3002; a failure does
            // not schedule a retry.
            advertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    sendEvent(2002);
                }

                @Override
                public void onStartFailure(int errorCode) {
                    sendEvent(3002, "Failed to add BLE advertisement, reason: " + errorCode);
                }
            };
        }

        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
            if (mBluetoothLeAdvertiser != null) {
                mBluetoothLeAdvertiser.startAdvertising(mSettings, mAdvertiseData, mScanResponseData, advertiseCallback);
            } else {
                // No advertiser available: schedules an INIT_SERVER retry and broadcasts 1005; the
                // retry budget is shared with initServer failures.
                sendInitDelay();
                sendEvent(1005);
            }
        } else {
            BleUtils.checkAvailable();
        }
    }

    private void stopAdvertiser() {
        // The callback must be the same object passed to startAdvertising, which is why
        // advertiseCallback is kept in a field instead of being rebuilt.
        mBluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
    }

    private void sendInitDelay() {
        // Allows three delayed retries, 3000 ms apart: with the count at 0, 1 and 2 a message is
        // posted and the count increased; the call that finds 3 ends the process with
        // System.exit(0).
        if (initRetryCount == 3) {
            System.exit(0);
        } else {
            Message msg = new Message();
            msg.what = INIT_SERVER;
            mHandler.sendMessageDelayed(msg, 3000);
            initRetryCount++;
        }
    }

    private void initServices() {
        // Closing the previous server before opening a new one keeps a repeated initServer from
        // leaving an older server registered with the same service.
        if (bluetoothGattServer != null) {
            bluetoothGattServer.clearServices();
            bluetoothGattServer.close();
        }

        BluetoothGattService bluetoothGattService =
                new BluetoothGattService(uuid_service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattDescriptor descriptor =
                new BluetoothGattDescriptor(uuid_descriptor, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        mCharacteristicWrite =
                new BluetoothGattCharacteristic(uuid_write, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        // The server is opened before the service is added; registration completes asynchronously
        // and is reported through onServiceAdded.
        bluetoothGattServer =
                mBluetoothManager.openGattServer(mContext, bluetoothGattServerCallback);

        bluetoothGattService.addCharacteristic(mCharacteristicWrite);
        // The descriptor is attached before addService so it is part of the service definition
        // that gets registered.
        mCharacteristicWrite.addDescriptor(descriptor);
        bluetoothGattServer.addService(bluetoothGattService);
    }

    public void writeCore(String cmd) {
        LogUtils.e("BleServerManager", "-----dev-----   发的数据--->>>:" + cmd);
        // Commands written while disconnected, or before initServices has run, are dropped rather
        // than queued.
        if (mCharacteristicWrite != null && bluetoothGattServer != null && isConnected) {
            byte[] valueBytes = HexUtils.strToHexBytes(cmd);
            // The bytes and the current mtuSize go to BleSplitWriter.splitByte, and its queue of
            // chunks is sent in order as one command.
            Queue<byte[]> msgQueue = BleSplitWriter.splitByte(valueBytes, mtuSize);
            msgPool.addLast(msgQueue);
            writeInPool();
        }
    }

    private void writeInPool() {
        // Reads mDevice once so a disconnect clearing the field mid-loop does not change the
        // target; with no device every pending command is discarded.
        BluetoothDevice device = mDevice;
        if (device == null) {
            msgPool.clear();
            return;
        }
        // Drains all pending commands in FIFO order, chunk by chunk, because the one
        // characteristic value is overwritten before each notify.
        while (!msgPool.isEmpty()) {
            Queue<byte[]> msgQueue = msgPool.poll();
            while (!msgQueue.isEmpty()) {
                byte[] msg = msgQueue.poll();
                mCharacteristicWrite.setValue(msg);
                // false sends a notification without confirmation; the return value of each send
                // is not checked.
                bluetoothGattServer.notifyCharacteristicChanged(device, mCharacteristicWrite, false);
            }
        }
    }

    /**
     * 处理手机发来的指令信息
     *
     * @param value 字节
     */
    private void onResponseToClient(byte[] value) {
        String cmdString = new String(value, StandardCharsets.UTF_8);

        LogUtils.e("BleServerManager", "-----dev-----   收到数据<<<---: " + cmdString);
        // Whole command in one write: for "0x01abc0x02", replaceFirst leaves "abc0x02" and cutting
        // the last four characters gives "abc", which is broadcast as 2005 and routed.
        if (cmdString.startsWith("0x01") && cmdString.endsWith("0x02")) {
            Log.e(TAG, "onResponseToClient mtu: " + cmdString);
            cmdString = cmdString.replaceFirst("0x01", "");
            cmdString = cmdString.substring(0, cmdString.length() - 4);
            sendEvent(2005, cmdString);
            CmdRouter.serverDispatch(cmdString);
        } else if (cmdString.startsWith("0x01")) {
            // A chunk that opens with 0x01 but lacks the closing marker starts a new command,
            // discarding anything collected before.
            receiveResult = new StringBuilder(cmdString);
            Log.e(TAG, "onResponseToClient first: " + receiveResult.toString());
            cmdByte = value;
        } else {
            // Continuation chunk: text is appended only to test for the end marker, while the raw
            // bytes are concatenated so a multi-byte UTF-8 character split across two writes
            // decodes correctly.
            receiveResult.append(cmdString);
            byte[] byte1 = cmdByte;
            byte[] byte2 = value;
            byte[] byte3 = new byte[byte1.length + byte2.length];
            System.arraycopy(byte1, 0, byte3, 0, byte1.length);
            System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
            cmdByte = byte3;
            if (receiveResult.toString().endsWith("0x02")) {
                // Decodes the joined bytes with the platform default charset, then strips the
                // markers as in the single-write case; the buffers are not reset here, so the next
                // command has to start with 0x01.
                String cmd = new String(cmdByte);
                Log.e(TAG, "cmd byte: " + cmd);
                cmd = cmd.replaceFirst("0x01", "");
                cmd = cmd.substring(0, cmd.length() - 4);
                sendEvent(2005, cmd);
                CmdRouter.serverDispatch(cmd);
            }
        }
    }

    private BluetoothGattServerCallback bluetoothGattServerCallback = new BluetoothGattServerCallback() {
        // 设备连接和断开连接的回调
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            super.onConnectionStateChange(device, status, newState);
            LogUtils.e("BleServerManager", "-----dev-----   onConnectionStateChange------status: " + status + "---newState:" + newState + "---device:" + device);
            LogUtils.i(TAG, "onConnectionStateChange: newState is " + newState + "======mac:" + device.getAddress());
            // Connected: remember the central as the notification target, start the heartbeat, and
            // stop advertising while this central is attached.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendEvent(2001);
                mDevice = device;
                isConnected = true;
                startTimer();
                stopAdvertiser();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnected: clear the target device, stop heartbeats, and restart advertising
                // through initGattServer with the stored settings.
                sendEvent(3001);
                mDevice = null;
                isConnected = false;
                stopTimer();
                initGattServer();
            }
        }

        // 通道添加上的回调
        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            super.onServiceAdded(status, service);
            LogUtils.i(TAG, "onServiceAdded: status is " + status);
            LogUtils.e("BleServerManager", "-----dev-----   onServiceAdded------status: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only success is broadcast (2003); a failed add shows up only in the log.
                sendEvent(2003);
            }
        }

        //读特性值
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            LogUtils.e("BleServerManager", "-----dev-----   onCharacteristicReadRequest------: ");
            byte[] readValue = characteristic.getValue();
            // Serves the value from offset: with a 10-byte value, offset 4 returns the last 6
            // bytes, offset 10 an empty array and offset 11 GATT_INVALID_OFFSET; a null value is
            // answered with success and no data.
            if (readValue != null && offset > readValue.length) {
                bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            } else {
                byte[] part = readValue == null ? null : Arrays.copyOfRange(readValue, offset, readValue.length);
                bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, part);
            }
            super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            LogUtils.i(TAG, "onCharacteristicReadRequest: requestId is " + requestId);
        }

        //写特性值
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            LogUtils.e("BleServerManager", "-----dev-----   onCharacteristicWriteRequest------: ");
            // Acknowledges with the characteristic's stored value rather than the written bytes,
            // whether or not a response was requested; offset and preparedWrite are not used, so
            // each write is handled as one chunk.
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
            onResponseToClient(value);
            LogUtils.i(TAG, "onCharacteristicWriteRequest: requestId is " + Arrays.toString(value));
        }

        //收到读描述器的请求
        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            LogUtils.e("BleServerManager", "-----dev-----   onDescriptorReadRequest------: ");
            // Descriptor reads get success with no data; nothing is stored for descriptors.
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
            LogUtils.i(TAG, "onDescriptorReadRequest: requestId is " + requestId);
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            LogUtils.e("BleServerManager", "-----dev-----   onDescriptorWriteRequest------: ");
            // Accepts any descriptor write by echoing it back; the value is not stored, and
            // writeInPool sends notifications regardless of it.
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            LogUtils.i(TAG, "onDescriptorWriteRequest: requestId is " + requestId);
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            LogUtils.e("BleServerManager", "-----dev-----   onMtuChanged------: ");
            super.onMtuChanged(device, mtu);
            // Commands split after this use the new size; commands already queued keep their old
            // chunking.
            mtuSize = mtu;
        }
    };

    private Timer timer;
    private TimerTask timerTask;

    /**
     * 定时心跳检测
     */
    private void refreshHeart() {
        // Runs on the Timer thread, so it only posts HEART_BEAT; the write itself happens on the
        // Handler thread.
        if (isConnected) {
            // 发送数据持续心跳
            Message msg = new Message();
            msg.what = HEART_BEAT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A new Timer is created on each connect; the disconnect branch cancels it through stopTimer.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                refreshHeart();
            }
        };
        // First heartbeat 2000 ms after connecting, then every 5000 ms until stopTimer.
        timer.schedule(timerTask, 2000, 5000);
    }

    /**
     * Fields already null are skipped, so destroy can call this whether or not a connection is
     * active.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Status codes are reported as broadcasts; without a message, a fixed text pointing at the
     * result-code class is used.
     */
    private void sendEvent(int code) {
        sendEvent(code, "check the code in class BluetoothResultCode");
    }

    private void sendEvent(int code, String msg) {
        BroadcastSender.sendBroadcast(code, msg);
    }
}
