/*
 * Walks the phone-change screen through its four steps against a LittaServer: confirm the current
 * phone with the code the server sends, then enter the new phone and its code, after which the
 * screen closes. setUp signs in by password through AccountApi and stores the returned user, since
 * the change starts from a signed-in account. enterPhone and enterSentCode act on whichever
 * fragment fills the container at the time, so both rounds use them, and each first waits for its
 * step to show. The test then checks that the server moved the account to the new number and that
 * the local user, detail, status and stored "phone_num" all follow.
 */
package com.renmera.login.activity;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.login.LoginTestSupport.tap;
import static com.renmera.login.LoginTestSupport.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.common.business.bean.user.UserInfoResult;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.LoginTestSupport;
import com.renmera.login.R;
import com.renmera.login.account.AccountApi;
import com.renmera.login.fragment.InputCaptchaFragment;
import com.renmera.login.fragment.InputPhoneFragment;
import com.renmera.net.ApiCallback;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import server.LittaServer;

/** Changing the account's phone: the current phone's code, the new phone's code, then resetPhone. */
@RunWith(RobolectricTestRunner.class)
public class NewModifyPhoneActivityTest {

    private static final String OLD_PHONE = "13800000001";
    /**
     * Differs from OLD_PHONE so the server's hasUser checks tell the old account from the new one.
     */
    private static final String NEW_PHONE = "13900000008";

    private LittaServer server;
    /**
     * Built inside the test, and tearDown uses it without a null check, so every test must build
     * it.
     */
    private ActivityController<NewModifyPhoneActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        // signed in on this device
        AtomicReference<UserInfoResult> signedIn = new AtomicReference<>();
        // Only onSuccess is overridden: a failed sign-in leaves signedIn null and the await below
        // times out.
        AccountApi.INSTANCE.passwordLogin(OLD_PHONE, "litta2024", new ApiCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                signedIn.set(data);
            }
        });
        // The AtomicReference carries the result from the callback's thread to this polling loop.
        await(() -> signedIn.get() != null);
        // Stores the user from the result so the screen opens on a signed-in account.
        UserInfoManager.getInstance().setLoginUserInfo(signedIn.get().getData());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private void enterPhone(String phone) throws InterruptedException {
        // The view check matters because the fragment can be in the container before its view is
        // made.
        await(() -> current() instanceof InputPhoneFragment && current().getView() != null);
        ((EditText) current().getView().findViewById(R.id.edit_phone)).setText(phone);
        tap(current().getView().findViewById(R.id.btn_next));
    }

    private void enterSentCode(String phone) throws InterruptedException {
        // Waits for both the captcha step and a code issued for this number; the code is read from
        // the server, not from the device.
        await(() -> current() instanceof InputCaptchaFragment && server.login().captchaFor(phone) != null);
        // The full code submits by itself; after the old phone's code the screen moves to phone
        // entry again, which enterPhone's wait covers.
        typeCode(current().getView().findViewById(R.id.verification_codeview), server.login().captchaFor(phone));
    }

    @Test
    public void changesThePhoneUpdatesTheUserAndCloses() throws Exception {
        controller = Robolectric.buildActivity(NewModifyPhoneActivity.class).setup();

        enterPhone(OLD_PHONE);
        enterSentCode(OLD_PHONE);
        enterPhone(NEW_PHONE);
        enterSentCode(NEW_PHONE);

        // The screen finishing marks the change done; the checks below read its results.
        await(controller.get()::isFinishing);
        assertTrue(server.login().hasUser(NEW_PHONE));
        assertFalse(server.login().hasUser(OLD_PHONE));
        assertEquals(NEW_PHONE, UserInfoManager.getInstance().getUserInfo().getPhone());
        assertEquals(NEW_PHONE, UserInfoManager.getInstance().getUserDetail().getPhone());
        // The status must say registered (1) after the change.
        assertEquals(1, UserInfoManager.getInstance().getUserInfoStatus().getIsRegisted());
        assertEquals(NEW_PHONE, PreferenceStore.getInstance().getString("phone_num"));
    }
}
