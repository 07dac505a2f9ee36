/*
 * Sends RequestFactory posts to a LittaServer started on a free port and checks, through
 * NetTestSupport.Recorder, where each answer is delivered. setUp initialises the API SDK and then
 * points ApiConstant.PUBLIC_HOST at that server. tearDown stops the server and puts the signing
 * secret back, because one test changes it. The tests cover a signed request parsed into
 * VersionResult, an error envelope from the server, and a body that is not JSON.
 */
package com.renmera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.net.sign.SignUtils;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LittaServer;

/** A business request against the server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestFactoryTest {

    /** The bean the version endpoint answers with (the app's UpdateInfoResult has this shape). */
    public static class VersionResult {
        public int code;
        public Data data;

        /**
         * Declared static so it can be created without an instance of VersionResult.
         */
        public static class Data {
            public boolean isActive;
            public boolean isForceUpdate;
            public String title;
            public String url;
        }
    }

    private LittaServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; server.url() gives the resulting address.
        server = LittaServer.start(0);
        NetTestSupport.initApiSdk(RuntimeEnvironment.getApplication());
        // Set after initApiSdk so the requests in these tests go to the local server.
        ApiConstant.PUBLIC_HOST = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the secret changed by errorEnvelopeReachesOnErrorAndToastsItsMessage so later
        // tests sign with the same value.
        SignUtils.APP_SECRET_LITTA = "YOUR_LITTA_APP_SECRET";
    }

    private static HashMap<String, Object> versionQuery(String current) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientCode", "litta");
        params.put("versionCode", current);
        params.put("platformType", "2");
        return params;
    }

    @Test
    public void signedPostGetsTheParsedBeanOnTheMainThread() throws Exception {
        // The trailing braces make an anonymous subclass, so VersionResult stays recorded in its
        // generic superclass instead of being erased.
        NetTestSupport.Recorder<VersionResult> callback = new NetTestSupport.Recorder<VersionResult>() {
        };
        RequestFactory.getInstance().post(new ApiInfo("app/api/dubbo/v1/version/getVersionInfo"), versionQuery("1.0.0"), callback);
        NetTestSupport.await(callback.result);

        VersionResult result = (VersionResult) callback.result.get();
        // onMainThread is set only in onSuccess, so this also shows that success was the path
        // taken.
        assertTrue(callback.onMainThread);
        assertTrue(result.data.isActive);
        assertEquals(false, result.data.isForceUpdate);
        // The download url in the answer is built from the server's own address.
        assertTrue(result.data.url.startsWith(server.url()));
    }

    @Test
    public void errorEnvelopeReachesOnErrorAndToastsItsMessage() throws Exception {
        // A different secret makes the server reject the signature and answer with an error
        // envelope.
        SignUtils.APP_SECRET_LITTA = "not-the-secret";
        NetTestSupport.Recorder<VersionResult> callback = new NetTestSupport.Recorder<VersionResult>() {
        };
        RequestFactory.getInstance().post(new ApiInfo("app/api/dubbo/v1/version/getVersionInfo"), versionQuery("1.0.0"), callback);
        NetTestSupport.await(callback.result);

        assertEquals(1001, ((ApiResponse) callback.result.get()).getCode());
        // Besides reaching onError, the envelope's message is shown as a toast.
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bodyThatIsNotJsonReachesOnErrorWith199999() throws Exception {
        NetTestSupport.Recorder<VersionResult> callback = new NetTestSupport.Recorder<VersionResult>() {
        };
        // An unknown path with no params: the body that comes back is not JSON, and onError
        // receives code 199999.
        RequestFactory.getInstance().post(new ApiInfo("app/api/unknown"), null, callback);
        NetTestSupport.await(callback.result);

        assertEquals(199999, ((ApiResponse) callback.result.get()).getCode());
    }
}
