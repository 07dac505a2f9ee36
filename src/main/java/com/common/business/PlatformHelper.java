/*
 * Holds a process-wide singleton that starts the app's shared services for an environment code.
 * initPlatform checks the code through AppEnvEnum and stores the context, debug flag and
 * environment. It then runs initBusiness on the calling thread (network environment, logging,
 * preferences, channel, API SDK) and queues initWorkBusiness on a background executor for the
 * remaining SDKs. initBugly reads the context, environment and channel that initPlatform sets, so
 * it needs initPlatform to have run first. initShareSDK and initX5Web are static entry points that
 * the caller invokes separately.
 */
package com.common.business;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.common.business.bean.UserInfoBean;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.H5Config;
import com.common.business.imageload.ImageLoadManager;
import com.common.business.manager.AmapLocationHelper;
import com.common.business.manager.UserInfoManager;
import com.renmera.share.helper.ShareManager;
import com.common.business.update.AppUpdateManager;
import com.common.business.util.ExecutorManager;
import com.common.business.util.StatisticsAgent;
import com.common.business.util.ThirdRouterParseUtil;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.config.NetEnvHolder;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.device.DeviceInfoUtils;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.CrashHandler;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.StorageUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.commonsdk.UMConfigure;

public class PlatformHelper {

    public static final String TAG = "PlatformHelper";

    private static PlatformHelper sInstance;

    /**
     * Passed to ApiSDK.setAppKey in initApiSDK.
     */
    public static String APP_KEY = "litta";

    /**
     * Given to the SDK config as the app cache path in initWorkBusiness.
     */
    public static String APP_PATH_ROOT = "RenmeraFitness";

    private Context appContext;
    private Application application;
    private boolean isDebug;
    private AppEnvEnum packEnvEnum;

    /**
     * Creates the single instance lazily on the first call; every later call returns that same
     * object.
     */
    public static synchronized PlatformHelper getInstance() {
        if (sInstance == null) {
            synchronized (PlatformHelper.class) {
                if (sInstance == null) {
                    sInstance = new PlatformHelper();
                }
            }
        }
        return sInstance;
    }

    public void initPlatform(Application application, String evnCode) {
        // A null application or an empty code leaves every field unset; an unsupported code does
        // the same, after it is logged.
        if (application == null || TextUtils.isEmpty(evnCode)) {
            return;
        }
        AppEnvEnum appEnvEnum = AppEnvEnum.createWithCode(evnCode);
        LogUtils.i(TAG, "===============initPlatform isDebug = " + appEnvEnum.isDebug() + " isSupport = " + appEnvEnum.isSupport());
        if (!appEnvEnum.isSupport()) {
            return;
        }
        this.application = application;
        this.appContext = application.getApplicationContext();
        this.isDebug = appEnvEnum.isDebug();
        this.packEnvEnum = appEnvEnum;
        // initBusiness finishes before the background task is queued, so the network environment,
        // preferences, channel and API SDK are ready when initPlatform returns; the worker steps
        // may still be running at that point.
        initBusiness(evnCode);
        ExecutorManager.getInstance().executorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception stops initWorkBusiness at the failing step, so the steps after
                    // it are skipped; it is posted to CrashReport instead of being thrown.
                    initWorkBusiness();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    BuglyLog.e(TAG, "fitnessapplication 初始化 子线程错误 " + Log.getStackTraceString(e));
                }
            }
        });
    }

    private void initWorkBusiness() {
        // Runs on the executor thread and reads appContext and isDebug, which initPlatform
        // assigned before it submitted the task.
        AppContextHolder.getSdkConfig().init(appContext).setAppCachePath(APP_PATH_ROOT).setDebug(isDebug);
        UserInfoManager.getInstance().init();
        AppModuleInitializer.getInstance(appContext).init();
        StatisticsAgent.umengAnalyticsInit(appContext, isDebug);
        CrashHandler.appContext(appContext);
        CrashHandler.getInstance().init(StorageUtils.getCrashPath(), StorageUtils.getHprofPath());
        ImageLoadManager.initialize(2, appContext);
        AppUpdateManager.init("UPDATE_PER_DAY", 101);
        // Stores the installed version name and code in PreferenceStore as the last worker step.
        getVersion();
    }

    //加载基础环境
    private void initBusiness(String evnCode) {
        // The network environment takes the code of the parsed enum, while the raw evnCode
        // argument is passed on to checkHost.
        NetEnvHolder.getInstance().setValue(packEnvEnum.getCode());
        LogUtils.setPrintLog(isDebug);
        LogUtils.setPrintLog(isDebug);
        // PreferenceStore receives the context before its instance is first fetched.
        PreferenceStore.appContext(appContext);
        PreferenceStore.getInstance();
        // Must come before initApiSDK, which reads H5Config.UMENG_CHANNEL as the app channel.
        initUmengChannel();
        ThirdRouterParseUtil.checkHost(isDebug);
        ThirdRouterParseUtil.checkHost(evnCode);
        initApiSDK();
        AmapLocationHelper.appContext(appContext);
        UserInfoManager.appContext(appContext);
    }

    /**
     * Independent of initPlatform: it uses only the Context passed in, and its callbacks only log
     * progress.
     */
    public static void initX5Web(Context context) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.i(TAG, "=================== onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.i(TAG, "=================== onCoreInitFinished");
            }
        };
        // The listener is registered before initX5Environment so that download and install events
        // from that call are logged.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LogUtils.i(TAG, "=================== onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtils.i(TAG, "=================== onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtils.i(TAG, "=================== onDownloadProgress:" + i);
            }
        });
        //x5内核初始化接口
        QbSdk.initX5Environment(context, cb);
    }

    private void initApiSDK() {
        DeviceInfoUtils.resetbaseInfo(appContext);
        // The public host is set before ApiSDK.syncInit runs.
        ApiConstant.PUBLIC_HOST = H5Config.HOST_PLATFORM_API;
        ApiSDK.syncInit(appContext);
        ApiSDK.setAppKey(PlatformHelper.APP_KEY);
        ApiSDK.setAppVersion(ProcessUtil.getVersionName(appContext));
        // The version code becomes a string by concatenation, for example 101 becomes "101".
        ApiSDK.setAppBuild(ProcessUtil.getVersionCode(appContext) + "");
        ApiSDK.setAppChannel(H5Config.UMENG_CHANNEL);
        ApiSDK.setAppMac(DeviceInfoUtils.getLocalMacAddress(appContext));
    }

    private void initUmengChannel() {
        try {
            // The channel is read from the installed package by WalleChannelReader.
            String channel = WalleChannelReader.getChannel(appContext.getApplicationContext());
            // A blank channel, or an exception while reading it, falls back to "renmera", so the
            // channel is never left empty.
            H5Config.UMENG_CHANNEL = TextUtils.isEmpty(channel) ? "renmera" : channel;
        } catch (Exception e) {
            e.printStackTrace();
            H5Config.UMENG_CHANNEL = "renmera";
        }
    }

    public void initBugly() {

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // setUploadProcess(true) is set on the strategy before it is passed to initCrashReport.
        strategy.setUploadProcess(true);
        String appId;
        // Each environment selects its own app id; any other enum value falls back to the debug
        // id.
        switch (packEnvEnum) {
            case ENV_DEBUG:
                appId = AppConfig.BUGLY_APPID_DEBUG;
                break;
            case ENV_UAT:
                appId = AppConfig.BUGLY_APPID_UAT;
                break;
            case ENV_RELEASE:
                appId = AppConfig.BUGLY_APPID_RELEASE;
                break;
            default:
                appId = AppConfig.BUGLY_APPID_DEBUG;
                break;
        }
        // The debug flag comes from this.isDebug, which initPlatform sets on the calling thread.
        CrashReport.initCrashReport(appContext, appId, isDebug, strategy);
        CrashReport.setAppChannel(appContext, H5Config.UMENG_CHANNEL);
        // 设置用户Id
        if (UserInfoManager.isLogin()) {
            UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
            if (userInfoBean != null) {
                CrashReport.setUserId(userInfoBean.getUser_id());
                CrashReport.putUserData(appContext, "phoneNum", userInfoBean.getPhone());
            }
            UserInfoBean.UserInfoDetail userInfoDetail = UserInfoManager.getInstance().getUserDetail();
            if (userInfoDetail != null) {
                CrashReport.putUserData(appContext, "userName", userInfoDetail.getUser_name());
                CrashReport.putUserData(appContext, "city", userInfoDetail.getCity());
            }
            UserInfoBean.UserInfoStatus userInfoStatus = UserInfoManager.getInstance().getUserInfoStatus();
            if (userInfoStatus != null) {
                // Values are turned into strings by concatenation before being stored as user
                // data.
                CrashReport.putUserData(appContext, "isRegister", userInfoStatus.getIsRegisted() + "");
                CrashReport.putUserData(appContext, "isPaid", userInfoStatus.getIsPaid() + "");
            }

        }
        // The device id is attached whether or not a user is logged in, and only when it is
        // non-empty.
        String deviceId = DeviceInfoUtils.getDeviceId(appContext);
        if (!TextUtils.isEmpty(deviceId)) {
            CrashReport.putUserData(appContext, "deviceId", deviceId);
        }
    }

    /**
     * 初始化友盟与社会化分享的配置
     */
    public static void initShareSDK() {
        // The channel is read straight from Walle here, so the "renmera" fallback from
        // initUmengChannel does not apply.
        UMConfigure.init(AppContextHolder.getApplicationContext(), "YOUR_UMENG_APP_KEY", WalleChannelReader.getChannel(AppContextHolder.getApplicationContext()), UMConfigure.DEVICE_TYPE_PHONE, "");
        // isDebug is read from the singleton; if initPlatform never stored it, the boolean field
        // keeps its default of false.
        ShareManager.init(getInstance().isDebug, AppConfig.QQ_APPID, AppConfig.QQ_APPSECRET, AppConfig.WX_APPID_DEBUG, AppConfig.WX_APPSECRET_DEBUG, AppConfig.WX_APPID_RELEASE, AppConfig.WX_APPSECRET_RELEASE, AppConfig.SINA_APPID, AppConfig.SINA_APPSECRET);

    }

    /**
     * Reads the installed package's info and stores versionName and versionCode as strings; if the
     * package is not found, nothing is stored and the stack trace is printed.
     */
    private void getVersion() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            preferenceStore.setString("versionName", packageInfo.versionName);
            preferenceStore.setString("versionCode", packageInfo.versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
