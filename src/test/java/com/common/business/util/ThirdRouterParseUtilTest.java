/*
 * Feeds parseIntent a changehost VIEW link with packEnv=uat and isHttps=false. It then checks the
 * three hosts and that exactly one ReLoginRequestEvent with isReLogin true was posted to the
 * registered subscriber. tearDown unregisters the test and sets the static H5Config.debugNeedHttps
 * back to true for later tests.
 */
package com.common.business.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.common.business.config.H5Config;
import com.common.business.event.UserEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A "changehost" deep link switches the hosts and asks the signed-in user to log in again. */
@RunWith(RobolectricTestRunner.class)
public class ThirdRouterParseUtilTest {

    private final List<UserEvents.ReLoginRequestEvent> events = new ArrayList<>();

    @Subscribe
    public void onReLogin(UserEvents.ReLoginRequestEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The flag is static, so it has to be reset explicitly.
        H5Config.debugNeedHttps = true;
    }

    @Test
    public void changehostLinkSwitchesHostsAndRequestsReLogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/changehost?packEnv=uat&isHttps=false"));
        ThirdRouterParseUtil.parseIntent(RuntimeEnvironment.getApplication(), intent);

        // With isHttps=false, the platform and auth hosts use http while the H5 host keeps https.
        assertEquals("http://uat-lens.fitclub.example", H5Config.HOST_PLATFORM_API);
        assertEquals("http://uat-auth.fitclub.example", H5Config.HOST_USER);
        assertEquals("https://uat-h5.fitclub.example", H5Config.HOST_H5);
        assertEquals(1, events.size());
        assertEquals(true, events.get(0).isReLogin());
    }
}
