/*
 * Walks the fragment-based flow for adding a mirror, with a TestMirror simulated over Bluetooth
 * and a local LittaServer. Home's mirror icon routes to EnterMirrorActivity, which starts
 * MirrorConnectActivity. That activity's container then swaps between the add, Bluetooth, input,
 * connecting and success fragments as the scanned code, the mirror's advertisement, the password
 * and the mirror's Wi-Fi status come in. The five fragments keep static instance fields, so setUp
 * clears them, along with the simulated client's statics, before each test. A second
 * MirrorConnectActivity, started with the ChangeWIFI extra, enters the same flow at the input page
 * and ends on a success text of its own.
 */
package com.renmera.litta.mirrorconnect;

import static com.renmera.litta.LittaTestSupport.assertNavigatedTo;
import static com.common.business.BusinessTestSupport.await;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.R;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.home.widget.HomeBarView;
import com.renmera.litta.host.TestMirror;
import com.renmera.litta.mirrorconnection.EnterMirrorActivity;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;
import com.renmera.qrscanner.QRCodeScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LittaServer;

/** Adding a mirror from home's mirror icon: the connect pages as fragments, from the mirror's code to a bound mirror. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class MirrorConnectActivityTest {

    /**
     * Put in the scanned code's mac parameter and used as the simulated mirror's name.
     */
    private static final String NAME = "LITTA-M02";
    /** The success page's text after a change of Wi-Fi. */
    private static final String CHANGED = "设备添加成功，在App内点击课程，体验健身镜吧！";

    private Application app;
    private LittaServer server;
    private TestMirror mirror;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        TestMirror.resetClientStatics();
        // These static fields would otherwise still point at fragments from an earlier test.
        AddEquipFragment.instance = null;
        ConnectBluetoothFragment.instance = null;
        InputNetWorkFragment.instance = null;
        ConnectingWifiFragment.instance = null;
        AddWifiSuccessFragment.instance = null;
        // The simulated mirror accepts network "Gym" with password "12345678"; joinWifi puts the
        // phone on "Gym" so the input page shows that name.
        mirror = new TestMirror(app, NAME).network("Gym", "12345678");
        BleClientManager.getInstance().init(app);
        LittaTestSupport.joinWifi(app, "Gym");
        // User 20002 is signed in; its token "tok-20002" is later expected among the commands the
        // mirror receives.
        signIn("20002");
    }

    @After
    public void tearDown() throws Exception {
        LittaTestSupport.freshProcess();
        server.stop();
    }

    /** The connect page on show. */
    private static Fragment shown(MirrorConnectActivity activity) {
        // Fragment transactions run on the main looper, so it is drained before the fragment list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        // Keeps the last fragment in the fl_mirror_connect container that is not hidden; returns
        // null if none is shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_mirror_connect && !fragment.isHidden()) {
                shown = fragment;
            }
        }
        return shown;
    }

    private Intent started(Class<? extends Activity> screen) {
        // The asserted intent is consumed and any other pending starts are cleared, so each call
        // sees only starts made after the previous one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    /** Types the password on the input page and sends it. */
    private static void sendPassword(MirrorConnectActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(password);
        // The click sends whatever text is in et_code at that moment.
        activity.findViewById(R.id.tv_connect_net).performClick();
    }

    @Test
    public void homeMirrorIconLeadsFromTheScannedCodeToABoundMirror() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The HomeBarView is built on a bare activity, and with no mirror bound its icon routes to
        // the add-mirror page.
        new HomeBarView(home).findViewById(R.id.llHomeMirror).performClick(); // no mirror bound yet
        Intent enter = assertNavigatedTo("/littaPlatform/addMirrorDevice");
        ActivityController<EnterMirrorActivity> entry = Robolectric.buildActivity(EnterMirrorActivity.class, enter).setup();
        // The Bluetooth consent dialog must be confirmed before the add-equipment entry is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick(); // Bluetooth consent
        entry.get().findViewById(R.id.ll_add_equipment).performClick();
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();

        ActivityController<MirrorConnectActivity> controller = Robolectric.buildActivity(MirrorConnectActivity.class,
                started(MirrorConnectActivity.class)).setup();
        MirrorConnectActivity connect = controller.get();
        assertTrue(shown(connect) instanceof AddEquipFragment);
        connect.findViewById(R.id.tv_next_step).performClick(); // every check passes: scan the mirror's code
        Intent scan = started(QRCodeScannerActivity.class);
        // Pausing here and resuming after the scanner is destroyed copies the scanner covering the
        // connect page; on resume the page shows the Bluetooth fragment.
        controller.pause();

        ActivityController<QRCodeScannerActivity> scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scan).setup();
        scanner.get().handleResult(new Result("https://h5.fitclub.example/mirror/bind?mac=" + NAME, null, null,
                BarcodeFormat.QR_CODE), null);
        assertTrue(scanner.get().isFinishing());
        scanner.pause().stop().destroy();
        controller.resume();
        assertTrue(shown(connect) instanceof ConnectBluetoothFragment);

        // Once the mirror advertises, the app links to it, sends the user's token and moves on to
        // the input page.
        assertTrue(mirror.advertise());
        assertTrue(shown(connect) instanceof InputNetWorkFragment);
        assertTrue(mirror.commands().toString(), mirror.commands().toString().contains("tok-20002"));
        assertEquals("Gym", ((TextView) connect.findViewById(R.id.tv_wifi_name)).getText().toString());
        // A four-character password is refused and the input page stays.
        sendPassword(connect, "1234"); // too short: refused
        assertTrue(shown(connect) instanceof InputNetWorkFragment);
        sendPassword(connect, "12345678");
        shadowOf(Looper.getMainLooper()).idle();
        // Checked through the fragment's static instance rather than through shown.
        assertTrue(ConnectingWifiFragment.instance.isAdded());
        assertEquals("Gym", mirror.wifiName); // joined with the name and password sent (CONNECT_WIFI)

        // status 2: bound on the server, then the success page
        await(() -> shown(connect) instanceof AddWifiSuccessFragment);
        // A first-time add does not show the change-of-Wi-Fi text.
        assertNotEquals(CHANGED, ((TextView) connect.findViewById(R.id.tv_content_top)).getText().toString());
        // Asks for the mirror state again; it reads 2 once the server has the mirror bound to this
        // user.
        MirrorStateManager.syncMirrorState();
        await(() -> MirrorStateManager.mirrorState == 2);
        controller.pause().stop().destroy();

        // a later change of Wi-Fi (as the mirror's settings start it) begins at the input page and ends on its own text
        ActivityController<MirrorConnectActivity> change = Robolectric.buildActivity(MirrorConnectActivity.class,
                new Intent(app, MirrorConnectActivity.class).putExtra("ChangeWIFI", true).putExtra("WIFI_NAME", "Old")).setup();
        assertTrue(shown(change.get()) instanceof InputNetWorkFragment);
        sendPassword(change.get(), "12345678");
        await(() -> shown(change.get()) instanceof AddWifiSuccessFragment);
        assertEquals(CHANGED, ((TextView) change.get().findViewById(R.id.tv_content_top)).getText().toString());
        change.pause().stop().destroy();
    }
}
