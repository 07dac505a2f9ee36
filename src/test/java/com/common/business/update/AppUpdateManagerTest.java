/*
 * Exercises AppUpdateManager.checkUpdateInfo against a local LittaServer. setUp starts the
 * platform in release mode and points both hosts at the server. It waits until the installed
 * versionName reads "1.0.0", then registers the activity with the app manager and clears the
 * dialog queue. A newer server version, 1.2.0, shows an UpdateDialog whose confirm button switches
 * to the progress view. Stopping the server makes the download fail, which shows a toast and
 * brings the content view back. An equal versionName gives the "already latest" toast and no
 * dialog.
 */
package com.common.business.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.business.PlatformHelper;
import com.common.business.R;
import com.common.business.config.H5Config;
import com.common.business.listener.DialogQueue;
import com.common.business.update.dialog.UpdateDialog;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.LittaServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    private LittaServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform starts with the "release" argument before any host is set.
        PlatformHelper.getInstance().initPlatform(app, "release");
        server = LittaServer.start(0);
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        // The platform executor writes the installed version ("versionName") last.
        await(() -> "1.0.0".equals(PreferenceStore.getInstance().getString("versionName")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the Application's lifecycle callbacks do for every screen.
        AppManagerHolder.getAppManager().addActivity(activity);
        // No update dialog of an earlier test stays queued as the one on screen.
        DialogQueue.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Unregisters the activity so the next test starts with only its own screen.
        AppManagerHolder.getAppManager().removeActivity(activity);
        server.stop();
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
     * before the final check.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs work posted after the loop's last check, for example showing the
        // dialog, before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws InterruptedException {
        AppUpdateManager.getInstance().checkUpdateInfo(activity, true);
        // The latest dialog may be null or a different dialog until the update check completes.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title shows the version offered by the server.
        assertEquals("发现新版本 1.2.0", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_content_view).getVisibility());

        // Updating switches to the download progress; its button waits for the download.
        dialog.findViewById(R.id.update_confirm).performClick();
        // The click switches views at once; the progress view stays until the download ends.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_content_view).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress_view).getVisibility());
    }

    @Test
    public void failedDownloadSaysSoAndOffersTheUpdateAgain() throws InterruptedException {
        AppUpdateManager.getInstance().checkUpdateInfo(activity, true);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();

        // The package cannot be fetched: the server is gone.
        server.stop();
        dialog.findViewById(R.id.update_confirm).performClick();
        // The failed download puts the content view back so the user can try again.
        await(() -> dialog.findViewById(R.id.update_content_view).getVisibility() == View.VISIBLE);
        assertEquals("下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_progress_view).getVisibility());
    }

    @Test
    public void sameVersionSaysItIsTheLatest() throws InterruptedException {
        // Matching the server's 1.2.0 means no newer version is offered.
        PreferenceStore.getInstance().setString("versionName", "1.2.0");
        AppUpdateManager.getInstance().checkUpdateInfo(activity, true);
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Checks every dialog shown during the test, not only the latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDialog));
    }
}
