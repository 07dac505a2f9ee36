/*
 * Starts the share gallery with no user signed in, then checks that the error view shows, the
 * progress view is hidden, no tabs are built and no walls are loaded. The four init calls give the
 * SDK, preferences, user manager and router the application context before the activity is
 * created.
 */
package com.renmera.share.sharepic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.R;
import com.common.business.manager.UserInfoManager;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share gallery needs a signed-in user: without one it asks for nothing and shows its error page. */
@RunWith(RobolectricTestRunner.class)
public class ShareGatherActivityTest {

    @Test
    public void withoutLoginNoWallIsLoadedAndTheErrorPageShows() {
        AppContextHolder.getSdkConfig().init(RuntimeEnvironment.getApplication());
        PreferenceStore.appContext(RuntimeEnvironment.getApplication());
        UserInfoManager.appContext(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());

        ShareGatherActivity activity = Robolectric.buildActivity(ShareGatherActivity.class).setup().get();
        // Idling runs whatever was posted during create, so the asserts see the settled views.
        shadowOf(Looper.getMainLooper()).idle();

        // The ids come from com.common.business.R, imported in place of this package's own R.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
        // mXTabLayout is read as a field; it has no tabs because no wall list was loaded.
        assertEquals(0, activity.mXTabLayout.getTabCount());
        assertEquals(0, activity.getModuleShareWalls().size());
    }
}
