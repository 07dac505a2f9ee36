/*
 * Robolectric tests of PlatformHelper.initPlatform. An environment code picks the host constants
 * in H5Config, ApiConstant.PUBLIC_HOST follows the platform host, and the app key and channel are
 * set. The version name and code reach PreferenceStore later, off the calling thread. Each test
 * waits for that stored version before it ends, so the background work cannot spill into the next
 * test.
 */
package com.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.config.AppKeyManager;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {

    @Test
    public void initPlatformSetsEnvironmentHostsAndKeysThenStoresTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformHelper.getInstance().initPlatform(app, "release");

        assertEquals("https://lens.fitclub.example", H5Config.HOST_PLATFORM_API);
        assertEquals("https://h5.fitclub.example", H5Config.HOST_H5);
        assertEquals("https://auth.fitclub.example", H5Config.HOST_USER);
        // Compared by value with H5Config, so whichever host the code chooses, the API base must
        // be the same string.
        assertEquals(H5Config.HOST_PLATFORM_API, ApiConstant.PUBLIC_HOST);
        assertEquals("litta", AppKeyManager.getInstance().getValue());
        // the APK carries no Walle channel
        assertEquals("renmera", H5Config.UMENG_CHANNEL);

        PreferenceStore prefs = PreferenceStore.getInstance();
        // Hosts are set before initPlatform returns, but the version is written asynchronously, so
        // this polls for it.
        BusinessTestSupport.await(() -> !prefs.getString("versionCode").isEmpty());
        assertEquals("1.0.0", prefs.getString("versionName"));
        assertEquals("1", prefs.getString("versionCode"));
        assertFalse(AppContextHolder.isDebug());
    }

    @Test
    public void environmentCodeChoosesTheHostsAndAnUnknownOneChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformHelper.getInstance().initPlatform(app, "uat");
        assertEquals("https://uat-lens.fitclub.example", H5Config.HOST_PLATFORM_API);
        assertEquals("https://uat-h5.fitclub.example", H5Config.HOST_H5);
        assertEquals("https://uat-lens.fitclub.example", ApiConstant.PUBLIC_HOST);

        // "prod" is not one of the handled codes, so the uat hosts set just before stay in place.
        PlatformHelper.getInstance().initPlatform(app, "prod");
        assertEquals("https://uat-lens.fitclub.example", H5Config.HOST_PLATFORM_API);
        BusinessTestSupport.await(() -> !PreferenceStore.getInstance().getString("versionCode").isEmpty());
    }
}
