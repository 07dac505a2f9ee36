/*
 * Tests the coach's live class screen that the route "/LivePlay/gotoLiveClass" opens. Each test
 * starts the test server on a free port, points both API hosts at it, initialises ARouter, signs
 * in u1 and shows a host activity so that routes are let through. open() routes with the class id,
 * takes the started intent and builds UserLiveActivity from it. The first test grants camera and
 * microphone, then follows the class on the server from "待上课" to "已进入" to "已下课" as the screen
 * loads, runs and is closed. The second test refuses the permissions through a test bridge, then
 * opens the same class as another user, and the server's status stays unchanged throughout.
 */
package com.renmera.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.permission.TestPermissionBridge;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.live.widget.TRTCVideoTab;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.yanzhenjie.permission.AndPermission;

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

import server.LittaServer;

/**
 * The private coach's live class "/LivePlay/gotoLiveClass". Tencent TRTC and IM run without their native parts
 * (instrumented): the camera, the room and the IM login are asked for, but no video or message ever comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.imsdk", "com.tencent.liteav", "com.tencent.trtc", "com.tencent.rtmp"})
public class UserLiveActivityTest {

    private LittaServer server;
    private Application app;
    private ActivityController<UserLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port. server.url() gives the address that was actually used.
        server = LittaServer.start(0);
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        // One chained assignment points both hosts at the same test server.
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        ARouter.init(app);
        // Only user_id is set. The second test switches it to u2 to be refused.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u1\"}", UserInfoBean.class));
        // the app is open: ARouter's RedirectInterceptor routes only from a live activity
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // Assumes open() has run, as both tests do.
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    private UserLiveActivity open(String classId) throws InterruptedException {
        // The class id goes in the classID extra.
        ARouter.getInstance().build("/LivePlay/gotoLiveClass").withString("classID", classId).navigation(app);
        // Waits for the intent that the route started, and fails unless it targets
        // UserLiveActivity.
        Intent intent = BusinessTestSupport.awaitStarted();
        assertEquals(UserLiveActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(UserLiveActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theRoomFromTheServerFillsTheScreenAndClosingAsksThenLeavesTheClass() throws Exception {
        // Granted before open, so the screen asks for nothing and goes straight into the class.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UserLiveActivity activity = open("501");
        TRTCVideoTab tab = activity.findViewById(R.id.tvtTab);

        // Polls until the room the server returns has filled the title.
        BusinessTestSupport.await(() -> "私教·核心训练".equals(tab.getTvLiveTitle().getText().toString()));
        View card = activity.findViewById(R.id.trtcVideoLayoutManager);
        assertEquals("王教练", text(card, R.id.tvCardName));
        // The card shows the lesson index 3 of 10, and the bar below shows the same ratio as 30
        // out of 100.
        assertEquals("3/10", text(card, R.id.tvCardIndex));
        assertEquals(30, ((ProgressBar) card.findViewById(R.id.pBClass)).getProgress());
        // The clock still reads zero because the main looper has not run yet.
        assertEquals("00:00:00", text(card, R.id.tvLiveTime));
        // the class starts now: the state shows and the clock runs
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tab.getTvLiveBroadCast().getVisibility());
        assertEquals("待上课", tab.getTvLiveBroadCast().getText().toString());
        assertEquals("00:00:02", text(card, R.id.tvLiveTime));
        // Entering the class is reported to the server. The status may arrive later, so it is
        // polled.
        BusinessTestSupport.await(() -> "已进入".equals(server.live().coachClassStatus(501)));

        // closing asks; "再练一会" stays
        tab.getIvLiveClose().performClick();
        // Closing shows a TipDialog. The same instance shows again on the next tap.
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("确定要结束本次训练吗？", text(tip.getWindow().getDecorView(), R.id.tvTipContent));
        // tvTipConfirm only dismisses the dialog. The screen stays open and nothing is sent.
        tip.findViewById(R.id.tvTipConfirm).performClick();
        assertFalse(tip.isShowing());
        assertFalse(activity.isFinishing());

        // "结束训练" leaves the class on the server and closes
        tab.getIvLiveClose().performClick();
        assertSame(tip, ShadowDialog.getLatestDialog());
        // tvTipCancel is the button that ends the class and closes the screen.
        tip.findViewById(R.id.tvTipCancel).performClick();
        BusinessTestSupport.await(activity::isFinishing);
        // Leaving sets the class on the server to "已下课".
        assertEquals("已下课", server.live().coachClassStatus(501));
    }

    @Test
    public void withoutCameraAndMicrophoneItClosesAndAnotherUsersClassIsRefused() throws Exception {
        // Installed without granting the permissions, so the screen's request goes through this
        // bridge.
        TestPermissionBridge bridge = TestPermissionBridge.install(app);
        UserLiveActivity activity = open("501");
        // The suffix is set once a request has been made. It names the broadcast that answers that
        // request.
        BusinessTestSupport.await(() -> bridge.suffix.get() != null);
        // Both are asked for in one request, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, bridge.permissions);
        // the user refuses
        app.sendBroadcast(new Intent(AndPermission.bridgeAction(app, bridge.suffix.get())));
        BusinessTestSupport.await(activity::isFinishing);
        // The screen closed before entering, so the server status is unchanged.
        assertEquals("待上课", server.live().coachClassStatus(501));

        // Destroyed here because open() overwrites controller, and tearDown destroys only the last
        // one.
        controller.pause().stop().destroy();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The class belongs to u1, so u2 is refused.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u2\"}", UserInfoBean.class));
        UserLiveActivity other = open("501");
        BusinessTestSupport.await(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing from the room is shown after the refusal.
        assertEquals("", ((TRTCVideoTab) other.findViewById(R.id.tvtTab)).getTvLiveTitle().getText().toString());
        assertEquals("待上课", server.live().coachClassStatus(501));
    }
}
