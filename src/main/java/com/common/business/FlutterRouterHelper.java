/*
 * Looks up a Flutter page router class by reflection when this class loads and forwards page-open
 * calls to it, so callers need no compile-time link to that router. The static block resolves two
 * openPageByUrl overloads, one with a request code and one without, and restores a
 * FlutterConfigure saved as JSON in AppStorage. setFlutterConfigure keeps the static field and the
 * stored copy in step. If a lookup fails, its Method stays null, and the matching openPageByUrl
 * then does nothing or returns false.
 */
package com.common.business;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.storage.AppStorage;

import java.lang.reflect.Method;
import java.util.Map;

public class FlutterRouterHelper {

    /**
     * Left null if the router class or its three-argument overload cannot be found, which turns
     * the three-argument openPageByUrl into a no-op.
     */
    private static Method invokeMethod;

    private static Method invokeMethodRequest;

    public static String FLUTTER_CONFIGURE_KEY = "flutter_configure_key";
    public static FlutterConfigure flutterConfigureBean = null;

    static {
        try {
            Class c = Class.forName("com.renmera.renmera_flutter.router.FlutterPageRouter");
            invokeMethod = c.getDeclaredMethod("openPageByUrl", Context.class, String.class, Map.class);
            invokeMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The second lookup has its own try, so a missing four-argument overload does not stop
            // the three-argument one from resolving, and the reverse also holds.
            Class c = Class.forName("com.renmera.renmera_flutter.router.FlutterPageRouter");
            invokeMethodRequest = c.getDeclaredMethod("openPageByUrl", Context.class, String.class, Map.class, int.class);
            invokeMethodRequest.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The config is read once, at class load; an empty stored string leaves
        // flutterConfigureBean null.
        String strConfigure = AppStorage.getInstance().getString(FLUTTER_CONFIGURE_KEY);

        if (!TextUtils.isEmpty(strConfigure)) {
            flutterConfigureBean = JsonUtils.deserialize(strConfigure, FlutterConfigure.class);
        }
    }

    public static class FlutterConfigure {
        public boolean enable;
        public ModuleEnable moduleEnableList;

        public static class ModuleEnable {
            public boolean topicDetail;
            public boolean couponList;

        }

    }

    /**
     * Replaces the in-memory config and writes it back as JSON, so the next class load restores
     * the same value.
     */
    public static void setFlutterConfigure(FlutterConfigure flutterConfigure) {
        FlutterRouterHelper.flutterConfigureBean = flutterConfigure;

        AppStorage.getInstance().setString(FLUTTER_CONFIGURE_KEY, JsonUtils.serialize(flutterConfigureBean));
    }

    public static void openPageByUrl(Context context, String url, Map params) {
        if (invokeMethod != null) {
            try {
                invokeMethod.invoke(null, context, url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean openPageByUrl(Context context, String url, Map params, int requestCode) {
        if (invokeMethodRequest != null) {
            try {
                // The unboxing cast is inside the try, so an exception from the router or a
                // non-boolean result is logged and the method falls through to false.
                return (boolean) invokeMethodRequest.invoke(null, context, url, params, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


}
