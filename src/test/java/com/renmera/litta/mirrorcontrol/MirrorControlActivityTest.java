/*
 * Opens MirrorControlActivity through its route while a TestMirror is linked, and checks traffic
 * both ways. What the mirror pushes, such as play details and progress, must show on screen. Each
 * control the user works must send a JSON command that the test reads back from the mirror's
 * command list. setUp signs in, has the Bluetooth client scan for the mirror by name, makes the
 * mirror advertise and idles, so every test starts with the link up. sentSince reduces commands to
 * "cmd:payload" strings and drops cmd 15, so heart-beats sent at any time do not upset the
 * expected lists.
 */
package com.renmera.litta.mirrorcontrol;

import static com.renmera.litta.LittaTestSupport.assertNavigatedTo;
import static com.common.business.BusinessTestSupport.awaitStarted;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.business.router.RouterHelper;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.R;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.host.TestMirror;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LittaServer;

/** The remote control of the mirror, opened by its route while the mirror is linked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class MirrorControlActivityTest {

    private Application app;
    private LittaServer server;
    private TestMirror mirror;
    /**
     * Set only by open, so tearDown destroys the control screen only when a test opened it.
     */
    private ActivityController<MirrorControlActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        TestMirror.resetClientStatics();
        mirror = new TestMirror(app, "A4-C1-38-5E-21-07");
        BleClientManager.getInstance().init(app);
        signIn("u1");
        // The scan has to start before the mirror advertises for the link to form before any test
        // runs.
        BleClientManager.getInstance().scanAndConnectByName(mirror.name);
        assertTrue(mirror.advertise());
        idle();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LittaTestSupport.freshProcess();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MirrorControlActivity open() throws Exception {
        // Routes are opened from a screen on show (the interceptor stops them otherwise).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterHelper.goRouter(host, "/littaPlatform/mirrorControl");
        // The route's intent is taken from the started activities and used to build the control
        // screen.
        Intent started = assertNavigatedTo("/littaPlatform/mirrorControl");
        controller = Robolectric.buildActivity(MirrorControlActivity.class, started).setup();
        idle();
        return controller.get();
    }

    /** cmd:payload of each command the app sent since the given index, heart-beats left out. */
    private List<String> sentSince(int from) {
        List<String> sent = new ArrayList<>();
        // Only commands sent after from are read, so commands from setUp or earlier steps are left
        // out.
        for (String command : mirror.commands().subList(from, mirror.commands().size())) {
            JSONObject json = JSONObject.parseObject(command);
            if (json.getIntValue("cmd") != 15) {
                // A "13" cmd with payload {"status":1} becomes "13:{\"status\":1}".
                sent.add(json.getIntValue("cmd") + ":" + json.get("payload"));
            }
        }
        return sent;
    }

    @Test
    public void showsThePlayAndItsButtonsSteerTheMirror() throws Exception {
        // The mirror already reports this teacher and class when the screen opens.
        mirror.play("林教练", "燃脂 HIIT", false, 95, 1200);
        MirrorControlActivity control = open();
        assertEquals("林教练", ((TextView) control.findViewById(R.id.tv_mirror_control_teacher_name)).getText().toString());
        assertEquals("燃脂 HIIT", ((TextView) control.findViewById(R.id.tv_mirror_control_class_name)).getText().toString());
        assertEquals(View.VISIBLE, control.findViewById(R.id.cl_replay_content).getVisibility());

        // A progress pushed by the mirror sets the length and moves the bar.
        SeekBar bar = control.findViewById(R.id.sb_play_contrl);
        // The pushed progress 300 of 1200 sets the bar's max to 1200 and its position to 300; 300
        // seconds shown as hours, minutes and seconds gives "00:05:00".
        mirror.progress(300, 1200);
        idle();
        assertEquals(1200, bar.getMax());
        assertEquals(300, bar.getProgress());
        assertEquals("00:05:00", ((TextView) control.findViewById(R.id.tv_mirror_control_time)).getText().toString());

        // Marks where the command list ends, so only the clicks below are checked.
        int from = mirror.commands().size();
        // Clicks, in order: mid, right, left, mid, top. They map one by one onto the first five
        // expected commands below.
        for (int id : new int[] {R.id.tv_mirror_control_mid, R.id.tv_mirror_control_right, R.id.tv_mirror_control_left,
                R.id.tv_mirror_control_mid, R.id.tv_mirror_control_top}) {
            control.findViewById(id).performClick();
            idle();
        }
        // Dragging the bar seeks; the mirror's answer (seeked) puts the bar there.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(600);
        drag.onProgressChanged(bar, 600, true);
        drag.onStopTrackingTouch(bar);
        idle();
        // The top click sends 16 with 60, and the mirror's sound reads 60 after it; the drag to
        // 600 sends 25 with 600.
        assertEquals(List.of("13:{\"status\":1}", "22:{\"status\":1}", "22:{\"status\":2}", "13:{\"status\":2}",
                "16:{\"progress\":60}", "25:{\"progress\":600}"), sentSince(from));
        assertEquals(60, mirror.sound);
        // The bar stays at 600 once the mirror has answered the seek.
        assertEquals(600, bar.getProgress());

        // Exit, confirmed: the mirror stops playing and the remote gives way to the main screen.
        from = mirror.commands().size();
        control.findViewById(R.id.tv_mirror_control_exit).performClick();
        // The confirm button lives in the common business module's resources, so its id comes from
        // that module's R.
        ShadowDialog.getLatestDialog().findViewById(com.common.business.R.id.confirm_ok).performClick();
        idle();
        // Confirming exit sends only command 20, with an empty payload.
        assertEquals(List.of("20:{}"), sentSince(from));
        assertEquals(MainActivityAll.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(control.isFinishing());
    }

    @Test
    public void aLostLinkShowsTheTipAndAFailedReconnectTheDialog() throws Exception {
        MirrorControlActivity control = open();
        // Dropping the link on the mirror's side brings up the disconnect tip window, which the
        // test reads from the private field "window".
        mirror.dropLink();
        idle();
        DisconnectTipsWindow tips = ReflectionHelpers.getField(control, "window");
        assertTrue(tips.isShowing());
        View disconnected = tips.getContentView().findViewById(R.id.rl_disconnect_reconnect);
        assertEquals(View.VISIBLE, disconnected.getVisibility());

        // Reconnecting scans for the mirror; when the scan times out the fail dialog shows.
        tips.getContentView().findViewById(R.id.tv_disconnect_reconnect).performClick();
        assertEquals(View.VISIBLE, tips.getContentView().findViewById(R.id.rl_disconnect_scanning).getVisibility());
        // After 31 seconds with no answer the scan has timed out: the fail dialog shows and the
        // disconnected view is visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectFailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, disconnected.getVisibility());
    }

    @Test
    public void aNewerMirrorIsNotTakenForAnOldOne() throws Exception {
        // With bridge version "1.1.0", the mid click still sends exactly one "13:{\"status\":1}",
        // the same as the first click in the play test.
        mirror.bridgeVersion = "1.1.0";
        MirrorControlActivity control = open();
        int from = mirror.commands().size();
        control.findViewById(R.id.tv_mirror_control_mid).performClick();
        idle();
        assertEquals(List.of("13:{\"status\":1}"), sentSince(from));
    }
}
