/*
 * Follows the activity-based chain for adding a mirror. Each screen is built from the intent the
 * previous screen started and paused once it has handed off, so the chain is checked one start at
 * a time. A TestMirror answers over Bluetooth and a local LittaServer binds the mirror. The second
 * test moves the main looper's clock forward to reach the timeouts of the Bluetooth and Wi-Fi
 * screens, and switches the Bluetooth adapter and the mirror's replies on and off. The third test
 * feeds the scanner a code whose mac parameter has no value.
 */
package com.renmera.litta.mirrorconnection;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.R;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.host.TestMirror;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.LittaServer;

/** The activity chain of adding a mirror: checklist, scanner, Bluetooth, Wi-Fi name and password, Wi-Fi, bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class AddEquipActivityTest {

    /**
     * The mac value in the scanned code, the macAddress extra passed to the Bluetooth screen, and
     * the simulated mirror's name.
     */
    private static final String NAME = "LITTA-M01";

    private Application app;
    private LittaServer server;
    private TestMirror mirror;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        TestMirror.resetClientStatics();
        // The mirror accepts only "Gym" with "12345678"; the second test relies on this when it
        // sends "wrong-pwd".
        mirror = new TestMirror(app, NAME).network("Gym", "12345678");
        BleClientManager.getInstance().init(app);
        LittaTestSupport.joinWifi(app, "Gym");
        signIn("20001");
    }

    @After
    public void tearDown() throws Exception {
        LittaTestSupport.freshProcess();
        server.stop();
    }

    private static void idle() {
        // Runs every task on the main looper that is due now, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last, which must be the given one. */
    private Intent started(Class<? extends Activity> screen) {
        // The asserted intent is consumed and the rest cleared, so a later call sees only newer
        // starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void scannedMirrorIsConnectedGivenTheWifiAndBound() throws Exception {
        ActivityController<AddEquipActivity> addEquip = Robolectric.buildActivity(AddEquipActivity.class,
                new Intent(app, AddEquipActivity.class)).setup();
        // The checklist's next step starts the scanner.
        addEquip.get().findViewById(R.id.tv_next_step).performClick();
        Intent scan = started(WifiScannerActivity.class);
        // The checklist is paused under the scanner but not finished; the success screen finishes
        // it at the end.
        addEquip.pause();

        // the scanner decodes the mirror's code and closes; the checklist under it goes on to Bluetooth
        ActivityController<WifiScannerActivity> scanner = Robolectric.buildActivity(WifiScannerActivity.class, scan).setup();
        scanner.get().handleResult(new Result("https://h5.fitclub.example/mirror/bind?mac=" + NAME, null, null,
                BarcodeFormat.QR_CODE), null);
        assertTrue(scanner.get().isFinishing());
        scanner.pause().stop().destroy();
        Intent connecting = started(ConnectingBluetoothActivity.class);
        // The scanned code's mac value is passed on as the macAddress extra.
        assertEquals(NAME, connecting.getStringExtra("macAddress"));

        ActivityController<ConnectingBluetoothActivity> bluetooth = Robolectric.buildActivity(ConnectingBluetoothActivity.class, connecting).setup();
        // The mirror advertises; after idling it must be connected and have received the signed-in
        // user's token.
        assertTrue(mirror.advertise());
        idle();
        assertTrue(mirror.isConnected());
        assertTrue(mirror.commands().toString(), mirror.commands().toString().contains("tok-20001"));
        Intent input = started(InputNetworkActivity.class);
        bluetooth.pause();

        ActivityController<InputNetworkActivity> network = Robolectric.buildActivity(InputNetworkActivity.class, input).setup();
        InputNetworkActivity inputScreen = network.get();
        assertEquals("Gym", ((TextView) inputScreen.findViewById(R.id.tv_wifi_name)).getText().toString());
        // With no password typed, the click starts nothing.
        inputScreen.findViewById(R.id.tv_connect_net).performClick(); // no password: refused
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) inputScreen.findViewById(R.id.et_code)).setText("12345678");
        inputScreen.findViewById(R.id.tv_connect_net).performClick();
        // With the password typed, the click starts ConnectingWifiActivity; the second test shows
        // it takes the name and password as the ssid and pwd extras.
        Intent connectWifi = started(ConnectingWifiActivity.class);
        network.pause();

        ActivityController<ConnectingWifiActivity> wifi = Robolectric.buildActivity(ConnectingWifiActivity.class, connectWifi).setup();
        idle();
        // After idling, the mirror has joined "Gym" and the screen has started the success screen.
        assertEquals("Gym", mirror.wifiName); // joined with the name and password sent (CONNECT_WIFI)
        Intent success = started(AddWifiSuccessActivity.class);
        wifi.pause();

        // the success screen closes the checklist and binds the mirror to the user on the server
        Robolectric.buildActivity(AddWifiSuccessActivity.class, success).setup();
        // Polled until the checklist is finishing and something has been logged under TAG_Mirror.
        await(() -> addEquip.get().isFinishing() && !ShadowLog.getLogsForTag("TAG_Mirror").isEmpty());
        MirrorStateManager.syncMirrorState();
        // State 2 is read back from the server after the bind.
        await(() -> MirrorStateManager.mirrorState == 2);
    }

    @Test
    public void bluetoothOffRefusedWifiAndSilentMirrorShowTheFailureViews() throws Exception {
        // Bluetooth off: no scan runs, and 32 s later the connecting screen shows its failure view; retry connects
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        ActivityController<ConnectingBluetoothActivity> bluetooth = Robolectric.buildActivity(ConnectingBluetoothActivity.class,
                new Intent(app, ConnectingBluetoothActivity.class).putExtra("macAddress", NAME)).setup();
        ConnectingBluetoothActivity connecting = bluetooth.get();
        // At 31 seconds the failure view is still hidden; after 2 more seconds it shows, so the
        // timeout falls between 31 and 33 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, visibility(connecting, R.id.ll_bluetooth_connect_fail));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, visibility(connecting, R.id.ll_bluetooth_connect_fail));
        assertEquals(View.GONE, visibility(connecting, R.id.iv_connecting));
        // Bluetooth is switched back on before retrying, so the retry can scan and connect.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        connecting.findViewById(R.id.tv_retry).performClick();
        assertTrue(mirror.advertise());
        idle();
        assertTrue(mirror.isConnected());
        bluetooth.pause();

        // a wrong password: the mirror answers status 3
        ActivityController<ConnectingWifiActivity> controller = Robolectric.buildActivity(ConnectingWifiActivity.class,
                new Intent(app, ConnectingWifiActivity.class).putExtra("ssid", "Gym").putExtra("pwd", "wrong-pwd")).setup();
        ConnectingWifiActivity wifi = controller.get();
        idle();
        // The refusal shows the failure view in place of the connecting view.
        assertEquals(View.VISIBLE, visibility(wifi, R.id.ll_bluetooth_connect_failed));
        assertEquals(View.GONE, visibility(wifi, R.id.rl_connecting_wifi));

        // retry while the mirror no longer answers: the failure view is back after 30 s
        mirror.silent(true);
        wifi.findViewById(R.id.tv_retry).performClick();
        // Retry hides the failure view at once.
        assertEquals(View.GONE, visibility(wifi, R.id.ll_bluetooth_connect_failed));
        // 30 seconds with no answer bring the failure view back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, visibility(wifi, R.id.ll_bluetooth_connect_failed));
        assertEquals(View.GONE, visibility(wifi, R.id.rl_connecting_wifi));
    }

    @Test
    public void aCodeEndingInMacIsRefusedAndScanningGoesOn() {
        // The scanner is given the camera permission before it is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WifiScannerActivity scanner = Robolectric.buildActivity(WifiScannerActivity.class,
                new Intent(app, WifiScannerActivity.class)).setup().get();
        // The preview surface is reported as created before any result is handled.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.sv_scanner_preview)).getHolder());
        // A code ending in mac with no value is refused: the scanner stays open to scan again.
        scanner.handleResult(new Result("https://h5.fitclub.example/mirror/bind?mac", null, null, BarcodeFormat.QR_CODE), null);
        assertFalse(scanner.isFinishing());
        // The same code with the mac value accepted finishes the scanner.
        scanner.handleResult(new Result("https://h5.fitclub.example/mirror/bind?mac=" + NAME, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(scanner.isFinishing());
    }
}
