// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served): sets up the one engine all Flutter pages share,
// cached under ENGINE_ID, hands it to the app's Callback to register plugins, keeps the activity in front, and opens
// Flutter pages through the app's FlutterBoostDelegate. No Dart code runs here.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterBoost {

    public static final String ENGINE_ID = "flutter_boost_default_engine";

    private static final FlutterBoost instance = new FlutterBoost();

    private FlutterBoostDelegate delegate;
    private Activity topActivity;

    public static FlutterBoost instance() {
        return instance;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        this.delegate = delegate;
        FlutterEngine engine = new FlutterEngine(application);
        FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
        callback.onStart(engine);
    }

    /** The activity last created or resumed, null when it is gone. */
    public Activity currentActivity() {
        return topActivity;
    }

    /** Opens the Flutter page through the app's delegate. */
    public void open(String pageName, Map<String, Object> arguments) {
        delegate.pushFlutterRoute(pageName, null, arguments);
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }
}
