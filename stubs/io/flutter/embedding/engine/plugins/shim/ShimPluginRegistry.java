// Stand-in for Flutter's ShimPluginRegistry (io.flutter.embedding.engine.plugins.shim, the Flutter engine is not
// served): lets a plugin written for the v1 plugin API (registerWith(Registrar)) run on an engine. Its Registrar gives
// the engine's messenger and the activity the engine is attached to.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {

    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public Activity activity() {
                return flutterEngine.getAttachedActivity();
            }

            @Override
            public Context activeContext() {
                Activity activity = flutterEngine.getAttachedActivity();
                return activity != null ? activity : flutterEngine.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return flutterEngine.getDartExecutor();
            }
        };
    }
}
