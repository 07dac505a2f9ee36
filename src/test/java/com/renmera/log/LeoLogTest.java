package com.renmera.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.aliyun.sls.android.sdk.LogClient;
import com.aliyun.sls.android.sdk.b.b_2;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.log.storage.LogStorage;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import server.LittaServer;

/** LeoLog from the app's calls to storage and on to the SLS stand-in, with the STS token from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeoLogTest {

    private LittaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LittaServer.start(0);
        // what the platform set-up does before LeoLog starts
        PreferenceStore.appContext(app);
        UserInfoManager.appContext(app);
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("litta");
        ApiSDK.setAppVersion("1.0.0");
        ApiSDK.setAppBuild("100");
        ApiSDK.setAppChannel("renmera");
        ApiSDK.setAppMac("02:00:00:00:00:00");
        ApiConstant.PUBLIC_HOST = server.url();
        H5Config.HOST_PLATFORM_API = server.url();
        LogClient.reset();

        resetLeoLog();
        LeoLogSdk.LeoLogOption option = new LeoLogSdk.LeoLogOption();
        option.setProjectName("litta-app");
        option.setStorageName("test");
        option.setUploadIntervalSeconds(30);
        option.setPrintLog(true);
        LeoLogSdk.init(app, option);
        LeoLogSdk.start();
        // the schedule's first run comes at once and uploads what an earlier test left stored; the next is 30 s away
        await(() -> logged("syncFetchAndPost--SKIP") + logged("syncFetchAndPost---upload STOP") > 0);
    }

    @After
    public void tearDown() throws Exception {
        resetLeoLog();
        server.stop();
    }

    /** LeoLogSdk sets up once per process, but every test has a new Application. */
    private static void resetLeoLog() throws Exception {
        LogController controller = ReflectionHelpers.getStaticField(LeoLogSdk.class, "logController");
        ExecutorService scheduler = controller == null ? null : ReflectionHelpers.getField(controller, "uploadScheduler");
        LeoLogSdk.stop();
        // a run that began before the stop ends before the next test reads the log
        if (scheduler != null) {
            await(() -> scheduler.awaitTermination(10, TimeUnit.MILLISECONDS));
        }
        ((AtomicBoolean) ReflectionHelpers.getStaticField(LeoLogSdk.class, "sHasSetUp")).set(false);
    }

    /** How many of LogController's log lines start so (printLog is on). */
    private static long logged(String start) {
        return ShadowLog.getLogsForTag("LogController").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** Idles the main looper (the token answer is delivered there) until done. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private static Map<String, Map<String, String>> logsByEvent(b_2 request) {
        Map<String, Map<String, String>> logs = new HashMap<>();
        for (com.aliyun.sls.android.sdk.a.Log log : request.getLogGroup().getLogs()) {
            logs.put(log.GetContent().get("event_id"), log.GetContent());
        }
        return logs;
    }

    @Test
    public void businessAndPageLogsAreStoredThenUploadedAsOneGroup() throws Exception {
        LeoLog.logBusiness("Login", "result", new JSONObject().put("status", "success"));
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();

        Map<String, Record> stored = LogStorage.pullLog();
        assertEquals(6, stored.size()); // Business, AppOn, AppForeground, PageEnter, PageExit, AppBackground

        LeoLogSdk.triggerOneUpload();
        await(() -> LogStorage.pullLog().isEmpty());

        List<b_2> posted = LogClient.posted();
        assertEquals(1, posted.size());
        assertEquals("litta-app", posted.get(0).getProject());
        assertEquals("test", posted.get(0).getLogStoreName());
        Map<String, Map<String, String>> logs = logsByEvent(posted.get(0));
        assertEquals(6, logs.size());
        Map<String, String> business = logs.get("10000");
        assertEquals("Login", business.get("element"));
        assertEquals("result", business.get("arg"));
        assertEquals("{\"status\":\"success\"}", business.get("args"));
        assertNotNull(business.get("session_id"));
        Map<String, String> pageEnter = logs.get("2001");
        assertEquals("android.app.Activity", pageEnter.get("page"));
        assertEquals("1", pageEnter.get("codeless"));
        assertEquals("android.app.Activity", logs.get("2002").get("page"));
    }

    @Test
    public void failedUploadIsRetriedOnceAndKeptWhenTheRetryFails() throws Exception {
        // each wait is for the end of the run it started: a run removes its records before it ends
        long runs = logged("syncFetchAndPost---upload STOP");
        LeoLog.logBusiness("Share", null);
        LogClient.failNext(1);
        LeoLogSdk.triggerOneUpload();
        await(() -> logged("syncFetchAndPost---upload STOP") == runs + 1);
        assertTrue(LogStorage.pullLog().isEmpty());
        List<b_2> posted = LogClient.posted();
        assertEquals(2, posted.size());
        assertSame(posted.get(0).getLogGroup(), posted.get(1).getLogGroup());

        LeoLog.logBusiness("Share", null);
        LogClient.failNext(2);
        LeoLogSdk.triggerOneUpload();
        // the run ends once the upload and its one retry have failed
        await(() -> logged("syncFetchAndPost---upload STOP") == runs + 2);
        assertEquals(4, LogClient.posted().size());
        assertEquals(1, LogStorage.pullLog().size());
    }

    @Test
    public void restartRegistersTheNetworkReceiverAgain() {
        LeoLogSdk.stop();
        LeoLogSdk.start();

        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
    }
}
