/*
 * Tracks whether the app is in the foreground or the background and reacts to each switch through
 * the shared EventBus. appContext(Context) must store a context before getInstance() hands out the
 * one shared instance. init() then registers that instance so onEvent receives events until
 * relese() unregisters it. On a background-to-foreground switch with a user on record, it binds
 * the push alias and compares the push client id saved in preferences with the one the server
 * holds, then either signals a re-login or runs normalAutoLogin. On a real background switch it
 * may end the process for a pending relaunch, and it relays user-info events as sticky
 * UserInfoEvent posts.
 */
package com.renmera.litta.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.common.business.bean.UserInfoBean;
import com.common.business.event.AppLifecycleEvents;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.igexin.sdk.PushManager;
import com.renmera.litta.LittaApplication;
import com.renmera.litta.manager.push.UserInfoEvent;
import com.renmera.litta.model.bean.UserClientResult;
import com.renmera.login.account.AccountApi;
import com.renmera.login.econnoisseur.HitThiefManager;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;
import com.taobao.sophix.SophixManager;

import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;

public class AppStatusService {

    static final String TAG = "AppStatusService";

    /**
     * Lazily created shared instance, built only inside getInstance().
     */
    private static AppStatusService sInstance;

    /**
     * Static context used for the push alias binding and the foreground check; getInstance()
     * refuses to run until it is set.
     */
    private static Context appContext;

    /**
     * Guards init() and relese() so repeated calls do not register or unregister the instance
     * twice.
     */
    private boolean mIsInit = false;

    /**
     * Static and starting as background, so the first foreground event after start-up already runs
     * the login check; the foreground branch only fires while this still says background.
     */
    private static AppStatusEnum sAppStatus = AppStatusEnum.APP_STATUS_BACKGROUND;

    /**
     * Status values with numeric codes; createWithCode maps a code back, e.g. 2 gives
     * APP_STATUS_BACKGROUND, and an unlisted code such as 0 gives STATUS_NONE.
     */
    public enum AppStatusEnum {

        STATUS_NONE(-1),  // 表示初始化的时候状态为其
        APP_STATUS_ACTIVE(1),
        APP_STATUS_BACKGROUND(2),;

        private Integer mCode;
        AppStatusEnum(){
            this.mCode = 0;
        }
        AppStatusEnum(Integer code){
            this.mCode = code;
        }

        public Integer getCode(){
            return this.mCode;
        }

        /**
         * Linear scan over values(); the Integer code is unboxed for the comparison, so matching
         * is by value, and no match returns STATUS_NONE rather than null.
         */
        public static AppStatusEnum createWithCode(int code) {
            for(AppStatusEnum e : values()) {
                if(e.getCode() == code) {
                    return e;
                }
            }
            return STATUS_NONE;
        }
    }

    /**
     * Must run before getInstance(), which otherwise throws UnsupportedOperationException.
     */
    public static void appContext(Context context) {
        AppStatusService.appContext = context;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * throws while no context has been set.
     */
    public static synchronized AppStatusService getInstance() {
        if (AppStatusService.appContext == null) {
            throw new UnsupportedOperationException("cannot be instantiated");
        }

        if (sInstance == null) {
            synchronized (AppStatusService.class) {
                if (sInstance == null) {
                    sInstance = new AppStatusService();
                }
            }
        }
        return sInstance;
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Registers with the EventBus once and sets mIsInit; later calls do nothing until relese() has
     * run.
     */
    public void init() {
        if (!mIsInit) {
            LogUtils.i(TAG, "===========appContext");
            EventBus.getInstance().register(this);
            mIsInit = true;
        }
    }

    /**
     * Undoes init(): it unregisters and clears the flag so that init() can register again.
     */
    public void relese() {
        if (mIsInit) {
            LogUtils.i(TAG, "===========relese");
            EventBus.getInstance().unregister(this);
            mIsInit = false;
        }
    }


    /**
     * One subscriber for every posted type, filtered by instanceof; the three checks are separate
     * ifs, so each event is tested against all of them.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event == null) return;

        if (event instanceof AppLifecycleEvents.AppForegroundEvent) {
            AppLifecycleEvents.AppForegroundEvent appForegroundEvent = (AppLifecycleEvents.AppForegroundEvent) event;
            // Acts only on a real background-to-foreground transition; further foreground events
            // while already active are ignored.
            if (AppStatusEnum.APP_STATUS_BACKGROUND == sAppStatus) {
                // 当前是后台 --> 前台 ，那么需要判断登入的情况
                LogUtils.i(TAG, "==========onEvent APP_STATUS_ACTIVE");
                // Status is switched before the asynchronous checks start, so a second foreground
                // event arriving meanwhile does not start another login check.
                sAppStatus = AppStatusEnum.APP_STATUS_ACTIVE;
                final UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
                if (userInfoBean != null) {
                    String phone = userInfoBean.getPhone();
                    // Falls back to the phone in the detail object when the top-level phone is
                    // empty; if both are missing, the alias is bound with that empty or null
                    // value.
                    if (TextUtils.isEmpty(phone)) {
                        final UserInfoBean.UserInfoDetail userInfoDetail = userInfoBean.getUserInfoDetail();
                        if (userInfoDetail != null) {
                            phone = userInfoDetail.getPhone();
                        }
                    }
                    PushManager.getInstance().bindAlias(appContext, phone);

                    final String uid = userInfoBean.getUser_id();
                    // Client id written by RenmeraGTIntentService.onReceiveClientId; when it is
                    // empty there is nothing to compare against, so auto-login runs directly.
                    final String clientId = PreferenceStore.getInstance().getString("clientId");
                    if (TextUtils.isEmpty(clientId)) {
                        normalAutoLogin(uid);
                    } else {
                        // Asks the server which push client the account is tied to; the error and
                        // failure paths both fall back to auto-login.
                        AccountApi.INSTANCE.getUserClient(uid, new ApiCallback<UserClientResult>() {
                            @Override
                            public void onError(ApiResponse errResponse) {
                                super.onError(errResponse);
                                normalAutoLogin(uid);
                            }
                            @Override
                            public void onSuccess(UserClientResult successResponse) {
                                if (successResponse != null
                                        && successResponse.getData() != null) {
                                    final String onLineCid = successResponse.getData().getClient();
                                    // Kick-out happens only when the server names a non-empty
                                    // client that differs from this device's: server "B" against
                                    // local "A" posts ReLoginEvent, while an empty or matching
                                    // server id auto-logs in.
                                    if (!TextUtils.isEmpty(onLineCid) && !onLineCid.equals(clientId)) {
                                        // 踢人了
                                        ToastUtils.showLong("您的账号在其他设备登录");
                                        EventBus.getInstance().post(new UserEvents.ReLoginEvent());
                                        LogHelper.logKickOutResult("foreground");
                                    } else {
                                        normalAutoLogin(uid);
                                    }
                                } else {
                                    normalAutoLogin(uid);
                                }
                            }

                            @Override
                            public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request okResponse) {
                                super.onFailure(apiRequest, apiCallback, okResponse);
                                normalAutoLogin(uid);
                            }
                        });
                    }
                }
            }
        }

        // Background handling needs both the event and ActivityManager no longer reporting this
        // process as foreground; otherwise the event leaves the status unchanged.
        if ((event instanceof AppLifecycleEvents.AppBackgroundEvent) && !isAppOnForeground(appContext)) {
            LogUtils.i(TAG, "==========onEvent APP_STATUS_BACKGROUND");
            sAppStatus = AppStatusEnum.APP_STATUS_BACKGROUND;
            // When this preference flag is true, the process is ended on entering the background.
            final boolean relaunch = PreferenceStore.getInstance().getBoolean("CODE_LOAD_RELAUNCH", false);
            if (relaunch) {
                // 进后台之后直接杀进程
                PreferenceStore.getInstance().setBoolean("CODE_LOAD_RELAUNCH", false);
                SophixManager.getInstance().killProcessSafely();
            }
        }

        if (event instanceof UserEvents.UserInfoEvent) {
            LogUtils.i(TAG, "==========ELoginEvent.RefreshLoginStateEvent -- 中转");
            // Wraps the user info in the push package's UserInfoEvent and posts it sticky, so
            // subscribers that register later still get the latest value.
            EventBus.getInstance().postSticky(new UserInfoEvent(((UserEvents.UserInfoEvent) event).userInfo));
        }
    }

    /**
     * Runs the account auto-login for the user id; only failures are logged, with the response
     * code and message, and success needs nothing further here.
     */
    private void normalAutoLogin(String userId) {
        HitThiefManager.logDebug("AppStatusService","normalAutoLogin");
        AccountApi.INSTANCE.autoLogin(userId, new ApiCallback() {
            @Override
            public void onError(ApiResponse errResponse) {
                LogHelper.logAutoLogin(false, errResponse.getCode(), errResponse.getResultmessage());
            }

            @Override
            public void onSuccess(Object successResponse) {
            }
        });
    }

    /**
     * Logs out through the account API first, then through the application.
     */
    private void doLogout() {
        AccountApi.INSTANCE.logout();
        LittaApplication.doUserLogout();
    }



    /**
     * Returns true only when a running process named after this package has foreground importance;
     * a null context or a null process list gives false.
     */
    private static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

}
