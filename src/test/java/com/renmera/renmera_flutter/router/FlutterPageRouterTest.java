/*
 * Checks that Flutter pages are reached by route name. A page URL starts the boost activity with
 * the route and its parameters as extras, and once shown that activity hosts the loading dialog
 * opened through the shared engine's bridge channel. A tab name yields a fragment that carries the
 * route in its arguments. setUp binds the application context and initialises the bridge manager
 * before any route is opened, and unknown names start nothing, returning false or null.
 */
package com.renmera.renmera_flutter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.common.business.FlutterRouterHelper;
import com.common.business.bizenum.AppEnvEnum;
import com.idlefish.flutterboost.FlutterBoost;
import com.renmera.renmera_flutter.RenmeraBoostFlutterActivity;
import com.renmera.sdk.common.storage.AppStorage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Flutter pages by name: a boost activity for a page, the fragment the main screen shows for a tab. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageRouterTest {

    /**
     * The Robolectric application, handed to the storage layer and the bridge manager in setUp.
     */
    private Application app;
    /**
     * A plain started activity used as the caller that routes are opened from; its shadow records
     * the intents it starts.
     */
    private Activity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStorage.appContext(app);
        // Runs before every test, ahead of any route, because the first test reads the engine
        // cached under FlutterBoost.ENGINE_ID.
        FlutterBridgeManager.init(app, AppEnvEnum.createWithCode("release"));
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPageOpensInTheBoostActivityOnTheSharedEngine() {
        Map<String, Object> params = new HashMap<>();
        params.put("couponId", "c-7");
        // as MainActivity opens Flutter pages, through the common layer's reflective helper
        assertTrue(FlutterRouterHelper.openPageByUrl(home, "coupon?from=home", params, 0));

        // getNextStartedActivity removes the intent it returns, so the null check at the end sees
        // only starts made after this point.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RenmeraBoostFlutterActivity.class.getName(), started.getComponent().getClassName());
        // The url extra is "coupon" without "?from=home", so only the bare route name is passed
        // on; the params map travels separately as the serializable "url_param".
        assertEquals("coupon", started.getStringExtra("url"));
        assertEquals(params, started.getSerializableExtra("url_param"));

        // shown, the page is where the bridges show their dialogs
        RenmeraBoostFlutterActivity page = Robolectric.buildActivity(RenmeraBoostFlutterActivity.class, started).setup().get();
        // Dispatching on the cached engine's DartExecutor reaches the handler registered for
        // "lk_flutter_bridge" as if Dart had made the call.
        DartExecutor dart = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID).getDartExecutor();
        // Flutter always hands the handler a Result; the loading calls are answered through it
        MethodChannel.Result ignored = new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            public void notImplemented() {
            }
        };
        dart.dispatch("lk_flutter_bridge", new MethodCall("showLoading", null), ignored);
        // The dialog's context wraps the page, so unwrapping it once and comparing by identity
        // shows the dialog belongs to the shown page and not to home or the application.
        assertSame(page, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        dart.dispatch("lk_flutter_bridge", new MethodCall("hideLoading", null), ignored);

        // Called on FlutterPageRouter directly rather than through the reflective helper; an
        // unknown route returns false.
        assertFalse(FlutterPageRouter.openPageByUrl(home, "noSuchPage", params));
        // Null shows that the failed route started no activity after the coupon page.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aTabIsTheFragmentTheMainScreenShows() {
        // The same name lookup for tabs, but a fragment is returned instead of an activity being
        // started.
        Fragment mineTab = FlutterPageRouter.openPageByUrlForFragment(home, "mineTab", new HashMap<>());
        assertTrue(mineTab instanceof MyFlutterBoostFragment);
        // The route name sits in the fragment's arguments under "url", the same key the activity
        // intent used.
        assertEquals("mineTab", mineTab.getArguments().getString("url"));

        // An unknown tab name gives null, not a fallback fragment.
        assertNull(FlutterPageRouter.openPageByUrlForFragment(home, "noSuchTab", new HashMap<>()));
    }
}
