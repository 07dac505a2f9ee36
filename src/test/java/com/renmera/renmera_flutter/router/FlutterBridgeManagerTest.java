/*
 * Each test plays the Dart side by dispatching a MethodCall on the channel through the cached
 * FlutterBoost engine's DartExecutor and catching the reply in an Answer. It then checks that
 * reply, the started Intent, the dialog or toast shown, or the EventBus event. setUp runs in this
 * order: server and hosts, ARouter, signed-in user u1, AppStorage, FlutterBridgeManager.init, the
 * engine lookup, then the main activity holding the mineTab fragment. Some calls answer at once,
 * others only after a dialog click or a posted ScanResultEvent. For that reason call returns
 * without waiting and answerOf polls.
 */
package com.renmera.renmera_flutter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.R;
import com.common.business.bean.UserInfoBean;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.H5Config;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.renmera.log.LeoLogSdk;
import com.renmera.log.Record;
import com.renmera.log.storage.LogStorage;
import com.renmera.net.api.ApiConstant;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.ScanEvents;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import server.LittaServer;

/**
 * The Flutter side's calls on "lk_flutter_bridge", as the app sets Flutter up (FlutterBridgeManager.init) with the
 * mine tab shown in the main screen, and the app's events going out to Dart. The Dart side is played through the
 * engine's messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeManagerTest {

    /**
     * The same name is used for dispatching calls in and for reading the calls sent out with
     * sentTo.
     */
    private static final String CHANNEL = "lk_flutter_bridge";

    /**
     * Collects ReLoginRequestEvents from onEvent; logout is expected to post exactly one.
     */
    private final List<Object> events = new ArrayList<>();
    private LittaServer server;
    private Application app;
    private FragmentActivity main;
    private DartExecutor dart;

    /** An answer through Result: what it got, if anything. */
    private static class Answer implements MethodChannel.Result {
        /**
         * Set by all three callbacks, so it separates a reply still pending from one that came
         * back empty.
         */
        boolean answered;
        boolean notImplemented;
        /**
         * Holds the success result or, on error, only the error code; it stays null for
         * notImplemented.
         */
        Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    @Subscribe
    public void onEvent(UserEvents.ReLoginRequestEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LittaServer.start(0);
        BusinessTestSupport.startPlatform(app);
        H5Config.HOST_PLATFORM_API = server.url();
        ApiConstant.PUBLIC_HOST = server.url();
        // Debug mode makes ARouter show a toast naming a path it cannot route, which the login
        // check relies on when the login screens are absent.
        ARouter.openDebug();
        ARouter.init(app);
        // u1 carries phone, token and a detail block; the user-info test reads user_name, income
        // and income_name back out of that detail.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u1\",\"phone\":\"13800000001\","
                + "\"sso_token\":\"tok-1\",\"userInfoDetail\":{\"user_name\":\"小林\",\"income\":\"3\",\"income_name\":\"1-2万\"}}",
                UserInfoBean.class));
        // what LittaApplication does before and at the Flutter set-up
        AppStorage.appContext(app);
        // Sets up the FlutterBoost engine with the bridge; the next line reads that engine from
        // FlutterEngineCache, so it must come after.
        FlutterBridgeManager.init(app, AppEnvEnum.createWithCode("release"));
        dart = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID).getDartExecutor();

        // the main screen showing the mine tab
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Places the mineTab Flutter page in the activity, as the main screen shows it, before any
        // call is dispatched.
        Fragment mineTab = FlutterPageRouter.openPageByUrlForFragment(main, "mineTab", new HashMap<>());
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mineTab).commitNow();
        // Registered last, so only events raised by the test bodies are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Takes main out of the app manager's activity list before the next test.
        AppManagerHolder.getAppManager().removeActivity(main);
        server.stop();
    }

    /** Dart calls the method on the channel; the main looper runs until the bridge has answered (or not). */
    private Answer call(String method, Object arguments) throws InterruptedException {
        Answer answer = new Answer();
        // Goes to the handler the bridge installed on this channel, as a call from Dart would.
        dart.dispatch(CHANNEL, new MethodCall(method, arguments), answer);
        // Idling runs posted work; answers that wait on the network or a dialog may still be
        // pending after it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private Object answerOf(String method, Object arguments) throws InterruptedException {
        Answer answer = call(method, arguments);
        // Polls until any callback fired; for notImplemented the returned value is null.
        BusinessTestSupport.await(() -> answer.answered);
        return answer.value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, so the count must be even and each key a String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void loginStateUserEnvironmentAndSwitchAreAnswered() throws Exception {
        assertEquals(true, answerOf("isLogin", null));
        // All three user methods flatten the detail fields into the same map as user_id and phone.
        for (String method : new String[]{"getUserInfo", "getUserInfoDetail", "getUserInfoStatus"}) {
            Map<?, ?> user = (Map<?, ?>) answerOf(method, null);
            assertEquals("u1", user.get("user_id"));
            assertEquals("13800000001", user.get("phone"));
            assertEquals("小林", user.get("user_name"));
            assertEquals("3", user.get("income"));
            assertEquals("1-2万", user.get("income_name"));
        }
        assertEquals(3, answerOf("currentType", null));
        // no location fix here: the bridge's error "no result"
        assertEquals("-10001", answerOf("getLocation", null));

        // The value is inverted: with the switch unset isClose is 0, and once
        // switch_selection_state is stored as false it becomes 1.
        assertEquals(0, ((Map<?, ?>) answerOf("getFilterCourseSwitchCloseState", null)).get("isClose"));
        AppStorage.getInstance().setBoolean("switch_selection_state", false);
        assertEquals(1, ((Map<?, ?>) answerOf("getFilterCourseSwitchCloseState", null)).get("isClose"));

        // Unknown methods report notImplemented, while captureException is handled whatever it
        // replies.
        assertTrue(call("noSuchMethod", null).notImplemented);
        assertFalse(call("captureException", "boom").notImplemented);
    }

    @Test
    public void mirrorStateAndPostAreTheServersAnswers() throws Exception {
        // u1 has a mirror bound on the server; it is not connected here
        Map<?, ?> state = (Map<?, ?>) answerOf("getMirrorState", null);
        // A bound mirror that is not connected gives status 3 and the mirror settings link; u2
        // below, with no mirror, gets 1 and the add-device link.
        assertEquals(3, state.get("status"));
        assertEquals("fitapp://app.fitness.example/littaPlatform/mirrorSetting", state.get("url"));

        // post sends params to apiInfo.relative_url and answers with the server's JSON decoded
        // into maps and lists.
        Map<?, ?> posted = (Map<?, ?>) answerOf("post", map(
                "apiInfo", map("relative_url", "lens/dubbo/app/v2/com.lefit.litta.mirror.api.front.MirrorFrontApi/getMyMirrors"),
                "params", map("userId", "u1", "requestData", new HashMap<>())));
        // Decoded JSON numbers may be any Number type, hence intValue.
        assertEquals(0, ((Number) posted.get("code")).intValue());
        Map<?, ?> mirror = (Map<?, ?>) ((List<?>) ((Map<?, ?>) posted.get("data")).get("mirrors")).get(0);
        assertEquals("A4-C1-38-5E-21-07", mirror.get("deviceId"));

        // a user without a mirror: unbound, the add-mirror page
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u2\",\"sso_token\":\"tok-2\"}", UserInfoBean.class));
        state = (Map<?, ?>) answerOf("getMirrorState", null);
        assertEquals(1, state.get("status"));
        assertEquals("fitapp://app.fitness.example/littaPlatform/addMirrorDevice", state.get("url"));
    }

    @Test
    public void postIsAnsweredWhenTheServerRefusesItOrCannotBeReached() throws Exception {
        // a path the server does not serve: its error carries no data
        assertEquals(null, answerOf("post", map("apiInfo", map("relative_url", "lens/app/v1/no/such/api"))));

        server.stop();
        // With no server the call ends in an error, and Answer keeps only its code.
        assertEquals("REQUEST_FAILED", answerOf("post", map(
                "apiInfo", map("relative_url", "lens/dubbo/app/v2/com.lefit.litta.mirror.api.front.MirrorFrontApi/getMyMirrors"),
                "params", map("userId", "u1", "requestData", new HashMap<>()))));
    }

    @Test
    public void routesToastLoginShareMapAndScanOpenTheirScreens() throws Exception {
        // An http link passed to goRouter opens the web view screen.
        call("goRouter", "https://h5.fitclub.example/lk-live-applet/index");
        assertEquals("com.renmera.webview.page.WebviewActivity", BusinessTestSupport.awaitStarted().getComponent().getClassName());

        call("showToast", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        call("login", null);
        // ARouter starts a screen after its interceptors
        BusinessTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Path = [/login/login]"));
        Intent login = shadowOf(app).getNextStartedActivity();
        if (login == null) {
            // the login screens are not in this build: ARouter's debug notice names the path it was asked for
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Path = [/login/login]"));
        } else {
            // completion resolves the route's destination class so it can be compared with the
            // screen actually started.
            Postcard postcard = ARouter.getInstance().build("/login/login");
            LogisticsCenter.completion(postcard);
            assertEquals(postcard.getDestination().getName(), login.getComponent().getClassName());
        }

        call("shareToSNS", map("shareInfo", map("shareTitle", "我的课程", "shareUrl", "https://h5.fitclub.example/share")));
        // The share screen is started from main, so its Intent is recorded on main's shadow and
        // not on the application's.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("shareData").contains("我的课程"));

        call("openMap", map("longitude", "120.15", "latitude", "30.27", "title", "西湖店"));
        Intent geo = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // A geo URI puts latitude first, so latitude 30.27 and longitude 120.15 become
        // geo:30.27,120.15.
        assertTrue(geo.getDataString().startsWith("geo:30.27,120.15"));

        // the scanner answers through the event bus with the code it read
        Answer scan = call("scanQRCode", null);
        assertEquals(QRCodeScannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The call stays unanswered until the scanner's event arrives.
        assertFalse(scan.answered);
        EventBus.getDefault().post(new ScanEvents.ScanResultEvent("LT-2024-0001", QrCodeTypeEnum.TYPE_H5_OR_RN.getCode()));
        // The value is checked right after post without idling, so the answer is set while post
        // runs.
        assertEquals("LT-2024-0001", scan.value);
    }

    @Test
    public void logoutAsksFirstThenLogsOut() throws Exception {
        Answer answer = call("logout", null);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出登录", dialog.getTv_title().getText().toString());
        // While the confirm dialog is open, logout neither answers nor posts an event.
        assertFalse(answer.answered);
        assertTrue(events.isEmpty());

        // Confirming posts one ReLoginRequestEvent and answers true.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertEquals(1, events.size());
        assertEquals(true, answer.value);
    }

    @Test
    public void dialogAndLoadingAreShownOverTheFlutterPage() throws Exception {
        Answer answer = call("showDialog", map("title", "提示", "content", "确定取消预约吗?",
                "confirmButtonText", "确定", "cancelButtonText", "再想想"));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", dialog.getTv_title().getText().toString());
        // Cancelling answers with confirm false.
        dialog.findViewById(R.id.confirm_cancel).performClick();
        assertEquals(false, ((Map<?, ?>) answer.value).get("confirm"));

        // the loading calls are answered too, so Dart's await on them ends
        assertTrue(call("showLoading", null).answered);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(call("hideLoading", null).answered);
        assertFalse(loading.isShowing());
    }

    @Test
    public void logsOfTheFlutterPagesReachLeoLog() throws Exception {
        // LeoLogSdk keeps a static sHasSetUp flag; it is reset by reflection so init runs again
        // with this option, and reset again in finally after the test.
        LeoLogSdk.stop();
        ((AtomicBoolean) ReflectionHelpers.getStaticField(LeoLogSdk.class, "sHasSetUp")).set(false);
        LeoLogSdk.LeoLogOption option = new LeoLogSdk.LeoLogOption();
        option.setProjectName("litta-app");
        option.setStorageName("flutter");
        // A 3600-second interval keeps any scheduled upload out of the test's span.
        option.setUploadIntervalSeconds(3600);
        LeoLogSdk.init(app, option);
        LeoLogSdk.start();
        try {
            call("pageEnter", map("page", "coupon"));
            call("writeLog", map("event_id", "10000", "page", "coupon", "element", "useCoupon"));
            // pageEnter and pageExit write records with their own event ids; together with
            // writeLog's 10000 that makes three for the coupon page.
            call("pageExit", map("page", "coupon", "arg", "back"));

            Map<String, String> byEvent = new HashMap<>();
            // Polls LogStorage until three distinct event ids show up for page coupon; the page
            // calls produce 2001 and 2002.
            BusinessTestSupport.await(() -> {
                for (Record record : LogStorage.pullLog().values()) {
                    if ("coupon".equals(record.getPage())) {
                        byEvent.put(record.getEvent_id(), record.getElement());
                    }
                }
                return byEvent.size() == 3;
            });
            assertEquals("useCoupon", byEvent.get("10000"));
            assertTrue(byEvent.containsKey("2001"));
            assertTrue(byEvent.containsKey("2002"));
        } finally {
            LeoLogSdk.stop();
            ((AtomicBoolean) ReflectionHelpers.getStaticField(LeoLogSdk.class, "sHasSetUp")).set(false);
        }
    }

    @Test
    public void appEventsGoOutToDartAsEvent() {
        // what MirrorHelper.notifyFlutter sends when the course filter switch changes
        Map<String, Object> event = map("name", "LTAFilterCourseCheckChanged", "arguments", map("isClose", 1));
        // callMethod sends the whole map as one __event__ call, and sentTo lists the calls that
        // reached the channel.
        FlutterBridgeManager.callMethod(event);

        List<MethodCall> sent = dart.sentTo(CHANNEL);
        assertEquals(1, sent.size());
        assertEquals("__event__", sent.get(0).method);
        assertEquals(event, sent.get(0).arguments);
    }
}
