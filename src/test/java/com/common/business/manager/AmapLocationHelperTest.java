/*
 * Checks the two request forms of the location helper under Robolectric. A request with only a
 * page tag reports through an EventBus LocationEvent, which this test's subscriber collects. The
 * callback form reports to its own callback. setUp gives the helper the application context and
 * registers the test on the default bus, and tearDown unregisters it so these events do not reach
 * later tests. Both requests end in failure, and afterwards the helper holds neither an address
 * nor a raw location.
 */
package com.common.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.business.BusinessTestSupport;
import com.common.business.bean.Address;
import com.common.business.event.LocationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A location request with only a page tag answers that page through a LocationEvent; the callback forms answer
 * their callback. This device has no AMap service, so every request fails and no fix is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapLocationHelperTest {

    /**
     * Filled by onLocation; the test waits on its size, not on a callback.
     */
    private final List<LocationEvent> events = new ArrayList<>();

    @Subscribe
    public void onLocation(LocationEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // The helper gets the application context before any request in the test.
        AmapLocationHelper.appContext(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void tagOnlyRequestPostsALocationEventAndCallbackFormsAnswerTheCallback() throws Exception {
        AmapLocationHelper helper = AmapLocationHelper.getInstance();
        helper.getLocation("WebviewCore");
        // The answer does not arrive synchronously, so this waits until the subscriber has seen
        // the first event.
        BusinessTestSupport.await(() -> events.size() == 1);
        assertEquals("WebviewCore", events.get(0).getPageTag());
        assertFalse(events.get(0).isLocationSuccess());

        AtomicBoolean failed = new AtomicBoolean();
        helper.getLocation("JSSDKHelper", new AmapLocationHelper.AddressCallback() {
            @Override
            public void onSuccess(Address address) {
            }

            @Override
            public void onFail() {
                failed.set(true);
            }
        }, true);
        BusinessTestSupport.await(failed::get);
        // The count is still one, so the callback form answered its callback and posted no
        // LocationEvent.
        assertEquals(1, events.size());
        // A failed request leaves no address and no raw location behind.
        assertNull(helper.getAddress());
        assertNull(helper.getRawAmapLocation());
        assertTrue(failed.get());
    }
}
