package com.renmera.litta.interceptor;

import static com.renmera.litta.LittaTestSupport.assertNavigatedTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.TestLittaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's two ARouter hooks: the legacy path map and the redirect interceptor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class RouterHooksTest {

    /** How the interceptor ended the route. */
    private static class Outcome implements InterceptorCallback {
        Postcard continued;
        Throwable interrupted;

        @Override
        public void onContinue(Postcard postcard) {
            continued = postcard;
        }

        @Override
        public void onInterrupt(Throwable exception) {
            interrupted = exception;
        }
    }

    private static Outcome process(String path) {
        RedirectInterceptor interceptor = new RedirectInterceptor();
        interceptor.init(RuntimeEnvironment.getApplication());
        Outcome outcome = new Outcome();
        interceptor.process(new Postcard(path, path.split("/")[1]), outcome);
        return outcome;
    }

    @Test
    public void legacyPathsAreReplacedAndPostListIsRedirected() throws Exception {
        LittaTestSupport.freshProcess();
        ARouter.openDebug();
        // ARouter finds RoutePathReplacer as its PathReplaceService
        assertEquals("/payCenter/orderList", ARouter.getInstance().build("/order/orderList").getPath());
        assertEquals("/qrcode/scanner", ARouter.getInstance().build("/scanner/qrcode").getPath());
        assertEquals("/platform/contactCustomerService",
                ARouter.getInstance().build("/customerService/contactCustomerService").getPath());
        assertEquals("/web/h5", ARouter.getInstance().build("/web/h5").getPath());

        // no screen open: every route is stopped
        Outcome noScreen = process("/web/h5");
        assertTrue(noScreen.interrupted != null && noScreen.continued == null);

        Robolectric.buildActivity(Activity.class).setup();
        Outcome other = process("/web/h5");
        assertEquals("/web/h5", other.continued.getPath());
        assertNull(other.interrupted);

        Outcome postList = process("/platform/postList");
        assertTrue(postList.interrupted != null && postList.continued == null);
        assertNavigatedTo("/circle/postList");
    }
}
