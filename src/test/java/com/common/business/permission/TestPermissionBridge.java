/*
 * Acts as the binder that the app reaches when it binds to AndPermission's BridgeService in
 * Robolectric tests, so permission requests arrive here instead of starting a real permission
 * process. install maps the bind intent to this instance. requestPermission records the
 * permissions and then the suffix. Setting the AtomicReference last means a thread that sees the
 * suffix also sees the permissions. Every other kind of request is ignored.
 */
package com.common.business.permission;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.bridge.IBridge;

import java.util.concurrent.atomic.AtomicReference;

/** Plays AndPermission's permission process (its BridgeService): records what it is asked. */
public class TestPermissionBridge extends IBridge.Stub {
    /**
     * Stays null until a permission request arrives; tests wait on it.
     */
    public final AtomicReference<String> suffix = new AtomicReference<>();
    public String[] permissions;

    /** A bridge that the app's binding to AndPermission's BridgeService reaches. */
    public static TestPermissionBridge install(Application app) {
        TestPermissionBridge bridge = new TestPermissionBridge();
        // The bind intent uses the bridge action with no suffix, limited to the app's own package,
        // so it matches the intent the library binds with.
        Intent bind = new Intent(AndPermission.bridgeAction(app, null)).setPackage(app.getPackageName());
        // Robolectric's shadow returns this bridge as the service binder for any matching
        // bindService call.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "com.yanzhenjie.permission.bridge.BridgeService"), bridge);
        return bridge;
    }

    @Override
    public void requestPermission(String suffix, String[] permissions) {
        this.permissions = permissions;
        this.suffix.set(suffix);
    }

    @Override public void requestAppDetails(String suffix) { }
    @Override public void requestInstall(String suffix) { }
    @Override public void requestOverlay(String suffix) { }
    @Override public void requestAlertWindow(String suffix) { }
    @Override public void requestNotify(String suffix) { }
    @Override public void requestNotificationListener(String suffix) { }
    @Override public void requestWriteSetting(String suffix) { }
}
