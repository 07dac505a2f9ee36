/*
 * Connects Dart code to the host app over a MethodChannel named "lk_flutter_bridge". registerWith
 * creates the channel, installs a plugin instance as its call handler and keeps the Registrar.
 * onMethodCall then passes each call, by method name, to the LKBridgeHandler that setLKBridge
 * stored. All three fields are static, so every instance and every caller shares one channel, one
 * Registrar and one handler. callMethod sends events the other way, and it needs registerWith to
 * have run first.
 */
package com.renmera.lk_flutter_bridge;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * flutter 通用通信插件
 */
public class LKFlutterBridgePlugin implements MethodChannel.MethodCallHandler {

    /**
     * Assigned only in registerWith. callMethod reads it, so calling callMethod before
     * registerWith leaves nothing to invoke on.
     */
    private static MethodChannel channel;
    /**
     * Passed to every handler method except isLogin. It stays null until registerWith runs.
     */
    private static PluginRegistry.Registrar mRegistrar = null;
    /**
     * Static, so the handler set through setLKBridge applies to whichever plugin instance receives
     * calls.
     */
    private static LKBridgeHandler bridgeHandler = null;

    /**
     * Each call builds a new channel and handler instance and overwrites both static fields, so a
     * second registration replaces the first channel and Registrar.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), "lk_flutter_bridge");
        channel.setMethodCallHandler(new LKFlutterBridgePlugin());
        mRegistrar = registrar;
    }

    public static void callMethod(Map<String, Object> map) {
        // No reply callback is given, so whatever Dart returns for "__event__" is dropped. The
        // map's values must be types the channel's codec can encode.
        channel.invokeMethod("__event__", map);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // Log.isLoggable checks the level set for this tag, which defaults to INFO. These lines
        // run only when the tag's level has been lowered to DEBUG or below on the device.
        if (Log.isLoggable("testtest", Log.DEBUG)) {
            Log.e("testtest", call.method);
            Log.e("testtest", call.arguments == null ? "" : call.arguments.toString());
        }

        // Until setLKBridge supplies a handler, calls are answered with notImplemented.
        if (null == bridgeHandler) {
            result.notImplemented();
            return;
        }

        // Calling equals on the constant keeps the test safe if call.method is null. Names are
        // checked in this order, and the first match wins.
        if (LKBridgeMethodNames.GO_ROUTER.equals(call.method)) {

            bridgeHandler.goRouter(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.POST.equals(call.method)) {

            bridgeHandler.post(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.SHOW_DIALOG.equals(call.method)) {

            bridgeHandler.showDialog(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.SHOW_LOADING.equals(call.method)) {

            // The loading calls pass no Result to the handler, so these branches answer Dart
            // themselves.
            bridgeHandler.showLoading(mRegistrar);
            result.success(null);

        } else if (LKBridgeMethodNames.HIDE_LOADING.equals(call.method)) {

            bridgeHandler.hideLoading(mRegistrar);
            result.success(null);

        } else if (LKBridgeMethodNames.SHOW_TOAST.equals(call.method)) {

            bridgeHandler.showToast(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.IS_LOGIN.equals(call.method)) {

            // Only isLogin is dispatched without the Registrar and the MethodCall, so its
            // arguments never reach the handler.
            bridgeHandler.isLogin(result);

        } else if (LKBridgeMethodNames.LOGIN.equals(call.method)) {

            bridgeHandler.login(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.LOGOUT.equals(call.method)) {

            bridgeHandler.logout(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.GET_USER_INFO.equals(call.method)) {

            bridgeHandler.getUserInfo(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.GET_USER_INFO_DETAIL.equals(call.method)) {

            bridgeHandler.getUserInfoDetail(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.GET_USER_INFO_Status.equals(call.method)) {

            // GET_USER_INFO_Status carries the value "getUserInfoStatus".
            bridgeHandler.getUserInfoStatus(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.SELECT_PHYSICAL_STORE.equals(call.method)) {

            bridgeHandler.selectPhysicalStore(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.SCAN_QR_CODE.equals(call.method)) {

            bridgeHandler.scanQRCode(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.SELECT_PHOTO.equals(call.method)) {

            bridgeHandler.selectPhoto(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.SHARE_TO_SNS.equals(call.method)) {

            bridgeHandler.shareToSNS(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.OPEN_MAP.equals(call.method)) {

            bridgeHandler.openMap(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.WRITE_LOG.equals(call.method)) {

            bridgeHandler.writeLog(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.CURRENT_TYPE.equals(call.method)) {

            bridgeHandler.currentType(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.GET_LOCATION.equals(call.method)) {

            bridgeHandler.getLocation(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.BACK_TO_MAIN_PAGE.equals(call.method)) {

            bridgeHandler.backToMainPage(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.PAGE_ENTER.equals(call.method)) {

            bridgeHandler.pageEnter(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.PAGE_EXIT.equals(call.method)) {

            bridgeHandler.pageExit(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.GET_MIRROR_STATE.equals(call.method)) {

            bridgeHandler.getMirrorState(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.GET_FILTER_COURSE_SWITCH_CLOSE_STATE.equals(call.method)) {

            bridgeHandler.getFilterCourseSwitchCloseState(mRegistrar, result, call);

        } else if (LKBridgeMethodNames.CAPTURE_EXCEPTION.equals(call.method)) {

            bridgeHandler.captureException(mRegistrar, result, call);

        }  else {

            // On the Dart side, notImplemented surfaces as a MissingPluginException from the
            // awaited invokeMethod.
            result.notImplemented();

        }
    }

    /**
     * 设置桥处理者
     */
    public static void setLKBridge(LKBridgeHandler bridgeHandler) {
        // Replaces any earlier handler and may be called before or after registerWith. Passing
        // null makes onMethodCall answer every call with notImplemented again.
        LKFlutterBridgePlugin.bridgeHandler = bridgeHandler;
    }
}
