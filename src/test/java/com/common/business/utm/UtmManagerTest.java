/*
 * Checks how UTM strings taken from URL query parameters are merged into the stored cookie. It
 * does so through a UrlRouter on a Robolectric activity and also by calling the UtmManager
 * singleton directly. The value is read as numbers joined alternately by "-" and ".".
 */
package com.common.business.utm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.UrlRouter;
import com.common.business.util.CookieUtil;
import com.common.business.util.WebViewCookieHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UTM value that routed URLs carry, merged field by field into the UTM cookie of ".business.example". */
@RunWith(RobolectricTestRunner.class)
public class UtmManagerTest {

    /**
     * Cookie domain under which both CookieUtil and WebViewCookieHelper must hold the merged "UTM"
     * value.
     */
    private static final String DOMAIN = ".business.example";

    private UtmManager utm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        utm = UtmManager.getInstance();
        utm.init(app);
    }

    @Test
    public void routedUrlsMergeIntoTheStoredUtmCookie() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter router = new UrlRouter(activity);

        router.router("https://h5.fitclub.example/a?UTM=1-3.1-7.0-0.0-0.0&x=1");
        assertEquals("1-3.1-7.0-0.0-0.0", CookieUtil.getCookie(DOMAIN, "UTM"));

        // unset fields keep the stored value, set ones replace it
        router.router("https://h5.fitclub.example/b?UTM=0-0.0-0.5-6");
        // Stored 1,3,1,7,0,0,0,0,0 with incoming 0,0,0,0,5,6 gives 1,3,1,7,5,6,0,0,0: zeros keep
        // the stored number.
        assertEquals("1-3.1-7.5-6.0-0.0", CookieUtil.getCookie(DOMAIN, "UTM"));
        assertEquals("1-3.1-7.5-6.0-0.0", WebViewCookieHelper.getCookie(DOMAIN, "UTM"));

        // The two arguments fill positions five and six for this call only, 3,4 in place of 5,6.
        assertEquals("1-3.1-7.3-4.0-0.0", utm.getUtmAppendMissingField(3, 4));
    }

    @Test
    public void clearingKeepsPlatformAndAReleaseOfKindAboveOne() {
        utm.platformRelease(7);
        utm.saveOrUpdateUtm("https://h5.fitclub.example/b?UTM=0-0.0-0.5-6");
        assertEquals("1-3.1-7.5-6.0-0.0", utm.getUtmAppendMissingField(0, 0));
        utm.clearExceptRelease();
        // With 1 in the third position, clearing leaves nothing and the getter returns null.
        assertNull(utm.getUtmAppendMissingField(0, 0));

        utm.saveOrUpdateUtm("https://h5.fitclub.example/b?UTM=1-3.3-9.5-6");
        utm.clearExceptRelease();
        // With 3 there, clearing keeps the first four numbers, six in all.
        assertEquals("1-3.3-9.0-0", CookieUtil.getCookie(DOMAIN, "UTM"));
    }
}
