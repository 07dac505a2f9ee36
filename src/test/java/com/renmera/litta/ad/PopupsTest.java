/*
 * Tests the popups the main screen asks for after its update check, run against a local
 * LittaServer. They cover a scene ad limited to once a day, a one-time ad whose tap claims a gift,
 * and a new-user gift queued behind the ad. setUp points every host constant at the server and
 * records today's update offer so no update dialog shows. Each test signs in a user id, opens
 * MainActivityAll through openMain, and counts AdDialogs among every dialog shown in the test, so
 * the counts grow across reopens. Each stored ad timestamp is moved 25 hours back to stand for the
 * next day.
 */
package com.renmera.litta.ad;

import static com.common.business.BusinessTestSupport.await;
import static com.common.business.BusinessTestSupport.awaitHandled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.R;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.home.fragment.HomePageFragment;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LittaServer;

/** The popups MainActivityAll asks for once the update check is done: the scene's ad and the new-user gift. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class PopupsTest {

    /**
     * Appended to AdvertiseHelper.ADVERTISE_TIMESTAMMP to form the preference key for this scene's
     * last-shown time.
     */
    private static final String SCENE = "lefitLiveHome";

    private Application app;
    private LittaServer server;
    private ActivityController<MainActivityAll> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LittaServer.start(0);
        // All three hosts get the one server URL, so API, H5 and public requests all reach the
        // local server. This is why the asserted page URLs begin with server.url().
        H5Config.HOST_PLATFORM_API = H5Config.HOST_H5 = ApiConstant.PUBLIC_HOST = server.url();
        // Waits until the stored version name reads 1.0.0 before the test writes its own
        // preferences.
        await(() -> "1.0.0".equals(PreferenceStore.getInstance().getString("versionName")));
        // The update check offered version 1.2.0 earlier today, so it shows no update dialog now.
        PreferenceStore.getInstance().setString("UPDATE_PER_DAY", DateUtils.getFormatTime(new Date(), "yyyy-MM-dd"));
    }

    @After
    public void tearDown() {
        // The main screen is torn down before the server stops. The user is then removed, so the
        // next test starts signed out.
        closeMain();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    private void signIn(String userId) {
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"" + userId + "\",\"phone\":\"13800000001\",\"sso_token\":\"tok-" + userId + "\"}", UserInfoBean.class));
    }

    /**
     * Opens the main screen and waits until the app has handled the answers to its popup and gift requests (sent
     * after the update check).
     */
    private void openMain() throws InterruptedException {
        // The static HomePageFragment.instance is cleared so the new activity does not find the
        // previous screen's fragment there.
        closeMain();
        HomePageFragment.instance = null;
        // A baseline is needed because the server's answer counts add up over the whole test. The
        // wait needs two more answers, one per endpoint; for example, 2 before means waiting for
        // 4.
        int answered = popupAnswers();
        main = Robolectric.buildActivity(MainActivityAll.class).setup();
        awaitHandled(() -> popupAnswers() == answered + 2);
    }

    private int popupAnswers() {
        // Sum of the server's answer counts for the popup-config and user-guide endpoints.
        return server.answered("getAppPopupConfig") + server.answered("allowUserGuide");
    }

    private void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    private static List<AdDialog> popups() {
        // Every dialog shown since the test began, AdDialogs only, in the order they were shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).map(d -> (AdDialog) d)
                .collect(Collectors.toList());
    }

    /** The pages opened since the last call, once there are count of them (ARouter opens them after its interceptors). */
    private List<String> openedUrls(int count) throws InterruptedException {
        List<String> urls = new ArrayList<>();
        await(() -> {
            // Drains every queued started activity and keeps those carrying a "url" extra. urls
            // persists across polls, so pages seen in earlier polls still count. With count 0 it
            // returns after one drain.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getStringExtra("url") != null) {
                    urls.add(started.getStringExtra("url"));
                }
            }
            return urls.size() >= count;
        });
        return urls;
    }

    @Test
    public void aDailyAdShowsOnceADayAndItsTapOpensItsPage() throws InterruptedException {
        signIn("10001");
        openMain();
        assertEquals(1, popups().size());
        AdDialog ad = popups().get(0);
        // Throws away the starts made so far, so openedUrls(1) below sees only the page opened by
        // the tap.
        openedUrls(0);
        ad.findViewById(R.id.dialog_nps_img).performClick();
        assertFalse(ad.isShowing());
        assertEquals(List.of(server.url() + "/lk-live-applet/packageA/pages/activity/spring"), openedUrls(1));

        // Reopened on the same day, no new AdDialog is shown and the total stays at 1.
        openMain();
        assertEquals(1, popups().size());

        // Shown more than a day ago: it shows again.
        PreferenceStore.getInstance().setLong(AdvertiseHelper.ADVERTISE_TIMESTAMMP + SCENE,
                System.currentTimeMillis() - 25 * 3600 * 1000L);
        // With the timestamp 25 hours back, the ad shows again and the total becomes 2.
        openMain();
        assertEquals(2, popups().size());
    }

    @Test
    public void aOnceAdShowsOnlyOnceAndItsTapReceivesTheGift() throws InterruptedException {
        signIn("10003");
        openMain();
        assertEquals(1, popups().size());
        popups().get(0).findViewById(R.id.dialog_nps_img).performClick();
        // The claim is confirmed by a success toast, which await polls for.
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        // Even a day later it does not show again.
        PreferenceStore.getInstance().setLong(AdvertiseHelper.ADVERTISE_TIMESTAMMP + SCENE,
                System.currentTimeMillis() - 25 * 3600 * 1000L);
        openMain();
        // Even with the timestamp moved back, nothing is added, so this ad ignores the daily
        // timestamp.
        assertEquals(1, popups().size());
    }

    @Test
    public void aNewUserGetsTheGiftQueuedWithTheAdAndItsTapOpensTheGuide() throws InterruptedException {
        signIn("10002");
        openMain();
        // One popup at a time: the second waits until the first is tapped.
        assertEquals(1, popups().size());
        popups().get(0).findViewById(R.id.dialog_nps_img).performClick();
        // Runs pending main-looper work so the queued gift dialog can show after the first one is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, popups().size());
        popups().get(1).findViewById(R.id.dialog_nps_img).performClick();

        // The two taps may open their pages in either order, so the test checks membership rather
        // than order.
        List<String> urls = openedUrls(2);
        assertEquals(2, urls.size());
        assertTrue(urls.contains(server.url() + "/lk-live-applet/packageA/pages/new-guide/step-1"));
        assertTrue(urls.contains(server.url() + "/lk-live-applet/packageA/pages/activity/spring"));

        // An old user gets no gift.
        signIn("10001");
        PreferenceStore.getInstance().setLong(AdvertiseHelper.ADVERTISE_TIMESTAMMP + SCENE,
                System.currentTimeMillis() - 25 * 3600 * 1000L);
        openMain();
        // Old user 10001 with the ad due again adds only the ad, so the total becomes 3.
        assertEquals(3, popups().size());
    }
}
