/*
 * Runs the BleServerManager singleton as a GATT server on Robolectric's shadow adapter and checks
 * its write responses and local broadcasts. A phone connects, writes one framed command in two
 * packets and disconnects. setUp grants the Bluetooth and location permissions and enables the
 * adapter before the test calls init; the receiver only records broadcasts and never answers them.
 */
package com.renmera.bluetooth.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.common.BleConstants;
import com.renmera.bluetooth.write.BleSplitWriter;
import com.renmera.litta.host.TestMirror;
import com.renmera.sdk.common.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleServerManagerTest {

    private Application app;
    private final List<JSONObject> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(JSONObject.parseObject(intent.getStringExtra(BleConstants.BROADCAST_CONTENT)));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Statics shared with the client tests are reset before the application and storage are
        // set up.
        TestMirror.resetClientStatics();
        app = RuntimeEnvironment.getApplication();
        AppStorage.appContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(BleConstants.BROADCAST_ACTION));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void answersAWriteRequestAndPassesTheJoinedCommandOn() throws Exception {
        BleServerManager server = BleServerManager.getInstance();
        server.init(app);
        // Idling lets whatever init posted to the main looper finish before the server field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The private bluetoothGattServer field is read by reflection, so renaming that field
        // breaks this test.
        Field field = BleServerManager.class.getDeclaredField("bluetoothGattServer");
        field.setAccessible(true);
        BluetoothGattServer gattServer = (BluetoothGattServer) field.get(server);
        // The lookup uses the TestMirror's UUIDs, so init must have registered that service and
        // characteristic.
        BluetoothGattCharacteristic characteristic = gattServer.getService(TestMirror.SERVICE).getCharacteristic(TestMirror.CHARACTERISTIC);
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");

        shadowOf(gattServer).notifyConnection(phone);
        assertTrue(server.isConnect());
        // 4 + 23 + 4 = 31 bytes, which splitByte cuts into packets of 20 and 11 bytes.
        byte[] frame = "0x01{\"payload\":{},\"cmd\":14}0x02".getBytes(StandardCharsets.UTF_8);
        int request = 1;
        for (byte[] packet : BleSplitWriter.splitByte(frame, 20)) {
            // Each packet is a separate write request with a new id, not a prepared write, needing
            // a response, at offset 0.
            shadowOf(gattServer).notifyOnCharacteristicWriteRequest(phone, request++, characteristic, false, true, 0, packet);
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(gattServer).notifyDisconnection(phone);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("one answer per write request", 2, shadowOf(gattServer).getResponses().size());
        List<Integer> codes = new ArrayList<>();
        for (JSONObject message : broadcasts) {
            codes.add(message.getIntValue("cmd"));
        }
        // Advertising (2002), connected (2001), 2005 with the joined command, the command itself,
        // disconnected (3001) and advertising again.
        assertEquals(List.of(2002, 2001, 2005, 14, 3001, 2002), codes);
        // Index 2 is the 2005 broadcast; its "message" holds the joined JSON with both markers
        // removed.
        assertEquals("{\"payload\":{},\"cmd\":14}", broadcasts.get(2).getString("message"));
    }
}
