/*
 * Starts the app. The setup only runs in the process whose name matches
 * LittaConstants.LITTA_PACKAGE_NAME: it sets the shared static context, registers activity
 * lifecycle tracking, and initialises ARouter, the platform, the signature check, storage, UTM,
 * the Flutter bridge, LeoLog and the Bluetooth client. In that process AppStatusService is set up
 * on a worker thread, and a deferred-init proxy is registered that later runs the Sophix patch
 * query, the share SDK, push and Bugly. Every process, the others included, then initialises the
 * Bluetooth client and its local broadcast receiver. The lifecycle callbacks keep a count of
 * started activities that flips the AppUtils foreground flag, and doUserLogout undoes the
 * Bluetooth link, the stored mirror address, the login data and push.
 */
package com.renmera.litta;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.FlutterRouterHelper;
import com.common.business.PlatformHelper;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.manager.UserInfoManager;
import com.common.business.util.ExecutorManager;
import com.common.business.utm.UtmManager;
import com.igexin.sdk.PushManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.renmera_flutter.router.FlutterBridgeManager;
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
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.secure.RenmeraSecure;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Calendar;

public class LittaApplication extends Application {


    /**
     * Set only in the main-process branch of onCreate, so it stays null in any other process;
     * initBusiness, the worker task, the deferred init and doUserLogout all read it.
     */
    public static Context sAppContext;
    private static final String TAG="LittaApplication";
    /**
     * Filled at the start of every onCreate; it is null or empty when ProcessUtil cannot resolve
     * the name, and then the main-process setup is skipped.
     */
    public static String curProcessName;


    static {
        // Runs when the class is loaded, so the LKPreMainPointKey mark is recorded before any
        // instance method of this class runs.
        LaunchTimeUtils.beginTimeCalculate("LKPreMainPointKey");
    }




    @Override
    public void onCreate() {
        super.onCreate();
        curProcessName = ProcessUtil.getCurProcessName(getApplication());
        // The match ignores case, and TextUtils.isEmpty also guards against null, so an unresolved
        // name falls straight through to initBroadcast.
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.equalsIgnoreCase(LittaConstants.LITTA_PACKAGE_NAME)) {
            // Assigned before every call below, because initBusiness and the worker thread use
            // sAppContext rather than getApplication().
            sAppContext = getApplication().getApplicationContext();
            AppPlatformIds.initSelfPlatformIDS();
            LaunchTimeUtils.beginTimeCalculate("LKLaunchBeforePointKey");
             // Registered before the router and SDK setup, so activities created from this point
             // on are added to AppManagerHolder and counted.
             registerActivityLifecycle();
            // The same fixed code "release" is later passed to PlatformHelper,
            // FlutterBridgeManager and initLeoLog, so all of them resolve the same environment;
            // ARouter logging and debug mode follow its isDebug flag.
            final boolean isDebug=AppEnvEnum.createWithCode("release").isDebug();
            initRouter(getApplication(),isDebug);
            PlatformHelper.getInstance().initPlatform(getApplication(),"release");
            //检查签名
            RenmeraSecure.checkPackageSignatureOpen(getApplication(),true);
            // Only registers the proxy; the Sophix, share, push and Bugly calls inside it run
            // later, when DelayInitTask invokes init().
            setDelayInitProxy();
            initBusiness();
            LogUtils.e(TAG," initBusiness() 后：  "+ Calendar.getInstance().getTimeInMillis());
            // AppStatusService setup runs off the main thread; sAppContext is assigned before this
            // task is submitted, so the worker sees the value.
            ExecutorManager.getInstance().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        initWorkBusiness();
                    }catch (Exception e){
                        // Any Exception from the worker is reported to Bugly and logged instead of
                        // reaching the thread and crashing the process.
                        CrashReport.postCatchedException(e);
                        BuglyLog.e(TAG, "fitnessapplication 初始化 子线程错误 " + e.getStackTrace());

                    }
                }
            });
            // Marks the end of the synchronous main-process setup; the worker task may still be
            // running at this point.
            LaunchTimeUtils.beginTimeCalculate("LKLaunchAfterPointKey");
        }

        // Outside the process-name check, so every process of the app registers the Bluetooth
        // receiver.
        initBroadcast();
    }

    /**
     * 注册蓝牙广播
     */
    private void initBroadcast() {
        // getApplicationContext works here even in processes where sAppContext stays null.
        BleClientManager.getInstance().init(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.litta.mirror.BLE_BROADCAST");
        // Registered through LocalBroadcastManager, so BleBroadcastReceiver only gets intents with
        // action com.litta.mirror.BLE_BROADCAST that are sent through it inside this same process.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(new BleBroadcastReceiver(), intentFilter);
    }

    /**
     * 工作中的业务处理
     */
    private void initWorkBusiness() {
        // Runs on the executor thread started from onCreate; the static context is handed over
        // before the singleton is fetched and initialised.
        AppStatusService.appContext(sAppContext);
        AppStatusService.getInstance().init();
    }
    private void initBusiness() {
        // AppStorage gets its context before the first getInstance call; doUserLogout later writes
        // to this same storage.
        AppStorage.appContext(getApplication());
        //初始化AppStorage
        AppStorage.getInstance();
        //初始化utm
        UtmManager.getInstance().init(sAppContext);

        // The Flutter bridge is initialised with the release environment first, then Flutter
        // routing is switched on through FlutterConfigure.enable.
        FlutterBridgeManager.init(getApplication(), AppEnvEnum.createWithCode("release"));
        FlutterRouterHelper.FlutterConfigure configure =new FlutterRouterHelper.FlutterConfigure();
        configure.enable=true;
        FlutterRouterHelper.setFlutterConfigure(configure);
        initLeoLog();
        BleClientManager.getInstance().init(sAppContext);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //程序终止时释放引用
        ARouter.getInstance().destroy();
    }


    private void initRouter(Application application,boolean isDebug){
        if(isDebug){
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }

        ARouter.init(application);
    }


    /**
     * Static, so it can be called without an instance. It passes sAppContext to push, so it
     * expects the main-process onCreate to have run. The saved mirror address is overwritten with
     * an empty string, not removed.
     */
    public static  void doUserLogout(){
        LogUtils.i("LittaApplication","===============doUserLogout clearPicassoMemoryCache");
        BleClientManager.getInstance().disConnect();
        AppStorage.getInstance().setString("mirror_address", "");
        //清除登录数据
        UserInfoManager.removeLoginData();
        //清除用户信息
        UserInfoManager.getInstance().reomveUserInfo ();
        //关闭GT推送
        PushManager.getInstance().turnOffPush(sAppContext);
    }


    /**
     * Activities started but not yet stopped; 0 means no activity of the app is in the started
     * state.
     */
    public int count=0;
    /**
     * Wall-clock time of the last accepted resume. It starts at 0, so the first resume always
     * passes the interval check.
     */
    private long mLastTimeQueryPatch = 0;
    /**
     * Given in seconds; the resume check multiplies it by 1000, so the default of 600 becomes
     * 600000 ms.
     */
    public static long mSophixIntervalTime = 600;
    //写一个生命周期的回调监听。ActivityLifeCycle
    private void registerActivityLifecycle() {
        getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManagerHolder.getAppManager().addActivity(activity);
                LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>添加到列表中" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // For example, A starts (0 to 1, foreground), B starts (2), A stops (1), B stops
                // (0, background); only a change to or from 0 touches the AppUtils flag.
                if (count == 0) {
                    //App切换到前台
                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    AppUtils.setAppIfInBackground(false);
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                long curTime = System.currentTimeMillis();
                // For example, with the last update at 1,000,000 ms, a resume at 1,500,000 (gap
                // 500,000) leaves the value alone, while one at 1,700,000 (gap 700,000 > 600,000)
                // moves it to 1,700,000.
                if (curTime - mLastTimeQueryPatch > mSophixIntervalTime * 1000) {
                    mLastTimeQueryPatch = curTime;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.e(TAG, "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                if (count == 0) {
                    //App切换到后台
                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    AppUtils.setAppIfInBackground(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.e(TAG, "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Pairs with onActivityCreated, so AppManagerHolder holds only activities that
                // have not yet been destroyed.
                AppManagerHolder.getAppManager().removeActivity(activity);
            }
        });
    }


    /**
     * Builds the LeoLog options from the environment and initialises the SDK; the SDK is then
     * started only if LeoLogSwitch allows it.
     */
    private void initLeoLog() {
        LeoLogSdk.LeoLogOption option = new LeoLogSdk.LeoLogOption();
        option.setPrintLog(false);
        option.setProjectName("litta-app");
        String storageName = "dev";
        int interval = 10;
        AppEnvEnum env = AppEnvEnum.createWithCode("release");
        // Debug uses storage dev, prints to the console and uploads every 3 s. UAT uses storage
        // uat and 5 s. Release uses storage release with the default 10 s. Any other value keeps
        // dev, 10 s and printing off.
        switch (env) {
            case ENV_DEBUG:
                storageName = "dev";
                option.setPrintLog(true);
                interval = 3;
                break;
            case ENV_RELEASE:
                storageName = "release";
                break;
            case ENV_UAT:
                storageName = "uat";
                interval = 5;
                break;
            default:
                break;
        }
        option.setUploadIntervalSeconds(interval);
        option.setStorageName(storageName);
        option.setEnableAutoTrack(true);
        option.setEnableFragmentPageEventAutoTrack(true);
        option.setEnableReactNativeAutoTrack(false);
        LeoLogSdk.init(this, option);

        // init always runs, but collection only starts when checkStartLeoLog finds the switch
        // enabled.
        checkStartLeoLog();

    }

    // 日志监控
    private void checkStartLeoLog() {
        boolean enable = LeoLogSwitch.isLeoLogEnabled();
        LogUtils.i(TAG, "checkStartLeoLog---enable=" + enable);
        if (enable) {
            LeoLogSdk.start();
        }
    }

    /**
     * Guards the delayed init body so that it completes once per Application instance; later calls
     * to the proxy return at once.
     */
    private boolean isInit=false;
    public void setDelayInitProxy() {
        DelayInitTask.instance().proxy(new DelayInit() {
            @Override
            public void init() {
                if (isInit) {
                    return;
                } else {
                    // The steps run in order: patch query, share SDK, push initialise then turn
                    // on, Bugly. isInit is set only after all of them, so an exception in any step
                    // leaves it false and a later call starts again from the top.
                    SophixManager.getInstance().queryAndLoadNewPatch();

                    PlatformHelper.initShareSDK();

                    PushManager.getInstance().initialize(getApplicationContext());
                    PushManager.getInstance().turnOnPush(sAppContext);

                    PlatformHelper.getInstance().initBugly();

                    LogLitta.i(TAG,"DelayInitProxy");
                    isInit = true;
                }

            }
        });
    }




    /**
     * Returns this instance, so getApplication() in this class yields the Application itself.
     */
    private Application getApplication() {
        return LittaApplication.this;
    }


}
