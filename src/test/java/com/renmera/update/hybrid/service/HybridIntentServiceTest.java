/*
 * Points the platform hosts at the local server and runs the offline-package flow: loadHybrid
 * starts HybridIntentService, the test runs onHandleIntent by hand, and the module list is then
 * read back through the helper. A WebView set up by WebviewCore is then asked to intercept three
 * requests. A static file of the installed module is answered from the package, while a different
 * app path and the module's html return null.
 */
package com.renmera.update.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.config.H5Config;
import com.renmera.net.api.ApiConstant;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.helper.HybridModuleHelper;
import com.renmera.webview.core.WebviewCore;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.LittaServer;

/** H5 offline packages: the module list from the platform, the package installed, and a page request answered from it. */
@RunWith(RobolectricTestRunner.class)
public class HybridIntentServiceTest {

    private LittaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LittaServer.start(0);
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A minimal GET with no headers: not a main frame, not a redirect and without a gesture, so
     * only the URL differs between calls.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void installsTheModulesFromThePlatformAndServesTheirRequestsFromTheFiles() throws Exception {
        // Initialised with the platform host that setUp pointed at the local server.
        HybridIntentService.init("fitness", H5Config.HOST_PLATFORM_API, false);
        HybridIntentService.loadHybrid(app, false);
        // loadHybrid starts the service asynchronously, so the test waits for its intent before
        // taking it.
        BusinessTestSupport.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly on the created service, so its work runs on the test
        // thread and is done when the call returns.
        Robolectric.buildService(HybridIntentService.class, intent).create().get().onHandleIntent(intent);

        // Read only after onHandleIntent has returned, so the installed module is included in the
        // list.
        List<ModulesBean> modules = HybridModuleHelper.getReqInfoItemsFromModules(false);
        assertEquals(1, modules.size());
        assertEquals("lk-live-applet", modules.get(0).getApplicationCode());


        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // init installs the WebViewClient that is then read back from the WebView's shadow.
        new WebviewCore(activity, webView).init();
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();

        // The path begins with the module code lk-live-applet, so this js file is answered from
        // the installed package.
        WebResourceResponse response = client.shouldInterceptRequest(webView, get("https://h5.fitclub.example/lk-live-applet/static/app.js"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The response stream is copied whole into memory and closed by the try-with-resources.
        try (InputStream in = response.getData()) {
            in.transferTo(body);
        }
        // The body is the installed file's content, decoded as UTF-8.
        assertEquals("window.lkLiveApplet = {version: 3};", body.toString("UTF-8"));
        // another app on the same host, and the module's html, go to the network
        assertNull(client.shouldInterceptRequest(webView, get("https://h5.fitclub.example/other-app/static/app.js")));
        // Under the module's own path, the html page is still not answered from the package.
        assertNull(client.shouldInterceptRequest(webView, get("https://h5.fitclub.example/lk-live-applet/index.html")));
    }
}
