package com.renmera.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renmera.net.api.ApiSDK;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.concurrent.atomic.AtomicReference;

/** What the platform set-up does before the first request: context, protocol values, app key. */
final class NetTestSupport {

    private NetTestSupport() {
    }

    static void initApiSdk(Application app) {
        PreferenceStore.appContext(app);
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("litta");
        ApiSDK.setAppVersion("1.0.0");
        ApiSDK.setAppBuild("100");
        ApiSDK.setAppChannel("renmera");
        ApiSDK.setAppMac("02:00:00:00:00:00");
    }

    /** Runs the main looper until the callback has answered: callbacks are delivered on the main thread. */
    static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no callback", result.get() != null);
    }

    /** Records where the answer went. */
    static class Recorder<T> extends ApiCallback<T> {
        final AtomicReference<Object> result = new AtomicReference<>();
        volatile boolean onMainThread;

        @Override
        public void onSuccess(T data) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result.set(data);
        }

        @Override
        public void onError(ApiResponse apiResponse) {
            result.set(apiResponse);
        }
    }
}
