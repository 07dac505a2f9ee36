/*
 * Drives MainActivityAll under Robolectric, using the test application and the local server from
 * LittaTestSupport. setUp resets the app's statics and starts the server. Each test opens the
 * activity through open(), which keeps the controller so tearDown can take the activity down,
 * reset the statics again and stop the server. Tab state is read from fragments tagged "0" to "3",
 * where the visible tab is the one that is not hidden. The tests cover visitor gating, switching
 * tabs by click and by intent extras, the double-back exit, mirror messages over Bluetooth, and
 * the app's responses to a re-login request and a lost network.
 */
package com.renmera.litta;

import static com.renmera.litta.LittaTestSupport.assertNavigatedTo;
import static com.common.business.BusinessTestSupport.await;
import static com.common.business.BusinessTestSupport.awaitStarted;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.litta.home.fragment.HomePageFragment;
import com.renmera.litta.host.TestMirror;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;
import com.renmera.login.activity.LoginRegisterActivity;
import com.renmera.login.fragment.LoginFirstFragment;
import com.renmera.privatecoach.ui.unbuy.PrivateCoachFragment;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.webview.page.WebviewActivity;
import com.renmera.webview.page.WebviewFragment;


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

/** The main page: its four tabs and who may see them, switching from outside, leaving, and what it listens to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class MainActivityAllTest {

    private Application app;
    private LittaServer server;
    /**
     * Set by open(). It stays null when a test never opens the activity, and tearDown checks for
     * that.
     */
    private ActivityController<MainActivityAll> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics are reset before each test as well as after it, because Robolectric keeps them
        // from one test to the next.
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy before the statics are reset.
            controller.pause().stop().destroy();
        }
        LittaTestSupport.freshProcess();
        server.stop();
    }

    private MainActivityAll open() {
        controller = Robolectric.buildActivity(MainActivityAll.class, new Intent(app, MainActivityAll.class)).setup();
        return controller.get();
    }

    /** The tab fragment on show. */
    private Fragment shown() {
        // Idling first commits the fragment transactions queued by a click or a new intent, so the
        // tag lookups see the current tab.
        shadowOf(Looper.getMainLooper()).idle();
        // The tags are the tab indexes. The first fragment that exists and is not hidden is
        // returned, or null if there is none.
        for (String tag : new String[] {"0", "1", "2", "3"}) {
            Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void visitorsSeeHomeAndTheOtherTabsNeedSignIn() throws Exception {
        // The visitor flag is set before open() so the activity sees it from creation.
        LoginFirstFragment.visitor = true;
        MainActivityAll main = open();
        assertTrue(shown() instanceof HomePageFragment);

        main.findViewById(R.id.lay_sport).performClick();
        // A visitor tapping the sport tab gets the sign-in screen instead of the tab, and the main
        // page finishes.
        assertEquals(LoginRegisterActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInEachTabShowsItsPageAndIntentsSwitchTabs() throws Exception {
        signIn("10001");
        MainActivityAll main = open();
        assertTrue(shown() instanceof HomePageFragment);
        main.findViewById(R.id.lay_sport).performClick();
        assertTrue(shown() instanceof PrivateCoachFragment);
        main.findViewById(R.id.lay_circle).performClick();
        assertTrue(shown() instanceof WebviewFragment);
        main.findViewById(R.id.lay_mine).performClick();
        // The mine tab is checked by its tag and its simple class name rather than by an
        // instanceof test.
        assertEquals("3", shown().getTag());
        assertEquals("MyFlutterBoostFragment", shown().getClass().getSimpleName());

        // tab_index as text (ContextUtils, router links) and as a number (navigation.ContextUtils)
        controller.newIntent(new Intent(app, MainActivityAll.class).putExtra("tab_index", "1"));
        assertTrue(shown() instanceof PrivateCoachFragment);
        controller.newIntent(new Intent(app, MainActivityAll.class).putExtra("tab_index", 2));
        assertTrue(shown() instanceof WebviewFragment);

        // back to home with a web page to open there
        String page = "https://h5.fitclub.example/lk-live-applet/packageA/pages/new-guide/step-1";
        // backToMainActivity only starts an intent. Feeding that intent back through newIntent
        // delivers it to the running activity, which shows home and then opens the page in
        // WebviewActivity with the page passed as the "url" extra.
        ContextUtils.backToMainActivity(main, 0, page);
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(shown() instanceof HomePageFragment);
        Intent opened = awaitStarted();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeaves() throws Exception {
        LoginFirstFragment.visitor = true;
        MainActivityAll main = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The sleeps are real, so the timing is wall-clock time. Each 1600 ms gap is longer than
        // the 1.5 s window, so the press after it counts as a first press: a toast and no finish.
        // Only the press 50 ms after the previous one finishes.
        Thread.sleep(1600);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(1600);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());

        Thread.sleep(50);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mirrorMessagesUpdateTheStateOrOpenControl() throws Exception {
        // Clears the mirror client's statics so Bluetooth state from earlier tests does not carry
        // over.
        TestMirror.resetClientStatics();
        TestMirror mirror = new TestMirror(app, "A4-C1-38-5E-21-07");
        BleClientManager.getInstance().init(app);
        signIn("u1"); // the server has that mirror bound to u1
        open();

        // The bound mirror is looked up and scanned for; once linked it says 2001: the token goes to it, online.
        await(mirror::advertise);
        // State 2 is awaited here after the link comes up, and state 3 after dropLink.
        await(() -> MirrorStateManager.mirrorState == 2);
        // The mirror's command list doubles as the failure message, and it must contain the
        // signed-in user's token "tok-u1".
        assertTrue(String.valueOf(mirror.commands()), mirror.commands().toString().contains("tok-u1"));

        // Message 24 from the mirror should route to mirror control. assertNavigatedTo accepts
        // either the started screen or ARouter's debug toast naming the route.
        mirror.push(24, new JSONObject());
        assertNavigatedTo("/littaPlatform/mirrorControl");

        mirror.dropLink();
        await(() -> MirrorStateManager.mirrorState == 3);
    }

    @Test
    public void reLoginRequestSignsOutToLoginAndLosingTheNetworkToasts() throws Exception {
        signIn("10001");
        MainActivityAll main = open();
        // Discards the activities started while opening, so awaitStarted below finds the login
        // intent.
        shadowOf(app).clearNextStartedActivities();

        // A null active network plus the connectivity broadcast stands for losing the network. The
        // idle runs the receiver on the main looper before the toast is checked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络错误，请检查网络连接！", ShadowToast.getTextOfLatestToast());

        // The sign-out is asserted right after post, so the handler must run during post. Login
        // then opens with a router_url leading back to main tab 0, and the main page stays open.
        EventBus.getInstance().post(new UserEvents.ReLoginRequestEvent());
        assertFalse(UserInfoManager.isLogin());
        Intent login = awaitStarted();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("exampleapp://app.example/platform/main?tab_index=0", login.getStringExtra("router_url"));
        assertFalse(main.isFinishing());
    }
}
