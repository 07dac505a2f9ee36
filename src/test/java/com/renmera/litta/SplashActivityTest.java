/*
 * Drives the launcher SplashActivity against the local server, with statics reset around each
 * test. open() records every controller so tearDown can destroy them all. The tearDown also puts
 * the H5Config debug flags back, since a changehost link can change them. One test shows the
 * signed-out path to login and the signed-in path to the main page, where a VIEW link is handed on
 * through AppConstants.EXTRA_ROUTER_URL and opened, then cleared. The other shows a changehost
 * link switching the hosts.
 */
package com.renmera.litta;

import static com.common.business.BusinessTestSupport.await;
import static com.common.business.BusinessTestSupport.awaitStarted;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.common.business.config.H5Config;
import com.renmera.login.activity.LoginRegisterActivity;
import com.renmera.webview.page.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.LittaServer;

/** The launcher: where it leads, and what a link that opened it hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class SplashActivityTest {

    private Application app;
    private LittaServer server;
    /**
     * Every activity opened in a test, destroyed in order in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        LittaTestSupport.freshProcess();
        // These flags are set back to the values the other tests expect, after a changehost link
        // may have changed them.
        H5Config.debugOnline = false;
        H5Config.debugNeedHttps = true;
        server.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void signedOutGoesToLoginSignedInToMainWhichOpensTheLinkHandedOn() throws Exception {
        SplashActivity signedOut = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent login = awaitStarted();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("exampleapp://app.example/platform/main?tab_index=0", login.getStringExtra("router_url"));
        // When signed out, the splash stays open after starting login. When signed in, it
        // finishes, as asserted below.
        assertFalse(signedOut.isFinishing());

        signIn("10001");
        String link = "https://h5.fitclub.example/lk-live-applet/index";
        // The link arrives as the data of an ACTION_VIEW intent, as when another app opens it.
        SplashActivity signedIn = open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(signedIn.isFinishing());
        Intent main = awaitStarted();
        assertEquals(MainActivityAll.class.getName(), main.getComponent().getClassName());
        // The link is handed on through the static field, not as an extra on the main intent.
        assertEquals(link, AppConstants.EXTRA_ROUTER_URL);

        // Opening the main page with that intent consumes the link: it starts WebviewActivity with
        // the link as "url" and empties the static, so a later main page does not open it again.
        open(MainActivityAll.class, main);
        Intent page = awaitStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("url"));
        assertEquals("", AppConstants.EXTRA_ROUTER_URL);
    }

    @Test
    public void changehostLinkSwitchesTheHosts() throws Exception {
        open(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("exampleapp://app.example/changehost?packEnv=uat&isHttps=true")));
        // The host switch may finish after open returns, so the first host is awaited before the
        // rest are asserted.
        await(() -> "https://uat-lens.fitclub.example".equals(H5Config.HOST_PLATFORM_API));
        // packEnv=uat together with isHttps=true gives https hosts with the uat- prefix for each
        // of the three hosts.
        assertEquals("https://uat-h5.fitclub.example", H5Config.HOST_H5);
        assertEquals("https://uat-auth.fitclub.example", H5Config.HOST_USER);
    }
}
