package com.renmera.litta;

import static com.common.business.BusinessTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.fitness.network.NetworkManager;
import com.renmera.litta.home.fragment.HomePageFragment;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;
import com.renmera.login.fragment.LoginFirstFragment;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.tools.json.JsonUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.LittaServer;

/**
 * The app behind the signature check (TestLittaApplication) pointed at the server stand-in, and the app's statics
 * set back as in a fresh process (Robolectric keeps statics from one test to the next).
 */
public final class LittaTestSupport {

    private LittaTestSupport() {
    }

    /** Starts the server stand-in on a free 127.0.0.1 port and points the app's hosts at it. */
    public static LittaServer startServer() throws Exception {
        LittaServer server = LittaServer.start(0);
        H5Config.HOST_PLATFORM_API = H5Config.HOST_H5 = H5Config.HOST_USER = H5Config.HOST_PRIVATE_COACH = server.url();
        ApiConstant.PUBLIC_HOST = server.url();
        ARouter.openDebug();
        return server;
    }

    /** No user, no visitor, no open screen, no pending route or sticky event, no tab chosen, no network observers. */
    public static void freshProcess() throws ReflectiveOperationException {
        UserInfoManager.getInstance().reomveUserInfo();
        LoginFirstFragment.visitor = false;
        AppManagerHolder.activityStack.clear();
        AppConstants.EXTRA_ROUTER_URL = "";
        AppConstants.WEBVIEW_JSBRIDGE_ROUTER_URL = "";
        MainActivityAll.mCurTabIndex = -1;
        HomePageFragment.instance = null;
        MirrorStateManager.mirrorState = -1;
        EventBus.getDefault().removeAllStickyEvents();
        Field network = NetworkManager.class.getDeclaredField("instance");
        network.setAccessible(true);
        network.set(null, null);
    }

    /** The phone is on the Wi-Fi with this name, and the app may read it (Wi-Fi state and camera granted). */
    public static void joinWifi(Application app, String ssid) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setNetworkId(1);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /** Signs the user in on this device, as a sign-in stores it. */
    public static void signIn(String userId) {
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"" + userId
                + "\",\"phone\":\"13800000001\",\"sso_token\":\"tok-" + userId + "\",\"user_info_detail\":{\"id\":\""
                + userId + "\"}}", UserInfoBean.class));
    }

    /**
     * The route's screen was started (a route in this build), or ARouter's debug notice names the route (a screen
     * this build leaves out). Returns the started intent, null for the notice.
     */
    public static Intent assertNavigatedTo(String path) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Path = [" + path + "]"));
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            Postcard route = ARouter.getInstance().build(path);
            LogisticsCenter.completion(route);
            assertEquals(route.getDestination().getName(), started.getComponent().getClassName());
        }
        return started;
    }
}
