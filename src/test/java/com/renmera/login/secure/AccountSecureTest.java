/*
 * Runs the two account-cancellation activities with a user already signed in as PHONE and collects
 * the ReLoginRequestEvent posts they make. setUp registers the test on the app's EventBus wrapper
 * so that onReLogin collects the events. tearDown unregisters it before clearing the user. The
 * message screen posts the first event once its agreement is ticked and submitted. The code-entry
 * screen posts the second only after the right code from the server is typed.
 */
package com.renmera.login.secure;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.login.LoginTestSupport.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.business.bean.UserInfoBean;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.LoginTestSupport;
import com.renmera.login.R;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.tools.json.JsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.LittaServer;

/** The account-cancellation screens: both end by asking the app to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecureTest {

    /**
     * Matches the phone in the user JSON below; the server's code for the account is looked up
     * under this number.
     */
    private static final String PHONE = "13800000002";

    private LittaServer server;
    /**
     * Appended in the order posted; the test checks its size after each step and reads the second
     * event by index.
     */
    private final List<UserEvents.ReLoginRequestEvent> reLogins = new ArrayList<>();

    @Subscribe
    public void onReLogin(UserEvents.ReLoginRequestEvent event) {
        reLogins.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        // The user must be stored before either activity starts, since the code screen sends its
        // code to this user's phone.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"10002\",\"phone\":\"" + PHONE + "\",\"userInfoDetail\":{\"id\":\"10002\"}}", UserInfoBean.class));
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(this);
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    @Test
    public void bothScreensPostTheReLoginRequest() throws Exception {
        ActivityController<AccountSecureMessageActivity> message = Robolectric.buildActivity(AccountSecureMessageActivity.class).setup();
        TextView submit = message.get().findViewById(R.id.login_account_secure_btn);
        // Submit stays disabled until the agreement checkbox is ticked.
        assertFalse(submit.isEnabled());
        ((CheckBox) message.get().findViewById(R.id.cb_account_secure_agreement)).setChecked(true);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The event is posted during the click, so it is counted without waiting.
        assertEquals(1, reLogins.size());
        message.pause().stop().destroy();

        // the code goes to the account's phone; a wrong one is refused and cleared, the right one asks for the re-login
        ActivityController<AccountSecureInputCaptureActivity> capture = Robolectric.buildActivity(AccountSecureInputCaptureActivity.class).setup();
        // The code is requested when the screen starts, so the test waits until the server holds
        // one for PHONE.
        await(() -> server.login().captchaFor(PHONE) != null);
        String code = server.login().captchaFor(PHONE);
        ViewGroup codeView = capture.get().findViewById(R.id.verification_codeview);
        // Picks a code sure to be wrong: 1111 when the real one is 0000, otherwise 0000.
        typeCode(codeView, code.equals("0000") ? "1111" : "0000");
        // The boxes are cleared once the wrong code is refused, which is the sign to check that no
        // event was posted.
        await(() -> ((EditText) codeView.getChildAt(1)).length() == 0);
        assertEquals(1, reLogins.size());
        typeCode(codeView, code);
        await(() -> reLogins.size() == 2);
        // The event from the code screen asks for a re-login.
        assertTrue(reLogins.get(1).isReLogin());
        capture.pause().stop().destroy();
    }
}
