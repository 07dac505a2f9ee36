/*
 * Gets the WebViewService through ARouter and checks that its two offline-package answers follow
 * WebViewSwitchManager, which handleSwitchResponse fills from a config-centre reply. Both switches
 * are true before any reply. tearDown sets both back to true because WebViewSwitchManager.INSTANCE
 * is shared across tests.
 */
package com.renmera.webview.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.provider.WebViewService;
import com.renmera.webview.config2.WebViewSwitchManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline-package switches from the config centre, as "/web/service" answers them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewServiceImplTest {

    @After
    public void tearDown() {
        WebViewSwitchManager.INSTANCE.setOfflinePackage7zFormat(true);
        WebViewSwitchManager.INSTANCE.setOfflinePackageIncrementalUpgrade(true);
    }

    private static String config(String optimize) {
        // Puts the per-version map, quoted as a JSON string by JSONObject.quote, under
        // Fitness_APP_Android_WebView_Optimize in a code 0 reply; e.g. config("{}") gives
        // {"code":0,"data":{"Fitness_APP_Android_WebView_Optimize":"{}"}}.
        return "{\"code\":0,\"data\":{\"Fitness_APP_Android_WebView_Optimize\":" + org.json.JSONObject.quote(optimize) + "}}";
    }

    @Test
    public void answersTheSwitchesOfTheRunningVersionElseTheDefaultOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        ARouter.init(app);
        WebViewService service = ARouter.getInstance().navigation(WebViewService.class);
        assertTrue(service.getOffline7zFormatConfig());
        assertTrue(service.getOfflineIncrementalUogradeConfig());

        // the running version (1.0.0) has its own list
        WebViewSwitchManager.INSTANCE.handleSwitchResponse(config("{\"1.0.0\":[{\"functionName\":\"offlinePackage7zFormat\",\"isEnable\":false}],"
                + "\"default\":[{\"functionName\":\"offlinePackageIncrementalUpgrade\",\"isEnable\":false}]}"));
        // The 1.0.0 list turns 7z off; the default list's incremental-upgrade entry is not
        // applied, so that switch stays true.
        assertFalse(service.getOffline7zFormatConfig());
        assertTrue(service.getOfflineIncrementalUogradeConfig());

        // another version: the default list
        WebViewSwitchManager.INSTANCE.handleSwitchResponse(config("{\"9.9.9\":[{\"functionName\":\"offlinePackage7zFormat\",\"isEnable\":true}],"
                + "\"default\":[{\"functionName\":\"offlinePackageIncrementalUpgrade\",\"isEnable\":false}]}"));
        // 9.9.9 does not match, so the default list applies: incremental upgrade goes off, while
        // 7z stays false from the last reply because the default list does not name it.
        assertFalse(service.getOffline7zFormatConfig());
        assertFalse(service.getOfflineIncrementalUogradeConfig());
    }
}
