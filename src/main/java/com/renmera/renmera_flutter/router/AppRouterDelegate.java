package com.renmera.renmera_flutter.router;

import android.app.Activity;
import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.renmera.renmera_flutter.RenmeraBoostFlutterActivity;

import java.util.Map;

/**
 * FlutterBoost's routing for the app: a Flutter page opens in a RenmeraBoostFlutterActivity on
 * the engine FlutterBoost set up, started from the activity in front.
 */
public class AppRouterDelegate implements FlutterBoostDelegate {

    @Override
    public void pushFlutterRoute(String pageName, String uniqueId, Map<String, Object> arguments) {
        Activity activity = FlutterBoost.instance().currentActivity();
        Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(RenmeraBoostFlutterActivity.class, FlutterBoost.ENGINE_ID)
                .url(pageName)
                .urlParams(arguments)
                .build(activity);
        activity.startActivity(intent);
    }
}
