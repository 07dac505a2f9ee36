/*
 * Hosts the app's main screen: a bottom bar of four tabs whose pages are fragments swapped in and
 * out of one container, plus the startup work that runs around it. onCreate wires the views, reads
 * the requested tab from the intent, routes any pending URL, then selects home and queues the
 * update, advert and new-user dialogs. onClick is the single gate for tab changes: it checks login
 * before calling selectFragment, which hides the old fragment and shows or creates the new one by
 * its index tag. A sticky event handler reacts to login, logout, crash, permission and Bluetooth
 * events, and those paths converge on syncMirrorStateByLogin and callFlutterEvent to publish the
 * mirror's bind state. The static mCurTabIndex is shared across instances and is reset to -1 in
 * onDestroy.
 */
package com.renmera.litta;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.common.business.config.H5Config;
import com.common.business.base.BaseActivity;
import com.common.business.base.BaseFragment;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.user.UserMessageResult;
import com.common.business.listener.DialogQueue;
import com.common.business.event.BackToHomeAndRouterEvent;
import com.common.business.event.LocationEvent;
import com.common.business.event.PermissionSettingEvent;
import com.common.business.event.TrackEvent;
import com.common.business.event.UserEvents;
import com.common.business.manager.AmapLocationHelper;
import com.common.business.router.RouterHelper;
import com.common.business.update.AppUpdateManager;
import com.common.business.util.LocationUtil;
import com.common.business.util.NotificationHelper;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.UrlRouter;
import com.common.business.PlatformHelper;
import com.fitness.network.NetworkManager;
import com.fitness.network.annotation.NetworkListener;
import com.igexin.sdk.PushManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.renmera_flutter.bridge.GetMirrorStateBridge;
import com.renmera.renmera_flutter.router.FlutterPageRouter;
import com.renmera.litta.ad.AdDialog;
import com.renmera.litta.ad.AdRequests;
import com.renmera.litta.ad.AdResponseBean;
import com.renmera.litta.ad.AdvertiseHelper;
import com.renmera.litta.ad.NewUserGuideResponse;
import com.renmera.litta.analytics.EventTracker;
import com.renmera.litta.constants.UrlConstants;
import com.renmera.litta.home.fragment.HomePageFragment;
import com.renmera.litta.manager.push.UserInfoEvent;
import com.renmera.litta.mirror.MirrorApi;
import com.renmera.litta.mirrorcontrol.MirrorHelper;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.litta.util.LaunchTimeUtils;
import com.renmera.log.LeoLog;
import com.renmera.log.annotation.Logable;
import com.renmera.login.account.AccountApi;
import com.renmera.login.activity.LoginRegisterActivity;
import com.renmera.login.fragment.LoginFirstFragment;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.auth.TokenHolder;
import com.renmera.privatecoach.ui.unbuy.PrivateCoachFragment;
import com.renmera.screenadaptation.util.ImmersionHelper;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.CrashInfoEvent;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.update.hybrid.service.HybridIntentService;
import com.renmera.webview.WebviewNavigator;
import com.renmera.webview.appoint.calendar.CalendarHelper;
import com.renmera.webview.page.WebviewFragment;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the platform main route; it is also the SplashScreenProvider, so the splash
 * drawable comes from this activity's manifest meta-data.
 */
@Logable(id = "Home")
@Route(path = "/platform/main")
public class MainActivityAll extends BaseActivity implements View.OnClickListener, SplashScreenProvider {
    /**
     * Web page for tab index 2, built with a URL carrying the mirror selection flag at creation
     * time.
     */
    WebviewFragment sportFragment;
    WebviewFragment circleFragment;
    Fragment selfFragment;
    Fragment minePTFragment;
    Fragment homeFragment;
    /**
     * Fragment for tab index 1, created on first selection of that tab.
     */
    Fragment privateCoachFragment;
    /**
     * Index of the tab now shown, or -1 before any tab is selected; static, so it outlives an
     * instance until onDestroy resets it, and selectFragment uses it both as a fragment tag and as
     * an index into the bottom lists.
     */
    public static int mCurTabIndex = -1;
    RelativeLayout rl_container;
    LinearLayout llBottom;
    ConstraintLayout lay_home, layoutHomeFoucusLayout;
    LinearLayout lay_sport, lay_circle, lay_mine;
    ImageView imv_home, imv_sport, imv_circle, imv_mine;
    TextView v_mine_new, tv_home, tv_sport, tv_circle, tv_mine;
    /**
     * The three bottom lists are filled in the same order (home, sport, circle, mine), so a
     * position in them equals the TAB_ constant of the page that slot opens.
     */
    List<View> bottomLayList = new ArrayList<>();
    List<ImageView> bottomImvList = new ArrayList<>();
    List<TextView> bottomTvList = new ArrayList<>();
    /**
     * Start of the back-press window; onKeyDown compares the current time against it to decide
     * between a toast and quitting.
     */
    private long exitTimeMillis = System.currentTimeMillis();
    protected UserInfoManager mUserInfoDB;
    private static final String TAG = "MainActivity";
    private static final int BUNDLE_FROM_ONCREATE = 0;
    private static final int BUNDLE_FROM_ONNEWINTENT = 1;
    private static final int TAB_HOME = 0;
    /**
     * Tab constants double as fragment tags ("0" to "3") and as positions in the bottom lists.
     */
    private static final int TAB_SHEDULE = 1;
    private static final int TAB_PLAYBACK = 2;
    private static final int TAB_MINE = 3;

    /**
     * Manifest meta-data key read by getSplashScreenFromManifest to find the splash drawable
     * resource.
     */
    protected static final String SPLASH_SCREEN_META_DATA_KEY = "io.flutter.embedding.android.SplashScreenDrawable";

    boolean isLoginWhenPause = false;
    /**
     * Set once getMainDialogs has queued its requests, so later calls do nothing.
     */
    private boolean hasQueryDialog = false;
    /**
     * Last tab index taken from an intent, kept as text; it persists between intents, so an intent
     * without extras reuses the previous value when tab_index is recomputed.
     */
    public String strTabIndex;
    public int tab_index;
    public int mNewIntentTabIndex = -1;

    /**
     * Moves from 1 in onCreate to 2 on the first onResume.
     */
    private int inPageTime = 0;
    private int circleIndex = 0;
    /**
     * When true, the next onResume syncs the mirror state; syncMirrorStateByLogin clears it and
     * Bluetooth code 2001 sets it again.
     */
    private boolean syncMirrorStateOrNot = true;

    @Override
    protected void closeChangeStatusBar() {
        super.closeChangeStatusBar();
        // Turns off this activity's own status bar handling after the base class has run its
        // version.
        isSetStatusBar = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests the light-bar window style as soon as the window exists, before any tab applies
        // its own style.
        ImmersionHelper.setWindowLightBar(this, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change starts the first-render timer and logs the launcher timing.
        LaunchTimeUtils.beginTimeCalculate("LKFirstViewDidRenderPointKey");
        LaunchTimeUtils.launcherLogClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate时间戳:" + System.currentTimeMillis() + "");
        super.onCreate(savedInstanceState);
        // Reset on each creation so onResume can tell the first resume apart.
        inPageTime = 1;
        syncMirrorStateOrNot = true;
        setContentView(R.layout.activity_main_all_layout);
        saveAppVersionNameToMemory();
        // initViews must run before initBottomLayout, because the circle listener there uses the
        // field that only initViews assigns.
        initViews();
        initBottomLayout();
        mUserInfoDB = UserInfoManager.getInstance();
        // Reads the tab_index extra, which may select a fragment before selectTab(0) below runs.
        initExtras();
        // 注册自己
        com.renmera.sdk.common.event.bus.EventBus.getInstance().register(this);
        // Web engine setup is deferred to the first idle moment of the main thread rather than
        // done inline.
        dealWebViewPreLoad();
        openRouterFromBrowser();
        if (CalendarHelper.isFunctionTurnOn(MainActivityAll.this)) {
            CalendarHelper.getInstance().queryAndUpdateSchedules(this);
        }
        NetworkManager.getDefault().registerObserver(this);
        LogUtils.e(TAG, "选择了首页显示 111111 ");
        // Goes through onClick, so a user who is neither logged in nor a visitor is sent to login
        // and this activity finishes.
        selectTab(0);
        getMainDialogs();
        dealBarForVivo();
        LogUtils.e(TAG,
            " MainActivityAll onCreate 后：  " + Calendar.getInstance().getTimeInMillis() + Build.BRAND + " " + Build.MODEL + " "
                + Build.VERSION.SDK_INT);
    }

    /**
     * Consumes two static URL slots handed over by other screens; each is routed and then emptied,
     * so a URL opens only once even though onNewIntent calls this again.
     */
    private void openRouterFromBrowser() {
        // Pending router URL from an external link, opened once and then cleared.
        if (!TextUtils.isEmpty(AppConstants.EXTRA_ROUTER_URL)) {
            new UrlRouter(this).router(AppConstants.EXTRA_ROUTER_URL);
            AppConstants.EXTRA_ROUTER_URL = "";
        }
        // The web page's URL handed over by ContextUtils.backToMainActivity opens once the tab is
        // switched, and is cleared the same way.
        if (!TextUtils.isEmpty(AppConstants.WEBVIEW_JSBRIDGE_ROUTER_URL)) {
            new UrlRouter(this).router(AppConstants.WEBVIEW_JSBRIDGE_ROUTER_URL);
            AppConstants.WEBVIEW_JSBRIDGE_ROUTER_URL = "";
        }
    }

    private void dealBarForVivo() {
        // Older vivo builds (API 22 or lower) get a visible placeholder view for the status bar
        // area; every other device hides it.
        if (Build.BRAND.equalsIgnoreCase("vivo")
                && Build.VERSION.SDK_INT <= 22) {
            findViewById(R.id.view_statebar_holder).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_statebar_holder).setVisibility(View.GONE);
        }
    }

    /**
     * Queues the startup popups: the update check runs first, and only when it reports done and
     * the user is logged in are the advert popup and the new-user gift requested, both in
     * parallel.
     */
    public void getMainDialogs() {
        // Guard so that repeated calls never queue the popups twice.
        if (hasQueryDialog) return;
        pend(AppUpdateManager.getInstance().checkUpdateInfo(this, false, new AppUpdateManager.UpdateListener() {
            @Override
            public void doneRequest() {
                if (UserInfoManager.isLogin()) {
                    pend(AdRequests.getAppPopupConfig(MainActivityAll.this, "lefitLiveHome", new ApiCallback<AdResponseBean>() {
                        @Override
                        public void onSuccess(AdResponseBean response) {
                            // No popup when the response or its data is missing.
                            if (response == null || response.getData() == null) return;
                            AdvertiseHelper.showAdvertise(MainActivityAll.this, response.getData(), new AdDialog.AdDialogListener() {
                                @Override
                                public void imgClick() {
                                    String popupUrl = response.getData().getPopupUrl();
                                    if (StringUtils.isEmpty(popupUrl)) return;
                                    // Takes the text after the first "=" up to the next one: for
                                    // "page?id=42" the split gives ["page?id", "42"] and "42" is
                                    // sent; for "p?a=1&b=2" the pieces are ["p?a", "1&b", "2"] and
                                    // "1&b" is sent.
                                    if (popupUrl.contains("=")) {
                                        String[] ss = popupUrl.split("=");
                                        if (ss.length >= 2) {
                                            // 直接调接口领取
                                            pend(AdRequests.receiveRes(ss[1], new ApiCallback<String>() {
                                                @Override
                                                public void onSuccess(String responseText) {
                                                    try {
                                                        JSONObject object = new JSONObject(responseText);
                                                        // Shows the success toast only when data.success is
                                                        // present and true; parse errors are swallowed, so a
                                                        // bad body shows nothing.
                                                        if (!object.isNull("data")) {
                                                            JSONObject jsonObject = object.getJSONObject("data");
                                                            if (!jsonObject.isNull("success") && jsonObject.getBoolean("success")) {
                                                                Toast.makeText(MainActivityAll.this, "领取成功", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }));
                                        }
                                    }
                                }

                                @Override
                                public void btnClick() {

                                }

                                @Override
                                public void closeClick() {

                                }
                            });
                        }
                    }));
                    pend(AdRequests.allowUserGuide(new ApiCallback<NewUserGuideResponse>() {
                        @Override
                        public void onSuccess(NewUserGuideResponse response) {
                            // The gift dialog is skipped when there is no response data; tapping
                            // its image routes to the new-guide page under the H5 host.
                            if (response == null || response.getData() == null) return;
                            AdvertiseHelper.showNewPersonGift(MainActivityAll.this, response.getData(), new AdDialog.AdDialogListener() {
                                @Override
                                public void imgClick() {
                                    new UrlRouter(MainActivityAll.this).router(
                                            String.format("%s/lk-live-applet/packageA/pages/new-guide/step-1", H5Config.getH5Host())
                                    );
                                }

                                @Override
                                public void btnClick() {

                                }

                                @Override
                                public void closeClick() {

                                }
                            });
                        }
                    }));
                }
            }
        }));
        // Set right after queuing, before any callback returns, so a failed request is not retried
        // by a later call.
        hasQueryDialog = true;
    }

    private void getUserInfoDetail() {
        try {
            UserInfoBean.UserInfoDetail userDetail = UserInfoManager.getInstance().getUserDetail();
            // Same as: a token is present and either no user detail is cached or the cached one
            // has an empty id; only then is the detail fetched again.
            if ((!TextUtils.isEmpty(TokenHolder.getInstance().getValue()) && userDetail == null) || (!TextUtils.isEmpty(TokenHolder.getInstance().getValue()) && userDetail != null && TextUtils.isEmpty(userDetail.getId()))) {
                AccountApi.INSTANCE.getUserInfoDetail(new ApiCallback<UserMessageResult>() {
                    @Override
                    public void onSuccess(UserMessageResult response) {
                        // The cached detail is replaced only when the response contains user_info;
                        // otherwise the old value stays.
                        if (response != null && response.getData() != null && response.getData().getUser_info() != null) {
                            UserInfoManager.getInstance().setUserDetail(response.getData().getUser_info());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将APP的当前版本号存进内存，回头可以直接从内存里读
     */
    private void saveAppVersionNameToMemory() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            // Kept in a static field of ProcessUtil so other code can read the version name
            // without asking PackageManager again.
            ProcessUtil.appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void dealOfflinePackageUpgrade() {
        // Visitors never trigger the offline package download.
        if (LoginFirstFragment.visitor) {
            return;
        }
        HybridIntentService.init("fitness", H5Config.HOST_PLATFORM_API, "debug".equals("release"));
        HybridIntentService.loadHybrid(getApplicationContext(), false);
    }

    private void dealWebViewPreLoad() {
        // The handler runs once when the main looper's queue is idle; returning false removes it.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                PlatformHelper.initX5Web(LittaApplication.sAppContext);
                // Inner try so that a failure in the offline package step is only printed, while a
                // failure in the web engine setup is logged to Bugly by the outer catch.
                try {
                    QbSdk.isTbsCoreInited();
                    dealOfflinePackageUpgrade();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                BuglyLog.e(TAG, "HybridIntentService startService fail" + e.getStackTrace());
            }
            return false;
        });
    }

    /**
     * Consumes the launch intent on resume: once it carries extras it is replaced by null, so
     * later resumes stop at the null check.
     */
    public void pushOporation() {
        if (getIntent() == null) {
            Log.e(TAG, "getIntent 为空了 ");
            return;
        }
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            Log.e(TAG, "bundle 为空了 ");
            return;
        }
        setIntent(null);
    }


    @NetworkListener
    private void netChange(String msg) {
        // Only the "NONE" network state produces the error toast; other states are ignored.
        if ("NONE".equals(msg)) {
            showToast("网络错误，请检查网络连接！");
        }
    }

    private void initViews() {
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        v_mine_new = (TextView) findViewById(R.id.v_mine_new);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        lay_home = (ConstraintLayout) findViewById(R.id.lay_home);
        layoutHomeFoucusLayout = (ConstraintLayout) findViewById(R.id.lay_home_slected_layout);
        lay_sport = (LinearLayout) findViewById(R.id.lay_sport);
        lay_circle = (LinearLayout) findViewById(R.id.lay_circle);
        lay_mine = (LinearLayout) findViewById(R.id.lay_mine);

        // Positions 0 to 3 of this list are what selectTab passes to onClick.
        bottomLayList.add(lay_home);
        bottomLayList.add(lay_sport);
        bottomLayList.add(lay_circle);
        bottomLayList.add(lay_mine);

        imv_home = (ImageView) findViewById(R.id.imv_home);
        imv_sport = (ImageView) findViewById(R.id.imv_sport);
        imv_circle = (ImageView) findViewById(R.id.imv_circle);
        imv_mine = (ImageView) findViewById(R.id.imv_mine);

        bottomImvList.add(imv_home);
        bottomImvList.add(imv_sport);
        bottomImvList.add(imv_circle);
        bottomImvList.add(imv_mine);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_sport = (TextView) findViewById(R.id.tv_sport);
        tv_circle = (TextView) findViewById(R.id.tv_circle);
        tv_mine = (TextView) findViewById(R.id.tv_mine);

        bottomTvList.add(tv_home);
        bottomTvList.add(tv_sport);
        bottomTvList.add(tv_circle);
        bottomTvList.add(tv_mine);
    }

    private void initBottomLayout() {
        // Looks up three of the tab containers again; lay_circle is not looked up here and keeps
        // the value from initViews.
        this.lay_home = (ConstraintLayout) this.$(R.id.lay_home);
        this.lay_sport = (LinearLayout) this.$(R.id.lay_sport);
        this.lay_mine = (LinearLayout) this.$(R.id.lay_mine);
        this.lay_home.setOnClickListener(this);
        this.lay_sport.setOnClickListener(this);
        this.lay_circle.setOnClickListener(this);
        this.lay_mine.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates the fragment manager reference if it has not been set yet.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user detail on every resume; the call itself only hits the network when
        // the cached detail is missing or lacks an id.
        getUserInfoDetail();
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (inPageTime == 1) {
            inPageTime = 2;
        }

        boolean isLogin = UserInfoManager.isLogin();
        LogUtils.i(TAG, "=============onResume isLoginWhenPause = " + isLoginWhenPause + " isLogin = " + isLogin+" mCurTabIndex = "+mCurTabIndex);
        pushOporation();

        // True after onCreate or after Bluetooth code 2001, so the mirror sync runs on the first
        // resume after either, not on every resume.
        if (syncMirrorStateOrNot) {
            syncMirrorStateByLogin();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i(TAG, "=============onNewIntent");
        // The new intent must replace the old one before initExtras, which reads its extras
        // through getIntent.
        this.setIntent(intent);
        initExtras();
        openRouterFromBrowser();
    }

    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        LogUtils.e(TAG, "selectFragment mCurTabIndex  进入一次" + mCurTabIndex);
        // Only an intent with extras changes strTabIndex; a missing tab_index key counts as "0".
        if (bundle != null) {
            // 解析出 我们想要展示的tab页
            // The index arrives as a String (ContextUtils, router URLs) or as an int
            // (navigation.ContextUtils); both are read as text.
            Object tabIndexExtra = bundle.get("tab_index");
            strTabIndex = tabIndexExtra == null ? "0" : String.valueOf(tabIndexExtra);
            LogUtils.e(TAG, "selectFragment mCurTabIndex  进入一次 跳转的地方" + strTabIndex);
            try {
                // A value outside 0 to 3, such as "7", selects nothing; non-numeric text such as
                // "abc" is caught and leaves the tab as it was.
                int index = Integer.parseInt(strTabIndex);
                if (index >= 0 && index <= 3) {
                    selectFragment(index);
                }
                circleIndex = 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        // 标记对应的tab页
        if (!TextUtils.isEmpty(strTabIndex)) {
            try {
                tab_index = Integer.parseInt(strTabIndex);
                mNewIntentTabIndex = tab_index;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        com.renmera.sdk.common.event.bus.EventBus.getInstance().unregister(this);
        NetworkManager.getDefault().unregisterObserver(this);
        // Resetting the static index lets the next instance start with no tab selected, so its
        // first selectFragment neither hides a fragment nor clears a list entry.
        mCurTabIndex = -1;
        // Pending queued dialogs are dropped along with this activity.
        DialogQueue.getInstance().clear();
        super.onDestroy();
        LogUtils.i(TAG, "=============onDestroy");
    }

    //FragmentManager 兼容包
    private FragmentManager fragmentManager;

    /**
     * Switches tabs by fragment tag: the current tab's fragment (tag mCurTabIndex) is hidden, the
     * target is shown if it already exists or created and added under tag nIndex, and the bottom
     * icon and text selection move with it; synchronized so two switches cannot interleave.
     */
    private synchronized void selectFragment(int nIndex) {
        // An index outside the four tabs, for example 5 or -2, falls back to home.
        if (nIndex < 0 || nIndex >= bottomLayList.size()) {
            nIndex = TAB_HOME;
        }
        // Tab 1 leaves the status bar colour untouched; all others set the tab bar colour.
        if (nIndex != 1) {
            setStatusColor(R.color.tab_bar_bg);
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Selecting the tab already shown changes nothing; the transaction is never committed.
        if (nIndex == mCurTabIndex) {
            return;
        }

        // Before the first selection this looks up tag "-1", finds nothing, and hides nothing.
        Fragment currentFragment = fragmentManager.findFragmentByTag(mCurTabIndex + "");
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            if (currentFragment instanceof BaseFragment){
                currentFragment.setUserVisibleHint(false);//设置生命周期
            }
        }
        // Skipped when no tab was selected yet, because -1 is not a valid list index.
        if (mCurTabIndex >= 0) {
            bottomImvList.get(mCurTabIndex).setSelected(false);
            bottomTvList.get(mCurTabIndex).setSelected(false);
        }
        bottomImvList.get(nIndex).setSelected(true);
        bottomTvList.get(nIndex).setSelected(true);

        mCurTabIndex = nIndex;
        LogUtils.e(TAG, "selectFragment mCurTabIndex " + mCurTabIndex);
        Fragment targetFragment = fragmentManager.findFragmentByTag(nIndex + "");
        // Each page is created once per fragment manager; later selections find it by tag and only
        // show it again.
        if (targetFragment == null) {
            switch (nIndex) {
                case TAB_HOME:
                    homeFragment = HomePageFragment.createInstance();
                    targetFragment = homeFragment;
                    break;
                case TAB_SHEDULE:
                    privateCoachFragment = PrivateCoachFragment.createInstance();
                    targetFragment = privateCoachFragment;
                    break;
                case TAB_PLAYBACK:
                    // The selection flag baked into the page URL is true only when selection is on
                    // and a mirror is connected at the moment the page is first created.
                    boolean intelligenceLightSwitch = MirrorStateManager.getSelectionState() && MirrorStateManager.isMirrorConnect();
                    sportFragment = WebviewNavigator.getWebviewFragment(UrlConstants.LITTA_SHEDULE_URL + "?selection=" + intelligenceLightSwitch);
                    targetFragment = sportFragment;
                    break;
                case TAB_MINE:
                    selfFragment = FlutterPageRouter.openPageByUrlForFragment(this, "mineTab", new HashMap<>());
                    targetFragment = selfFragment;
                    break;
            }
            if (targetFragment != null) {
                transaction.add(R.id.main_content, targetFragment, nIndex + "");
            }
        } else {
            transaction.show(targetFragment);
            LogUtils.e(TAG, "selectFragment--------hide=" + targetFragment.getClass().getSimpleName());
        }


        // Allows committing after state is saved, since tab switches can come from events or
        // results arriving while the activity is stopped.
        transaction.commitAllowingStateLoss();
        //处理选中事件
        if (targetFragment instanceof BaseFragment){
            ((BaseFragment) targetFragment).onSelectFrament();
            targetFragment.setUserVisibleHint(true);
        }
    }


    /**
     * Tab selection by position through onClick, so the login checks there apply; positions
     * outside 0 to 3 go to home.
     */
    private void selectTab(int pos) {
        LogUtils.e(TAG, "selectFragment--------selectTab" + pos);
        if (pos >= 0 && pos <= 3) {
            onClick(bottomLayList.get(pos - 0));
        } else {
            onClick(bottomLayList.get(0));// 保持主页的初始化
        }
    }


    // 退出所有
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            // First press, or a press more than 1500 ms after the last recorded one, shows the
            // toast and consumes the key; for example a press at 10000 ms then one at 11200 ms
            // (1200 apart) quits, while one at 12000 ms (2000 apart) only shows the toast again.
            if (currentTimeMillis - exitTimeMillis == 0 || currentTimeMillis - exitTimeMillis > 1500) {
                exitTimeMillis = System.currentTimeMillis();
                ToastUtils.showLong("再按一次退出程序");
                return false;
            } else {
                // A second press within the window closes every activity tracked by the app
                // manager, then this one.
                AppManagerHolder.getAppManager().finishAllActivity();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single sticky handler for every event type; each instanceof branch below handles one kind,
     * and most branches fall through to the next check.
     */
    @Subscribe(sticky = true)
    public void onEvent(Object eventData) {
        // Visitors get none of these reactions.
        if (LoginFirstFragment.visitor){
            return;
        }
        if (eventData instanceof BackToHomeAndRouterEvent) {
            BackToHomeAndRouterEvent myEvent = ((BackToHomeAndRouterEvent) eventData);
            Log.i(TAG, "onEvent: ===========EBackToHomeAndRouterEvent:" + myEvent.tabIndex);
            // Passes the tab index and router URL on to ContextUtils, which brings this activity
            // back with them.
            ContextUtils.backToMainActivity(this, myEvent.tabIndex, myEvent.routerUrl);
        }

        if (eventData instanceof LocationEvent) {
            LocationEvent myEvent = (LocationEvent) eventData;
            if (myEvent.isLocationSuccess()) {
                LeoLog.logAcquireLocation(myEvent.getAmapLocation().getLongitude() + "", myEvent.getAmapLocation().getLatitude() + "");

            }
            // Location events stop here; a successful fix is logged as longitude then latitude.
            return;
        }
        if (eventData instanceof TrackEvent) {
            TrackEvent myEvent = (TrackEvent) eventData;
            // A non-empty page name sends a click event with that page; otherwise a plain event is
            // tracked.
            if (!StringUtils.isEmpty(myEvent.pageName)) {
                EventTracker.onClickEvent(myEvent.eventId, myEvent.pageName, myEvent.hashMap);
            } else {
                EventTracker.onEvent(myEvent.eventId, myEvent.hashMap);
            }
        }
        if (eventData instanceof com.yanzhenjie.permission.b.a_2) {
            CrashReport.postCatchedException(((com.yanzhenjie.permission.b.a_2) eventData).e);
        }
        // Any Exception posted on the bus is reported to Bugly as a caught exception.
        if (eventData instanceof Exception) {
            try {
                CrashReport.postCatchedException((Throwable) eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (eventData instanceof CrashInfoEvent) {
            try {
                // Wraps the crash description in a JSON object under "crashInfo" for the business
                // log.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("crashInfo", ((CrashInfoEvent) eventData).crashDesc);
                LeoLog.logBusiness("CRASH_EVENT", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (eventData instanceof UserInfoEvent) {
            LogUtils.i(TAG, "ELoginEvent.RefreshLoginStateEvent  登录态成功了" + !UserInfoManager.isLogin());
            // After a login the home tab is reselected and push is turned on; the mirror sync then
            // runs whether or not the user is logged in.
            if (UserInfoManager.isLogin()) {
                LogUtils.e(TAG, "选择了首页显示 2222222 ");
                selectTab(0);
                PushManager.getInstance().turnOnPush(AppContextHolder.getApplicationContext());
            }
            syncMirrorStateByLogin();

            // Removed so that this sticky login event is not delivered again to a later
            // registration.
            com.renmera.sdk.common.event.bus.EventBus.getInstance().removeStickyEvent(eventData);
        }
        // Snapshots GPS state and five runtime permissions into AppStorage under "temp-" keys,
        // along with the last known coordinates.
        if (eventData instanceof PermissionSettingEvent) {
            AppStorage.getInstance().setBoolean("temp-isOpenGps", AmapLocationHelper.getInstance().isGPSOpen(MainActivityAll.this));
            AppStorage.getInstance().setBoolean("temp-hasLocationPermission",
                ContextCompat.checkSelfPermission(MainActivityAll.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            AppStorage.getInstance().setBoolean("temp-hasCaremaPermission",
                ContextCompat.checkSelfPermission(MainActivityAll.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            AppStorage.getInstance().setBoolean("temp-hasExternalStoragePermission",
                ContextCompat.checkSelfPermission(MainActivityAll.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            AppStorage.getInstance().setBoolean("temp-hasWirteCalendarPermission",
                ContextCompat.checkSelfPermission(MainActivityAll.this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
            AppStorage.getInstance().setBoolean("temp-hasReadPhonePermission",
                ContextCompat.checkSelfPermission(MainActivityAll.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            if (AmapLocationHelper.getInstance().getAddress() != null) {
                AppStorage.getInstance().setString("temp-lat", AmapLocationHelper.getInstance().getAddress().lat + "");
                AppStorage.getInstance().setString("temp-lng", AmapLocationHelper.getInstance().getAddress().lng + "");
            } else {
                // Without a known address both coordinates are stored as "0".
                AppStorage.getInstance().setString("temp-lat", "0");
                AppStorage.getInstance().setString("temp-lng", "0");
            }
        }
        // Logs out on the server side and locally, then opens login with clear-top only if asked
        // to and the login screen is not already on top.
        if (eventData instanceof UserEvents.ReLoginRequestEvent) {
            LogUtils.i(TAG, "ELoginEvent.LogoutEvent  判断是否已经登录 !UserInfoManager.isLogin()" + !UserInfoManager.isLogin());
            AccountApi.INSTANCE.logout();
            LittaApplication.doUserLogout();
            if (((UserEvents.ReLoginRequestEvent) eventData).isReLogin()
                && !(AppManagerHolder.getAppManager().getTopActiveActivity() instanceof LoginRegisterActivity)) {
                RouterHelper.goToLoginWithClearTop(this, this.getLocalClassName(), "exampleapp://app.example/platform/main?tab_index=0");
            }
            syncMirrorStateByLogin();
        }

        //token 过期
        if (eventData instanceof UserEvents.ReLoginEvent) {
            LogUtils.i(TAG, "=============3 TokenLogoutEvent token 过期的事件");
            LogUtils.e(TAG, "选择了首页显示 3333333 ");
            selectTab(0);
            LittaApplication.doUserLogout();
            //需要重新登录
            if (((UserEvents.ReLoginEvent) eventData).isReLogin()
                && !(AppManagerHolder.getAppManager().getTopActiveActivity() instanceof LoginRegisterActivity)) {
                RouterHelper.goToLoginWithClearTop(this, this.getLocalClassName(), "exampleapp://app.example/platform/main?tab_index=0");
            }
            syncMirrorStateByLogin();
        }

        if (eventData instanceof BleMessage) {
            int code = ((BleMessage) eventData).getCode();
            switch (code) {
                // Code 24 opens mirror control only when this activity is the top active one.
                case 24:
                    if (AppManagerHolder.getAppManager().getTopActiveActivity() == this) {
                        RouterHelper.goRouter(this, "/littaPlatform/mirrorControl");
                    }
                    break;
                case 2001:
                    LogUtils.e(TAG, "进行蓝牙的状态请求... cmd " + code);
                    // Re-arms the resume-time sync, sends the stored SSO token over Bluetooth, and
                    // marks the mirror as online.
                    syncMirrorStateOrNot = true;
                    //进行 请求 在线
                    BleClientManager.getInstance().sendToken(UserInfoManager.getInstance().getUserInfo().getSso_token());
                    callFlutterEvent(GetMirrorStateBridge.BindStateEnum.BIND_ONLINE.getCode(), "exampleapp://app.example/littaPlatform/mirrorSetting");
                    break;
            }
            // Code 3001 marks the mirror as offline.
            if (code == 3001) {
                callFlutterEvent(GetMirrorStateBridge.BindStateEnum.BIND_OFFLINE.getCode(), "exampleapp://app.example/littaPlatform/mirrorSetting");
            }

        }
    }

    /**
     * Clears the resume flag, then asks the server for the bound mirror when logged in, or checks
     * the Bluetooth link directly when not.
     */
    private void syncMirrorStateByLogin() {
        syncMirrorStateOrNot = false;
        // 手动查询
        if (UserInfoManager.isLogin()) {
            getMirrorState();

        } else {
            syncMirrorState();
        }
    }

    /**
     * Reads the user's mirror list from the server; the first mirror's deviceId is stored as
     * mirror_address and the Bluetooth check follows, while a missing data, a missing mirrors key
     * or an empty list reports state 0 (no mirror bound).
     */
    private void getMirrorState() {
        if (LoginFirstFragment.visitor) {
            return;
        }
        pend(MirrorApi.getMirrors(new ApiCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> response) {
                if (response != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(response);
                    // Assumes the response map has a data object; only the mirrors key inside it
                    // is checked.
                    com.alibaba.fastjson.JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    if (jsonObjectData.containsKey("mirrors")) {
                        JSONArray jsonArray = jsonObjectData.getJSONArray("mirrors");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            com.alibaba.fastjson.JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            AppStorage.getInstance().setString("mirror_address", jsonObject1.getString("deviceId"));
                            syncMirrorState();
                        } else {
                            callFlutterEvent(0, "");
                        }
                    } else {
                        callFlutterEvent(0, "");
                    }
                } else {
                    callFlutterEvent(0, "");
                }
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request call) {
                super.onFailure(request, callback, call);
            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
            }
        }));
    }

    /**
     * 查询镜子状态
     */
    private void syncMirrorState() {
        // Bluetooth LE APIs start at API 18; older devices publish no state here.
        if (Build.VERSION.SDK_INT >= 18) {
            // 首先检查当前是否已经 设备连接了
            if (BleClientManager.getInstance().isConnect()) {
                LogUtils.e(TAG, "进行蓝牙的状态请求...22222");

                callFlutterEvent(GetMirrorStateBridge.BindStateEnum.BIND_ONLINE.getCode(), "exampleapp://app.example/littaPlatform/mirrorSetting");
            } else {
                LogUtils.e(TAG, "进行蓝牙的状态请求...33333");

                callFlutterEvent(GetMirrorStateBridge.BindStateEnum.BIND_OFFLINE.getCode(), "exampleapp://app.example/littaPlatform/mirrorSetting");
                // When not connected, the state is published as offline first and then a scan
                // starts for the address saved by getMirrorState.
                BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("mirror_address"));
            }
        }
    }

    private void callFlutterEvent(int status, String eventName) {
        // Status 0 is stored as the BIND_NONE code; any other status is stored as given. The state
        // is then pushed to H5 pages, announced on the default EventBus as KeyValueHolder(1), and
        // synced through MirrorStateManager.
        MirrorStateManager.mirrorState = status == 0 ? GetMirrorStateBridge.BindStateEnum.BIND_NONE.getCode() : status;
        MirrorHelper.notifyH5();
        EventBus.getDefault().post(new KeyValueHolder<>(1));
        MirrorStateManager.syncMirrorState();
    }

    /**
     * 重写activity切换动效,finish()方法
     */
    @Override
    public void finish() {
        // Every finish of this activity runs without a transition animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate finishes, so the notification check sees the fully set-up activity.
        onNotificationsEnabledEvent(this);
    }


    private void onNotificationsEnabledEvent(Context context) {
        boolean enabled = NotificationHelper.areNotificationsEnabled(context);
        // Stored value is 1 for enabled, -1 for disabled, and the default 0 before the first run.
        int prevEnabled = PreferenceStore.getInstance().getIntegerDefault("notification_pre_status", 0);
        LogUtils.d(TAG, "notifications status " + enabled);

        if ((enabled && prevEnabled == 1) || (!enabled && prevEnabled == -1)) {
            LogUtils.d(TAG, "notifications status " + enabled + " and no change...");
        }

        LogUtils.d(TAG, "notifications status " + enabled + ", report...");

        // Works out the change code from the previous and current state, for example -1 then
        // enabled gives "0".
        getChangeStatus(enabled, prevEnabled);

        LocationUtil.getCityName();
        String phone = "";
        if (UserInfoManager.isLogin() && UserInfoManager.getInstance().getUserInfo() != null) {
            phone = UserInfoManager.getInstance().getUserInfo().getPhone();
        }
        // Saved last, so the next launch compares against this launch's state.
        PreferenceStore.getInstance().setInteger("notification_pre_status", enabled ? 1 : -1);
    }

    @Override
    public void onClick(View v) {
        // lay_sport opens tab 1 and lay_circle opens tab 2, following the order of the bottom
        // lists.
        switch (v.getId()) {
            case R.id.lay_home:
                // Only the home tab lets a visitor through; the other three send any user who is
                // not logged in to login and finish this activity.
                if (!LoginFirstFragment.visitor && !UserInfoManager.isLogin()) {
                    RouterHelper.goToLogin(this, this.getClass().getName());
                    finish();
                    return;
                }
                selectFragment(TAB_HOME);
                ImmersionHelper.setWindowLightBar(this, true);
                break;
            case R.id.lay_circle:
                if (!UserInfoManager.isLogin()) {
                    RouterHelper.goToLogin(this, this.getClass().getName());
                    finish();
                    return;
                }
                selectFragment(TAB_PLAYBACK);

                ImmersionHelper.setWindowLightBar(this, true);

                break;
            case R.id.lay_sport:
                if (!UserInfoManager.isLogin()) {
                    RouterHelper.goToLogin(this, this.getClass().getName());
                    finish();
                    return;
                }
                selectFragment(TAB_SHEDULE);
                ImmersionHelper.setWindowLightBar(this, true);
                break;
            case R.id.lay_mine:
                if (!UserInfoManager.isLogin()) {
                    RouterHelper.goToLogin(this, this.getClass().getName());
                    finish();
                    return;
                }
                selectFragment(TAB_MINE);
                // Only the mine tab turns the light bar off; all other tabs turn it on.
                ImmersionHelper.setWindowLightBar(this, false);
                break;
        }
    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        Drawable manifestSplashDrawable = getSplashScreenFromManifest();
        if (manifestSplashDrawable != null) {
            // The manifest drawable is centred and faded out over 500 ms; with no drawable the
            // Flutter embedding shows no splash.
            return new DrawableSplashScreen(manifestSplashDrawable, ImageView.ScaleType.CENTER, 500);
        } else {
            return null;
        }
    }

    @Nullable
    private Drawable getSplashScreenFromManifest() {
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
                PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Bundle metadata = activityInfo.metaData;
            // A missing meta-data bundle yields null, and so no splash.
            Integer splashScreenId = metadata != null ? metadata.getInt(SPLASH_SCREEN_META_DATA_KEY) : null;
            return splashScreenId != null
                ? Build.VERSION.SDK_INT > 21
                ? getResources().getDrawable(splashScreenId, getTheme())
                : getResources().getDrawable(splashScreenId)
                : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Maps the previous and current notification state to a change code: previous 1 and now
     * disabled gives "1", previous -1 and now enabled gives "0", and every other pair, including
     * the first run with previous 0, gives an empty string.
     */
    private String getChangeStatus(boolean enabled, int prevEnabled) {
        String actionType = "";
        // "0"：通知由关闭变为开启，"1"：通知由开启变为关闭
        switch (prevEnabled) {
            case 1:
                if (!enabled) {
                    actionType = "1";
                }
                break;
            case -1:
                if (enabled) {
                    actionType = "0";
                }
                break;
            default:
        }
        return actionType;
    }
}
