/*
 * Tests the mirror state that MirrorStateManager derives from the server's bindings and the
 * Bluetooth link, and how the course-selection switch reaches the web page and Flutter. sync()
 * starts syncMirrorState and waits on EventBus for a new UPDATE_MIRROR state, then returns the
 * latest one. A single test walks three states. u2 has no binding and gives 1; u1 has a binding
 * but no link and gives 3; once the mirror is linked it gives 2. The web side is seen through
 * KeyValuePair events that onWeb records. The Flutter side is seen through the calls recorded on
 * the cached engine's lk_flutter_bridge channel.
 */
package com.renmera.litta.mirrorcontrol;

import static com.common.business.BusinessTestSupport.await;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.host.TestMirror;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.webview.bridge.KeyValuePair;
import com.renmera.webview.bridge.StringKeyValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import server.LittaServer;

/** The mirror state from the server's bindings and the link, and the course-selection switch told to H5 and Flutter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class MirrorStateManagerTest {

    private LittaServer server;
    /**
     * Integer states from UPDATE_MIRROR events, kept in the order they arrived. sync() reads the
     * last one.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Each entry has the form "key inner.key=inner.value", for example "callJsSwitchEvent
     * selection=true".
     */
    private final List<String> web = new ArrayList<>();

    @Subscribe
    public void onState(KeyValueHolder<Integer> state) {
        if (state.key == KeyValueHolder.UPDATE_MIRROR) {
            states.add(state.value);
        }
    }

    @Subscribe
    public void onWeb(KeyValuePair<StringKeyValue> event) {
        web.add(event.key + " " + event.value.key + "=" + event.value.value);
    }

    @Before
    public void setUp() throws Exception {
        // The process is reset before the server starts and the client statics are reset.
        // Subscription comes last.
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        TestMirror.resetClientStatics();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        LittaTestSupport.freshProcess();
        server.stop();
    }

    private int sync() throws InterruptedException {
        // Read before the sync starts, so a state posted during the call still counts as new.
        int before = states.size();
        MirrorStateManager.syncMirrorState();
        // Polls until at least one new state arrives. If none comes, the wait fails and no value
        // is returned.
        await(() -> states.size() > before);
        // Returns the newest state, not the first new one, in case more than one arrived.
        return states.get(states.size() - 1);
    }

    @Test
    public void syncGivesNoneOnlineOrOfflineAndTheSwitchIsToldToWebAndFlutter() throws Exception {
        // Built before the client is initialised, but it is not linked until scanAndConnectByName
        // below.
        TestMirror mirror = new TestMirror(RuntimeEnvironment.getApplication(), "A4-C1-38-5E-21-07");
        BleClientManager.getInstance().init(RuntimeEnvironment.getApplication());
        signIn("u2"); // no mirror bound
        assertEquals(1, sync());
        signIn("u1"); // the mirror is bound to u1 on the server
        // Bound to u1 on the server but not yet linked, which gives 3.
        assertEquals(3, sync());
        BleClientManager.getInstance().scanAndConnectByName(mirror.name);
        assertTrue(mirror.advertise());
        shadowOf(Looper.getMainLooper()).idle();
        // After the advertisement is taken up on the main looper, the link is up and the state is
        // 2.
        assertEquals(2, sync());

        // Selection on and the mirror online: the web page is told true; off: false, and Flutter hears isClose 1.
        MirrorStateManager.setSelectionState(true);
        MirrorStateManager.setSelectionState(false);
        // Each call posts one event to the page, in call order.
        assertEquals(List.of("callJsSwitchEvent selection=true", "callJsSwitchEvent selection=false"), web);
        MirrorHelper.notifyFlutter();
        // The calls recorded on the bridge channel of the engine cached under FlutterBoost's id.
        // The last one is the call just sent.
        List<MethodCall> sent = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID).getDartExecutor()
                .sentTo("lk_flutter_bridge");
        MethodCall event = sent.get(sent.size() - 1);
        assertEquals("__event__", event.method);
        assertEquals("LTAFilterCourseCheckChanged", ((Map<?, ?>) event.arguments).get("name"));
        // The selection was left off above, and that shows up here as isClose 1.
        assertEquals(Map.of("isClose", 1), ((Map<?, ?>) event.arguments).get("arguments"));
    }
}
