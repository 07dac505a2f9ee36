/*
 * Opens WebviewActivity the way the app does, through ARouter's "/web/h5" route. The tests then
 * act as the page by hand through Robolectric's ShadowWebView: they call the clients the activity
 * installed, send messages to the lefitJsBridge interface and read back the JavaScript the
 * activity evaluates in reply. open() keeps the controller in a field so tearDown can take the
 * activity down. The last test embeds WebviewFragment in a plain FragmentActivity and checks that
 * an EventBus post reaches the page script.
 */
package com.renmera.webview.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.JsResult;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.common.business.BusinessTestSupport;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.share.bean.ShareTemp;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.WebviewNavigator;
import com.renmera.webview.bridge.KeyValuePair;
import com.renmera.webview.bridge.StringKeyValue;
import com.renmera.webview.core.JsBridge;
import com.renmera.webview.temp.OperateMenuPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The H5 container: the page opened at "/web/h5", its JS bridge, back handling and the embedded fragment. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Passed as the url extra and used again as the URL in the faked page start and finish;
     * getLastLoadedUrl must match it exactly, query string included.
     */
    private static final String PAGE = "https://h5.fitclub.example/lk-live-applet/index.html?from=home";

    private Application app;
    /**
     * Wildcard type holding the WebviewActivity controller from open(); it stays null in tests
     * that never call open, which the tearDown check allows for.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        ARouter.init(app);
        // the app is open: ARouter's RedirectInterceptor routes only from a live activity
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Without this, a test that signs a user in would leave that user signed in for the next
        // test.
        UserInfoManager.getInstance().reomveUserInfo();
    }

    /** Opens "/web/h5" as the app does and starts the activity ARouter asked for. */
    private WebviewActivity open(String url) throws InterruptedException {
        // Navigating from the application context only records the start in Robolectric, so the
        // intent is awaited and the activity is then built by hand from it.
        ARouter.getInstance().build("/web/h5").withString("url", url).navigation(app);
        Intent intent = BusinessTestSupport.awaitStarted();
        // Checks the route resolves to WebviewActivity before building it.
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the WebView has loaded the URL and
        // registered its interfaces before a test reads them.
        ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        controller = c;
        return c.get();
    }

    private static ShadowWebView webOf(WebviewActivity activity) {
        // The shadow exposes the clients and interfaces the activity set, and the last URL loaded
        // and script evaluated.
        return shadowOf((ObserveWebView) activity.findViewById(R.id.webview));
    }

    /** The page has loaded: the WebView tells its client, as after a load. */
    private static void pageLoaded(ObserveWebView webView) {
        // Robolectric loads no pages, so the client is called directly; both callbacks pass PAGE,
        // whatever URL was last loaded.
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
    }

    /** H5 -> native through the bridge object the page script calls; answers what the page got back. */
    private static String call(WebviewActivity activity, String handler, String data) {
        JsBridge.BridgeInterface bridge = (JsBridge.BridgeInterface) webOf(activity).getJavascriptInterface("lefitJsBridge");
        // handlerName picks the handler; data is inserted raw, so it must already be valid JSON;
        // callbackId is cb_ plus the handler name, e.g. cb_isLogin, which the reply echoes as
        // responseId.
        bridge.send("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb_" + handler + "\"}");
        // Handlers reply on the main looper; idling it lets the reply be evaluated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is returned, so a handler that evaluates twice shows just
        // its final script.
        return webOf(activity).getLastEvaluatedJavascript();
    }

    @Test
    public void opensTheUrlWithItsJsObjectsAndBackGoesBackInHistoryThenFinishes() throws InterruptedException {
        WebviewActivity activity = open(PAGE);

        assertEquals(PAGE, webOf(activity).getLastLoadedUrl());
        // java_obj is the JsShareBridge the scraped-share test calls; lefitJsBridge is the object
        // bridge messages are sent to.
        assertNotNull(webOf(activity).getJavascriptInterface("java_obj"));
        assertNotNull(webOf(activity).getJavascriptInterface("lefitJsBridge"));

        // a page title naming a URL shows the default title
        webOf(activity).getWebChromeClient().onReceivedTitle((ObserveWebView) activity.findViewById(R.id.webview), "课程详情");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课程详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // With history, back goes back in the WebView and keeps the activity open; without
        // history, back finishes it.
        webOf(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webOf(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webOf(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsHandlersReachTheirCodeAndAnswerThroughTheCallback() throws InterruptedException {
        // A signed-in user with a name, so isLogin answers true.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"u1\",\"phone\":\"13800000001\",\"userInfoDetail\":{\"user_name\":\"小林\"}}", UserInfoBean.class));
        WebviewActivity activity = open(PAGE);
        pageLoaded((ObserveWebView) activity.findViewById(R.id.webview));
        // The right-hand option list that setRightOptionButton and shareToSNS fill.
        RecyclerView options = activity.findViewById(R.id.lv_right_option);

        call(activity, "setTitle", "{\"title\":\"我的预约\"}");
        assertEquals("我的预约", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The reply is a JSON string inside the evaluated script, so its quotes appear escaped, as
        // \" in the script and \\\" in the Java literal.
        assertTrue(call(activity, "isLogin", "{}").contains("\\\"responseId\\\":\\\"cb_isLogin\\\""));
        assertTrue(webOf(activity).getLastEvaluatedJavascript().contains("\\\"isLogin\\\":true"));

        // no position known yet: the page is told so
        String answer = call(activity, "getLocation", "{\"needRefresh\":false}");
        assertTrue(answer.contains("cb_getLocation") && answer.contains("获取地址失败") && answer.contains("\\\"success\\\":false"));

        call(activity, "setRightOptionButton", "{\"items\":[{\"divisive\":0,\"title\":\"收藏\"}]}");
        assertEquals(1, options.getAdapter().getItemCount());
        // a tap on it is handed back to the page
        options.measure(0, 0);
        options.layout(0, 0, 200, 100);
        options.getChildAt(0).performClick();
        assertTrue(webOf(activity).getLastEvaluatedJavascript().contains("onRightOptionButtonClick"));

        // share data without a channel: the share button shows
        call(activity, "shareToSNS", "{\"shareInfo\":{\"shareUrl\":\"https://h5.fitclub.example/s\",\"shareTitle\":\"t\"}}");
        // Still one item: the share button takes the place of the 收藏 item instead of being added
        // beside it.
        assertEquals(1, options.getAdapter().getItemCount());
        // the page's own share data goes with that button
        call(activity, "setShareData", "{\"title\":\"春季挑战\",\"imgUrl\":\"https://img.fitclub.example/s.png\",\"link\":\"https://h5.fitclub.example/spring\"}");
        options.measure(0, 0);
        options.layout(0, 0, 200, 100);
        options.getChildAt(0).performClick();
        // The share starts an activity whose shareData extra is a ShareTemp as JSON; each field
        // comes from setShareData (title to shareTitle, imgUrl to imageUrl, link to shareUrl), not
        // from shareToSNS's shareInfo.
        ShareTemp shared = JSON.parseObject(shadowOf(app).getNextStartedActivity().getStringExtra("shareData"), ShareTemp.class);
        assertEquals("春季挑战", shared.shareTitle);
        assertEquals("https://img.fitclub.example/s.png", shared.imageUrl);
        assertEquals("https://h5.fitclub.example/spring", shared.shareUrl);

        call(activity, "showPopMenu", "{\"style\":0,\"items\":[{\"title\":\"扫一扫\",\"type\":\"search\"}]}");
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof OperateMenuPopupWindow);

        call(activity, "chooseImage", "{\"count\":3}");
        Intent pick = BusinessTestSupport.awaitStarted();
        // The requested count reaches the picker as the photoNum extra, 3 here.
        assertEquals(3, pick.getIntExtra("photoNum", 0));

        call(activity, "scan", "{\"needResult\":true}");
        // With needResult true the scanner activity is started; it is read from the
        // started-activity queue at once.
        assertEquals(QRCodeScannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        call(activity, "pushWindow", "{\"url\":\"https://h5.fitclub.example/next\"}");
        // pushWindow routes to another WebviewActivity carrying the given url.
        Intent next = BusinessTestSupport.awaitStarted();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.fitclub.example/next", next.getStringExtra("url"));

        call(activity, "popWindow", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withLocationServicesOffTheGeoLocationRequestIsAnsweredWithAFailure() throws InterruptedException {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so neither can give a position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WebviewActivity activity = open(PAGE);
        pageLoaded((ObserveWebView) activity.findViewById(R.id.webview));

        String answer = call(activity, "getGeoLocation", "{}");
        assertTrue(answer.contains("cb_getGeoLocation") && answer.contains("获取地址失败"));
    }

    @Test
    public void aJsConfirmWaitsForTheUsersAnswer() throws InterruptedException {
        WebviewActivity activity = open(PAGE);
        boolean[] answered = {false};
        // The listener runs only when confirm() or cancel() is called on the result, so answered
        // stays false while the dialog waits for the user.
        JsResult result = new JsResult(r -> answered[0] = true);

        webOf(activity).getWebChromeClient().onJsConfirm((ObserveWebView) activity.findViewById(R.id.webview), PAGE, "确定取消预约吗？", result);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answered[0]);
    }

    @Test
    public void theScrapedShareTakesThePagesOwnTitle() throws InterruptedException {
        WebviewActivity activity = open(PAGE);
        ObserveWebView webView = activity.findViewById(R.id.webview);
        webOf(activity).getWebChromeClient().onReceivedTitle(webView, "课程详情");
        // showSource hands the bridge the page HTML to scrape for share data.
        WebviewActivity.JsShareBridge source = (WebviewActivity.JsShareBridge) webOf(activity).getJavascriptInterface("java_obj");

        // the page names its share title in a meta tag
        source.showSource("<head><meta name=\"Lefit:title\" content=\"春季挑战\"></head><body></body>");
        shadowOf(Looper.getMainLooper()).idle();
        // The meta tag named Lefit:title wins over the page title 课程详情.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("春季挑战", JSON.parseObject(share.getStringExtra("shareData"), ShareTemp.class).shareTitle);

        // on the next page without one, the title of that page goes, not the earlier one
        webView.loadUrl("https://h5.fitclub.example/next");
        source.showSource("<head></head><body></body>");
        shadowOf(Looper.getMainLooper()).idle();
        share = shadowOf(app).getNextStartedActivity();
        // With no meta tag, the share title is the WebView's getTitle(), not 春季挑战.
        assertEquals(webView.getTitle(), JSON.parseObject(share.getStringExtra("shareData"), ShareTemp.class).shareTitle);
    }

    @Test
    public void theEmbeddedFragmentForwardsTheSwitchEventToThePage() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment comes from WebviewNavigator with PAGE as the URL it loads.
        WebviewFragment fragment = WebviewNavigator.getWebviewFragment(PAGE);
        // commitNow creates the fragment's view at once, so its WebView can be read on the next
        // line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ObserveWebView webView = fragment.getView().findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        pageLoaded(webView);

        // A KeyValuePair keyed callJsSwitchEvent carrying selection=true; the fragment passes it
        // on to the page script.
        EventBus.getDefault().post(new KeyValuePair<>("callJsSwitchEvent", new StringKeyValue("selection", "true")));

        String js = web.getLastEvaluatedJavascript();
        assertTrue(js.contains("callJsSwitchEvent") && js.contains("selection"));
        // This host is not kept in controller, so it is torn down here.
        host.pause().stop().destroy();
    }
}
