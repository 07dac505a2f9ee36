/*
 * Opens the cashier through ARouter with an order number, lets it load the pay types from the
 * local server, and checks the list, the price and the confirm label. Confirming with the first
 * type starts PayCenterActivity for a result, which is run by hand and fed back, giving a cancel
 * toast. A resume then asks the server again, and the page stays open because the order is still
 * unpaid. Choosing WeChat without its app installed only shows a toast and starts nothing.
 */
package com.renmera.renmera_pay_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.api.ApiConstant;
import com.renmera.renmera_pay_center.bean.PayModeBean;
import com.renmera.sdk.common.tools.json.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.LittaServer;

/** The cashier ("/payCenter/payChannel"): the order's pay types from the server, paying with Alipay and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SelectPayTypeActivityTest {

    /**
     * The order number the local server knows as unpaid; its status is read as 1 later in the
     * test.
     */
    private static final String ORDER = "LK202401010001";

    private LittaServer server;
    private Application app;
    /**
     * Null until the test builds the activity, which is why tearDown checks it first.
     */
    private ActivityController<SelectPayTypeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LittaServer.start(0);
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        // Initialised after the platform starts and before the test navigates, so
        // "/payCenter/payChannel" can resolve.
        ARouter.init(app);
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u1\",\"phone\":\"13800000001\"}", UserInfoBean.class));
        // the app is open: ARouter's RedirectInterceptor routes only from a live activity
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    @Test
    public void listsThePayTypesAndPaysWithAlipayAndWechatWithoutThePaymentGoingThrough() throws Exception {
        // Navigates with the application context, so the started intent is collected by
        // awaitStarted rather than from an activity shadow.
        ARouter.getInstance().build("/payCenter/payChannel").withString("order_no", ORDER).navigation(app);
        Intent intent = BusinessTestSupport.awaitStarted();
        // The routed intent carries order_no, the order the page loads its pay types for.
        controller = Robolectric.buildActivity(SelectPayTypeActivity.class, intent).setup();
        SelectPayTypeActivity activity = controller.get();
        ListView payTypes = activity.findViewById(R.id.lv_paytype);
        // Pay types arrive asynchronously, so the test waits until the adapter has items before
        // counting them.
        BusinessTestSupport.await(() -> payTypes.getAdapter().getCount() > 0);

        // the server offers Alipay, WeChat and UnionPay; UnionPay is not paid in this app and is left out
        assertEquals(2, payTypes.getAdapter().getCount());
        // Only two rows appear, with Alipay at position 0 and WeChat at position 1; the WeChat
        // click below relies on this order.
        assertEquals("支付宝", ((PayModeBean.DataBean.ListBean) payTypes.getAdapter().getItem(0)).getValue());
        assertEquals("微信支付", ((PayModeBean.DataBean.ListBean) payTypes.getAdapter().getItem(1)).getValue());
        assertEquals("199.00", ((TextView) activity.findViewById(R.id.tv_order_price)).getText().toString());
        // The confirm label repeats the same 199.00 shown in tv_order_price, after a prefix.
        assertEquals("待支付 ¥199.00", ((TextView) activity.findViewById(R.id.btn_confirm)).getText().toString());

        // Alipay, chosen first: the gateway answers an order string, Alipay answers cancelled
        // (the record of started activities still holds this page's own start)
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        activity.findViewById(R.id.btn_confirm).performClick();
        // peek leaves the entry in place, so the get on the next line returns this same start.
        BusinessTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayCenter.REQUEST_CODE_PAYMENT, pay.requestCode);
        assertEquals(PayCenter.CHANNEL_ALIPAY, pay.intent.getStringExtra("channelKey"));
        // AppExtra carries the gateway's order string; the check looks only for the app-pay method
        // name inside it.
        assertTrue(pay.intent.getStringExtra("AppExtra").contains("method=alipay.trade.app.pay"));
        // The payment screen is built from the captured intent and finishes by itself; its result
        // code and intent are then delivered back to the cashier through receiveResult.
        PayCenterActivity payer = Robolectric.buildActivity(PayCenterActivity.class, pay.intent).setup().get();
        BusinessTestSupport.await(payer::isFinishing);
        shadowOf(activity).receiveResult(pay.intent, shadowOf(payer).getResultCode(), shadowOf(payer).getResultIntent());
        // Idling the main looper runs anything posted while the result was handled, before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());

        // back on the page the order is asked for again: still unpaid, so the page stays
        int asked = server.answered("paymode");
        // The "paymode" count taken just before is compared with exactly one more answer, which
        // shows the pause and resume caused one new request.
        controller.pause().resume();
        BusinessTestSupport.awaitHandled(() -> server.answered("paymode") == asked + 1);
        // Status 1 is unchanged, so the cancelled payment left the order unpaid on the server.
        assertEquals(1, server.pay().orderStatus(ORDER));
        assertFalse(activity.isFinishing());

        // WeChat: its app is not installed, said so before anything is asked of the gateway
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the clock by one second first runs any delayed main-looper work; then a
        // freshly built row for position 1 is clicked to pick WeChat.
        payTypes.getAdapter().getView(1, null, payTypes).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Nothing was started for a result after the toast.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
