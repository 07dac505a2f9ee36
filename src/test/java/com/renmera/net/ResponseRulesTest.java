/*
 * Checks how the client reacts to fields of the response envelope, using the JDK HttpServer. The
 * server answers every path with whatever body reply holds and records the lk-city header of each
 * request. post sets reply, sends one request through RequestFactory and waits for the callback,
 * so each envelope is handled before the next is set. The test subscribes on greenrobot's default
 * EventBus to collect the TokenFailEvent and DangerousUserEvent that the client posts.
 */
package com.renmera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.event.NetEvents;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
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

/** The server-driven rules of the response envelope, against a local server that answers what each case needs. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    private HttpServer http;
    /**
     * volatile because the server thread reads it while the test thread writes it.
     */
    private volatile String reply;
    /**
     * volatile because the server thread writes it and the test thread reads it after the
     * callback.
     */
    private volatile String cityHeader;
    /**
     * Events in the order received; the first test expects exactly two.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onTokenFail(NetEvents.TokenFailEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onDangerousUser(NetEvents.DangerousUserEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path: it answers 200 with reply encoded as UTF-8 and declares
        // its byte length up front.
        http.createContext("/", ex -> {
            cityHeader = ex.getRequestHeaders().getFirst("lk-city");
            byte[] bytes = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        NetTestSupport.initApiSdk(RuntimeEnvironment.getApplication());
        // Requests go to the free port chosen when the server was created.
        ApiConstant.PUBLIC_HOST = "http://127.0.0.1:" + http.getAddress().getPort();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        http.stop(0);
    }

    /**
     * reply is set before sending because the handler reads it when the request arrives.
     */
    private void post(String body) throws Exception {
        reply = body;
        NetTestSupport.Recorder<String> callback = new NetTestSupport.Recorder<String>() {
        };
        RequestFactory.getInstance().post(new ApiInfo("app/api/x"), null, callback);
        NetTestSupport.await(callback.result);
    }

    @Test
    public void negativeCodeAndActPostTheirEventsThroughTheBus() throws Exception {
        // A code of -100 is expected to produce a TokenFailEvent, and a code of 1 with act 2 a
        // DangerousUserEvent, in that order.
        post("{\"code\":-100,\"msg\":\"token\"}");
        post("{\"code\":1,\"act\":2,\"msg\":\"close\"}");

        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof NetEvents.TokenFailEvent);
        assertTrue(events.get(1) instanceof NetEvents.DangerousUserEvent);
    }

    @Test
    public void cityHeaderIsTheCitySavedThroughPreferenceStore() throws Exception {
        // The header must carry the integer city_id as text, so 10544 becomes "10544".
        PreferenceStore.getInstance().setInteger("city_id", 10544);
        post("{\"code\":0}");

        assertEquals("10544", cityHeader);
    }
}
