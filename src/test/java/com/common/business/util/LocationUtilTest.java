/*
 * Stores a city through LocationUtil and checks it two ways: through the getters, and as the
 * lk-city header on the next OpenCityApi request. The header is captured by a JDK HttpServer on a
 * free loopback port that answers every path with an empty list. setUp starts the server and the
 * platform, points HOST_PLATFORM_API at the server and registers for CityChangedEvent. The second
 * test shows the default city, then shows that a SELECTED_CITY is not replaced by a later
 * LOCATION_CITY. It also shows that setting the same city again posts no event.
 */
package com.common.business.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.common.business.BusinessTestSupport;
import com.common.business.bean.location.CityResult;
import com.common.business.config.H5Config;
import com.common.business.event.location.CityChangedEvent;
import com.common.business.manager.OpenCityApi;
import com.renmera.net.ApiCallback;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's city: stored by LocationUtil and sent with the next request as lk-city (read here by a local
 * server that records the header).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    private HttpServer http;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String cityHeader;
    private final List<CityChangedEvent> events = new ArrayList<>();

    @Subscribe
    public void onCityChanged(CityChangedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            cityHeader = ex.getRequestHeaders().getFirst("lk-city");
            // The smallest successful body, so the callback reaches onSuccess.
            byte[] bytes = "{\"code\":0,\"data\":{\"list\":[]}}".getBytes("UTF-8");
            // The content length is the exact byte count of the UTF-8 body.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        Application app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        H5Config.HOST_PLATFORM_API = "http://127.0.0.1:" + http.getAddress().getPort();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        http.stop(0);
    }

    @Test
    public void storedCityGoesOutWithTheNextRequest() throws Exception {
        LocationUtil.setLocation(10544, "上海市", LocationUtil.LOCATION_CITY);
        assertEquals(10544, LocationUtil.getCityId());
        assertEquals("上海市", LocationUtil.getCityName());
        // The event is posted before setLocation returns, since it is asserted without waiting.
        assertEquals(1, events.size());
        assertEquals(10544, events.get(0).cityId);

        AtomicReference<CityResult> answer = new AtomicReference<>();
        OpenCityApi.getOpenCity(new ApiCallback<CityResult>() {
            @Override
            public void onSuccess(CityResult data) {
                answer.set(data);
            }
        });
        // The wait is for the answer, which means the request has been sent and its header
        // recorded.
        BusinessTestSupport.await(() -> answer.get() != null);
        // The stored id goes out as the header's string value.
        assertEquals("10544", cityHeader);
    }

    @Test
    public void aLowerLevelOrTheSameCityChangesNothing() {
        // Before any city is set, the getters return LocationUtil's defaults.
        assertEquals(LocationUtil.LK_DEFAULT_CITY_ID, LocationUtil.getCityId());
        assertEquals(LocationUtil.LK_DEFAULT_CITY_NAME, LocationUtil.getCityName());

        LocationUtil.setLocation(12597, "杭州市", LocationUtil.SELECTED_CITY);
        // A LOCATION_CITY after a SELECTED_CITY is ignored: the id stays 12597 and the level stays
        // SELECTED_CITY.
        LocationUtil.setLocation(10544, "上海市", LocationUtil.LOCATION_CITY);
        // Setting the same city at the same level again posts no event.
        LocationUtil.setLocation(12597, "杭州市", LocationUtil.SELECTED_CITY);
        assertEquals(12597, LocationUtil.getCityId());
        assertEquals(LocationUtil.SELECTED_CITY, LocationUtil.getLevel());
        // Only the first setLocation call posted a CityChangedEvent.
        assertEquals(1, events.size());
    }
}
