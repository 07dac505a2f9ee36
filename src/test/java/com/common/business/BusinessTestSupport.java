package com.common.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renmera.net.NetConfig;
import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.robolectric.RuntimeEnvironment;

/** The platform start as the app makes it, and waits for answers that arrive on other threads and are handed to the main looper. */
public final class BusinessTestSupport {

    private BusinessTestSupport() {
    }

    /**
     * PlatformHelper.initPlatform(app, "release") and its background part (done when the version prefs are
     * stored), so that part does not run into the next test.
     */
    public static void startPlatform(Application app) throws InterruptedException {
        PlatformHelper.getInstance().initPlatform(app, "release");
        await(() -> !PreferenceStore.getInstance().getString("versionCode").isEmpty());
    }

    /** Runs the main looper until the condition holds (at most 10 s); the condition is asked once per turn. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            reached = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", reached);
    }

    /**
     * Runs the main looper until the server has answered as asked and the app has handled those answers: an answer
     * reaches the main looper before its call counts as finished.
     */
    public static void awaitHandled(BooleanSupplier answered) throws InterruptedException {
        Dispatcher calls = NetConfig.getOkHttpClientInstance().dispatcher();
        await(() -> answered.getAsBoolean() && calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    /**
     * The screen started last. ARouter starts a route's screen after its interceptors, off the calling thread, so
     * this runs the main looper until one was started.
     */
    public static Intent awaitStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
