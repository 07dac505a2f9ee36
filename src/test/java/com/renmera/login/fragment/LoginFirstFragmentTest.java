/*
 * Follows the privacy dialog that LoginRegisterActivity shows on its first screen across three
 * launches: declined, then accepted, then launched once more. setUp replaces the proxy of
 * DelayInitTask with a counter, so each run of the delayed initialisation can be asserted, and
 * tearDown sets the proxy back to null. Unlike the other login tests, setUp does not store the
 * privacy acceptance, so the dialog appears on the first launch. Each launch is judged by three
 * things: the dialog, the PreferenceStore flag and the counter.
 */
package com.renmera.login.fragment;

import static com.renmera.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.common.business.BusinessTestSupport;
import com.common.business.dialog.ConfirmDialog;
import com.renmera.login.LoginTestSupport;
import com.renmera.login.R;
import com.renmera.login.activity.LoginRegisterActivity;
import com.renmera.login.delay.DelayInitTask;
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

import java.util.concurrent.atomic.AtomicInteger;

import server.LittaServer;

/** The first sign-in screen of Litta: the privacy summary until it is accepted, and the visitor entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginFirstFragmentTest {

    /**
     * The PreferenceStore key that records acceptance; the other login tests set it to true in
     * their setUp to skip the dialog.
     */
    private static final String PRIVACY_ACCEPTED = "splash_privacy_dialog_show_ornot";

    private LittaServer server;
    private ActivityController<LoginRegisterActivity> controller;
    /** What LittaApplication hands DelayInitTask: the SDK set-up that waits for the privacy consent. */
    private final AtomicInteger delayedInits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = LoginTestSupport.startPlatformWithServer(app);
        // Counts calls instead of initialising anything.
        DelayInitTask.instance().proxy(delayedInits::incrementAndGet);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // DelayInitTask is a single shared instance, so its proxy is set back to null for later
        // tests.
        DelayInitTask.instance().proxy(null);
        server.stop();
    }

    @Test
    public void decliningLeavesTheVisitorEntryAndAcceptingRunsTheDelayedInit() throws Exception {
        controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        LoginRegisterActivity activity = controller.get();
        // The dialog is shown during setup(), so it is already the latest one when the activity is
        // returned.
        ConfirmDialog privacy = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("用户隐私政策概要", privacy.getTv_title().getText().toString());
        // its two links are the two agreements' titles
        Spanned summary = (Spanned) ((TextView) privacy.findViewById(R.id.main_splash_content_txt)).getText();
        // Index 0 is expected to be the user agreement and index 1 the privacy agreement, in span
        // order.
        ClickableSpan[] links = summary.getSpans(0, summary.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《VERDA用户协议》", summary.subSequence(summary.getSpanStart(links[0]), summary.getSpanEnd(links[0])).toString());
        assertEquals("《VERDA隐私协议》", summary.subSequence(summary.getSpanStart(links[1]), summary.getSpanEnd(links[1])).toString());

        // declining: asked again, nothing stored, nothing initialised
        privacy.findViewById(R.id.confirm_cancel).performClick();
        // Idling lets anything posted by the click run first, so the dialog still showing means
        // declining keeps asking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isShowing());
        assertFalse(PreferenceStore.getInstance().getBoolean(PRIVACY_ACCEPTED, false));
        assertEquals(0, delayedInits.get());

        // the visitor entry still takes the user into the app (its main screen, "/platform/main")
        tap(activity.findViewById(R.id.tv_visitor));
        // visitor is a static flag, so its value outlives this activity.
        assertTrue(LoginFirstFragment.visitor);
        // awaitStarted returns the next started intent, and the target is checked by class name
        // only.
        assertEquals("com.renmera.litta.MainActivityAll", BusinessTestSupport.awaitStarted().getComponent().getClassName());
        controller.pause().stop().destroy();

        // next time: accepting stores the choice and runs the delayed init; afterwards no more asking
        controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        // A new activity clears the static visitor flag set on the previous launch.
        assertFalse(LoginFirstFragment.visitor);
        ConfirmDialog again = (ConfirmDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.confirm_ok).performClick();
        // Accepting dismisses the dialog, stores the flag and runs the delayed init once, all
        // before the click returns.
        assertFalse(again.isShowing());
        assertTrue(PreferenceStore.getInstance().getBoolean(PRIVACY_ACCEPTED, false));
        assertEquals(1, delayedInits.get());
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        // No new dialog is created: getLatestDialog still returns the one from the previous
        // launch.
        assertTrue(ShadowDialog.getLatestDialog() == again);
        // The delayed init runs again on this launch because acceptance is already stored, making
        // two runs in all.
        assertEquals(2, delayedInits.get());
    }
}
