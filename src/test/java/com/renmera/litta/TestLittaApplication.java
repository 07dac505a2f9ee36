// Host part (Robolectric), not app code: the app's start behind the APK signature check. LittaApplication.onCreate
// stops at RenmeraSecure.checkPackageSignatureOpen, which refuses every copy not signed with the release key (its
// native library cannot be had; see com.renmera.litta.host.ShadowRenmeraSecure). This Application makes the same
// public calls as LittaApplication.onCreate, in the same order, leaving out only the check; tests and the run
// behind the check name it in @Config(application = TestLittaApplication.class).
package com.renmera.litta;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.FlutterRouterHelper;
import com.common.business.PlatformHelper;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.util.ExecutorManager;
import com.common.business.utm.UtmManager;
import com.igexin.sdk.PushManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.litta.config.AppPlatformIds;
import com.renmera.litta.constants.LittaConstants;
import com.renmera.litta.log.LeoLogSwitch;
import com.renmera.litta.manager.AppStatusService;
import com.renmera.litta.mirrorcontrol.BleBroadcastReceiver;
import com.renmera.litta.util.AppUtils;
import com.renmera.litta.util.LaunchTimeUtils;
import com.renmera.live.util.LogLitta;
import com.renmera.log.LeoLogSdk;
import com.renmera.login.delay.DelayInit;
import com.renmera.login.delay.DelayInitTask;
import com.renmera.renmera_flutter.router.FlutterBridgeManager;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Robolectric builds this class as the test application and calls its onCreate before a test's own
 * code runs. The process-name check inside onCreate decides whether most of the app's setup
 * happens at all.
 */
public class TestLittaApplication extends Application {

    /**
     * Number of activities that are started and not yet stopped. Going from 0 to 1 marks the app
     * as in the foreground, and going back to 0 marks it as in the background.
     */
    private int count = 0;
    /**
     * Makes a repeated call of the deferred init do nothing. It is set only after every SDK call
     * in init has returned, so an exception part-way through leaves it false, and a later call
     * runs every step again.
     */
    private boolean isInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored in LittaApplication's static field, so app code that reads it sees the same value
        // as in a real launch.
        LittaApplication.curProcessName = ProcessUtil.getCurProcessName(this);
        // Only the process whose name equals the package constant (case ignored) gets the full
        // setup. A null or empty name, or any other process name, skips straight to the Bluetooth
        // setup below; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(LittaApplication.curProcessName)
                && LittaApplication.curProcessName.equalsIgnoreCase(LittaConstants.LITTA_PACKAGE_NAME)) {
            // Must be set before the steps below that read sAppContext: the push turn-on,
            // UtmManager, the AppStatusService context and the second BleClientManager init in
            // initBusiness.
            LittaApplication.sAppContext = getApplicationContext();
            AppPlatformIds.initSelfPlatformIDS();
            // Starts the "before" launch timer. The "after" key is started as the last step of
            // this branch, so the two keys bracket the main-process setup.
            LaunchTimeUtils.beginTimeCalculate("LKLaunchBeforePointKey");
            // Registered before ARouter and the business setup, so every activity created from
            // here on is tracked by the app manager and by the foreground count.
            registerActivityLifecycle();
            // The environment code is fixed to "release", so whether ARouter logging and debug
            // mode are switched on depends only on how AppEnvEnum classes that code.
            if (AppEnvEnum.createWithCode("release").isDebug()) {
                ARouter.openLog();
                ARouter.openDebug();
            }
            // ARouter's openLog and openDebug only take effect when they are called before init,
            // which is why init comes after the branch above.
            ARouter.init(this);
            PlatformHelper.getInstance().initPlatform(this, "release");
            // LittaApplication calls RenmeraSecure.checkPackageSignatureOpen here.
            DelayInitTask.instance().proxy(new DelayInit() {
                @Override
                public void init() {
                    if (isInit) {
                        return;
                    }
                    SophixManager.getInstance().queryAndLoadNewPatch();
                    PlatformHelper.initShareSDK();
                    PushManager.getInstance().initialize(getApplicationContext());
                    PushManager.getInstance().turnOnPush(LittaApplication.sAppContext);
                    PlatformHelper.getInstance().initBugly();
                    LogLitta.i("LittaApplication", "DelayInitProxy");
                    isInit = true;
                }
            });
            // Runs synchronously on the main thread, after initPlatform. It passes the same
            // "release" code to FlutterBridgeManager and uses it as the log storage name.
            initBusiness();
            // AppStatusService starts on the shared executor, with its context set before init.
            // Any exception is reported through Bugly and swallowed, so it cannot crash startup.
            ExecutorManager.getInstance().executorService().execute(() -> {
                try {
                    AppStatusService.appContext(LittaApplication.sAppContext);
                    AppStatusService.getInstance().init();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            });
            LaunchTimeUtils.beginTimeCalculate("LKLaunchAfterPointKey");
        }
        // Runs in every process, whatever the process-name check decided.
        BleClientManager.getInstance().init(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.litta.mirror.BLE_BROADCAST");
        // Registered on the in-process LocalBroadcastManager for the single action added above,
        // and never unregistered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BleBroadcastReceiver(), intentFilter);
    }

    private void initBusiness() {
        // The context is handed to AppStorage before getInstance, which is called here so the
        // instance exists early.
        AppStorage.appContext(this);
        AppStorage.getInstance();
        UtmManager.getInstance().init(LittaApplication.sAppContext);
        FlutterBridgeManager.init(this, AppEnvEnum.createWithCode("release"));
        FlutterRouterHelper.FlutterConfigure configure = new FlutterRouterHelper.FlutterConfigure();
        // Flutter routing is switched on through the static configure object, which applies to the
        // whole app.
        configure.enable = true;
        FlutterRouterHelper.setFlutterConfigure(configure);
        LeoLogSdk.LeoLogOption option = new LeoLogSdk.LeoLogOption();
        // Settings: no console printing, an upload every 10 seconds, storage named "release",
        // auto-tracking on for pages and fragment pages, and off for React Native.
        option.setPrintLog(false);
        option.setProjectName("litta-app");
        option.setUploadIntervalSeconds(10);
        option.setStorageName("release");
        option.setEnableAutoTrack(true);
        option.setEnableFragmentPageEventAutoTrack(true);
        option.setEnableReactNativeAutoTrack(false);
        LeoLogSdk.init(this, option);
        // The SDK is always initialised, but start is called only when LeoLogSwitch reports it
        // enabled.
        if (LeoLogSwitch.isLeoLogEnabled()) {
            LeoLogSdk.start();
        }
        BleClientManager.getInstance().init(LittaApplication.sAppContext);
    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity is added to the app manager and removed again in
                // onActivityDestroyed. The manager therefore holds the screens that lie between
                // create and destroy.
                AppManagerHolder.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (0 to 1, foreground), B starts (2), A stops (1), B stops (0,
                // background).
                if (count == 0) {
                    AppUtils.setAppIfInBackground(false);
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the check, so the last activity to stop brings
                // it to 0 and flags the app as in the background.
                count--;
                if (count == 0) {
                    AppUtils.setAppIfInBackground(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManagerHolder.getAppManager().removeActivity(activity);
            }
        });
    }
}
