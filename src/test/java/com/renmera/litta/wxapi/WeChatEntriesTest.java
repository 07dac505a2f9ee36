/*
 * Tests the WeChat entry screens. onResp and onReq are called directly on activities that
 * Robolectric built. Sign-in answers post a WXActionEvent on the EventBus from com.renmera.sdk's
 * event bus package, which this object joins through getInstance with greenrobot's @Subscribe, and
 * each action is recorded in arrival order. A message request carries its route in a JSON
 * messageExt. The route goes through the splash while the app has no main page, and opens in the
 * web screen at once when MainActivityAll is running. Payment answers show a toast and close the
 * screen. Every screen built by open() is kept so that tearDown destroys it.
 */
package com.renmera.litta.wxapi;

import static com.common.business.BusinessTestSupport.await;
import static com.common.business.BusinessTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.business.bizenum.WXActionEnum;
import com.common.business.event.WXActionEvent;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.SplashActivity;
import com.renmera.litta.TestLittaApplication;
import com.renmera.login.fragment.LoginFirstFragment;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.webview.page.WebviewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.LittaServer;

/** The screens WeChat answers to: sign-in answers, a message WeChat opens the app with, and payment answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class WeChatEntriesTest {

    /**
     * One route used for both message cases. It must come back unchanged on the started intent.
     */
    private static final String ROUTE = "https://h5.fitclub.example/lk-live-applet/packageA/litta-app/schedule/index";

    private Application app;
    private LittaServer server;
    /**
     * The actions posted for sign-in answers, in order. signInAnswersAndMessagesFromWeChat expects
     * exactly three.
     */
    private final List<WXActionEnum> actions = new ArrayList<>();
    /**
     * Every controller built in a test, so that tearDown can destroy all of them, not just the
     * last.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Subscribe
    public void onWeChat(WXActionEvent event) {
        actions.add(event.action);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        // Registers on the same bus the entry screen posts to. A subscription on greenrobot's
        // default bus would not be used here.
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getInstance().unregister(this);
        // Destroys the screens in the order they were opened.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        LittaTestSupport.freshProcess();
        server.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        // setup() runs create, start and resume, so the screen is live before onResp or onReq is
        // called on it.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }

    private static SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The code is the same every time. Only errCode varies between cases.
        resp.code = "wx-code-1";
        return resp;
    }

    private static ShowMessageFromWX.Req message(String routeUrl) {
        WXMediaMessage message = new WXMediaMessage(new WXAppExtendObject());
        // The entry reads routeUrl from this JSON. The same value comes back as the splash's data
        // and as the web screen's url extra.
        message.messageExt = "{\"routeUrl\":\"" + routeUrl + "\"}";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        return req;
    }

    @Test
    public void signInAnswersAndMessagesFromWeChat() throws Exception {
        WXEntryActivity cancel = open(WXEntryActivity.class);
        cancel.onResp(auth(BaseResp.ErrCode.ERR_USER_CANCEL));
        // A cancel closes the screen right away, with no looper run needed.
        assertTrue(cancel.isFinishing());
        WXEntryActivity deny = open(WXEntryActivity.class);
        deny.onResp(auth(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertTrue(deny.isFinishing());

        // Allowed: the app says so, then asks WeChat's server for the token, which cannot be reached here.
        WXEntryActivity ok = open(WXEntryActivity.class);
        ok.onResp(auth(BaseResp.ErrCode.ERR_OK));
        // Gives 100 ms of looper time. The token request cannot reach WeChat's server here, and
        // the screen still closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(ok::isFinishing);
        // One action per answer, in the order the answers were given: cancel, denied, ok.
        assertEquals(List.of(WXActionEnum.ACTION_USER_CANCEL, WXActionEnum.ACTION_AUTH_DENIED, WXActionEnum.ACTION_OK), actions);

        // A message while the app is not running starts it through the splash with the message's route.
        WXEntryActivity cold = open(WXEntryActivity.class);
        cold.onReq(message(ROUTE));
        assertTrue(cold.isFinishing());
        // Waits for the next started activity and returns its intent.
        Intent splash = awaitStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The route travels as the intent's data string.
        assertEquals(ROUTE, splash.getDataString());

        // With the main page running the route opens at once.
        LoginFirstFragment.visitor = true;
        // A running main page is what makes the next message skip the splash.
        open(MainActivityAll.class);
        WXEntryActivity warm = open(WXEntryActivity.class);
        warm.onReq(message(ROUTE));
        Intent page = awaitStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // In the running case the route goes in the "url" extra, not in the data.
        assertEquals(ROUTE, page.getStringExtra("url"));
    }

    @Test
    public void otherAnswersFromWeChatCloseTheScreen() {
        WXEntryActivity failed = open(WXEntryActivity.class);
        failed.onResp(auth(BaseResp.ErrCode.ERR_SENT_FAILED));
        // A failed send also just closes the screen.
        assertTrue(failed.isFinishing());
        // the answer to a contract page opened in WeChat (OpenWebview)
        WXEntryActivity signed = open(WXEntryActivity.class);
        // An OpenWebview answer with default fields.
        signed.onResp(new OpenWebview.Resp());
        assertTrue(signed.isFinishing());
    }

    @Test
    public void payAnswersAreToastedAndTheScreenCloses() {
        WXPayEntryActivity paid = open(WXPayEntryActivity.class);
        PayResp ok = new PayResp();
        ok.errCode = 0;
        paid.onResp(ok);
        // errCode 0 shows the success toast and closes the screen.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());

        WXPayEntryActivity cancelled = open(WXPayEntryActivity.class);
        PayResp cancel = new PayResp();
        // -2 shows the cancel toast. Closing is not checked for this answer.
        cancel.errCode = -2;
        cancelled.onResp(cancel);
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
    }
}
