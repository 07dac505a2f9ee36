// Stand-in for Flutter's PluginRegistry (io.flutter.plugin.common, the Flutter engine is not served): where a plugin
// of the v1 plugin API gets its Registrar, which gives it the messenger for its channels and the activity the Flutter
// pages are shown in.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        /** The activity the engine is attached to; null while no Flutter page is shown. */
        Activity activity();

        /** That activity, or the application while there is none. */
        Context activeContext();

        BinaryMessenger messenger();
    }
}
