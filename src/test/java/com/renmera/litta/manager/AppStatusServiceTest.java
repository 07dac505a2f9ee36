package com.renmera.litta.manager;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.common.business.event.AppLifecycleEvents;
import com.common.business.event.UserEvents;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.host.ShadowPushManager;
import com.renmera.net.event.NetEvents;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.LittaServer;

/** Coming back to the foreground: the push alias, and whether this device's sign-in still holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class, shadows = ShadowPushManager.class, instrumentedPackages = "com.igexin.sdk")
public class AppStatusServiceTest {

    private Application app;
    private LittaServer server;
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onTokenFail(NetEvents.TokenFailEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onReLogin(UserEvents.ReLoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        await(() -> AppStatusService.getInstance().isInit());
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getInstance().unregister(this);
        LittaTestSupport.freshProcess();
        server.stop();
    }

    /** The app goes to the background (no process of it in the foreground any more), then comes back. */
    private void backgroundThenForeground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        EventBus.getInstance().post(new AppLifecycleEvents.AppBackgroundEvent());
        EventBus.getInstance().post(new AppLifecycleEvents.AppForegroundEvent());
    }

    @Test
    public void foregroundBindsTheAliasAndChecksTheSignIn() throws Exception {
        // No push client id yet: straight to auto-login, which the server refuses for a session it never issued.
        signIn("10002");
        backgroundThenForeground();
        assertEquals("13800000001", ShadowPushManager.alias);
        await(() -> events.size() == 1);
        assertEquals(NetEvents.TokenFailEvent.class, events.get(0).getClass());

        // The server has the user signed in on another client since: this one is signed out.
        signIn("10001");
        PreferenceStore.getInstance().setString("clientId", "cid-this-phone");
        backgroundThenForeground();
        await(() -> events.size() == 2);
        assertEquals(UserEvents.ReLoginEvent.class, events.get(1).getClass());
        assertEquals("您的账号在其他设备登录", ShadowToast.getTextOfLatestToast());

        // Signed in on this very client: auto-login.
        PreferenceStore.getInstance().setString("clientId", "cid-10001-tablet");
        backgroundThenForeground();
        await(() -> events.size() == 3);
        assertEquals(NetEvents.TokenFailEvent.class, events.get(2).getClass());
    }
}
