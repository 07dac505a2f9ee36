/*
 * Robolectric tests of the mirror settings screen, run against a local test server and a simulated
 * Bluetooth mirror. Before each test the user u1 signs in, the mirror's name is stored as the
 * bound address, and the BLE client scans for and connects to the mirror. The main looper is then
 * drained, so every test starts with a live link. The test object registers on EventBus last, so
 * its state list holds only what is posted during the test. open() routes to the screen from a
 * shown host activity and builds the screen from the intent that the route started. The controller
 * is kept so that tearDown can destroy the screen before the process is reset and the server
 * stops.
 */
package com.renmera.litta.mirrorcontrol;

import static com.renmera.litta.LittaTestSupport.assertNavigatedTo;
import static com.common.business.BusinessTestSupport.await;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.router.RouterHelper;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.commonui.view.SwitchButton;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.R;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.host.TestMirror;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.litta.mirrorconnect.MirrorConnectActivity;
import com.renmera.sdk.common.storage.AppStorage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LittaServer;

/** The mirror's settings, opened by their route while the mirror (bound to the user on the server) is linked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class MirrorSettingActivityTest {

    private Application app;
    private LittaServer server;
    private TestMirror mirror;
    private ActivityController<MirrorSettingActivity> controller;
    /**
     * Filled by onState. JUnit makes a new instance for every test, so the list starts empty in
     * each one.
     */
    private final List<Integer> states = new ArrayList<>();

    /** The mirror state the app posts after each sync (key 3). */
    @Subscribe
    public void onState(KeyValueHolder<Integer> state) {
        // EventBus delivers by raw type, so every KeyValueHolder post reaches this method. Only
        // the UPDATE_MIRROR key is recorded.
        if (state.key == KeyValueHolder.UPDATE_MIRROR) {
            states.add(state.value);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs here and again in tearDown, so it brackets each test.
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        // Runs before the mirror is built and before the client is initialised.
        TestMirror.resetClientStatics();
        // The screen shows this dashed name in colon form, "A4:C1:38:5E:21:07", on the device-id
        // row.
        mirror = new TestMirror(app, "A4-C1-38-5E-21-07"); // bound to u1 in the server's seed
        BleClientManager.getInstance().init(app);
        signIn("u1");
        // The unbind test expects this key to be emptied again.
        AppStorage.getInstance().setString("mirror_address", mirror.name); // as the main screen keeps the bound one
        // The scan starts before the mirror advertises. advertise() must return true, and idle()
        // then runs the connection callbacks that were queued on the main thread.
        BleClientManager.getInstance().scanAndConnectByName(mirror.name);
        assertTrue(mirror.advertise());
        idle();
        // Events posted before this line are not recorded. The unbind test depends on that when it
        // expects exactly one state.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregisters before the screen is destroyed, so states posted during teardown are not
        // recorded.
        EventBus.getDefault().unregister(this);
        // Null when a test fails before open() has run.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LittaTestSupport.freshProcess();
        server.stop();
    }

    private static void idle() {
        // Runs only the tasks that are due now. Delayed work needs idleFor, as in the unbind test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MirrorSettingActivity activity, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** cmd:payload of each command the app sent since the given index, heart-beats left out. */
    private List<String> sentSince(int from) {
        List<String> sent = new ArrayList<>();
        // The view runs from index from (inclusive) to the current size, and the size is read once
        // when the loop starts. Each entry is one JSON command string.
        for (String command : mirror.commands().subList(from, mirror.commands().size())) {
            JSONObject json = JSONObject.parseObject(command);
            if (json.getIntValue("cmd") != 15) {
                // The payload is written as the JSON object's string form, for example 9 with
                // {"status":1} gives "9:{\"status\":1}".
                sent.add(json.getIntValue("cmd") + ":" + json.get("payload"));
            }
        }
        return sent;
    }

    private MirrorSettingActivity open() throws Exception {
        // Routes are opened from a screen on show (the interceptor stops them otherwise).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from the shown host, the interceptor lets the route through.
        RouterHelper.goRouter(host, "/littaPlatform/mirrorSetting");
        // Fails unless the route started an activity, and returns its intent with the extras the
        // route added.
        Intent started = assertNavigatedTo("/littaPlatform/mirrorSetting");
        // The screen is built from that same intent, so it sees the route's extras.
        controller = Robolectric.buildActivity(MirrorSettingActivity.class, started).setup();
        idle();
        return controller.get();
    }

    private static void slide(SeekBar bar, int progress) {
        // setProgress does not call onStopTrackingTouch, so the listener's release is called by
        // hand, as a lifting finger would trigger it.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void showsTheMirrorAndChangesItsSoundBrightnessAndSleep() throws Exception {
        // Set before open() so that the screen reads these values when it first shows.
        mirror.brightness = 70;
        mirror.sound = 40;
        mirror.multiTrack = 30;
        mirror.wifiName = "Home 5G";
        MirrorSettingActivity setting = open();
        assertEquals("Home 5G", text(setting, R.id.tv_mirror_setting_wifi));
        // The version is not set in this test, so this is the mirror's own value.
        assertEquals("2.3.0", text(setting, R.id.tv_mirror_setting_version));
        assertEquals("A4:C1:38:5E:21:07", text(setting, R.id.tv_mirror_setting_deviceId));
        assertEquals(70, ((SeekBar) setting.findViewById(R.id.sb_mirror_setting_brightness)).getProgress());
        assertEquals(40, ((SeekBar) setting.findViewById(R.id.sb_mirror_setting_sound)).getProgress());
        assertEquals(30, ((SeekBar) setting.findViewById(R.id.sb_mirror_setting_double)).getProgress());
        // The phone switch is not set in this test, yet it shows checked.
        assertTrue(((SwitchButton) setting.findViewById(R.id.switch_mirror_setting_phone)).isChecked());

        slide(setting.findViewById(R.id.sb_mirror_setting_sound), 80);
        slide(setting.findViewById(R.id.sb_mirror_setting_brightness), 20);
        slide(setting.findViewById(R.id.sb_mirror_setting_double), 65);
        ((SwitchButton) setting.findViewById(R.id.switch_mirror_setting_sleep)).setChecked(true);
        // Runs what the slides and the switch queued, so the changes reach the mirror before the
        // checks below.
        idle();
        assertEquals(80, mirror.sound);
        assertEquals(20, mirror.brightness);
        assertEquals(65, mirror.multiTrack);
        // Checking the sleep switch gives the value 1 on the mirror.
        assertEquals(1, mirror.mirrorSleepScreen);

        // The Wi-Fi row changes the mirror's network from the connect screen.
        setting.findViewById(R.id.rl_mirror_setting_wifi).performClick();
        // The next intent the application started after the Wi-Fi row was tapped.
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals(MirrorConnectActivity.class.getName(), change.getComponent().getClassName());
        // The connect screen is told it is changing the network, and it gets the current Wi-Fi
        // name.
        assertTrue(change.getBooleanExtra("ChangeWIFI", false));
        assertEquals("Home 5G", change.getStringExtra("WIFI_NAME"));
    }

    @Test
    public void checksTheVersionOnTheServerAndUnbinds() throws Exception {
        // The reported version is older than the server's, so the check offers an update.
        mirror.versionName = "2.0.1"; // the server's latest mirror version is 2.0.3
        MirrorSettingActivity setting = open();

        setting.findViewById(R.id.rl_mirror_setting_update).performClick();
        // Polls until a ConfirmDialog shows whose title names the server's version.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && "镜子固件 2.0.3".equals(((ConfirmDialog) ShadowDialog.getLatestDialog()).getTv_title().getText().toString()));
        // Counted before the confirm, so sentSince(from) holds only what the app sent after it,
        // including the unbind commands further down.
        int from = mirror.commands().size();
        ShadowDialog.getLatestDialog().findViewById(com.common.business.R.id.confirm_ok).performClick();
        idle();
        // Confirming the update sends exactly one command: cmd 9 with status 1.
        assertEquals(List.of("9:{\"status\":1}"), sentSince(from));

        // Unbinding: the server drops the binding (the state synced next is "none"), the mirror is told and the
        // link goes down, and the main screen comes back.
        setting.findViewById(R.id.rl_mirror_setting_unbind).performClick();
        // In this dialog the confirm_cancel button is the one that goes on with unbinding.
        ShadowDialog.getLatestDialog().findViewById(com.common.business.R.id.confirm_cancel).performClick();
        await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The command list is the failure message, so a miss shows everything that was sent.
        assertTrue(mirror.commands().toString(), sentSince(from).contains("12:{}"));
        await(() -> !states.isEmpty());
        // Exactly one state has come since setUp: 1, the state with no mirror bound.
        assertEquals(List.of(1), states);
        assertNavigatedTo("/platform/main");
        assertTrue(setting.isFinishing());
        // The stored address is emptied, so the main screen no longer holds a bound mirror.
        assertEquals("", AppStorage.getInstance().getString("mirror_address"));
        // Gives the delayed disconnect 200 ms of looper time, so both sides below can be checked
        // as down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(BleClientManager.getInstance().isConnect());
        assertFalse(mirror.isConnected());
    }
}
