/*
 * Checks three sign-in outcomes that depend on the phone number sent to the local LittaServer. A
 * refused number stays on the first screen behind a ConfirmDialog. A voice-code number asks the
 * user before the code is requested. A number whose password sign-in is not allowed is sent to the
 * captcha screen. submitPhone builds a fresh LoginRegisterActivity for each number and destroys
 * the previous one, so the three cases run in order inside one test on one server.
 */
package com.renmera.login.econnoisseur;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.login.LoginTestSupport.layout;
import static com.renmera.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.LoginTestSupport;
import com.renmera.login.R;
import com.renmera.login.activity.LoginRegisterActivity;
import com.renmera.login.fragment.InputCaptchaFragment;
import com.renmera.login.fragment.InputPwdFragment;
import com.renmera.login.fragment.LoginFirstFragment;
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
import org.robolectric.shadows.ShadowDialog;

import server.LittaServer;

/** What the server's risk control makes the sign-in show: the refusal, the voice code, the captcha for week-card users. */
@RunWith(RobolectricTestRunner.class)
public class RiskControlTest {

    private LittaServer server;
    /**
     * Replaced on each submitPhone call and null until the first one, which is why submitPhone
     * checks it before destroying.
     */
    private ActivityController<LoginRegisterActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        PreferenceStore.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * The fragment currently in the activity's single container; it changes as the sign-in
     * advances, so callers read it fresh each time.
     */
    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /** A fresh sign-in screen with the phone submitted. */
    private void submitPhone(String phone) throws InterruptedException {
        // The previous screen is torn down first so dialogs and fragments from an earlier number
        // do not carry into the next case.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.edit_phone)).setText(phone);
        tap(controller.get().findViewById(R.id.btn_next));
    }

    /**
     * Returns the child page of LoginFragment that is an instance of type, or fails the test with
     * an AssertionError naming the class.
     */
    private Fragment tab(Class<?> type) throws InterruptedException {
        await(() -> current() instanceof LoginFragment);
        // The tab pages are child fragments; laying out the view and idling the looper gives them
        // the chance to be added before the child fragment list is read.
        layout(current().getView());
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : current().getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void showsTheRefusalTheVoiceCodeAndTheCaptchaForWeekCardUsers() throws Exception {
        // a flagged phone: the risk-control answer (-104) is shown, the sign-in goes no further
        submitPhone("13800000009");
        // The refusal arrives as a dialog after the request, so the test waits for it instead of
        // reading it at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog refusal = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号异常", refusal.getTv_title().getText().toString());
        assertEquals("该设备存在异常登录行为，暂时无法登录，请联系客服",
                ((TextView) refusal.findViewById(R.id.confirm_content)).getText().toString());
        // Still on the first screen: the refusal stopped the flow before LoginFragment was shown.
        assertTrue(current() instanceof LoginFirstFragment);

        // a phone risk control allows voice codes only: the app asks before a call is made
        submitPhone("13800000005");
        tab(InputCaptchaFragment.class);
        // The comparison with refusal is needed because getLatestDialog can still return the
        // dialog from the destroyed screen, which would otherwise satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != refusal && ShadowDialog.getLatestDialog().isShowing());
        ConfirmDialog voice = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("语音验证码", voice.getTv_title().getText().toString());
        // No code has been issued yet, because the app waits for the user to confirm before asking
        // the server.
        assertNull(server.login().captchaFor("13800000005"));
        voice.findViewById(R.id.confirm_ok).performClick();
        // Confirming makes the server issue a voice code for that phone.
        await(() -> server.login().captchaIsVoice("13800000005"));

        // a week-card user may not use the password: the captcha verification comes instead
        submitPhone("13800000003");
        View pwdPage = tab(InputPwdFragment.class).getView();
        ((EditText) pwdPage.findViewById(R.id.edit_pwd)).setText("week2024");
        tap(pwdPage.findViewById(R.id.btn_submit));
        // The password submit ends on InputCaptchaFragment instead of finishing the activity, and
        // nobody is signed in afterwards.
        await(() -> current() instanceof InputCaptchaFragment);
        assertFalse(controller.get().isFinishing());
        assertFalse(UserInfoManager.isLogin());
    }
}
