/*
 * Fragment that hosts an ObserveWebView driven by a WebviewCore, along with a progress bar, a
 * status-bar placeholder view and a SwipeRefreshLayout for pull-to-refresh. afterCreate finds the
 * views and reads the url and pullRefresh arguments. initUI then wires the refresh and scroll
 * listeners, builds the WebviewCore callback and opens the URL. Through that callback the page can
 * restyle the bar, toggle JS-driven refresh or end loading. The fragment calls into the page on
 * refresh, on becoming visible, and on switch events from the greenrobot EventBus, which it
 * registers in afterCreate and unregisters in onDestroy.
 */
package com.renmera.webview.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.business.base.AbsFragment;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.bean.ShareTemp;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.bridge.KeyValuePair;
import com.renmera.webview.bridge.MenuInfo;
import com.renmera.webview.bridge.NavigationStyleInfo;
import com.renmera.webview.bridge.StringKeyValue;
import com.renmera.webview.bridge.TabInfo;
import com.renmera.webview.core.WebviewCore;

import me.jingbin.progress.WebProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewFragment extends AbsFragment {

    private Context mContext;
    ObserveWebView webview;
    private WebviewCore webviewCore = null;
    private String mUrl;



    private View barView;

    /**
     * Set by onSetNavigationBar. scrollBarStyle and staticBarStyle hold the bar styles the page
     * requested for the scrolled state and the resting state.
     */
    private boolean autoScrollBarStyle;
    private NavigationStyleInfo.BarStyleBean scrollBarStyle;
    private NavigationStyleInfo.BarStyleBean staticBarStyle;
    private String navBarInitialBgColor;

    /**
     * Pull-to-refresh is allowed while either flag is true. supportJsPullToRefresh also decides
     * who handles a refresh: the page script when true, a native reload when false.
     */
    private boolean supportJsPullToRefresh = true;// 默认开启
    private boolean supportNativePullToRefresh = true;

    private SwipeRefreshLayout swipeRefreshLayout;

    private WebProgress webProgress;
    /**
     * Time the page was opened; it is passed to WebviewCore before openUrl.
     */
    private Long mPageStartTime;

    @Override
    protected int getContentViewId() {
        return R.layout.webview_frg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {



        // The layout's webview view must be an ObserveWebView, or this cast throws
        // ClassCastException.
        webview = (ObserveWebView) mRootView.findViewById(R.id.webview);

        webProgress = (WebProgress) mRootView.findViewById(R.id.progressBar);
        barView = mRootView.findViewById(R.id.view_statebar_holder);
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.loading);
        webProgress.setColor("#FF6040");
        mContext = getContext();

        // X5-only settings are applied only when the extension object exists.
        if(webview != null && webview.getX5WebViewExtension() != null) {
            webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // Without a url argument, mUrl stays null and is still passed to openUrl.
        if (getArguments() != null && getArguments().containsKey("url")) {
            mUrl = getArguments().getString("url");
        }
        // 是否要求支持下拉刷新
        if (getArguments() != null && getArguments().containsKey("pullRefresh")) {
            supportNativePullToRefresh = getArguments().getBoolean("pullRefresh");
        }

        // initUI reads the views and arguments set above and opens mUrl, so it must run after
        // them.
        initUI();


        // Registration pairs with the unregister in onDestroy; onEvent receives KeyValuePair posts
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    private void initUI() {

        // Refresh starts out enabled only at the top of the page. The scroll listener keeps this
        // in sync afterwards.
        swipeRefreshLayout.setEnabled(webview.getWebScrollY() <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In JS mode the spinner keeps spinning until the page stops it, for example
                // through setPullDownRefresh with reset true. In native mode the page reloads and
                // the spinner stops at once.
                if (supportJsPullToRefresh) {
                    if (webviewCore != null) {
                        webviewCore.callJsOnPullDownRefresh();
                    }
                } else {
                    webview.reload();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        if (webview.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放
            webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }


        webview.setOnScrollListener(onWebViewScrollListener);

        WebviewCore.WebviewCallback callback = new WebviewCore.WebviewCallback() {

            @Override
            public void onStartLoading() {
                LogUtils.e("WEBPB", "============onStartLoading progressView");
            }

            @Override
            public void onStopLoading() {
                // When loading ends, the progress bar is hidden and the content view is shown.
                webProgress.hide();
                showContentView();
            }

            @Override
            public void onProgress(int value) {
                //加载中条动作在此
                if (webProgress.isShown()) {
                    webProgress.setWebProgress(value);
                    LogUtils.e("WEBPB", "============onProgress value = " + value);
                }

            }

            @Override
            public void setShareData(ShareTemp shareData) {
                super.setShareData(shareData);
            }

            @Override
            public void showCloseButton(boolean showClose) {

            }

            @Override
            public void onSetNavigationBar(NavigationStyleInfo params) {
                try {
                    // The bar colour changes only on Lollipop and later. A missing or malformed
                    // backgroundColor makes parseColor throw; the catch swallows it and the second
                    // block still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (params.alpha != null) {
                            int color = Color.parseColor(params.backgroundColor);

                            //从0-1 映射到 0-255
                            int alpha = (int) (params.alpha * 255);
                            // Worked values: alpha 0.5 gives (int) 127.5 = 127. Values outside
                            // 0..1 are clamped, so 1.2 gives 306, clamped to 255, and -0.1 gives
                            // -25, clamped to 0.
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }

                            // The parsed colour's own alpha is replaced and only its RGB parts are
                            // kept.
                            color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

                            barView.setBackgroundColor(color);

                        } else {
                            barView.setBackgroundColor(Color.parseColor(params.backgroundColor));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Both branches stop the spinner, so the value of bounces does not change the
                    // result.
                    if (!params.bounces) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // displayOnScreenTop true removes the 44dp top margin so the content starts at
                    // the top. False pushes the content down by 44dp.
                    showTopLayout(!params.displayOnScreenTop);


                    // These are stored for onScrollChanged, which restyles the bar only when
                    // autoScrollBarStyle is true and scrollBarStyle is not null.
                    autoScrollBarStyle = params.autoScrollBarStyle;
                    scrollBarStyle = params.scrollBarStyle;
                    staticBarStyle = params.barStyle;


                    navBarInitialBgColor = params.backgroundColor;


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWebviewTitle(String title) {
            }

            @Override
            public void showPopMenu(MenuInfo menuInfo) {
                super.showPopMenu(menuInfo);
            }

            @Override
            public void showRightOptionButton(boolean showRightButton) {
                super.showRightOptionButton(showRightButton);
            }

            @Override
            public void showNavBar(boolean showNavbar) {

            }

            @Override
            public void onSetRightOptionButton(TabInfo tabInfo) {

            }

            @Override
            public void onPageBack() {
            }

            @Override
            public void onShowDownloadIocn() {

            }

            @Override
            public void onPageFinish() { //整个页面加载完

            }

            @Override
            public void onHideNavShadow(boolean hide) {

            }

            @Override
            public void setPullDownRefresh(boolean show, boolean reset) {
                super.setPullDownRefresh(show, reset);
                // If the page turns JS refresh off, the control is disabled even when native
                // refresh was requested. The next scroll event re-enables it from both flags, and
                // a refresh then does a native reload.
                supportJsPullToRefresh = show;
                if (supportJsPullToRefresh) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

                // reset stops a spinner that onRefresh left running in JS mode.
                if (reset) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void buildWebViewLongImageAndSave() {
                super.buildWebViewLongImageAndSave();
            }

            @Override
            public void onShowTopbarButton(WebviewCore.TopbarButton button) {

            }

            @Override
            public void onShowShareIcon(ShareTemp shareTemp, boolean visiable, boolean shareResumeTimeDecrease) {

            }

        };
        // The core is created with this callback, initialised, given the start time, and only then
        // asked to open mUrl.
        webviewCore = new WebviewCore(getActivity(), webview, callback);
        webviewCore.init();
        mPageStartTime = System.currentTimeMillis();
        webviewCore.setPageStartTime(mPageStartTime);
        webviewCore.openUrl(mUrl);
    }



    private void showTopLayout(boolean show) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) swipeRefreshLayout
                .getLayoutParams();
        // show true sets a 44dp top margin, converted to pixels; false sets all margins to zero.
        if (!show) {
            layoutParam.setMargins(0, 0, 0, 0);
        } else {
            layoutParam.setMargins(0, DensityUtils.dip2px(44), 0, 0);
        }
        swipeRefreshLayout.setLayoutParams(layoutParam);
    }

    private ObserveWebView.OnScrollChangeListener onWebViewScrollListener = new ObserveWebView.OnScrollChangeListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // t is the new vertical scroll offset in pixels. The refresh check below runs even
            // when the bar is not restyled.
            if (autoScrollBarStyle && scrollBarStyle != null) {
                updateNavBarOnScroll(t);
            }
            // 处理下拉刷新控件相关
            // 如果网页滚动到顶部且要求下来刷新，才允许触发下拉刷新控件

            swipeRefreshLayout.setEnabled(
                    t <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        }
    };



    private void updateNavBarOnScroll(int scrollY) {
        // This guard repeats the listener's check, so a direct call without a scroll style also
        // does nothing.
        if (!autoScrollBarStyle || scrollBarStyle == null) {
            return;
        }
        try {
            // 68dp, converted to pixels, is the threshold: scroll offsets up to it count as the
            // normal state.
            float offset = DensityUtils.dip2px(68.0F);
            //普通狀態
            if (scrollY <= offset) {

            } else {




            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInResume) {
        // Each time the fragment becomes visible, the core is resumed and the page is notified.
        // Becoming hidden does nothing.
        if (isVisibleToUser && webviewCore != null) {
            webviewCore.onResume();
            webviewCore.callJsResume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValuePair event) {
        String keyName = event.key;
        // Only the callJsSwitchEvent key is handled and other keys are ignored. A null key makes
        // the string switch throw NullPointerException.
        switch (keyName) {

            case "callJsSwitchEvent":
                callJsSwitchEvent(event.value);
                break;

            default:
                break;

        }
    }

    //通知Js界面有切换事件
    private <T> void callJsSwitchEvent(T event) {
        try {
            // A value that is not a StringKeyValue, including null, is dropped silently.
            // Exceptions from the core are printed and swallowed.
            if (event instanceof StringKeyValue) {
                webviewCore.callJsSwitchEvent((StringKeyValue) event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
