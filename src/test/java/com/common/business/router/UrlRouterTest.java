/*
 * Checks which action UrlRouter takes for a URL. An https link opens WebviewActivity, and the app
 * scheme with the app's host goes to an ARouter path. Another scheme becomes an ACTION_VIEW intent
 * once something can handle it. Text that is not a link, an empty string or an unknown host
 * returns false and starts nothing. setUp opens ARouter's debug mode and initialises ARouter
 * before any routing. assertNavigatedTo accepts either a started activity matching the route's
 * destination or the debug notice naming the path. The second test covers unwrapping an lkrouter
 * parameter and RouterHelper.getBundle's typed query values.
 */
package com.common.business.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Which action a URL gets. Pages not in this build ("/platform/main" while the app's own screens are left out) get
 * ARouter's debug notice, which names the path the action asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.openDebug();
        ARouter.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The path the action asked ARouter for: the debug notice names it for a page not in this build; a page in it
     * is started (after ARouter's interceptors, so this waits), and it must be the page of that path.
     */
    private void assertNavigatedTo(String path) throws InterruptedException {
        // Waits for whichever outcome comes first: a started activity or a toast.
        BusinessTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            String notice = ShadowToast.getTextOfLatestToast();
            // Takes the text between "Path = [" (8 characters) and the first ']'. For example,
            // "... Path = [/platform/main]" gives "/platform/main".
            assertEquals(path, notice.substring(notice.indexOf("Path = [") + 8, notice.indexOf(']')));
        } else {
            // Building the postcard and completing it resolves the destination class the same way
            // ARouter does for navigation.
            Postcard route = ARouter.getInstance().build(path);
            LogisticsCenter.completion(route);
            assertEquals(route.getDestination().getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void picksTheActionByScheme() throws InterruptedException {
        UrlRouter router = new UrlRouter(activity);

        assertTrue(router.router("https://h5.fitclub.example/lk-live-applet/index"));
        // The https link is opened in the web view activity.
        assertEquals("com.renmera.webview.page.WebviewActivity", BusinessTestSupport.awaitStarted().getComponent().getClassName());

        assertTrue(router.router("exampleapp://app.example/platform/main?tab_index=0"));
        assertNavigatedTo("/platform/main");

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/scan"));
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // Registers an activity that resolves this VIEW intent, so the package manager reports a
        // handler for the weixin scheme.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, wechat);
        assertTrue(router.router("weixin://dl/scan"));
        // The router forwards the URL unchanged as the data of a VIEW intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://dl/scan", started.getDataString());

        assertFalse(router.router("这不是链接"));
        assertFalse(router.router(""));
        // The app scheme with a host other than the app's is rejected.
        assertFalse(router.router("exampleapp://unknown.example/platform/main"));
        // None of the three rejected URLs started anything.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrappedUrlAndQueryValuesReachThePageTyped() {
        // The inner URL is encoded so that its own ? and = do not split the outer query;
        // getRouterUrl returns it decoded.
        String inner = Uri.encode("exampleapp://app.example/littaPlatform/mirrorSetting?from=home");
        assertEquals("exampleapp://app.example/littaPlatform/mirrorSetting?from=home",
                UrlRouter.getRouterUrl("https://h5.fitclub.example/land?lkrouter=" + inner));

        // price=1.5 becomes a double and vip=true a boolean, while n=7 stays a string.
        Bundle bundle = RouterHelper.getBundle(Uri.parse("exampleapp://app.example/p/q?price=1.5&vip=true&name=a&n=7"));
        assertEquals(1.5, bundle.getDouble("price"), 0);
        assertTrue(bundle.getBoolean("vip"));
        assertEquals("a", bundle.getString("name"));
        assertEquals("7", bundle.getString("n"));
    }
}
