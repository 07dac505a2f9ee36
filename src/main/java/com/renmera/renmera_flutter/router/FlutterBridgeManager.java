/*
 * Connects Flutter to native code through FlutterBoost and a bridge plugin. init stores the
 * application and environment, starts FlutterBoost with engine shell arguments and a callback that
 * registers LKFlutterBridgePlugin on each engine it is given, runs BridgeRegistrar, and then
 * installs one LKBridgeHandler. Every method of that handler looks up a FlutterMethodProxy by
 * BridgeName in a static map and hands it the call. registerBridge fills that map. The lookup
 * happens when each call arrives, so a proxy only has to be registered before the first call for
 * its name. reInit repeats init with the stored values, and callMethod forwards a map to the
 * plugin.
 */
package com.renmera.renmera_flutter.router;

import android.app.Application;

import com.common.business.bizenum.AppEnvEnum;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.renmera.renmera_flutter.BridgeName;
import com.renmera.renmera_flutter.BridgeRegistrar;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.lk_flutter_bridge.LKBridgeHandler;
import com.renmera.lk_flutter_bridge.LKFlutterBridgePlugin;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterBridgeManager {
    private static String TAG = "a";

    /**
     * Static table shared by registerBridge and the handler installed in init. Registering the
     * same name again replaces the earlier proxy, because HashMap.put overwrites. A name that was
     * never registered makes get return null, so the handler method for that name throws
     * NullPointerException when it is invoked.
     */
    private static final Map<BridgeName, FlutterMethodProxy> delegates = new HashMap<>();
    /**
     * Kept so reInit can repeat setup with the same application that the last init received.
     */
    private static Application application;
    public static AppEnvEnum packEnvEnum;

    /**
     * Set to true only as the last step of init, so it stays false if FlutterBoost setup,
     * BridgeRegistrar or setLKBridge throws.
     */
    public static boolean initted = false;

    /**
     * Works before or after init, since the handler reads the map only when a bridge call arrives.
     */
    public static void registerBridge(BridgeName name, FlutterMethodProxy methodProxy) {
        delegates.put(name, methodProxy);
    }

    /**
     * Uses the application and environment saved by the last init call; if init has not run yet,
     * both are null and are passed on as null.
     */
    public static void reInit() {
        init(application, packEnvEnum);
    }

    /**
     * The order is FlutterBoost setup first, then BridgeRegistrar, then the bridge handler, then
     * the initted flag. Calling init again repeats every step and calls setLKBridge again with a
     * new handler.
     */
    public static void init(Application app, AppEnvEnum env) {
        FlutterBridgeManager.application = app;
        FlutterBridgeManager.packEnvEnum = env;

        // Flutter 引擎启动参数
        List<String> arguments = new ArrayList<>();
        // These strings reach the engine through FlutterBoostSetupOptions.shellArgs;
        // --trace-systrace is a Flutter engine flag that routes trace events to Android systrace.
        arguments.add("--trace-systrace");

        arguments.add("--user-authorization-code=YOUR_USER_AUTHORIZATION_CODE");

        AppRouterDelegate flutterBoostDelegate = new AppRouterDelegate();

        FlutterBoostSetupOptions config = new FlutterBoostSetupOptions.Builder()
                .shellArgs(arguments.toArray(new String[]{}))
                .build();

        // FlutterBoost calls this lambda with its engine, and the lambda wraps that engine in a
        // ShimPluginRegistry. That wrapper yields a Registrar keyed by the plugin's class name,
        // which is the argument LKFlutterBridgePlugin.registerWith takes.
        FlutterBoost.instance().setup(app, flutterBoostDelegate, (engine) -> LKFlutterBridgePlugin.registerWith(new ShimPluginRegistry(engine).registrarFor(LKFlutterBridgePlugin.class.getName())), config);

        BridgeRegistrar.registerBridge();

        // Each override maps one bridge method to one BridgeName and passes its arguments to the
        // proxy unchanged and in the same order: the Registrar named call, the Result, and the
        // MethodCall named reply. Where a signature lacks one of these, null is passed in its
        // place, so a proxy must check for null before using any of them.
        LKFlutterBridgePlugin.setLKBridge(new LKBridgeHandler() {

            @Override
            public void post(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_POST).proxy(call, result, reply);
            }

            @Override
            public void goRouter(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GO_ROUTER).proxy(call, result, reply);
            }

            @Override
            public void showToast(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SHOW_TOAST).proxy(call, result, reply);
            }

            @Override
            public void showDialog(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SHOW_DIALOG).proxy(call, result, reply);
            }

            @Override
            public void showLoading(PluginRegistry.Registrar call) {
                // Only the Registrar is available here, so the proxy receives null for both the
                // Result and the MethodCall and has nothing to reply through.
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SHOW_LOADING).proxy(call, null, null);
            }

            @Override
            public void hideLoading(PluginRegistry.Registrar call) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_HIDE_LOADING).proxy(call, null, null);
            }

            @Override
            public void isLogin(MethodChannel.Result result) {
                // Only a Result is passed in, so the proxy gets null for the Registrar and for the
                // MethodCall.
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_IS_LOGIN).proxy(null, result, null);
            }

            @Override
            public void login(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_LOGIN).proxy(call, result, reply);
            }

            @Override
            public void logout(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_LOGOUT).proxy(call, result, reply);
            }

            @Override
            public void getUserInfo(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GET_USER_INFO).proxy(call, result, reply);
            }

            @Override
            public void getUserInfoDetail(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GET_USER_INFO_DETAIL).proxy(call, result, reply);
            }

            @Override
            public void getUserInfoStatus(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GET_USER_INFO_STATUS).proxy(call, result, reply);
            }

            @Override
            public void getLocation(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GET_LOCATION).proxy(call, result, reply);
            }

            @Override
            public void selectPhysicalStore(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SELECT_PHYSICAL_STORE).proxy(call, result, reply);
            }

            @Override
            public void scanQRCode(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SCAN_QR_CODE).proxy(call, result, reply);
            }

            @Override
            public void selectPhoto(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SELECT_PHOTO).proxy(call, result, reply);
            }

            @Override
            public void shareToSNS(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_SHARE_TO_SNS).proxy(call, result, reply);
            }

            @Override
            public void openMap(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_OPEN_MAP).proxy(call, result, reply);
            }

            @Override
            public void writeLog(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_WRITE_LOG).proxy(call, result, reply);
            }

            @Override
            public void currentType(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_CURRENT_TYPE).proxy(call, result, reply);
            }

            @Override
            public void backToMainPage(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_BACK_TO_MAIN_PAGE).proxy(call, result, reply);
            }

            @Override
            public void captureException(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_CAPTURE_EXCEPTION).proxy(call, result, reply);
            }

            @Override
            public void pageEnter(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_PAGE_ENTER).proxy(call, result, reply);
            }

            @Override
            public void pageExit(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_PAGE_EXIT).proxy(call, result, reply);
            }

            @Override
            public void getMirrorState(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GET_MIRROR_STATE).proxy(call, result, reply);
            }

            @Override
            public void getFilterCourseSwitchCloseState(PluginRegistry.Registrar call, MethodChannel.Result result, MethodCall reply) {

                // The method name differs from its key: this call is served by the proxy
                // registered under FLUTTER_BRIDGE_GET_SWITCH_STATE.
                FlutterBridgeManager.delegates.get(BridgeName.FLUTTER_BRIDGE_GET_SWITCH_STATE).proxy(call, result, reply);
            }

        });
        initted = true;
    }

    /**
     * Passes the map unchanged to LKFlutterBridgePlugin.callMethod without checking initted.
     */
    public static void callMethod(Map<String, Object> args) {
        LKFlutterBridgePlugin.callMethod(args);
    }
}
