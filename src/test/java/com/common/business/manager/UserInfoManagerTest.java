/*
 * Exercises UserInfoManager's session. setUserInfo stores the user in AppConfig and copies its
 * sso_token to TokenHolder, PreferenceStore and the CookieUtil and WebViewCookieHelper cookies for
 * RENMERA_DOMAIN. It also saves the user id under "userid". refreshLoginState posts a
 * UserInfoEvent carrying the same bean, and after logout it posts none. The second test covers a
 * debug build with debugOnline off, where the cookie is named t_sso_token. In that test a user
 * without a token still counts as logged in, but it sets an empty token and no cookie.
 */
package com.common.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.event.UserEvents;
import com.common.business.util.CookieUtil;
import com.common.business.util.WebViewCookieHelper;
import com.renmera.net.auth.TokenHolder;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session: the signed-in user, its token in prefs, TokenHolder and the cookie stores, and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    /**
     * Collected by onUserInfo; the test counts entries to see whether refreshLoginState posted.
     */
    private final List<UserEvents.UserInfoEvent> events = new ArrayList<>();
    private Application app;

    @Subscribe
    public void onUserInfo(UserEvents.UserInfoEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a release build: the cookie is named sso_token
        AppContextHolder.getSdkConfig().init(app).setDebug(false);
        // The manager gets the application context before setUserInfo is called.
        UserInfoManager.appContext(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void storesTheUserAndItsTokenAndLogoutClearsThem() {
        // The token sits at the top level of the JSON, while user_name is nested under
        // userInfoDetail.
        UserInfoBean user = JsonUtils.deserialize("{\"user_id\":\"u1\",\"phone\":\"13800000001\",\"sso_token\":\"tok-1\","
                + "\"userInfoDetail\":{\"user_name\":\"小林\"}}", UserInfoBean.class);
        UserInfoManager.getInstance().setUserInfo(user);

        UserInfoBean stored = (UserInfoBean) AppConfig.getAppConfig(app).readObj(UserInfoManager.KEY_USER_INFO);
        assertEquals("u1", stored.getUser_id());
        // getUserDetail answers from the bean that was just set, here its phone field.
        assertEquals("13800000001", UserInfoManager.getInstance().getUserDetail().getPhone());
        assertEquals("tok-1", TokenHolder.getInstance().getValue());
        assertEquals("tok-1", PreferenceStore.getInstance().getString("sso_token"));
        assertEquals("tok-1", CookieUtil.getCookie(H5Config.RENMERA_DOMAIN, "sso_token"));
        assertEquals("tok-1", WebViewCookieHelper.getCookie(H5Config.RENMERA_DOMAIN, "sso_token"));
        assertEquals("u1", PreferenceStore.getInstance().getString("userid"));

        // The event carries the very instance passed to setUserInfo, not a copy read back from
        // storage.
        UserInfoManager.refreshLoginState();
        assertEquals(1, events.size());
        assertSame(user, events.get(0).userInfo);

        // Both calls run before the checks. Together they reset the token to an empty string
        // rather than null, remove both cookies and drop the stored user.
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        assertEquals("", TokenHolder.getInstance().getValue());
        assertEquals("", PreferenceStore.getInstance().getString("sso_token"));
        assertNull(CookieUtil.getCookie(H5Config.RENMERA_DOMAIN, "sso_token"));
        assertNull(WebViewCookieHelper.getCookie(H5Config.RENMERA_DOMAIN, "sso_token"));
        assertNull(AppConfig.getAppConfig(app).readObj(UserInfoManager.KEY_USER_INFO));
        assertFalse(UserInfoManager.isLogin());

        // Once logged out, refreshLoginState posts nothing, so the count stays at one.
        UserInfoManager.refreshLoginState();
        assertEquals(1, events.size());
    }

    @Test
    public void aDebugBuildNotPointedOnlineUsesTheTestCookieAndAUserWithoutTokenSetsNone() {
        // Debug on with debugOnline false selects the t_sso_token cookie name instead of
        // sso_token.
        AppContextHolder.getSdkConfig().setDebug(true);
        H5Config.debugOnline = false;
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"u2\",\"phone\":\"13800000002\",\"sso_token\":\"tok-2\"}", UserInfoBean.class));
        assertEquals("tok-2", CookieUtil.getCookie(H5Config.RENMERA_DOMAIN, "t_sso_token"));
        assertNull(CookieUtil.getCookie(H5Config.RENMERA_DOMAIN, "sso_token"));

        // Clears u2's login data first, so the checks below concern u3 alone.
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"u3\",\"phone\":\"13800000003\"}", UserInfoBean.class));
        // A user with an id but no sso_token still counts as logged in.
        assertTrue(UserInfoManager.isLogin());
        assertEquals("", TokenHolder.getInstance().getValue());
        assertNull(CookieUtil.getCookie(H5Config.RENMERA_DOMAIN, "t_sso_token"));
        assertEquals("u3", PreferenceStore.getInstance().getString("userid"));
        // Puts the shared SDK config back to a release build for the tests that follow.
        AppContextHolder.getSdkConfig().setDebug(false);
    }
}
