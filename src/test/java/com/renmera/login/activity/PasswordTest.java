/*
 * Drives password sign-in and password change end to end under Robolectric against a local
 * LittaServer. The phone is entered on LoginRegisterActivity, the password tab of LoginFragment is
 * filled in, and then SetPwdActivity changes the password the server keeps. setUp starts the
 * platform with the server and stores the privacy acceptance so the privacy dialog does not cover
 * the screen. tearDown destroys whichever activity controller holds, clears the signed-in user and
 * stops the server.
 */
package com.renmera.login.activity;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.login.LoginTestSupport.passwordPage;
import static com.renmera.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.common.business.manager.UserInfoManager;
import com.renmera.login.LoginTestSupport;
import com.renmera.login.R;
import com.renmera.login.fragment.LoginFragment;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.LittaServer;

/** Sign-in with the password the server keeps, and setting a new one (SetPwdActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The phone the server signs in with the password litta2024; the same number is checked
     * against the stored user and handed to SetPwdActivity.
     */
    private static final String PHONE = "13800000001";

    private Application app;
    private LittaServer server;
    /**
     * Typed with a wildcard because it first holds a LoginRegisterActivity and later a
     * SetPwdActivity; tearDown destroys whatever was assigned last.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        PreferenceStore.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    /**
     * Both password fields must exist on the given page, or the cast or setText fails; the sign-in
     * steps pass an empty confirmation.
     */
    private static void submit(View page, String pwd, String confirm) throws InterruptedException {
        ((EditText) page.findViewById(R.id.edit_pwd)).setText(pwd);
        ((EditText) page.findViewById(R.id.edit_pwd_confirm)).setText(confirm);
        tap(page.findViewById(R.id.btn_submit));
    }

    @Test
    public void signsInWithThePasswordAndSetsANewOne() throws Exception {
        ActivityController<LoginRegisterActivity> login = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        controller = login;
        LoginRegisterActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(PHONE);
        tap(activity.findViewById(R.id.btn_next));
        // The switch to LoginFragment after tapping next is not immediate, so the test waits for
        // it before looking the fragment up.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof LoginFragment);
        LoginFragment tabs = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        View pwdPage = passwordPage(tabs);

        // a wrong password: the server's message, still signed out
        submit(pwdPage, "wrong-pass", "");
        // The refusal is shown as a toast with the server's message; waiting on its text keeps the
        // check independent of request timing.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoManager.isLogin());

        submit(pwdPage, "litta2024", "");
        // Finishing the activity is the sign that sign-in completed; the phone read next comes
        // from the stored user info.
        await(activity::isFinishing);
        assertEquals(PHONE, UserInfoManager.getInstance().getUserInfo().getPhone());
        // Destroyed here so only one activity is alive when SetPwdActivity is built; controller is
        // repointed below so tearDown does not destroy this one a second time.
        login.pause().stop().destroy();

        // SetPwdActivity: too short is refused here, a valid one is saved on the server
        Intent intent = new Intent(app, SetPwdActivity.class).putExtra(SetPwdActivity.EXTRA_PHONE, PHONE);
        ActivityController<SetPwdActivity> set = Robolectric.buildActivity(SetPwdActivity.class, intent).setup();
        controller = set;
        View page = set.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getView();
        // Five characters is one below the range of six to sixteen that the toast names, and the
        // toast is checked right after the tap, without waiting.
        submit(page, "12345", "12345");
        assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
        // Draining the main looper lets anything the tap posted run before the test checks that
        // the server still holds the old password.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("litta2024", server.login().passwordOf(PHONE));

        submit(page, "newpass88", "newpass88");
        await(set.get()::isFinishing);
        assertEquals("newpass88", server.login().passwordOf(PHONE));
        // Setting a new password leaves the user signed in.
        assertTrue(UserInfoManager.isLogin());
    }
}
