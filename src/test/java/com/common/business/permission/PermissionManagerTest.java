/*
 * Checks PermissionManager.requestPermission in two cases. A camera permission that is already
 * granted is answered through onGranted before the call returns. A missing one goes through
 * AndPermission's bridge, played here by TestPermissionBridge, and is answered only after the
 * broadcast that the bridge's activity would send. The local await pumps the main looper while it
 * waits, so that posted work, the service binding and broadcast delivery can run.
 */
package com.common.business.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yanzhenjie.permission.AndPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /** Records what PermissionManager's callback is told. */
    private static class Result implements PermissionManager.PermissionResultCallback {
        /**
         * Null means the callback has not been called; the tests assert on null for the branch
         * that must not fire.
         */
        final AtomicReference<List<String>> granted = new AtomicReference<>();
        final AtomicReference<List<String>> denied = new AtomicReference<>();

        @Override
        public void onGranted(List<String> permissions) {
            granted.set(permissions);
        }

        @Override
        public void onDenied(List<String> permissions) {
            denied.set(permissions);
        }
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
     * all, then fails if the reference is still null.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(ref.get());
    }

    @Test
    public void grantedPermissionIsAnsweredAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before the request lets the permission check pass without any bridge.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();

        // No wait is needed here: the granted branch answers before requestPermission returns.
        PermissionManager.requestPermission(activity, result, Manifest.permission.CAMERA);

        assertEquals(List.of(Manifest.permission.CAMERA), result.granted.get());
        assertNull(result.denied.get());
    }

    @Test
    public void missingPermissionGoesThroughAndPermission() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed before the request, so the binding made by AndPermission reaches this bridge.
        TestPermissionBridge bridge = TestPermissionBridge.install(app);
        Result result = new Result();

        PermissionManager.requestPermission(activity, result, Manifest.permission.CAMERA);
        // Nothing has been granted yet; the request is still waiting for the user.
        assertNull(result.granted.get());
        // The bridge sets the suffix when it is asked, and permissions is already set by then.
        await(bridge.suffix);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, bridge.permissions);

        // The user allows it; the bridge reports back as its activity does.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The action is built from the suffix this request used, so the broadcast reaches that
        // request's receiver and not another one.
        app.sendBroadcast(new Intent(AndPermission.bridgeAction(app, bridge.suffix.get())));
        // The broadcast is delivered through the looper, which await keeps idling.
        await(result.granted);
        assertEquals(new ArrayList<>(List.of(Manifest.permission.CAMERA)), result.granted.get());
        assertNull(result.denied.get());
    }
}
