/*
 * Walks the app end to end behind the signature check, under Robolectric with native graphics. It
 * resolves the launcher from the manifest and opens the splash. It builds the login activity from
 * the intent the splash started, closes the privacy dialog if shown, enters the phone, then the
 * password. It builds the main page from the intent login started and clicks through all four
 * tabs. After each step screen() idles the looper, lays the view out at 1080 by 1920, draws it and
 * saves a numbered PNG. The shared shots counter names the files and is checked at the end. The
 * local server is stopped in a finally block even if a step fails.
 */
package com.renmera.litta;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.business.BusinessTestSupport;
import com.common.business.dialog.ConfirmDialog;
import com.google.android.material.tabs.TabLayout;
import com.renmera.login.activity.LoginRegisterActivity;
import com.renmera.login.fragment.InputPwdFragment;
import com.renmera.login.fragment.LoginFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.LittaServer;

/**
 * README: runs the app behind the APK signature check, with Robolectric as the host: TestLittaApplication does
 * what LittaApplication.onCreate does after the check, the server stand-in runs on 127.0.0.1 with its seed data,
 * the launcher opens and the run walks splash -> sign in (phone and password) -> main tabs -> home, printing each
 * screen it reaches and saving a PNG of it under target/start/. Run it alone: mvn -B -q test -Dtest=StartBehindCheck
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBehindCheck {

    /**
     * The phone and password the sign-in sends. The walk expects the local server's seed data to
     * accept them.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "litta2024";

    /**
     * A relative path, so the PNGs land under the working directory the test runs in.
     */
    private final File out = new File("target/start");
    /**
     * Counts saved screens. It numbers the file names and is checked against the expected minimum
     * at the end.
     */
    private int shots;

    @Test
    public void walksSplashSignInMainTabsAndHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The native graphics library looks up its NIO classes on first use; done here on the test thread, as
        // the app's background threads cannot.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        LittaTestSupport.freshProcess();
        LittaServer server = LittaTestSupport.startServer();
        System.out.println("Server stand-in on " + server.url());
        try {
            // The first launcher activity the package's manifest declares is opened, as a device
            // launcher would open it.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0).get(0);
            // The intent names the launcher class explicitly and carries the MAIN action and
            // LAUNCHER category.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, launcher.activityInfo.name);
            Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().get();
            screen(splash, "splash");

            // Signed out: the splash hands over to sign-in, which comes back to the main page.
            Intent toLogin = BusinessTestSupport.awaitStarted();
            assertEquals(LoginRegisterActivity.class.getName(), toLogin.getComponent().getClassName());
            LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, toLogin).setup().get();
            // The privacy dialog is handled only when the latest dialog is a ConfirmDialog that is
            // showing. Its screen is taken before the confirm click closes it.
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy instanceof ConfirmDialog && privacy.isShowing()) {
                screen(privacy, login.getLocalClassName() + ": privacy summary");
                privacy.findViewById(R.id.confirm_ok).performClick();
            }
            screen(login, "sign in");
            ((EditText) login.findViewById(R.id.edit_phone)).setText(PHONE);
            // The login fragment appears only after the tap's work is done, so the test waits for
            // it in the fragment container.
            tap(login.findViewById(R.id.btn_next));
            await(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof LoginFragment);
            LoginFragment tabs = (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
            // Lays out and idles the window before the child fragments are searched, so pending
            // child fragment work has run.
            layout(login.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idle();
            View pwdPage = null;
            // The view of the last InputPwdFragment found is used. If none is found, pwdPage stays
            // null and the next line fails.
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof InputPwdFragment) {
                    pwdPage = page.getView();
                }
            }
            ((EditText) pwdPage.findViewById(R.id.edit_pwd)).setText(PASSWORD);
            screen(login, "sign in: password");
            tap(pwdPage.findViewById(R.id.btn_submit));
            // The login activity finishing is taken as a successful sign-in.
            await(login::isFinishing);
            System.out.println("Signed in as " + PHONE);

            Intent toMain = BusinessTestSupport.awaitStarted();
            assertEquals(MainActivityAll.class.getName(), toMain.getComponent().getClassName());
            MainActivityAll main = Robolectric.buildActivity(MainActivityAll.class, toMain).setup().get();
            // The home tab's channel count comes from its TabLayout. It is 0 until the home
            // fragment and its view exist, so the test polls until channels have loaded.
            await(() -> homeTabs(main) > 0);
            screen(main, "main: home tab (" + homeTabs(main) + " channels)");
            tab(main, R.id.lay_sport, "1", "main: private coach tab");
            tab(main, R.id.lay_circle, "2", "main: schedule tab");
            tab(main, R.id.lay_mine, "3", "main: mine tab");
            tab(main, R.id.lay_home, "0", "main: home tab again");
            // Eight screens are always taken: splash, sign in, password, home and four tabs. The
            // privacy dialog adds a ninth when it shows.
            assertTrue(shots >= 8);
        } finally {
            server.stop();
        }
    }

    /**
     * Clicks a tab and waits until the fragment with that tag is visible, which means added, not
     * hidden and with its view attached, before taking the screen.
     */
    private void tab(FragmentActivity main, int tabId, String tag, String name) throws Exception {
        main.findViewById(tabId).performClick();
        await(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.isVisible();
        });
        screen(main, name + " [" + main.getSupportFragmentManager().findFragmentByTag(tag).getClass().getSimpleName() + "]");
    }

    /**
     * Returns 0 while the home fragment or its view is missing, so the await on it can keep
     * polling.
     */
    private static int homeTabs(FragmentActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        if (home == null || home.getView() == null) {
            return 0;
        }
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        return tabs.getTabCount();
    }

    private void screen(Activity activity, String name) throws Exception {
        screen(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), name);
    }

    private void screen(Dialog dialog, String name) throws Exception {
        screen(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName(), name);
    }

    /**
     * Idles, lays the view out and draws it into a bitmap of the root's laid-out size. The name's
     * non-alphanumeric runs become "-": the fourth shot "main: home tab (5 channels)" is saved as
     * 04-main-home-tab-5-channels-.png.
     */
    private void screen(View root, String what, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.mkdirs();
        // The pre-increment makes the first file 01, and the same number is printed below.
        File png = new File(out, String.format("%02d-%s.png", ++shots, name.replaceAll("[^A-Za-z0-9]+", "-")));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + shots + ": " + what + " - " + name + " -> " + png.getPath());
    }

    /**
     * Exact 1080 by 1920 measure specs give the root a fixed size, which screen() then uses for
     * its bitmap.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
