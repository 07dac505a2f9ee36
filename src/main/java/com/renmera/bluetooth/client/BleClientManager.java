/*
 * Keeps one shared BLE client that connects to a device, wraps outgoing text commands between
 * "0x01" and "0x02" markers, and rebuilds framed replies from notifications before handing them to
 * CmdRouter. Command methods build a request string and pass it to write, which queues it in
 * msgPool and posts a message to ClientHandler; the handler then drains the queue through
 * BleWriteCompat with a 100 ms pause per message. Each incoming notification restarts a 6 second
 * timer. If the timer fires, a keep-alive command is sent, and a failed write broadcasts 3001 and
 * disconnects. An init method must run before connect, because connect reads the static options
 * that init sets. The first getInstance call must come from a thread with a Looper, because it
 * creates the handler.
 */
package com.renmera.bluetooth.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.callback.BleGattCallback;
import com.renmera.bluetooth.callback.BleWriteCallback;
import com.renmera.bluetooth.cmd.CmdRequest;
import com.renmera.bluetooth.cmd.CmdRouter;
import com.renmera.bluetooth.cmd.CmdSender;
import com.renmera.bluetooth.common.BleConfig;
import com.renmera.bluetooth.common.BleDevice;
import com.renmera.bluetooth.common.BleUtils;
import com.renmera.bluetooth.common.HexUtils;
import com.renmera.bluetooth.connect.BleConnectCompat;
import com.renmera.bluetooth.connect.MultipleBluetoothController;
import com.renmera.bluetooth.exception.BleException;
import com.renmera.bluetooth.exception.OtherException;
import com.renmera.bluetooth.scan.ScanManager;
import com.renmera.bluetooth.write.BleSplitWriter;
import com.renmera.bluetooth.write.BleWriteCompat;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * Fun：蓝牙客户端
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleClientManager {

    private static final String TAG = "BleClientManager";

    private static BleClientManager mInstance = null;

    /**
     * Shared configuration, null until one of the init methods runs; connect reads autoConnect and
     * the connect time limit from it.
     */
    private static BleConfig options;

    /**
     * Set by setBleDevice after a successful connection; isConnect asks the system for this
     * device's GATT state, so an old device reads as disconnected rather than connected.
     */
    private BleDevice mBleDevice;//当前连接的设备

    private int mRSSI;

    private BluetoothManager bluetoothManager;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * GATT handle returned by the last connect call; updateRSSI reads the signal strength through
     * it.
     */
    private BluetoothGatt mBluetoothGatt;

    private MultipleBluetoothController multipleBluetoothController;//蓝牙控制器

    /**
     * Connection built by the most recent connect; disConnect closes this link.
     */
    private BleConnectCompat bleConnectCompat;//当前蓝牙操作

    private Context context;

    /**
     * Bytes of a notification message still being assembled, starting with the packet that carried
     * the "0x01" marker.
     */
    private byte[] cmdByte = new byte[0];
    /**
     * Text of the same partial message, kept only to test for the "0x02" end marker; null when no
     * message is being assembled.
     */
    private StringBuilder receiveResult;
    /**
     * Stored here and returned to other classes; 20 is the value until setMtuSize is called.
     */
    private int mtuSize = 20;

    /**
     * True from the moment a keep-alive is sent until the next write callback; while true,
     * incoming data does not restart the heartbeat timer.
     */
    private boolean isChecking = false;
    /**
     * These are what-codes for ClientHandler messages; their values only tell the messages apart
     * and are not delays.
     */
    private static final int HEART_BROKEN = 100;
    private static final int SEND_MSG_DELAY = 200;
    private static final int DISCONNECT_BLE = 300;//断开蓝牙连接
    /**
     * Created together with the singleton, so it is bound to the looper of the thread that first
     * calls getInstance.
     */
    private static ClientHandler handler;
    /**
     * Framed commands waiting to be written, in order; writeCore fills it, sendMessagePool drains
     * it and disConnect empties it.
     */
    private LinkedList<String> msgPool = new LinkedList<>();

    public static BleClientManager getInstance() {
        if (mInstance == null) {
            handler = new ClientHandler();
            mInstance = new BleClientManager();
        }
        return mInstance;
    }

    public static BleConfig options() {
        return options;
    }

    /**
     * Keeps any options already set, registers for adapter on/off broadcasts, then fetches the
     * adapter; if BleUtils.checkAvailable fails the adapter stays null, and connect later calls
     * initClient again.
     */
    public void init(@NotNull Context app) {
        context = app;
        options = options == null ? new BleConfig() : options;
        multipleBluetoothController = new MultipleBluetoothController();
        context.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (!BleUtils.checkAvailable(app)) {
            return;
        }
        initClient();
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        // Storing an empty name makes hasConnected return false, so clearing the device also
        // forgets the last connection.
        AppStorage.getInstance().setString("BLE_DEVICE_NAME", bleDevice == null ? "" : bleDevice.getName());
        if (bleDevice == null) {
            BroadcastSender.sendBroadcast(3001);
            // Runs before mBleDevice is cleared, because disConnect calls isConnect, which reads
            // mBleDevice, to decide whether the framed disconnect command can still be sent.
            disConnect();
        }
        this.mBleDevice = bleDevice;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public Context getContext() {
        return context;
    }

    @Deprecated
    public void init(@NotNull Context app, BleConfig bleOptions) {
        context = app;
        options = bleOptions == null ? new BleConfig() : bleOptions;
        multipleBluetoothController = new MultipleBluetoothController();
        if (!BleUtils.checkAvailable(app)) {
            return;
        }
        initClient();
    }

    private void initClient() {
        // If the system returns no Bluetooth service, the adapter reference keeps its previous
        // value.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * 基于匹配模式的扫描+连蓝牙
     */
    @Deprecated
    public void scanAndConnect() {
        ScanManager.getInstance().startScan();
    }

    /**
     * 基于匹配mac地址的扫描+连蓝牙
     */
    public void scanAndConnect(String mac) {
        ScanManager.getInstance().startScan(mac);
    }

    /**
     * 通过设备名自动连蓝牙
     *
     * @param deviceName 设备名
     */
    public void scanAndConnectByName(String deviceName) {
        // Rebuilds the adapter reference if it is missing or disabled, but the scan starts in
        // either case.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            initClient();
        }
        ScanManager.getInstance().startScanByName(deviceName);
    }

    /**
     * 蓝牙是否连接
     */
    public boolean isConnected(BleDevice bleDevice) {
        return getConnectState(bleDevice) == BluetoothGatt.STATE_CONNECTED;
    }

    /**
     * 发送密钥给镜子
     */
    public void sendToken(String key) {
        // Empty or null keys are skipped, so nothing is queued for them.
        if (!TextUtils.isEmpty(key)) {
            write(CmdSender.sendToken(key));
        }
    }

    /**
     * 连接镜子wifi
     */
    public void connectNetWork(String ssid, String password) {
        write(CmdSender.connectNetWork(ssid, password));
    }

    /**
     * 调节镜子多路音频音量
     */
    public void multiTrackVolumeControl(int level) {
        write(CmdSender.multiTrackVolumeControl(level));
    }

    /**
     * 镜子音量
     */
    public void soundControl(int level) {
        write(CmdSender.soundControl(level));
    }

    /**
     * 快进或者快退
     */
    public void fastForwardOrBack(boolean isForward) {
        String req = CmdRequest.createWithStatus(22, isForward ? 1 : 2);
        write(req);
    }

    /**
     * 设置音频进度
     */
    public void seekProgress(JSONObject progress) {
        String req = CmdRequest.buildRequest(25, progress);
        write(req);
    }

    /**
     * 镜子暂停或继续播放
     */
    public void pauseOrResume(boolean isPause) {
        write(CmdRequest.createWithStatus(13, isPause ? 1 : 2));
    }

    /**
     * 亮度控制
     */
    public void brightnessControl(boolean open) {
        write(CmdSender.brightnessControl(open));
    }

    /**
     * 亮度控制
     */
    public void brightnessControl(int brightness) {
        write(CmdSender.brightnessControl(brightness));
    }

    /**
     * 显示镜子进入休眠
     */
    public void showMirrorSleepScreen(boolean isSleep) {
        write(CmdRequest.createWithStatus(18, isSleep ? 1 : 0));
    }

    /**
     * 告知APP去检查版本
     */
    public void noticeCheckVersion() {
        write(CmdRequest.createWithStatus(9, 1));
    }

    /**
     * 解绑镜子
     */
    public void unbindMirror() {
        String unbind = CmdRequest.buildRequest(12, new JSONObject());
        write(unbind);
        // DISCONNECT_BLE is posted 100 ms later. This lets the SEND_MSG_DELAY message posted by
        // write run first and hand the unbind command to BleWriteCompat before disConnect clears
        // the pool.
        Message message = new Message();
        message.what = DISCONNECT_BLE;
        handler.sendMessageDelayed(message, 100);
    }

    /**
     * 视频播放的数据信息
     */
    public void videoPlay(String title, String subTitle, String imgUrl) {
        write(CmdSender.videoPlay(title, subTitle, imgUrl));
    }

    /**
     * 获取当前设备信息
     */
    public void getServerDeviceInfo() {
        String deviceInfo = CmdRequest.buildRequest(14, new JSONObject());
        write(deviceInfo);
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        String stopPlay = CmdRequest.buildRequest(20, new JSONObject());
        write(stopPlay);
    }

    /**
     * 断开蓝牙
     */
    public void disConnect() {
        LogUtils.e(TAG, "in disConnect");
        String disConnect = CmdRequest.buildRequest(21, new JSONObject());
        // Pending pool and split-writer data are dropped first, so only the disconnect command can
        // still go out.
        msgPool.clear();
        BleSplitWriter.getInstance().clear();
        // Copied into a final local so the write callback closes this link even if connect
        // replaces the field in the meantime.
        final BleConnectCompat connection = bleConnectCompat;
        if (connection == null) {
            return;
        }
        // When the device is no longer connected, nothing is written and the link is closed at
        // once.
        if (!isConnect()) {
            connection.disconnect();
            return;
        }
        // The framed CLIENT_DISCONNECT goes out first, outside the pool, and the link is dropped
        // once its last packet is written or the write fails.
        byte[] data = HexUtils.strToHexBytes("0x01" + disConnect + "0x02");
        BleWriteCompat.write("0000ffe5-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (current == total) {
                    connection.disconnect();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                connection.disconnect();
            }
        });
    }

    /**
     * 检查版本号
     */
    public boolean isLower(String version) {
        // The version is compared part by part against 1.0.6, and the first part that differs
        // decides the result. Examples: "1.0.5" gives true, "1.0.6" gives false, and
        // "1.0" gives true because the part counts differ. A non-numeric part throws
        // NumberFormatException.
        String targetVersion = "1.0.6";
        String[] target = targetVersion.split("\\.");
        String[] ownVersion = version.split("\\.");
        if (target.length != ownVersion.length) {
            return true;
        }
        for (int i = 0; i < ownVersion.length; i++) {
            int p = Integer.parseInt(ownVersion[i]) - Integer.parseInt(target[i]);
            if (p < 0) {
                return true;
            }
            if (p > 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * update RSSI
     */
    public void updateRSSI() {
        // The RSSI arrives later through the GATT callback; nothing is returned here.
        if (!isConnect() || null == mBluetoothGatt) {
            return;
        }
        mBluetoothGatt.readRemoteRssi();
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public int getConnectState(BleDevice bleDevice) {
        if (null == bleDevice || null == bluetoothManager) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        // Asks the system for the GATT profile state, so the result follows the real link and not
        // a flag kept in this class.
        return bluetoothManager.getConnectionState(bleDevice.getDevice(), BluetoothProfile.GATT);
    }

    public boolean isConnect() {
        return getConnectState(mBleDevice) == BluetoothGatt.STATE_CONNECTED;
    }

    public boolean hasConnected() {
        // True whenever a device name is stored, which startScanByName and setBleDevice both do,
        // even if no link is up now.
        return !TextUtils.isEmpty(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
    }

    /**
     * 蓝牙写数据
     */
    public void write(String content) {
        LogUtils.w(TAG, "write " + content);
        // Example: content "{x}" becomes "0x01{x}0x02", which sendMessagePool later converts with
        // HexUtils.strToHexBytes before writing.
        String msgEncode = "0x01" + content + "0x02";
        writeCore(msgEncode);
    }

    private void writeCore(String content) {
        // Commands written while disconnected are dropped, not kept for later.
        if (!isConnect()) {
            return;
        }
        // The command is queued first and a handler message is posted after it, so the real write
        // always happens on the handler's thread.
        msgPool.addLast(content);
        Message message = new Message();
        message.what = SEND_MSG_DELAY;
        handler.sendMessage(message);
    }

    /**
     * 消息池中拿消息发出去
     */
    public void sendMessagePool() {
        // Runs on the handler thread and empties the whole pool in one pass; messages queued while
        // it loops are sent in the same pass.
        while (!msgPool.isEmpty()) {
            String msg = msgPool.poll();
            byte[] data = HexUtils.strToHexBytes(msg);
            // Each message goes to the same fixed service and characteristic UUIDs that disConnect
            // uses.
            BleWriteCompat.write("0000ffe5-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", data, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] data) {
                    LogUtils.w(TAG, "write onWriteSuccess " + (new String(data)));
                    // While a keep-alive check is pending, the first write callback decides
                    // whether the link is alive, whichever message that callback belongs to.
                    if (isChecking) {
                        checkAliveAgain(true);
                    }
                }

                @Override
                public void onWriteFailure(BleException e) {
                    LogUtils.w(TAG, "write onWriteFailure " + e.getDescription());
                    if (isChecking) {
                        checkAliveAgain(false);
                    }
                }
            });
            try {
                // Pauses 100 ms after each message and blocks the handler thread meanwhile, so
                // five queued messages take about half a second to hand off.
                Thread.sleep(100);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 检测连接是否可用
     */
    private void checkAliveAgain(boolean isSuccess) {
        // The check ends on either outcome, so refreshMsg can set the heartbeat timer again.
        isChecking = false;
        if (!isSuccess) {
            LogUtils.e(TAG, "checkAliveAgain fail");
            BroadcastSender.sendBroadcast(3001);
            BleClientManager.getInstance().disConnect();
        }
    }

    public int getMtuSize() {
        return mtuSize;
    }

    public void setMtuSize(int mtuSize) {
        this.mtuSize = mtuSize;
    }

    public MultipleBluetoothController getMultipleBluetoothController() {
        return multipleBluetoothController;
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        // If the adapter is missing or turned off, the client is rebuilt and
        // null is returned without calling the callback.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            LogUtils.e("Ble", "Bluetooth not enable!");
            initClient();
            return null;
        }
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            LogUtils.w("Ble", "Be careful: currentThread is not MainThread!");
        }
        if (bleDevice == null || bleDevice.getDevice() == null) {
            bleGattCallback.onConnectFail(bleDevice, new OtherException("Not Found Device Exception Occurred!"));
            return null;
        }
        // Each connect replaces the stored connection, so a later disConnect closes only this
        // newest one.
        bleConnectCompat = multipleBluetoothController.buildConnectingBle(bleDevice);
        final boolean autoConnect = options().isAutoConnect();
        final long connectMaxTime = options().getConnectMaxTime();
        // Absolute deadline: with connectMaxTime 10000 and a current time of T ms, the connection
        // must finish by T + 10000.
        long endConnectTime = System.currentTimeMillis() + connectMaxTime;
        mBluetoothGatt = bleConnectCompat.connect(bleDevice, autoConnect, endConnectTime, bleGattCallback);
        return mBluetoothGatt;
    }

    public BleConnectCompat getBleConnectCompat() {
        return bleConnectCompat;
    }

    /**
     * 蓝牙服务端回复
     */
    public void onCharacteristicChanged(byte[] rStr) {
        // Every notification, complete or partial, pushes the heartbeat deadline back by 6
        // seconds.
        refreshMsg();
        String content = new String(rStr);
        // A single packet with both markers, such as "0x01{x}0x02", is stripped to "{x}" and
        // dispatched at once.
        if (content.startsWith("0x01") && content.endsWith("0x02")) {
            Log.e(TAG, "onResponseToClient mtu: " + content);
            content = content.replaceFirst("0x01", "");
            content = content.substring(0, content.length() - 4);
            CmdRouter.clientDispatch(content);
        } else if (content.startsWith("0x01")) {
            // A new start packet replaces any unfinished message held so far.
            receiveResult = new StringBuilder(content);
            cmdByte = rStr;
        } else if (receiveResult != null) {
            // Continuation bytes are appended to cmdByte, while receiveResult tracks text only to
            // detect the end marker. A continuation without a start packet before it is dropped.
            receiveResult.append(content);
            byte[] merged = new byte[cmdByte.length + rStr.length];
            System.arraycopy(cmdByte, 0, merged, 0, cmdByte.length);
            System.arraycopy(rStr, 0, merged, cmdByte.length, rStr.length);
            cmdByte = merged;
            String result = receiveResult.toString();
            // Example: "0x01{ab" and then "c}0x02" join to "0x01{abc}0x02", and "{abc}" is
            // dispatched from the merged bytes.
            if (result.endsWith("0x02")) {
                content = new String(cmdByte);
                Log.e(TAG, "cmd byte: " + content);
                content = content.replaceFirst("0x01", "");
                content = content.substring(0, content.length() - 4);
                // Cleared so that continuation packets arriving after this, without a new start
                // packet, are dropped.
                receiveResult = null;
                CmdRouter.clientDispatch(content);
            }
        }
    }


    /**
     * 收到消息刷新消息
     */
    private void refreshMsg() {
        // While a keep-alive check is pending, no new timer is set; the first notification after
        // the check ends sets the timer again.
        if (!isChecking) {
            // Removing the earlier message first keeps at most one heartbeat timer pending.
            handler.removeMessages(HEART_BROKEN);
            Message message = new Message();
            message.what = HEART_BROKEN;
            int time = 6000;
            handler.sendMessageDelayed(message, time);
        }
    }

    private void sendNextMsg() {
        if (isConnect()) {
            Message message = new Message();
            message.what = SEND_MSG_DELAY;
            handler.sendMessage(message);
        }
    }

    /**
     * 检测连接是否可用
     */
    private void checkAlive() {
        // The flag is set before writing, so the write callback for the keep-alive sees it.
        isChecking = true;
        String keepAlive = CmdRequest.buildRequest(15, new JSONObject());
        write(keepAlive);
    }

    public Queue<String> getMsgPool() {
        // Recreated if null; the returned queue is the pool itself, so changes made by callers
        // affect what sendMessagePool sends.
        if (null == msgPool) {
            msgPool = new LinkedList<>();
        }
        return msgPool;
    }

    public int getRSSI() {
        return mRSSI;
    }

    public void setRSSI(int RSSI) {
        this.mRSSI = RSSI;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // A missing extra gives 0, which matches neither branch below.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (blueState == BluetoothAdapter.STATE_ON) {
                        BroadcastSender.sendBroadcast(4004, "Bluetooth is turned on");
                    } else if (blueState == BluetoothAdapter.STATE_OFF) {
                        // setBleDevice(null) clears the stored name and closes the link, which
                        // already broadcasts 3001; the next line sends 3001 again, this time with
                        // a text message.
                        BleClientManager.getInstance().setBleDevice(null);
                        BroadcastSender.sendBroadcast(3001, "Bluetooth is turned off");
                    }
                }
            }
        }
    };

    /**
     * Handles the three message codes on the looper it was created on, each by calling back into
     * the singleton.
     */
    private static class ClientHandler extends Handler {

        @Override
        public void dispatchMessage(@NonNull @NotNull Message msg) {
            // super.dispatchMessage runs first, so any posted Runnable or handleMessage work
            // finishes before the code checks below.
            super.dispatchMessage(msg);
            if (msg.what == HEART_BROKEN) {
                BleClientManager.getInstance().checkAlive();
            } else if (msg.what == SEND_MSG_DELAY) {
                BleClientManager.getInstance().sendMessagePool();
            } else if (msg.what == DISCONNECT_BLE) {
                BleClientManager.getInstance().disConnect();
            }
        }
    }

}
