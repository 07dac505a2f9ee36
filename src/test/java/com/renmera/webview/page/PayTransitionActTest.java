/*
 * Feeds PayTransitionAct the deep link it receives on return from signing, once with a success
 * result and once with no parameters. The test checks the toast, the reset event, whether a page
 * is opened, and the static sPayOkToH5url. The test instance registers itself on the default
 * EventBus, so onReset counts each StateEvents.ResetEvent posted while the activity handles a
 * link.
 */
package com.renmera.webview.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.event.StateEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Back from Alipay's merchant-withhold signing: lekefitness://alipay_merchant_withhold?... */
@RunWith(RobolectricTestRunner.class)
public class PayTransitionActTest {

    private Application app;
    /**
     * The count stays at 1 after the cancelled return, which shows that cancelling posts no reset.
     */
    private final List<Object> resets = new ArrayList<>();

    @Subscribe
    public void onReset(StateEvents.ResetEvent event) {
        resets.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        ARouter.init(app);
        // Must come before any back() call, or the reset posted during create() is missed;
        // tearDown unregisters so the bus drops this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private PayTransitionAct back(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Only create() runs: the link is handled there, and the activity finishes itself without
        // being started or resumed.
        return Robolectric.buildActivity(PayTransitionAct.class, intent).create().get();
    }

    @Test
    public void successReturnsToTheH5PageThatStartedThePaymentAndCancelOnlyTellsTheUser() throws InterruptedException {
        PayTransitionAct.sPayOkToH5url = "https://h5.fitclub.example/pay/result";
        // is_success=T together with trade_status=TRADE_SUCCESS is the success case.
        PayTransitionAct done = back("lekefitness://alipay_merchant_withhold?is_success=T&trade_status=TRADE_SUCCESS");

        assertEquals("已完成签约并代扣", ShadowToast.getTextOfLatestToast());
        assertEquals(1, resets.size());
        // awaitStarted waits for the started intent instead of reading the queue once.
        Intent page = BusinessTestSupport.awaitStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.fitclub.example/pay/result", page.getStringExtra("url"));
        assertTrue(done.isFinishing());
        // Cleared after use, so a later return cannot reopen the same page.
        assertNull(PayTransitionAct.sPayOkToH5url);

        PayTransitionAct.sPayOkToH5url = "https://h5.fitclub.example/pay/result";
        // A link with no query parameters counts as cancelled, even with sPayOkToH5url set.
        PayTransitionAct cancelled = back("lekefitness://alipay_merchant_withhold");
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, resets.size());
        // Nothing is started: the URL set above is discarded, not opened.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
        assertNull(PayTransitionAct.sPayOkToH5url);
    }
}
