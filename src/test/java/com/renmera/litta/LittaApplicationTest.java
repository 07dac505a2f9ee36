/*
 * Checks the setup done by the test application under Robolectric: the static app context, the
 * config value, the storage round trip, and that the UTM, Flutter bridge, log, Bluetooth and
 * app-status managers report themselves ready. It ends by sending a Bluetooth broadcast code and
 * waiting for it to arrive as a BleMessage on the app's event bus, with the test instance
 * registered as a subscriber.
 */
package com.renmera.litta;

import static com.common.business.BusinessTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.business.AppConfig;
import com.common.business.utm.UtmManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.bluetooth.client.BroadcastSender;
import com.renmera.litta.manager.AppStatusService;
import com.renmera.log.LeoLogSdk;
import com.renmera.renmera_flutter.router.FlutterBridgeManager;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.storage.AppStorage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's setup: everything LittaApplication does behind the signature check (StartApp shows the check refuse). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class)
public class LittaApplicationTest {

    /**
     * Filled by onBle only while the test is registered on the bus.
     */
    private final List<BleMessage> bleMessages = new ArrayList<>();

    /**
     * The subscriber annotation marks this as the handler the bus finds when the test registers
     * itself.
     */
    @Subscribe
    public void onBle(BleMessage message) {
        bleMessages.add(message);
    }

    @Test
    public void everyStepBehindTheCheckRunsAndTheBleBroadcastReachesTheBus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, LittaApplication.sAppContext);
        assertEquals("YOUR_WX_APP_ID", AppConfig.WX_APPID_RELEASE);
        // A write followed by a read shows the storage was initialised and works.
        AppStorage.getInstance().setString("mirror_address", "A4-C1-38-5E-21-07");
        assertEquals("A4-C1-38-5E-21-07", AppStorage.getInstance().getString("mirror_address"));
        assertTrue(UtmManager.getInstance().isInitialized());
        assertTrue(FlutterBridgeManager.initted);
        assertTrue(LeoLogSdk.available());
        assertSame(app, BleClientManager.getInstance().getContext());
        // The app-status service finishes its setup later, so the test waits for it instead of
        // asserting at once.
        await(() -> AppStatusService.getInstance().isInit());

        // The test registers before sending so the message cannot be missed. The finally block
        // removes the test from the shared bus even when an assertion fails.
        EventBus.getInstance().register(this);
        try {
            BroadcastSender.sendBroadcast(3001);
            // Delivery can come after sendBroadcast returns, so the test polls until a message is
            // collected.
            await(() -> !bleMessages.isEmpty());
            assertEquals(3001, bleMessages.get(0).getCode());
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }
}
