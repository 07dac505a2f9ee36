/*
 * Drives the BleClientManager singleton against a TestMirror over Robolectric's shadow Bluetooth
 * adapter. It checks what the manager writes, what the mirror records and which command codes the
 * manager broadcasts locally. The receiver registered in setUp parses every broadcast into the
 * broadcasts list, which codes() and last() query, and its answer to 2001 starts the token
 * handshake. Nothing queued on the main looper runs until idle() or idleFor() is called. idleFor
 * also advances the looper clock, which is what fires scan, operation and keep-alive timeouts.
 */
package com.renmera.bluetooth.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.callback.BleMtuCallback;
import com.renmera.bluetooth.callback.BleNotifyCallback;
import com.renmera.bluetooth.callback.BleReadCallback;
import com.renmera.bluetooth.callback.BleRssiCallback;
import com.renmera.bluetooth.callback.BleWriteCallback;
import com.renmera.bluetooth.common.BleConstants;
import com.renmera.bluetooth.connect.BleConnector;
import com.renmera.bluetooth.exception.BleException;
import com.renmera.litta.host.TestMirror;
import com.renmera.sdk.common.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleClientManagerTest {

    /**
     * Used as the name the mirror advertises, the name scanned for, the expected deviceId in the
     * info answer and the device name the manager saves to AppStorage.
     */
    private static final String NAME = "A1-B2-C3-D4-E5-F6";
    /**
     * Service and characteristic UUIDs that connector() binds each new BleConnector to.
     */
    private static final String SERVICE = "0000ffe5-0000-1000-8000-00805f9b34fb";
    private static final String CHAR = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private Application app;
    private TestMirror mirror;
    /**
     * Parsed JSON of every broadcast in arrival order; tests clear it when only later codes
     * matter.
     */
    private final List<JSONObject> broadcasts = new ArrayList<>();

    /** Listens as the app's receiver does, and sends the token on 2001 as the app's screens do. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = JSONObject.parseObject(intent.getStringExtra(BleConstants.BROADCAST_CONTENT));
            broadcasts.add(message);
            // The reply is sent from inside the receiver, so the token command is the first one
            // the mirror records after connecting, as the first test checks.
            if (message.getIntValue("cmd") == 2001) {
                BleClientManager.getInstance().sendToken("sso-token-1");
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        // Statics are reset before the mirror is created and before init, since the manager is a
        // singleton every test reuses.
        TestMirror.resetClientStatics();
        app = RuntimeEnvironment.getApplication();
        // Storage gets the context before any test reads the saved device name from it.
        AppStorage.appContext(app);
        mirror = new TestMirror(app, NAME);
        BleClientManager.getInstance().init(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(BleConstants.BROADCAST_ACTION));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lists command codes in arrival order, leaving out 15 so the assertions need not account for
     * those messages.
     */
    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject message : broadcasts) {
            if (message.getIntValue("cmd") != 15) {
                codes.add(message.getIntValue("cmd"));
            }
        }
        return codes;
    }

    /**
     * Returns the most recent broadcast with this code, or null when there is none.
     */
    private JSONObject last(int cmd) {
        JSONObject found = null;
        for (JSONObject message : broadcasts) {
            if (message.getIntValue("cmd") == cmd) {
                found = message;
            }
        }
        return found;
    }

    /**
     * The scan must already run when the mirror advertises; idling then lets the connection and
     * the token handshake complete.
     */
    private void connect() {
        BleClientManager.getInstance().scanAndConnectByName(NAME);
        assertTrue(mirror.advertise());
        idle();
        assertTrue(BleClientManager.getInstance().isConnect());
    }

    /**
     * Throws if the mirror has recorded no command yet.
     */
    private String lastCommand() {
        return mirror.commands().get(mirror.commands().size() - 1);
    }

    @Test
    public void scansByNameConnectsAndTalksToTheMirror() {
        BleClientManager client = BleClientManager.getInstance();
        client.scanAndConnectByName(NAME);
        // A device with another name is passed over.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice other = adapter.getRemoteDevice("A4:C1:38:5E:00:02");
        shadowOf(other).setName("OTHER-MIRROR");
        // The device goes straight to the single LE scan callback; no GATT opened to it shows the
        // name check rejected it.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -40, new byte[0]);
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());

        assertTrue(mirror.advertise());
        idle();
        assertTrue(client.isConnect());
        // Connecting produced 4000 and then 2001, with no other code but 15 between them.
        assertEquals(Arrays.asList(4000, 2001), codes());
        assertTrue("scan stopped", shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(NAME, AppStorage.getInstance().getString(BleConstants.BLE_DEVICE_NAME));
        assertEquals("{\"payload\":{\"token\":\"sso-token-1\"},\"cmd\":1}", mirror.commands().get(0));

        // 31 bytes go out as 20 + 11; the mirror's long answer comes back in packets and is joined.
        client.getServerDeviceInfo();
        idle();
        List<byte[]> packets = mirror.packets();
        // The info request's two packets are the last two written, after those of the token
        // command.
        byte[] first = packets.get(packets.size() - 2);
        byte[] second = packets.get(packets.size() - 1);
        // The frame is the 4-byte "0x01" marker, 23 bytes of JSON and the 4-byte "0x02" marker, so
        // the first 20 bytes end just after {"payload":{},"c.
        assertEquals("0x01{\"payload\":{},\"c", new String(first, StandardCharsets.UTF_8));
        assertEquals("md\":14}0x02", new String(second, StandardCharsets.UTF_8));
        JSONObject info = last(14).getJSONObject("payload");
        assertEquals(NAME, info.getString("deviceId"));
        assertEquals("1.0.6", info.getString("bridgeVersion"));
        assertEquals("unknown ssid", info.getString("wifiName"));

        // A continuation packet with no start before it is dropped.
        int before = broadcasts.size();
        client.onCharacteristicChanged("md\":14}0x02".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals(before, broadcasts.size());

        // The multi-track slider sets the mirror's multi-track volume (7), not its brightness.
        client.multiTrackVolumeControl(30);
        idle();
        assertEquals("{\"payload\":{\"progress\":30},\"cmd\":7}", lastCommand());
        // Only the multi-track value takes the new 30; brightness stays at 50.
        assertEquals(30, mirror.multiTrack);
        assertEquals(50, mirror.brightness);

        // Disconnecting tells the mirror (21) before the link is dropped.
        client.disConnect();
        idle();
        assertEquals("{\"payload\":{},\"cmd\":21}", lastCommand());
        assertFalse(mirror.isConnected());
        assertFalse(client.isConnect());
    }

    /**
     * Builds a fresh connector on each call from the compat object the manager holds once
     * connected; before a connection that object is null, as the failed-connect test asserts.
     */
    private BleConnector connector() {
        return BleClientManager.getInstance().getBleConnectCompat().newBleConnector().withUUIDString(SERVICE, CHAR);
    }

    /**
     * Failures are compared by simple class name, so a TimeoutException reads differently from the
     * base BleException.
     */
    private static String name(BleException e) {
        return e.getClass().getSimpleName();
    }

    /** Writes, reads, asks RSSI and MTU and switches notifications on; returns each outcome. */
    private List<String> operations() {
        // The five operations start back to back without idling, and each outcome is appended when
        // its callback runs. The list therefore stays empty until the looper is idled, and its
        // order is the order in which the callbacks fire.
        List<String> out = new ArrayList<>();
        connector().writeCharacteristic("ping".getBytes(StandardCharsets.UTF_8), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                out.add("write " + current + "/" + total + " " + new String(justWrite, StandardCharsets.UTF_8));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                out.add("write " + name(exception));
            }
        }, CHAR);
        connector().readCharacteristic(new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                out.add("read " + new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onReadFailure(BleException exception) {
                out.add("read " + name(exception));
            }
        }, CHAR);
        connector().readRemoteRssi(new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {
                out.add("rssi " + name(exception));
            }

            @Override
            public void onRssiSuccess(int rssi) {
                out.add("rssi " + rssi);
            }
        });
        connector().setMtu(185, new BleMtuCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                out.add("mtu " + name(exception));
            }

            @Override
            public void onMtuChanged(int mtu) {
                out.add("mtu " + mtu);
            }
        });
        connector().enableCharacteristicNotify(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                out.add("notify ok");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                out.add("notify " + name(exception));
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Changed data is handed to the manager so it is joined and broadcast as in the
                // app.
                BleClientManager.getInstance().onCharacteristicChanged(data);
            }
        }, CHAR);
        return out;
    }

    @Test
    public void operationsReportSuccessFailureAndTimeouts() {
        connect();
        BleClientManager client = BleClientManager.getInstance();

        List<String> ok = operations();
        idle();
        assertEquals(Arrays.asList("write 1/1 ping", "read ping", "rssi -58", "mtu 185", "notify ok"), ok);
        // getRSSI returns the -58 the mirror just reported.
        assertEquals(-58, client.getRSSI());
        // The negotiated MTU of 185 is stored as 182, three less.
        assertEquals(182, client.getMtuSize());

        mirror.answerStatus(BluetoothGatt.GATT_FAILURE);
        List<String> failed = operations();
        idle();
        assertEquals(Arrays.asList("write BleException", "read BleException", "rssi BleException",
                "mtu BleException", "notify BleException"), failed);
        // A failed MTU request leaves the earlier 182 in place.
        assertEquals(182, client.getMtuSize());

        mirror.answerStatus(BluetoothGatt.GATT_SUCCESS);
        mirror.silent(true);
        List<String> late = operations();
        idleFor(5900);
        // Nothing is reported at 5900 ms and all five time out by 6100 ms, so each operation's
        // timeout lies between those two marks.
        assertTrue(late.isEmpty());
        idleFor(200);
        assertEquals(Arrays.asList("write TimeoutException", "read TimeoutException", "rssi TimeoutException",
                "mtu TimeoutException", "notify TimeoutException"), late);

        // A write the GATT refuses fails at once.
        mirror.silent(false);
        mirror.refuseWrites(true);
        List<String> refused = new ArrayList<>();
        connector().writeCharacteristic(new byte[]{1}, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                refused.add("ok");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                refused.add(name(exception) + ": " + exception.getDescription());
            }
        }, CHAR);
        // The failure is recorded before any idle, so a refused write is reported synchronously
        // from writeCharacteristic.
        assertEquals(Arrays.asList("OtherException: gatt writeCharacteristic fail"), refused);
    }

    @Test
    public void aLostLinkBroadcasts3001() {
        connect();
        BleClientManager client = BleClientManager.getInstance();
        mirror.dropLink();
        idle();
        // After the link drops, the last code other than 15 is 3001.
        assertEquals(3001, (int) codes().get(codes().size() - 1));
        assertFalse(client.isConnect());
        int written = mirror.packets().size();
        client.getServerDeviceInfo();
        idle();
        assertEquals("writes while disconnected are dropped", written, mirror.packets().size());

        // Silence for 6 s: the keep-alive write fails, so the link is given up.
        broadcasts.clear();
        connect();
        mirror.heartBeats(false);
        mirror.heartBeat();
        idle();
        mirror.refuseWrites(true);
        idleFor(6000);
        assertTrue(codes().contains(3001));
        assertFalse(client.isConnect());
        assertFalse(mirror.isConnected());
    }

    @Test
    public void connectFailsWhenNothingAnswers() {
        BleClientManager.getInstance().scanAndConnectByName(NAME);
        // With nothing advertised, 30 s of looper time end the scan with 3003 as the only code,
        // and the manager holds no compat object afterwards.
        idleFor(30000);
        assertEquals(Arrays.asList(3003), codes());
        assertNull(BleClientManager.getInstance().getBleConnectCompat());

        // A mirror that refuses notifications is tried again, then given up.
        broadcasts.clear();
        mirror.answerStatus(BluetoothGatt.GATT_FAILURE);
        BleClientManager.getInstance().scanAndConnectByName(NAME);
        mirror.advertise();
        idle();
        assertEquals(Arrays.asList(4000, 3003), codes());
        // Four GATT objects were opened to the mirror's device in all before the manager gave up
        // with 3003.
        assertEquals(4, shadowOf(mirror.device).getBluetoothGatts().size());
        assertFalse(BleClientManager.getInstance().isConnect());
    }

    @Test
    public void aNewScanIsNotCutShortByTheLastScansTimeout() {
        // The first scan finds the mirror at once, but connecting fails.
        mirror.answerStatus(BluetoothGatt.GATT_FAILURE);
        BleClientManager.getInstance().scanAndConnectByName(NAME);
        mirror.advertise();
        idle();
        assertEquals(Arrays.asList(4000, 3003), codes());

        // Scanning again 10 s later runs its own 30 s: the first scan's timeout (at 30 s) stops nothing.
        broadcasts.clear();
        mirror.answerStatus(BluetoothGatt.GATT_SUCCESS);
        // The first scan started at 0 s, so its timeout falls at 30 s; the second starts at 10 s
        // and runs to 40 s, and the check at 35 s lies between the two.
        idleFor(10000);
        BleClientManager.getInstance().scanAndConnectByName(NAME);
        idleFor(25000);
        assertTrue(codes().toString(), codes().isEmpty());
        assertTrue("still scanning", mirror.advertise());
        idle();
        assertTrue(BleClientManager.getInstance().isConnect());
    }

    @Test
    public void aMessageWhoseEndMarkerIsSplitOverTwoPacketsIsJoined() {
        BleClientManager client = BleClientManager.getInstance();
        // The end marker's "0x" closes the first packet and "02" opens the second; the message is
        // broadcast once, only after both.
        client.onCharacteristicChanged("0x01{\"payload\":{},\"cmd\":20}0x".getBytes(StandardCharsets.UTF_8));
        client.onCharacteristicChanged("02".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals(Arrays.asList(20), codes());
    }
}
