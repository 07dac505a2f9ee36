/*
 * Starts a local LittaServer and points both the platform API host and the public host at it, so
 * OpenCityCache.init fetches the open cities from that server. The test waits until the list is
 * non-empty. It then checks lookup by id and by name, and checks that a name missing from the list
 * yields null. Finally it checks that the list was also written to AppConfig under
 * KEY_DATA_OPEN_CITY with the same size. tearDown stops the server after each test.
 */
package com.common.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.common.business.BusinessTestSupport;
import com.common.business.bean.location.CityResult;
import com.common.business.config.H5Config;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.utils.AppConfig;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LittaServer;

/** The open-city list, fetched from the server stand-in and kept by OpenCityCache. */
@RunWith(RobolectricTestRunner.class)
public class OpenCityCacheTest {

    private LittaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; url() reports the one chosen.
        server = LittaServer.start(0);
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        // The chained assignment gives both hosts the same server URL.
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keepsTheOpenCityListFetchedFromTheServer() throws Exception {
        OpenCityCache cache = OpenCityCache.getInstance();
        cache.init();
        // The fetch does not finish synchronously, so lookups are only meaningful once the list
        // has entries.
        BusinessTestSupport.await(() -> cache.getOpenCity().size() > 0);

        assertEquals("上海市", cache.getCityById(10544).getCity_name());
        assertEquals(12597, cache.getCityByName("杭州市").getCity_id());
        // A city that is not in the fetched list gives null rather than an exception.
        assertNull(cache.getCityByName("广州市"));
        // readObj returns Object, so the stored list needs an unchecked cast.
        @SuppressWarnings("unchecked")
        List<CityResult.DataBean.OpenCityBean> stored =
                (List<CityResult.DataBean.OpenCityBean>) AppConfig.getAppConfig(app).readObj(OpenCityCache.KEY_DATA_OPEN_CITY);
        assertEquals(cache.getOpenCity().size(), stored.size());
    }
}
