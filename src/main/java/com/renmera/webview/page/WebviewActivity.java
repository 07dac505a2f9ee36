/*
 * Hosts a web page in an observable web view and turns requests from the page's script into native
 * top-bar, status-bar, refresh, menu and share behaviour. onCreate reads launch options from
 * intent extras and from reserved lk_ query parameters in the URL, and builds the views. It then
 * hands the web view to WebviewCore, whose callback object in this class updates the UI as the
 * page asks. The right-option list is driven by the shared mData list, where each item's divisive
 * value picks what a tap does. Share data comes either from the page's script through setShareData
 * or from parsing the page's HTML with jsoup, which is fetched back through the java_obj bridge.
 */
package com.renmera.webview.page;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.base.BaseActivity;
import com.common.business.config.H5Config;
import com.renmera.commonui.utils.ColorUtils;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.AppRoleUtils;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.helper.ShareManager;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.StatusBarUtils;
import com.renmera.webview.adapter.RightOptionAdapter;
import com.renmera.webview.bridge.MenuInfo;
import com.renmera.webview.bridge.NavigationStyleInfo;
import com.renmera.webview.bridge.TabInfo;
import com.renmera.webview.core.WebviewCore;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.temp.OperateItemClickListener;
import com.renmera.webview.temp.OperateMenuPopupWindow;
import com.renmera.webview.view.WebIconFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jingbin.progress.WebProgress;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

@Route(path = "/web/h5")
public class WebviewActivity extends BaseActivity {

    private final static String TAG = "WebviewActivity";
    /**
     * Stores the share data that the right-option share item uses before falling back to HTML
     * parsing; the WebviewCore callback's setShareData calls this.
     */
    public void setShareTemp(ShareTemp shareTemp) {
        this.mShareTemp = shareTemp;
    }

    /**
     * Overrides the base hook so the base activity's own status bar handling is turned off. On API
     * 21 and up the status bar is painted black, and later navigation settings from the page can
     * recolor it.
     */
    @Override
    protected void closeChangeStatusBar() {
        // 默认关闭
        isSetStatusBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, false);
        }
    }

    /**
     * 该类用来和js之间互相调用方法实现数据交互
     */
    public final class JsShareBridge {
        /**
         * Called by the script that parseHtml injects. The work is posted to the web view's thread
         * before the HTML is parsed and views are touched.
         */
        @JavascriptInterface
        public void showSource(final String html) {
            LogUtils.d(TAG, "showSource = " + html);
            webview.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task can run after the activity has begun finishing; parsing and
                    // sharing are skipped then.
                    if (!isFinishing()) {
                        try {
                            onParserHtml(html);
                            // isValidShare decides whether the parsed result is enough to share.
                            // When it is, the result is also stored as mShareTemp through the
                            // callback, so a later share tap can reuse it.
                            if (mAnalyseShare.isValidShare()) {
                                mWebviewCoreCallBack.setShareData(mAnalyseShare);
                                //若检测到html页面有分享，无论是否有设置分享按钮都直接进行分享
                                if (mAnalyseShare != null) {
                                    ShareManager.goToShareActivity(WebviewActivity.this, mAnalyseShare, false, mShowShareMask);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        /**
         * showTitle, showImgUrl and showDesc let the page push single share fields; empty values
         * are ignored, so they never clear a field that was already filled.
         */
        @JavascriptInterface
        public void showTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                mAnalyseShare.shareTitle = title;
                LogUtils.d(TAG, "showTitle = " + title);
            }
        }

        @JavascriptInterface
        public void showImgUrl(String imgUrl) {
            if (!TextUtils.isEmpty(imgUrl)) {
                mAnalyseShare.imageUrl = imgUrl;
                LogUtils.d(TAG, "showImgUrl = " + imgUrl);
            }
        }

        @JavascriptInterface
        public void showDesc(String desc) {
            if (!TextUtils.isEmpty(desc)) {
                mAnalyseShare.content = desc;
                LogUtils.d(TAG, "showDesc = " + desc);
            }
        }
    }

    /**
     * Raw page address from the url extra; initData turns it into mUrl through
     * WebviewHelper.getUrl, and mUrl is what gets loaded.
     */
    @Autowired(name = "url")
    String detail;

    /**
     * The value pop makes a back press leave the activity at once instead of walking web history;
     * an lk_backBehavior query parameter can override it.
     */
    @Autowired(name = "backBehavior")
    String backBehavior;

    @Autowired(name = "showOptionMenu")
    boolean showOptionMenu;

    @Autowired(name = "canPullDown")
    boolean canPullDown;

    /**
     * The close button shows only when this is exactly the string 1 and forbidBack is false; see
     * initData.
     */
    @Autowired(name = "showClose")
    String showClose = "";


    private String title;

    /**
     * Native pull-to-refresh reloads the web view. A page that enables its own refresh through
     * setPullDownRefresh takes priority over it.
     */
    @Autowired(name = "pullRefresh")
    boolean supportNativePullToRefresh;


    /**
     * Final value is the showProgress extra when that extra is present, because injection runs
     * last in initData; otherwise it is the URL rule in initData.
     */
    @Autowired(name = "showProgress")
    boolean showProgress;

    @Autowired(name = "prefetchLocation")
    boolean prefetchLocation;

    /**
     * Window background color. It goes to Color.parseColor, so it must be a form that method
     * accepts, such as #RRGGBB or #AARRGGBB, or initData throws.
     */
    @Autowired(name = "backgroundColor")
    String backgroundColor;

    /**
     * Backing list for the right-option adapter, and every change here is followed by
     * mOptionAdapter.update. Each item's divisive picks the tap action: 0 is a page button, 1
     * share, 2 long-image save, and any other value the option menu.
     */
    List<TabInfo.TabItem> mData = new ArrayList<>();

    ObserveWebView webview;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView lv_right_option;
    WebProgress progressBar;
    ImageView iv_back;
    ImageView iv_close;
    WebIconFontTextView iv_settings;
    TextView tv_title;
    RightOptionAdapter mOptionAdapter;
    View lay_top_bar;
    View border_bottom_line;
    View lay_top_bar_background;
    /**
     * True when the back behavior is pop, whether it comes from the extra or from the
     * lk_backBehavior query parameter.
     */
    boolean popBack = false;

    /**
     * When true, the back and close buttons are hidden, and neither close taps nor back presses
     * finish the activity. A page back handler and web history still work.
     */
    private boolean forbidBack = false;

    /**
     * Set by the page through setPullDownRefresh; the refresh listener checks it before native
     * refresh.
     */
    private boolean supportJsPullToRefresh;

    /**
     * Copied from the page's navigation settings. When it is true and a scroll style exists,
     * scrolling fades the bar in.
     */
    private boolean autoScrollBarStyle;

    /**
     * From the showSetting extra; it only reveals the settings button, which opens the settings
     * route.
     */
    private boolean showSetting = false;

    public static void setShareFlag(boolean isShare) {
    }

    private ShareTemp mShareTemp = null;

    private WebviewCore webviewCore = null;

    /**
     * Taken at the start of onCreate and handed to WebviewCore as the page start time; onResume
     * reports the end time.
     */
    private long mPageStartTime = 0;
    /**
     * True until the first onResume has run.
     */
    private boolean isFirstOnResumeEvent = true;

    /**
     * Receives the new vertical offset t on each scroll; only t is used.
     */
    private ObserveWebView.OnScrollChangeListener onWebViewScrollListener = new ObserveWebView.OnScrollChangeListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {

            if (!autoScrollBarStyle || scrollBarStyle == null) {
                //js未设置自动更新navbarstyle或js设置的navbarstyle为空
            } else {
                updateNavBarOnScroll(t);
            }

            // Pull-to-refresh is possible only while the page sits at the very top, so a downward
            // swipe mid-page scrolls the content. With neither refresh mode enabled it stays off
            // everywhere.
            swipeRefreshLayout.setEnabled(t <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        }
    };

    /**
     * Fades the bar background in over the first 68 dp of scroll and switches between the static
     * and scroll styles. For example, where 68 dp is 204 px, a 102 px scroll gives alpha 0.5, a
     * status-bar alpha of 127 and the static style. 150 px gives about 0.74 and the scroll style,
     * and anything past 204 px stays at 1.
     */
    private void updateNavBarOnScroll(int scrollY) {

        if (!autoScrollBarStyle || scrollBarStyle == null) {
            return;
        }

        try {
            float alpha;
            float maxY = DensityUtils.dip2px(68.0f);
            if (scrollY <= maxY) {
                alpha = (float) scrollY / (float) maxY;
            } else {
                alpha = 1;
            }
            // The background and status bar are rewritten only when the alpha changes. A negative
            // offset from overscroll gives a negative alpha, which updateNavBarAlpha ignores and
            // the status-bar clamp turns into 0.
            if (lay_top_bar_background.getAlpha() != alpha) {
                updateNavBarAlpha(alpha);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // True only when the scroll style's statusBarStyle is 0; it is passed as the
                    // last argument of setStatusBarColor.
                    boolean statusBarStyle = scrollBarStyle == null || scrollBarStyle.statusBarStyle == 0;
                    // The status bar reuses the background color stored by onSetNavigationBar with
                    // only its alpha replaced, so it follows the fading bar.
                    if (!TextUtils.isEmpty(navBarInitialBgColor)) {
                        int colorInt = Color.parseColor(navBarInitialBgColor);
                        int alphaInt = (int) (alpha * 0xff);
                        if (alphaInt < 0) {
                            alphaInt = 0;
                        } else if (alphaInt > 255) {
                            alphaInt = 255;
                        }
                        StatusBarUtils.setStatusBarColor(this, Color.argb(alphaInt, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt)), statusBarStyle);
                    }
                }
            }
            if (alpha > 0.6f) {  //超过60%透明度 显示实时滚动设置的navbarstyle
                if (scrollBarStyle != null) {
                    // Style colors go straight to Color.parseColor. A bad or missing string throws
                    // into the catch below, and the rest of this update is left undone.
                    tv_title.setTextColor(Color.parseColor(scrollBarStyle.titleColor));
                    int navItemColorInt = Color.parseColor(scrollBarStyle.navItemColor);
                    updateNavIconColor(navItemColorInt);
                    if (scrollBarStyle.hideNavBarBottom) {
                        border_bottom_line.setVisibility(View.GONE);
                    } else {
                        border_bottom_line.setVisibility(View.VISIBLE);
                    }
                }

            } else {   //小于60%透明度  显示静态的navbarstyle
                if (staticBarStyle != null) {
                    tv_title.setTextColor(Color.parseColor(staticBarStyle.titleColor));
                    int navItemColorInt = Color.parseColor(staticBarStyle.navItemColor);
                    updateNavIconColor(navItemColorInt);
                    // In the static style the bottom line is also hidden while the bar is fully
                    // transparent.
                    if (staticBarStyle.hideNavBarBottom || alpha == 0) {
                        border_bottom_line.setVisibility(View.GONE);
                    } else {
                        border_bottom_line.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values outside 0 to 1 are ignored entirely, so an lk_alpha of 2 or -1 leaves the bar
     * unchanged. Full transparency also hides the bottom line, but a later non-zero alpha does not
     * bring it back.
     */
    private void updateNavBarAlpha(float alpha) {

        if (alpha >= 0 && alpha <= 1) {
            lay_top_bar_background.setAlpha(alpha);
            if (alpha == 0) {
                border_bottom_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 当js调用onSetNavigationBar时储存从js端下发的静态StatusBarStyle
     */
    private NavigationStyleInfo.BarStyleBean staticBarStyle;
    /**
     * 当js调用onSetNavigationBar时储存从js端下发的scrollStatusBarStyle
     */
    private NavigationStyleInfo.BarStyleBean scrollBarStyle;

    /**
     * 当js调用onSetNavigationBar时,储存导航栏插底色
     */
    private String navBarInitialBgColor;

    /**
     * Set by onShowShare and passed to each share screen opened from this activity.
     */
    private boolean mShowShareMask;


    /**
     * WebviewCore calls these when the page or the loading state asks for a UI change.
     * onWebviewTitle and onShowTopbarButton post their view changes with runOnUiThread; the other
     * callbacks change views directly on the calling thread.
     */
    WebviewCore.WebviewCallback mWebviewCoreCallBack = new WebviewCore.WebviewCallback() {

        @Override
        public void onWebviewTitle(final String title) {
            LogUtils.i(TAG, "================onWebviewTitle title = " + title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty title keeps whatever is shown. A title containing http anywhere is
                    // replaced with a fixed default title.
                    if (!TextUtils.isEmpty(title)) {
                        // 若title中有http，则使用默认标题
                        if (!title.contains("http")) {
                            tv_title.setText(title);
                            WebviewActivity.this.setTitle(title);
                        } else {
                            tv_title.setText("示例健身");
                            WebviewActivity.this.setTitle("示例健身");
                        }

                    }
                }
            });

            //  分析不出分享title时使用页面title
            if (TextUtils.isEmpty(mAnalyseShare.shareTitle)) {
                mAnalyseShare.shareTitle = title;
                WebviewActivity.this.setTitle(title);
            }
        }

        @Override
        public void onPageBack() {
            WebviewActivity.this.onBackPressed();
        }

        @Override
        public void onPageFinish() {
            WebviewActivity.this.finish();
        }

        @Override
        public void onShowTopbarButton(final WebviewCore.TopbarButton topbarIconInfo) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "onShowTopbarButton()");
                    // 优先展示icon
                    String iconCodeStr = topbarIconInfo.getIcon();
                    String title = topbarIconInfo.getTitle();
                    // A non-null icon wins even if it is empty; otherwise a non-empty title is
                    // used. Either way the list is replaced by one item of divisive 3, so a tap
                    // goes to callJsOptionMenuClicked. With neither an icon nor a title, nothing
                    // changes.
                    if (iconCodeStr != null) {

                        mData.clear();
                        TabInfo.TabItem headerItem = new TabInfo.TabItem();
                        headerItem.divisive = 3;
                        headerItem.icon = iconCodeStr;
                        mData.add(headerItem);
                        mOptionAdapter.update(mData);
                        lv_right_option.setVisibility(View.VISIBLE);

                    } else if (!TextUtils.isEmpty(title)) {
                        mData.clear();
                        TabInfo.TabItem headerItem = new TabInfo.TabItem();
                        headerItem.divisive = 3;
                        headerItem.title = title;
                        mData.add(headerItem);
                        mOptionAdapter.update(mData);
                        lv_right_option.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onStartLoading() {
            LogUtils.e(TAG, "============onStartLoading progressView");
        }

        @Override
        public void onStopLoading() {
            progressBar.hide();
        }

        @Override
        public void onProgress(int value) {
            // Progress is forwarded only while the bar is on screen.
            if (progressBar.isShown()) {
                progressBar.setWebProgress(value);
                LogUtils.e("WEBPB", "============onProgress value = " + value);
            }
        }

        @Override
        public void onHideNavShadow(boolean isNavBarStyleDark) {
            // Hides the bottom line whatever the dark flag says.
            border_bottom_line.setVisibility(View.GONE);
        }

        @Override
        public void onShowDownloadIocn() {
            // Appends a divisive 2 item to the current list instead of replacing it, so it sits
            // beside existing buttons; a tap saves a long image of the web view.
            lv_right_option.setVisibility(View.VISIBLE);
            TabInfo.TabItem downloadItem = new TabInfo.TabItem();
            downloadItem.divisive = 2;
            mData.add(downloadItem);
            mOptionAdapter.update(mData);
        }

        @Override
        public void onShowShareIcon(ShareTemp temp, boolean showMask, boolean isNeedShowShareIcon) {
            // When no share icon is wanted, the whole right-option list is hidden, not only the
            // share item.
            if (isNeedShowShareIcon) {
                onShowShare(temp, showMask);
            } else {
                lv_right_option.setVisibility(View.GONE);
            }
        }


        @Override
        public void setShareData(ShareTemp shareData) {
            // Keeps the page's share data as mShareTemp, so the share item can open the share
            // screen with it directly.
            super.setShareData(shareData);
            setShareTemp(shareData);
        }

        // Applies the page's navigation settings at once and stores the static style, scroll
        // style, auto flag and background color for updateNavBarOnScroll. A bad color string
        // throws into the catch, so every step after it is skipped, including the stored styles at
        // the end.
        @Override
        public void onSetNavigationBar(NavigationStyleInfo info) {
            LogUtils.e("onSetNavigationBar", "info == " + info.toString());
            try {
                NavigationStyleInfo.BarStyleBean barstyle = info.barStyle;  //静态（默认）StatusBarStyle
                tv_title.setText(info.title);
                if (!TextUtils.isEmpty(info.backgroundColor)) {
                    lay_top_bar_background.setBackgroundColor(Color.parseColor(info.backgroundColor));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (info.alpha != null) {
                            int colorInt = Color.parseColor(info.backgroundColor);
                            // Example: an alpha of 0.5 gives 127. Results outside 0 to 255 are
                            // clamped, and that clamp applies to the status bar only.
                            int alpha = (int) (info.alpha * 0xff);
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }
                            StatusBarUtils.setStatusBarColor(WebviewActivity.this, Color.argb(alpha, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt)), false);
                        } else {
                            StatusBarUtils.setStatusBarColor(WebviewActivity.this, Color.parseColor(info.backgroundColor), false);
                        }
                    }
                }

                // A missing alpha means fully opaque.
                float policyAlpha = (info.alpha != null ? info.alpha : 1);
                updateNavBarAlpha(policyAlpha);
                if (info.alpha != null && info.alpha == 0) {
                    border_bottom_line.setVisibility(View.GONE);
                }
                if (!info.bounces) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (!TextUtils.isEmpty(info.borderBottomColor)) {
                    border_bottom_line.setBackgroundColor(Color.parseColor(info.borderBottomColor));
                }
                // displayOnScreenTop true removes the 44 dp top margin, so the web content starts
                // at the top of the layout; false keeps the content below the bar.
                showTopLayout(!info.displayOnScreenTop);
                if (barstyle != null && !TextUtils.isEmpty(barstyle.titleColor)) {
                    tv_title.setTextColor(Color.parseColor(barstyle.titleColor));
                }
                if (barstyle != null && !TextUtils.isEmpty(barstyle.navItemColor)) {
                    int color = Color.parseColor(barstyle.navItemColor);
                    updateNavIconColor(color);
                }
                if (barstyle != null && barstyle.hideNavBarBottom) {
                    border_bottom_line.setVisibility(View.GONE);
                }

                autoScrollBarStyle = info.autoScrollBarStyle;
                scrollBarStyle = info.scrollBarStyle;
                staticBarStyle = info.barStyle;
                navBarInitialBgColor = info.backgroundColor;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void showNavBar(boolean isAddDefaultShadowToUI) {
            // Visibility and margin change together, and only when the bar is not already in the
            // wanted state, so repeated calls do nothing.
            if (isAddDefaultShadowToUI) {
                if (lay_top_bar.getVisibility() == View.GONE) {
                    lay_top_bar.setVisibility(View.VISIBLE);
                    showTopLayout(true);
                }
            } else {
                if (lay_top_bar.getVisibility() == View.VISIBLE) {
                    lay_top_bar.setVisibility(View.GONE);
                    showTopLayout(false);
                }
            }
        }

        @Override
        public void showCloseButton(boolean isNeedShowCloseButton) {
            // The close button stays hidden while forbidBack is set, even when the page asks to
            // show it.
            handleCloseVisibility(isNeedShowCloseButton);
        }

        /**
         * js的各部分控件配置
         */
        @Override
        public void onSetRightOptionButton(TabInfo tabInfo) {

            // Replaces every right-side item, including any share or download item, with the
            // page's items. A null tabInfo or item list leaves an empty but visible list.
            mData.clear();
            if (tabInfo != null && tabInfo.items != null) {
                mData.addAll(tabInfo.items);
            }
            mOptionAdapter.update(mData);
            lv_right_option.setVisibility(View.VISIBLE);
        }

        @Override
        public void showPopMenu(MenuInfo menuInfo) {
            super.showPopMenu(menuInfo);
            // The menu is placed from the window y coordinate of the temp_anchor view; the x
            // coordinate is only logged.
            int[] location = new int[2];
            View view = $(R.id.temp_anchor);
            view.getLocationInWindow(location);
            LogUtils.e(TAG, "location[0] == " + location[0]);
            LogUtils.e(TAG, "location[1] == " + location[1]);
            OperateMenuPopupWindow menu = new OperateMenuPopupWindow(WebviewActivity.this, menuInfo, location[1], lv_right_option);
            menu.setOnOperateItemClickListener(new OperateItemClickListener() {

                @Override
                public void onOperateItemClick(int index) {
                    // The tapped index is passed back to the page's script.
                    if (webviewCore != null) {
                        webviewCore.callJsOnPopMenuClick(index);
                    }
                }
            });
            // A popup is not shown from a finishing activity, and any failure while showing it is
            // caught.
            if (!isFinishing()) {
                try {
                    menu.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void showRightOptionButton(boolean isShow) {
            super.showRightOptionButton(isShow);
            if (isShow) {
                lv_right_option.setVisibility(View.VISIBLE);
            } else {
                lv_right_option.setVisibility(View.GONE);
            }
        }

        @Override
        public void setPullDownRefresh(boolean enableCanPullDown, boolean isRefreshing) {
            super.setPullDownRefresh(enableCanPullDown, isRefreshing);
            // Only stored here. The swipe layout's enabled state picks it up at the next scroll
            // event, and the refresh listener checks it on the next pull.
            supportJsPullToRefresh = enableCanPullDown;
            // isRefreshing true only stops the spinner.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void buildWebViewLongImageAndSave() {
            super.buildWebViewLongImageAndSave();

            WebviewHelper.buildWebViewLongImageAndSave(WebviewActivity.this, webview);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the time also covers base-class setup.
        mPageStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "==================WebviewActivity");
        setContentView(R.layout.webview_act_main);
        // initView must run before initData, because initData and handleJsSdkExtraParams change
        // views found there. initData must in turn come before the WebviewCore setup, which needs
        // mUrl.
        initView();
        initData();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (webview != null && webview.getX5WebViewExtension() != null) {
            webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // These video settings are applied only when the web view extension is available.
        if (webview.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放
            webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        webviewCore = new WebviewCore(this, webview, mWebviewCoreCallBack);
        webviewCore.init();
        // The bridge is registered as java_obj, the name that parseHtml's injected script calls.
        // This happens after WebviewCore init and before the first URL is opened.
        webview.addJavascriptInterface(new JsShareBridge(), "java_obj");
        webviewCore.setPageStartTime(mPageStartTime);
        webviewCore.openUrl(mUrl);

        // Applies the same rule as the scroll listener once, before any scroll event arrives.
        swipeRefreshLayout.setEnabled(webview.getWebScrollY() <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //优先级js pull to refresh > native pull to refresh
                if (supportJsPullToRefresh) {
                    if (null != webviewCore) {
                        webviewCore.callJsOnPullDownRefresh();
                    }
                } else if (supportNativePullToRefresh) {
                    webview.reload();
                }

            }
        });
    }

    /**
     * Finds the views, wires up the right-option list, the back, close and settings buttons and
     * the debug title tap, and installs the scroll listener. The right-option list starts hidden
     * in the coach app role and visible otherwise.
     */
    private void initView() {
        lay_top_bar_background = $(R.id.lay_top_bar_background);
        lay_top_bar = $(R.id.lay_top_bar);
        iv_settings = (WebIconFontTextView) $(R.id.iv_settings);
        iv_close = (ImageView) $(R.id.iv_close);
        iv_back = (ImageView) $(R.id.iv_back);
        border_bottom_line = $(R.id.border_bottom_line);
        tv_title = (TextView) $(R.id.tv_title);
        progressBar = (WebProgress) $(R.id.progressBar);
        progressBar.setColor(ColorUtils.getColorString(this, com.renmera.commonui.R.color.colorAccent));
        swipeRefreshLayout = (SwipeRefreshLayout) $(R.id.loading);
        webview = (ObserveWebView) $(R.id.webview);
        lv_right_option = (RecyclerView) $(R.id.lv_right_option);
        lv_right_option.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mOptionAdapter = new RightOptionAdapter(this);
        lv_right_option.setAdapter(mOptionAdapter);
        if (AppRoleUtils.isCoachApp()) {
            lv_right_option.setVisibility(View.GONE);
        } else {
            lv_right_option.setVisibility(View.VISIBLE);
        }
        mOptionAdapter.setOnItemClicklistener(new RightOptionAdapter.OnItemClickListener() {
            @Override
            public void onClick(TabInfo.TabItem item, int position) {

                if (item == null) {
                    return;
                }

                // divisive chooses the action. 0 lets the page handle the tap by position, 1
                // shares, and 2 saves a long image. Any other value, such as the 3 set by
                // onShowTopbarButton, calls the page's option-menu handler.
                if (item.divisive == 0) {
                    if (webviewCore != null) {
                        webviewCore.callJsOnRightOptionButtonClick(position);
                    }
                } else if (item.divisive == 1) {  //分享Icon
                    // After navigation inside the web view, the stored share data and the page's
                    // share handler are bypassed, and the current page's HTML is parsed instead.
                    if (webview.canGoBack()) {
                        parseHtml();
                        return;
                    }

                    // Otherwise the order is stored share data, then the page's share handler if
                    // one is registered, then HTML parsing.
                    if (mShareTemp != null) {
                        ShareManager.goToShareActivity(WebviewActivity.this, mShareTemp, false, WebviewActivity.this.mShowShareMask);
                    } else if (webviewCore != null && webviewCore.getOnShareClickCallBack()) {
                        webviewCore.callJsOnShareClick();
                    } else {
                        parseHtml();
                    }
                } else if (item.divisive == 2) { // 下载
                    WebviewHelper.buildWebViewLongImageAndSave(WebviewActivity.this, webview);
                } else {
                    if (webviewCore != null) {
                        webviewCore.callJsOptionMenuClicked();
                    }
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // forbidBack = true 时不允许点击关闭按钮退出
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!forbidBack) {
                    finish();
                }
            }
        });

        // 打开设置页
        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/settings/settings").navigation();
            }
        });

        // debug下点击标题触发js的resume回调
        if (AppContextHolder.isDebug()) {
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webviewCore.callJsResume();
                }
            });

            tv_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        }

        // Pushes the still-empty list so the adapter starts with no items.
        mOptionAdapter.update(mData);

        webview.setOnScrollListener(onWebViewScrollListener);
    }


    private void testshowPopMenu() {
        if (mWebviewCoreCallBack != null) {
            MenuInfo menuInfo = new MenuInfo();

            menuInfo.style = 1;
            List<MenuInfo.MenuItem> items = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                MenuInfo.MenuItem item = new MenuInfo.MenuItem();
                if (i == 0) {
                    item.title = "扫一扫";
                    item.type = "search";
                } else if (i == 1) {
                    item.title = "收钱";
                    item.type = "add";
                } else {
                    item.title = "乘车码";
                    item.type = "settings";
                    item.badge = "0";
                }
                items.add(item);
            }
            menuInfo.items = items;
            mWebviewCoreCallBack.showPopMenu(menuInfo);
        }
    }

    private void testsetRightOptionButton() {
        if (mWebviewCoreCallBack != null) {
            TabInfo tabInfo = new TabInfo();

            List<TabInfo.TabItem> items = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                TabInfo.TabItem item = new TabInfo.TabItem();
                if (i == 0) {
                    item.type = "search";
                } else if (i == 1) {
                    item.title = "收钱";
                    item.type = "add";
                } else {
                    item.type = "settings";
                    item.badge = "0";
                }
                items.add(item);
            }
            tabInfo.items = items;
            mWebviewCoreCallBack.onSetRightOptionButton(tabInfo);
        }
    }

    private void testonSetNavigationBar() {
        if (mWebviewCoreCallBack != null) {
            NavigationStyleInfo navigationStyleInfo = new NavigationStyleInfo();
            navigationStyleInfo.displayOnScreenTop = true;
            navigationStyleInfo.bounces = false;
            navigationStyleInfo.title = "测试导航栏";
            navigationStyleInfo.alpha = 0f;
            navigationStyleInfo.backgroundColor = "#FFFFFFFF";
            navigationStyleInfo.borderBottomColor = "#FF4E00";
            navigationStyleInfo.autoScrollBarStyle = true;
            NavigationStyleInfo.BarStyleBean barstyle0 = new NavigationStyleInfo.BarStyleBean();
            barstyle0.navItemColor = "#000000";
            barstyle0.hideNavBarBottom = false;
            barstyle0.statusBarStyle = 1;
            barstyle0.titleColor = "#000000";
            NavigationStyleInfo.BarStyleBean barstyle1 = new NavigationStyleInfo.BarStyleBean();
            barstyle1.navItemColor = "#FF4E00";
            barstyle1.hideNavBarBottom = true;
            barstyle1.statusBarStyle = 1;
            barstyle1.titleColor = "#FF4E00";
            navigationStyleInfo.scrollBarStyle = barstyle0;
            navigationStyleInfo.barStyle = barstyle1;
            mWebviewCoreCallBack.onSetNavigationBar(navigationStyleInfo);
        }
    }

    /**
     * Returns the resolved address that was opened, not the raw url extra; it is null before
     * initData runs.
     */
    public String getUrl() {
        return mUrl;
    }

    private String mUrl;

    /**
     * Reads launch options from the extras and sets the close, progress, settings and back button
     * visibility. ARouter injection then writes the annotated fields again from the same extras,
     * so a showProgress extra overrides the URL rule below, and a missing string extra becomes
     * null. Finally it applies the window background, pop-back mode and the lk_ query parameters
     * of the resolved URL.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            if (mBundle.containsKey("url")) {
                detail = mBundle.getString("url");
            }
            if (mBundle.containsKey("title")) {
                title = mBundle.getString("title");
            }

            if (mBundle.containsKey("backBehavior")) {
                backBehavior = mBundle.getString("backBehavior");
            }

            if (mBundle.containsKey("pullRefresh")) {
                supportNativePullToRefresh = mBundle.getBoolean("pullRefresh");
            }

            if (mBundle.containsKey("showProgress")) {
                showProgress = mBundle.getBoolean("showProgress");
            }


            if (mBundle.containsKey("prefetchLocation")) {
                prefetchLocation = mBundle.getBoolean("prefetchLocation");
            }

            if (mBundle.containsKey("backgroundColor")) {
                backgroundColor = mBundle.getString("backgroundColor");
            }

            if (mBundle.containsKey("showClose")) {
                showClose = mBundle.getString("showClose");
            }

            if (mBundle.containsKey("forbidBack")) {
                forbidBack = mBundle.getBoolean("forbidBack");
            }

            if (mBundle.containsKey("showSetting")) {
                showSetting = mBundle.getBoolean("showSetting");
            }

            // Only the exact string 1 shows the close button, and forbidBack still hides it.
            handleCloseVisibility("1".equals(showClose));
            // The progress bar is wanted only when the address contains the first marker and also
            // one of the other two. Any other address, or an empty one, turns it off.
            if (TextUtils.isEmpty(detail) || !detail.contains("fitness.example")) {
                showProgress = false;
            } else if (detail.contains("mStation") || detail.contains("coach")) {
                showProgress = true;
            } else {
                showProgress = false;
            }

            if (showSetting) {
                iv_settings.setVisibility(View.VISIBLE);
            }
            // forbidBack hides both exit buttons, overriding the showClose decision made just
            // above.
            if (forbidBack) {
                iv_back.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }

        }
        ARouter.getInstance().inject(this);
        LogUtils.i(TAG, "============ detail = " + detail
                + " title = " + title
                + " backBehavior = " + backBehavior
                + " supportNativePullToRefresh = " + supportNativePullToRefresh
                + " showProgress = " + showProgress
                + " prefetchLocation = " + prefetchLocation
                + " backgroundColor = " + backgroundColor
        );

        if (!TextUtils.isEmpty(backgroundColor)) {
            int colorInt = Color.parseColor(backgroundColor);
            ColorDrawable colorDrawable = new ColorDrawable(colorInt);
            getWindow().setBackgroundDrawable(colorDrawable);
        }

        // Only the exact value pop turns pop-back on; any other value leaves it false.
        if (!TextUtils.isEmpty(this.backBehavior) && this.backBehavior.equals("pop")) {
            popBack = true;
        }

        // The lk_ parameters are read from the resolved address, so they reflect what
        // WebviewHelper.getUrl returns rather than the raw extra.
        mUrl = WebviewHelper.getUrl(detail);
        LogUtils.i(TAG, "==================Constants.debugWebview  = " + H5Config.debugWebview + " url = " + mUrl);
        handleJsSdkExtraParams(mUrl);
    }

    /**
     * 解析对js sdk的预留参数
     */
    private void handleJsSdkExtraParams(String urlStirng) {
        // Each lk_ parameter is applied only when present, so missing ones leave the intent-based
        // state alone. They run before the page loads, and a later onSetNavigationBar from the
        // page can override them.
        if (urlStirng == null || TextUtils.isEmpty(urlStirng)) {
            return;
        }

        Uri uri = Uri.parse(urlStirng);
        Set<String> keys = uri.getQueryParameterNames();
        if (keys == null || keys.size() == 0) {
            return;
        }

        if (keys.contains("lk_showClose")) {
            // getBooleanQueryParameter gives false only for the values false or 0,
            // case-insensitive, and true for anything else, so lk_showClose=1 and lk_showClose=yes
            // both show the button.
            boolean show = uri.getBooleanQueryParameter("lk_showClose", false);
            handleCloseVisibility(show);
        }

        if (keys.contains("lk_hideNavBarBottom")) {
            // The hide flags are inverted before use: lk_hideNavBarBottom=true hides the line,
            // while =0 shows it.
            boolean show = uri.getBooleanQueryParameter("lk_hideNavBarBottom", false);
            handleNavBarBottomVisibility(!show);
        }

        if (keys.contains("lk_hideRightOptionButton")) {
            boolean show = uri.getBooleanQueryParameter("lk_hideRightOptionButton", false);
            handleRightOptionsVisibility(!show);
        }

        if (keys.contains("lk_displayOnScreenTop")) {
            boolean show = uri.getBooleanQueryParameter("lk_displayOnScreenTop", false);
            // As in onSetNavigationBar, showing on the screen top removes the 44 dp margin.
            showTopLayout(!show);
        }


        if (keys.contains("lk_backBehavior")) {
            String backBehaviorValue = uri.getQueryParameter("lk_backBehavior");
            // Overrides the pop setting from the backBehavior extra in either direction.
            this.popBack = "pop".equals(backBehaviorValue);
        }

        if (keys.contains("lk_alpha")) {
            String alpha = uri.getQueryParameter("lk_alpha");
            // An empty or unparsable value keeps 1, fully opaque; a parsed value outside 0 to 1 is
            // ignored by updateNavBarAlpha.
            float alphaF = 1;
            try {
                alphaF = Float.parseFloat(alpha);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateNavBarAlpha(alphaF);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webviewCore != null) {
            webviewCore.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webviewCore != null) {
            webviewCore.setPageEndTime(System.currentTimeMillis());
            webviewCore.onResume();
            // The first resume after creation is skipped, so the page only hears about returns to
            // this screen.
            if (!isFirstOnResumeEvent) {
                webviewCore.callJsResume();
            }
        }
        isFirstOnResumeEvent = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webviewCore.release();
    }

    /**
     * Handles a back press in this order. A page that registered a back handler gets the press;
     * pop mode leaves the activity at once; otherwise web history is walked back, and only at the
     * first page does the activity close. forbidBack blocks both closing paths but not the page
     * handler or history.
     */
    @Override
    public void onBackPressed() {

        if (webviewCore.getOnBackClickCallBack()) {
            if (webviewCore != null) {
                webviewCore.callJsOnBackClick();
            }
        } else if (popBack) {
            if (!forbidBack) {
                super.onBackPressed();
            }

        } else if (webview.canGoBack()) {
            webview.goBack();
        } else {
            if (!forbidBack) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webviewCore != null) {
            webviewCore.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tints the back and close icons. The right-option items are tinted only while the list is
     * visible, so a list shown later keeps its earlier color.
     */
    private void updateNavIconColor(int color) {
        ColorUtils.setTint(iv_back, color);
        ColorUtils.setTint(iv_close, color);
        if (lv_right_option.getVisibility() == View.VISIBLE && mOptionAdapter != null) {
            mOptionAdapter.setItemColor(color);
        }
    }


    /**
     * forbidBack always wins over a request to show.
     */
    private void handleCloseVisibility(boolean isShow) {
        iv_close.setVisibility(isShow && !forbidBack ? View.VISIBLE : View.GONE);
    }

    private void handleNavBarBottomVisibility(boolean isShow) {
        border_bottom_line.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void handleRightOptionsVisibility(boolean isShow) {
        lv_right_option.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the swipe layout's top margin, 44 dp when shown and 0 when not; the bar view
     * itself is left alone. The layout params must be RelativeLayout params, or the cast fails.
     */
    private void showTopLayout(boolean isShow) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        if (!isShow) {
            linearParams.setMargins(0, 0, 0, 0);
        } else {
            linearParams.setMargins(0, DensityUtils.dip2px(44), 0, 0);
        }

        swipeRefreshLayout.setLayoutParams(linearParams);
    }


    /**
     * 使得页面回调JsShareBridge.showSource拿到html源码
     */
    private void parseHtml() {
        // Runs script in the page that passes the inner HTML of its root element back to
        // JsShareBridge.showSource. It needs the java_obj bridge registered in onCreate, and the
        // html tag itself is not part of the string.
        webview.loadUrl("javascript:window.java_obj.showSource("
                + "document.getElementsByTagName('html')[0].innerHTML);");
    }

    /**
     * 显示分享按钮
     */
    private void onShowShare(ShareTemp temp, boolean showMask) {
        lv_right_option.setVisibility(View.VISIBLE);
        TabInfo.TabItem shareItem = new TabInfo.TabItem();
        shareItem.divisive = 1;
        // The list is cleared first, so the share item replaces any other buttons. The mask flag
        // is kept for the share screen opened later.
        mData.clear();
        mData.add(shareItem);
        mOptionAdapter.update(mData);
        mShowShareMask = showMask;
    }

    /**
     * 分析H5的分享内容
     */
    private void onParserHtml(String html) {

        // Stops at once when the web view has no URL. Otherwise fields are tried in this order:
        // named meta tags, then script variables for addresses containing either marker substring,
        // which replace the title, description and image even with empty strings. After that come
        // the web view title, the description meta tag and the first usable image.
        mAnalyseShare.shareUrl = webview.getUrl();
        if (TextUtils.isEmpty(mAnalyseShare.shareUrl)) {
            return;
        }

        Document doc = Jsoup.parse(html);
        //获取标题的meta标签
        String title = getMetaContent(doc, "Lefit:title");
        if (!TextUtils.isEmpty(title)) {
            mAnalyseShare.shareTitle = title;
        }

        //获取图片地址的meta标签
        mAnalyseShare.imageUrl = getMetaContent(doc, "Lefit:imgUrl");
        //获取描述的meta标签
        mAnalyseShare.content = getMetaContent(doc, "Lefit:desc");

        //微信公众号文章等需要分析js中参数
        if (mAnalyseShare.shareUrl.contains("qq") || mAnalyseShare.shareUrl.contains("weixin")) {
            title = parserWeChat(html, "msg_title");
            mAnalyseShare.shareTitle = title;
            mAnalyseShare.content = parserWeChat(html, "msg_desc");
            mAnalyseShare.imageUrl = parserWeChat(html, "msg_cdn_url");
        }

        // title is the meta title here, or the script title for marker addresses. Only when it is
        // empty does the web view title take over, and with no title at all the share title
        // becomes empty rather than null.
        if (!TextUtils.isEmpty(title)) {
            // 本页已解析出分享标题，保持不变
        } else if (!TextUtils.isEmpty(webview.getTitle())) {
            mAnalyseShare.shareTitle = webview.getTitle();
        } else {
            mAnalyseShare.shareTitle = "";
        }

        //获取name为description的meta标签
        if (TextUtils.isEmpty(mAnalyseShare.content)) {
            mAnalyseShare.content = getMetaContent(doc, "description");
        }

        //分析imageUrl
        if (TextUtils.isEmpty(mAnalyseShare.imageUrl)) {
            // Only the first img with a usable src is taken. An http or https src is used as it
            // is; one starting with // gets the page scheme and a colon in front; one starting
            // with a single / gets the scheme, :// and the page host. Relative paths without a
            // leading slash are skipped.
            Elements imgElements = doc.select("img[src]");
            Uri webUri = Uri.parse(mAnalyseShare.shareUrl);
            String host = webUri.getHost();
            for (Element imgElement : imgElements) {
                String src = imgElement.attr("src");
                if (TextUtils.isEmpty(src)) {
                    continue;
                }
                // The // test must stay before the / test, because every // src also starts with
                // /.
                if (src.startsWith("http")) {
                    mAnalyseShare.imageUrl = src;
                    break;
                } else if (src.startsWith("//")) {
                    mAnalyseShare.imageUrl = webUri.getScheme() + ":" + src;
                    break;
                } else if (!TextUtils.isEmpty(host) && src.startsWith("/")) {
                    mAnalyseShare.imageUrl = webUri.getScheme() + "://" + host + src;
                    break;
                }
            }
            LogUtils.d(TAG, "imageUrl = " + this.mAnalyseShare);
        }

    }

    /**
     * Share data that the bridge setters, the title callback and onParserHtml write into; it is
     * created once and reused for every parse.
     */
    private ShareTemp mAnalyseShare = new ShareTemp();

    /**
     * 获取指定name的meta标签内容
     */
    private String getMetaContent(Document doc, String name) {
        // Returns the content attribute of the first meta tag whose name matches, or an empty
        // string when none matches. It returns null if jsoup cannot parse the built selector, and
        // callers treat null and empty alike through TextUtils.isEmpty.
        String content = null;
        try {
            Elements metas = doc.select("meta[name=" + name + "]");
            if (metas != null) {
                Element element = metas.first();
                if (element != null) {
                    content = element.attr("content");
                } else {
                    content = "";
                }
            }
        } catch (Selector.SelectorParseException e) {
            e.printStackTrace();
        }

        LogUtils.d(TAG, name + " = " + content);
        return content;
    }

    /**
     * 针对微信公众号文章
     */
    private String parserWeChat(String html, String msg) {
        // Finds the first line like var name = "value"; with at most one character on each side of
        // the equals sign, and returns the text between the first two double quotes. For example,
        // var msg_title = "Hi"; splits on quotes into three parts, and Hi is returned. No match,
        // or a value that cannot be split out, gives an empty string.
        Pattern pattern = Pattern.compile("var " + msg + ".?=.?\".*\";");
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            //在字符串中寻找符合正则表达式的内容，找到一个返回true。
            try {
                String result = matcher.group(0).split("\"")[1];
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }
}
