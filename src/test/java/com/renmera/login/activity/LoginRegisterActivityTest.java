/*
 * Drives the sign-in screen reached through the "/login/login" route against a LittaServer started
 * for each test, covering the phone step, the captcha step and both ways of signing in. setUp
 * points the platform at the server, registers this test on the EventBus so onLogin collects every
 * LoginUserEvent, and opens a plain activity so the route can run. Each test calls open(), which
 * navigates, takes the Intent that was started and builds the screen from it. captchaPage waits
 * for the tabbed LoginFragment, lays it out so its pager makes its pages, and returns the first
 * page. tearDown unregisters, destroys the screen if one was built, clears the stored user and
 * stops the server.
 */
package com.renmera.login.activity;

import static com.common.business.BusinessTestSupport.await;
import static com.common.business.BusinessTestSupport.awaitStarted;
import static com.renmera.login.LoginTestSupport.layout;
import static com.renmera.login.LoginTestSupport.passwordPage;
import static com.renmera.login.LoginTestSupport.tap;
import static com.renmera.login.LoginTestSupport.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;


import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.LoginTestSupport;
import com.renmera.login.R;
import com.renmera.login.fragment.InputCaptchaFragment;
import com.renmera.login.fragment.LoginFirstFragment;
import com.renmera.login.fragment.LoginFragment;
import com.renmera.net.auth.TokenHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LittaServer;

/** "/login/login": phone entry, the captcha the server sends, and sign-in with it. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    /**
     * The 11-digit number both tests sign in with; at this length Next turns on, while the 7-digit
     * "1380000" leaves it off.
     */
    private static final String PHONE = "13800000001";

    private Application app;
    private LittaServer server;
    /**
     * Set only by open(), so tearDown checks it for null before taking the screen through pause,
     * stop and destroy.
     */
    private ActivityController<LoginRegisterActivity> controller;
    /**
     * Each LoginUserEvent posted while this test is registered lands here; a full sign-in must add
     * exactly one.
     */
    private final List<UserEvents.LoginUserEvent> loginEvents = new ArrayList<>();

    @Subscribe
    public void onLogin(UserEvents.LoginUserEvent event) {
        loginEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        // the privacy summary was accepted at an earlier start
        PreferenceStore.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
        // Registered before any screen opens so no login event is missed; tearDown unregisters so
        // a later test's events do not reach this instance.
        EventBus.getInstance().register(this);
        // the app is open: ARouter's RedirectInterceptor routes only from a live activity
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clears the signed-in user so the next test starts signed out, which the isLogin check
        // after a wrong code relies on.
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    private LoginRegisterActivity open() throws InterruptedException {
        // Navigating with the Application starts an activity rather than returning one, so
        // awaitStarted picks up the started Intent and the test builds LoginRegisterActivity from
        // that same Intent, extras included.
        ARouter.getInstance().build("/login/login").navigation(app);
        Intent intent = awaitStarted();
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup();
        return controller.get();
    }

    private InputCaptchaFragment captchaPage(LoginRegisterActivity activity) throws InterruptedException {
        // The switch to LoginFragment follows the tap and may wait on the server, so this polls
        // until the container holds the tabs.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof LoginFragment);
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // The pager makes its pages only after a layout pass, and the idle lets the fragment
        // transactions run; the cast then relies on the captcha page being the first child
        // fragment.
        layout(login.getView());
        shadowOf(Looper.getMainLooper()).idle();
        return (InputCaptchaFragment) login.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void signsInWithThePhoneAndTheCaptchaTheServerSent() throws Exception {
        LoginRegisterActivity activity = open();
        EditText phone = activity.findViewById(R.id.edit_phone);
        Button next = activity.findViewById(R.id.btn_next);

        // an invalid number is refused: Next stays off and a tap sends nothing
        phone.setText("1380000");
        assertFalse(next.isEnabled());
        // tap waits out the 2 s click gap, so the nothing-happens result comes from the disabled
        // button, not from the click throttle.
        tap(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof LoginFirstFragment);
        // captchasSent counts the codes the server issued for a number; zero shows the refused tap
        // sent no request.
        assertEquals(0, server.login().captchasSent(PHONE));

        phone.setText(PHONE);
        assertTrue(next.isEnabled());
        tap(next);
        InputCaptchaFragment captcha = captchaPage(activity);
        await(() -> server.login().captchaFor(PHONE) != null);
        Button send = captcha.getView().findViewById(R.id.btn_send);
        // The countdown starts at 59 once the code is sent; sleeping 1.1 s lets one tick pass, so
        // seeing 58 shows the timer runs.
        await(() -> send.getText().toString().equals("重新发送 (59)"));
        assertFalse(send.isEnabled());
        Thread.sleep(1100);
        await(() -> send.getText().toString().equals("重新发送 (58)"));

        // leaving the screen and coming back: no second code, the countdown goes on
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof LoginFirstFragment);
        EditText phoneAgain = activity.findViewById(R.id.edit_phone);
        phoneAgain.setText(PHONE);
        tap(activity.findViewById(R.id.btn_next));
        InputCaptchaFragment again = captchaPage(activity);
        Button sendAgain = again.getView().findViewById(R.id.btn_send);
        // The pattern takes 50 to 57: the count carried on from 58 through the back press and the
        // 2 s tap gap instead of restarting at 59.
        await(() -> sendAgain.getText().toString().matches("重新发送 \\(5[0-7]\\)"));
        assertFalse(sendAgain.isEnabled());
        assertEquals(1, server.login().captchasSent(PHONE));

        // a wrong code: the server's message, still signed out
        String code = server.login().captchaFor(PHONE);
        // Any code but the real one: "1111" when the server's code is "0000", else "0000".
        typeCode(again.getView().findViewById(R.id.verification_codeview), code.equals("0000") ? "1111" : "0000");
        await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoManager.isLogin());
        assertFalse(activity.isFinishing());

        // the right code signs in: user and token stored, login event posted, screen closed
        typeCode(again.getView().findViewById(R.id.verification_codeview), code);
        // Typing the full code submits it with no button tap; the activity finishing marks the
        // sign-in done.
        await(activity::isFinishing);
        assertTrue(UserInfoManager.isLogin());
        assertEquals(PHONE, UserInfoManager.getInstance().getUserInfo().getPhone());
        // The token is stored under "sso_token"; it must be live on the server and be the same
        // value TokenHolder holds for requests.
        String token = PreferenceStore.getInstance().getString("sso_token");
        assertTrue(server.login().tokenIsLive(token));
        assertEquals(token, TokenHolder.getInstance().getValue());
        assertEquals(1, loginEvents.size());
        assertEquals(PHONE, loginEvents.get(0).loginUser.getPhone());
        assertNotNull(loginEvents.get(0).loginUser.getSso_token());
    }

    @Test
    public void aPasswordSignInAfterTheScreenIsRecreatedUsesThePhoneEnteredBefore() throws Exception {
        open();
        ((EditText) controller.get().findViewById(R.id.edit_phone)).setText(PHONE);
        tap(controller.get().findViewById(R.id.btn_next));
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof LoginFragment);

        // e.g. a rotation: the fragments come back from the saved state, the activity is new
        controller.recreate();
        LoginRegisterActivity activity = controller.get();
        LoginFragment tabs = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // The same password NewModifyPhoneActivityTest signs in with for this number; the phone is
        // not typed again on the password page.
        View pwdPage = passwordPage(tabs);
        ((EditText) pwdPage.findViewById(R.id.edit_pwd)).setText("litta2024");
        tap(pwdPage.findViewById(R.id.btn_submit));
        await(activity::isFinishing);
        // The signed-in phone matching PHONE shows the number entered before the recreate reached
        // the password sign-in.
        assertEquals(PHONE, UserInfoManager.getInstance().getUserInfo().getPhone());
    }
}
