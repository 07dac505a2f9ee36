package com.renmera.litta.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.cmd.CmdRequest;
import com.renmera.bluetooth.scan.ScanManager;
import com.renmera.bluetooth.scan.Scanner;
import com.renmera.bluetooth.server.BleServerManager;
import com.renmera.bluetooth.write.BleSplitWriter;

import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The smart mirror as a BLE peripheral, played through Robolectric's Bluetooth shadows
 * (ShadowBluetoothAdapter, ShadowBluetoothDevice, ShadowBluetoothGatt, ShadowBluetoothManager). To
 * the app it is a real device: its LE scan sees it by name, connectGatt reaches it, its writes
 * arrive as packets, and the answers come back as notifications on ffe1, framed and split as the
 * mirror's side of the library (BleServerManager) sends them. Everything runs on the main looper:
 * idle it after each step.
 *
 * <pre>
 * TestMirror mirror = new TestMirror(app, "A1-B2-C3-D4-E5-F6"); // phone: Bluetooth on, BLE permissions
 * BleClientManager.getInstance().init(app);
 * BleClientManager.getInstance().scanAndConnectByName("A1-B2-C3-D4-E5-F6");
 * mirror.advertise();                             // the running scan sees the mirror
 * shadowOf(Looper.getMainLooper()).idle();        // accepted, services, notifications: 2001
 * </pre>
 *
 * Connecting: the GATT table of BleServerManager (service ffe5, characteristic ffe1
 * NOTIFY|READ|WRITE with descriptor 2902), BluetoothManager lists the device as connected (so
 * BleClientManager.isConnect() is true), and heart-beats (15) follow 2 s later and then every 5 s.
 * Notifications reach the app once it has written the 2902 descriptor.
 *
 * Answers, computed from the mirror's state (public fields below):
 * <ul>
 * <li>14 GET_DEVICE_INFO: 14 {brightness, sound, multiTrack, mirrorSleepScreen, wifiName, versionName,
 * deviceId (the name), bridgeVersion}</li>
 * <li>2 CONNECT_WIFI: 10 WIFI_STATE {status 2} when {@link #network} knows the ssid with that password
 * (wifiName becomes the ssid), else {status 3}</li>
 * <li>23 MIRROR_PLAY_INFO: 23 {playTime, coachName, className, islive} as set by {@link #play}</li>
 * <li>25 PLAY_CONTROL_PROGRESS: 26 {progress, totalTime, seeked "1"}</li>
 * <li>16 / 17 / 7 / 18 set sound / brightness / multiTrack / mirrorSleepScreen; 5 PLAY_VIDEO keeps
 * its payload in {@link #video}; 20 STOP_VIDEO_PLAY clears it</li>
 * </ul>
 * Pushes: {@link #heartBeat}, {@link #progress}, {@link #stopVideo}, {@link #push} for any other cmd.
 * Observing: {@link #commands} (each complete command the app wrote, JSON, in order) and
 * {@link #packets} (each written packet).
 * Faults: {@link #refuseWrites} (the GATT refuses writes), {@link #answerStatus} (descriptor, write,
 * read, RSSI and MTU answers carry that GATT status), {@link #silent} (no answers, so operations
 * time out), {@link #heartBeats}, {@link #dropLink} (the link is lost).
 * {@link #resetClientStatics} gives the library's singletons fresh, as in a new process.
 */
public final class TestMirror {

    public static final UUID SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac = "A4:C1:38:5E:00:01";
    public final BluetoothDevice device;

    public int brightness = 50;
    public int sound = 50;
    public int multiTrack = 50;
    public int mirrorSleepScreen = 0;
    public String wifiName = "unknown ssid";
    public String versionName = "2.3.0";
    public String bridgeVersion = "1.0.6";
    /** The payload of the last PLAY_VIDEO, null when nothing plays. */
    public JSONObject video;
    public int rssi = -58;

    private final BluetoothManager bluetoothManager;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> networks = new HashMap<>();
    private final List<String> commands = new ArrayList<>();
    private final List<byte[]> packets = new ArrayList<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattCallback app;
    private boolean connected;
    private boolean notifying;
    private boolean heartBeats = true;
    private boolean silent;
    private int answerStatus = BluetoothGatt.GATT_SUCCESS;
    private int packetSize = 20;
    private final JSONObject playInfo = new JSONObject();
    private int position;
    private int totalTime;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            heartBeat();
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Switches the phone's Bluetooth on and grants the BLE and location permissions.
     */
    public TestMirror(Application application, String name) {
        this.name = name;
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        bluetoothManager = application.getSystemService(BluetoothManager.class);
        adapter = bluetoothManager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        playInfo.put("playTime", 0);
        playInfo.put("islive", false);
    }

    /**
     * Hands an advertisement to every running LE scan; false when no scan runs.
     */
    public boolean advertise() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xE5, (byte) 0xFF, (byte) (nameBytes.length + 1), 0x09}, 0, 9);
        record.write(nameBytes, 0, nameBytes.length);
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(device, rssi, record.toByteArray());
        }
        return !scans.isEmpty();
    }

    /** A network the mirror can join with this password. */
    public TestMirror network(String ssid, String pwd) {
        networks.put(ssid, pwd);
        return this;
    }

    /** What the mirror plays, for MIRROR_PLAY_INFO; playTime in seconds. */
    public TestMirror play(String coachName, String className, boolean isLive, int playTime, int totalTime) {
        playInfo.put("coachName", coachName);
        playInfo.put("className", className);
        playInfo.put("islive", isLive);
        playInfo.put("playTime", playTime);
        this.position = playTime;
        this.totalTime = totalTime;
        return this;
    }

    public List<String> commands() {
        return commands;
    }

    public List<byte[]> packets() {
        return packets;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The GATT refuses the app's writes (writeCharacteristic returns false). */
    public void refuseWrites(boolean refuse) {
        if (gatt != null) {
            shadowOf(gatt).setWriteCharacteristicResult(refuse ? BluetoothGatt.GATT_FAILURE : BluetoothGatt.GATT_SUCCESS);
        }
    }

    /** The GATT status of the answers to descriptor writes, writes, reads, RSSI and MTU requests. */
    public void answerStatus(int status) {
        answerStatus = status;
    }

    /** No answers at all to descriptor writes, writes, reads, RSSI and MTU requests. */
    public void silent(boolean silent) {
        this.silent = silent;
    }

    public void heartBeats(boolean on) {
        heartBeats = on;
        handler.removeCallbacks(beat);
        if (on && connected) {
            handler.postDelayed(beat, 5000);
        }
    }

    /** The link is lost (out of range, mirror switched off). */
    public void dropLink() {
        linkDown();
        shadowOf(gatt).notifyDisconnection(mac);
    }

    public void heartBeat() {
        push(15, new JSONObject());
    }

    public void progress(int progress, int totalTime) {
        position = progress;
        this.totalTime = totalTime;
        push(26, progressPayload("0"));
    }

    public void stopVideo() {
        video = null;
        push(20, new JSONObject());
    }

    /**
     * Sends {"cmd":cmd,"payload":payload} as the mirror does: framed with 0x01/0x02 and split into
     * notifications of the packet size (20 bytes, or the MTU less 3 once the app raised it).
     */
    public void push(int cmd, JSONObject payload) {
        if (!connected || !notifying) {
            return;
        }
        byte[] data = ("0x01" + CmdRequest.buildRequest(cmd, payload) + "0x02").getBytes(StandardCharsets.UTF_8);
        for (byte[] packet : BleSplitWriter.splitByte(data, packetSize)) {
            characteristic.setValue(packet);
            app.onCharacteristicChanged(gatt, characteristic, packet);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(ch);
        shadowOf(newGatt).setRssi(rssi);
        Relay relay = new Relay(newGatt, shadowOf(newGatt).getGattCallback());
        shadowOf(newGatt).setGattCallback(relay);
        handler.post(() -> {
            if (shadowOf(newGatt).isClosed()) {
                return;
            }
            gatt = newGatt;
            characteristic = ch;
            app = relay.app;
            connected = true;
            notifying = false;
            packetSize = 20;
            frame.reset();
            shadowOf(bluetoothManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            shadowOf(newGatt).notifyConnection(mac);
            if (heartBeats) {
                handler.postDelayed(beat, 2000);
            }
        });
    }

    private void linkDown() {
        connected = false;
        handler.removeCallbacks(beat);
        ShadowBluetoothManager.reset();
    }

    private void receive(byte[] packet) {
        packets.add(packet);
        if (new String(packet, StandardCharsets.UTF_8).startsWith("0x01")) {
            frame.reset();
        }
        frame.write(packet, 0, packet.length);
        String text = new String(frame.toByteArray(), StandardCharsets.UTF_8);
        if (text.startsWith("0x01") && text.endsWith("0x02")) {
            frame.reset();
            String json = text.substring(4, text.length() - 4);
            commands.add(json);
            handler.post(() -> answer(JSONObject.parseObject(json)));
        }
    }

    private void answer(JSONObject command) {
        JSONObject payload = command.getJSONObject("payload");
        switch (command.getIntValue("cmd")) {
            case 14:
                JSONObject info = new JSONObject();
                info.put("brightness", brightness);
                info.put("sound", sound);
                info.put("multiTrack", multiTrack);
                info.put("mirrorSleepScreen", mirrorSleepScreen);
                info.put("wifiName", wifiName);
                info.put("versionName", versionName);
                info.put("deviceId", name);
                info.put("bridgeVersion", bridgeVersion);
                push(14, info);
                break;
            case 2:
                String ssid = payload.getString("ssid");
                boolean joined = ssid != null && networks.containsKey(ssid) && networks.get(ssid).equals(payload.getString("pwd"));
                if (joined) {
                    wifiName = ssid;
                }
                JSONObject state = new JSONObject();
                state.put("status", joined ? 2 : 3);
                push(10, state);
                break;
            case 23:
                push(23, playInfo);
                break;
            case 25:
                position = payload.getIntValue("progress");
                push(26, progressPayload("1"));
                break;
            case 16:
                sound = payload.getIntValue("progress");
                break;
            case 17:
                brightness = payload.getIntValue("progress");
                break;
            case 7:
                multiTrack = payload.getIntValue("progress");
                break;
            case 18:
                mirrorSleepScreen = payload.getIntValue("status");
                break;
            case 5:
                video = payload;
                break;
            case 20:
                video = null;
                break;
            default:
                break;
        }
    }

    private JSONObject progressPayload(String seeked) {
        JSONObject progress = new JSONObject();
        progress.put("progress", position);
        progress.put("totalTime", totalTime);
        progress.put("seeked", seeked);
        return progress;
    }

    /**
     * Between the app's callback and the shadow gatt: sees the app's writes and answers in the
     * mirror's way.
     */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGatt own;
        private final BluetoothGattCallback app;

        Relay(BluetoothGatt own, BluetoothGattCallback app) {
            this.own = own;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && own == gatt) {
                linkDown();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (silent) {
                return;
            }
            if (answerStatus == BluetoothGatt.GATT_SUCCESS && own == gatt) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, answerStatus);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            if (silent) {
                return;
            }
            if (answerStatus == BluetoothGatt.GATT_SUCCESS && own == gatt) {
                receive(ch.getValue().clone());
            }
            app.onCharacteristicWrite(g, ch, answerStatus);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            if (!silent) {
                app.onCharacteristicRead(g, ch, answerStatus);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            if (!silent) {
                app.onReadRemoteRssi(g, rssi, answerStatus);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (silent) {
                return;
            }
            if (answerStatus == BluetoothGatt.GATT_SUCCESS) {
                packetSize = mtu - 3;
            }
            app.onMtuChanged(g, mtu, answerStatus);
        }
    }

    /**
     * The library's singletons (client, scan, scanner, split writer, server) fresh, as in a new
     * process: Robolectric keeps statics between the tests of one sandbox.
     */
    public static void resetClientStatics() throws ReflectiveOperationException {
        clear(BleClientManager.class, "mInstance");
        clear(BleClientManager.class, "options");
        clear(ScanManager.class, "instance");
        clear(Scanner.class, "scanner");
        clear(BleSplitWriter.class, "instance");
        clear(BleServerManager.class, "instance");
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
