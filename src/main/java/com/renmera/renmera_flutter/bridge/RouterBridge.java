/*
 * Routes a Dart-supplied string through UrlRouter from the topmost active Activity. Nothing
 * happens if there is no such Activity or the arguments are null. No reply is sent.
 */
package com.renmera.renmera_flutter.bridge;

import android.app.Activity;

import com.common.business.router.UrlRouter;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.utils.LogUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class RouterBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // Uses the app-wide top Activity, not the binding's context, so the route opens from
        // whatever screen is in front.
        Activity activity = AppManagerHolder.getAppManager().getTopActiveActivity();
        if (activity != null && call.arguments != null) {
            UrlRouter urlRouter = new UrlRouter(activity);
            // Any argument type is accepted, because toString() is used as the route. A Map, for
            // example, is routed by its string form.
            String route = call.arguments.toString();
            urlRouter.router(route);
            LogUtils.e("testtest", "收到的跳转路由：   " + call.arguments.toString());
        }
    }
}
