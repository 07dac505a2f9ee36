/*
 * Calls the authorisation provider that ARouter finds at "/login/alipayAuth", passing a plain
 * AppCompatActivity, and records what reaches its JsBridgeCallback. The first call runs with no
 * Alipay package installed. The second runs after the shadow package manager reports that package
 * as installed. page holds whatever the callback last received.
 */
package com.renmera.login.utils;

import static com.common.business.BusinessTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.common.business.businessrouter.IAlipayAuthProvider;
import com.renmera.login.LoginTestSupport;
import com.renmera.webview.callback.JsBridgeCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import server.LittaServer;

/** "/login/alipayAuth" as the H5 bridge calls it: the Alipay stand-in does not authorise, the page is told so. */
@RunWith(RobolectricTestRunner.class)
public class AliPayAuthHelperTest {

    private Application app;
    private LittaServer server;
    /**
     * A bare AppCompatActivity, passed to alipayAuth in both calls.
     */
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void thePageGetsTheFailureWhenAlipayDoesNotAuthorise() throws Exception {
        // Looked up by path and cast, so that path must stay registered to an IAlipayAuthProvider.
        IAlipayAuthProvider provider = (IAlipayAuthProvider) ARouter.getInstance().build("/login/alipayAuth").navigation();
        AtomicReference<Object> page = new AtomicReference<>();

        // without the Alipay app nothing is asked and the page hears nothing
        provider.alipayAuth(controller.get(), new JsBridgeCallback(page::set));
        // Idling runs anything already posted, so a null result here means the callback was never
        // called, not merely not yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering this package name in the shadow package manager is what lets the second call
        // go on to the authorisation.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        provider.alipayAuth(controller.get(), new JsBridgeCallback(page::set));
        // This answer arrives asynchronously, so the test uses await instead of a single idle.
        await(() -> page.get() != null);
        JSONObject result = (JSONObject) page.get();
        // The result the page receives carries resultStatus 6001 and a null authCode.
        assertEquals("6001", result.getString("resultStatus"));
        assertNull(result.getString("authCode"));
    }
}
