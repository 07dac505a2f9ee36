/*
 * Connects one hosting activity and its WebView to native features. In init it installs a JsBridge
 * subclass as the WebView client, which routes app schemes, records redirects and serves
 * offline-package files, plus a chrome client that handles titles, timing prompts and file
 * choosers. It then registers named JS handlers that read a JSON payload and either answer at once
 * or store the JsCallback in a field. Stored callbacks are completed later from onResume,
 * onActivityResult, a share broadcast receiver or EventBus events in onEvent, so the host must
 * forward those calls. Timing fields fill in from several callbacks, and logTiming writes them in
 * a single record once both the first page finish and the load prompt have arrived.
 */
package com.renmera.webview.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.common.business.AppConfig;
import com.common.business.base.BaseActivity;
import com.common.business.bean.Address;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.location.CityResult;
import com.common.business.config.H5Config;
import com.common.business.event.LessonPlan;
import com.common.business.event.LocationEvent;
import com.common.business.event.NavigationEvent;
import com.common.business.manager.AmapLocationHelper;
import com.common.business.manager.OpenCityCache;
import com.common.business.manager.UserInfoManager;
import com.common.business.map.MapInfo;
import com.common.business.permission.PermissionConstants;
import com.common.business.permission.PermissionManager;
import com.renmera.photoselector.PhotoSelector;
import com.common.business.photoselector.pager.CropImageActivity;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.util.CommonUtil;
import com.common.business.util.LocationUtil;
import com.common.business.util.photo.PhotoNavigator;
import com.renmera.commonui.R;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.log.LeoLog;
import com.renmera.log.LogState;
import com.renmera.log.utils.RecordBuilder;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.photoselector.util.GalleryLauncher;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.ScanEvents;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.MimeUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.sdk.common.utils.UrlUtils;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.helper.ShareManager;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.helper.HybridModuleHelper;
import com.renmera.webview.appoint.AppointManager;
import com.renmera.webview.appoint.AppointParams;
import com.renmera.webview.appoint.calendar.CalendarManager;
import com.renmera.webview.bridge.MenuInfo;
import com.renmera.webview.bridge.NavigationStyleInfo;
import com.renmera.webview.bridge.StringKeyValue;
import com.renmera.webview.bridge.TabInfo;
import com.renmera.webview.config.ImageSourceTypeEnum;
import com.renmera.webview.config.WebViewConfig;
import com.renmera.webview.config2.WebViewSwitchManager;
import com.renmera.webview.core.JsBridge.JsCallback;
import com.renmera.webview.core.JsBridge.JsHandler;
import com.renmera.webview.helper.HybridAnalytics;
import com.renmera.webview.helper.UploadListener;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.log.HitLogManager;
import com.renmera.webview.page.PayTransitionAct;
import com.renmera.webview.page.WebviewActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one WebView and holds at most one pending JS callback per kind (login,
 * camera, album, QR code and so on). A second request of the same kind replaces the stored
 * callback, so only the newest caller gets the native result.
 */
public class WebviewCore {

    /**
     * Tag of timing monitor. Filter html load time logs by logcat -s TimingMonitor
     */
    public static final String TIMING_MONITOR_TAG = "TimingMonitor";
    /**
     * Request code shared by the legacy and the Uri[] file choosers. onActivityResult checks it
     * outside the RESULT_OK branch, so a cancelled pick still reaches the waiting ValueCallback.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAG = "WebviewCore";
    /**
     * The hosting activity. It is used to start activities, post to the UI thread, register the
     * share receiver and finish the page.
     */
    protected Activity mContext;
    protected boolean mOnBackClickCallBack;//h5是否有后退按钮回调
    protected boolean mOnShareClickCallBack;//h5是否有分享按钮回调
    /**
     * Created in init and null before it, which is why every callJs* method and onPause check it
     * first.
     */
    protected JsBridge mJsWebClient = null;
    /**
     * Host UI listener. The two-argument constructor fills it with an empty subclass, so handlers
     * can call it even when the host passed nothing. Most call sites still test it for null.
     */
    protected WebviewCallback mWebviewCoreCallBack = null;
    /**
     * Camera output file. chooseImageFormCamera sets it, camera requests clear it first, and the
     * TAKE_PHOTO result reads it to crop or upload. If it is null when the result arrives, nothing
     * is sent back.
     */
    File tempFile;
    /**
     * Adapter that lets the crash-report SDK's JavaScript monitor read the URL and inject script
     * through mWebview. init builds it and onProgressChanged uses it.
     */
    private CrashReport.WebViewInterface mWebViewInterface;

    // 文件选择回调
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the Uri[] chooser started by onShowFileChooser. Like mUploadMessage, it is
     * answered and set back to null under FILECHOOSER_RESULTCODE in onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    private WebView mWebview;
    private WebChromeClient mChromeClient = null;
    private WebSettings mWebSettings = null;
    /**
     * Saved by the "login" handler whether or not the user is already logged in. The next onResume
     * answers it with the current login state and clears it, so it fires at most once per request.
     */
    private JsCallback mLoginCallBack;
    /**
     * Saved by the WeChat signing handlers after the request goes out. The first onResume that
     * follows answers it with a null payload and clears it.
     */
    private JsCallback mWxSignCallBack;
    /**
     * Saved by "fillLesson". Each LessonPlan event in onEvent answers it with whichever plan
     * fields are non-empty.
     */
    private JsCallback mTeachPlanCallBack = null;
    /**
     * Set by the "QRCodeScanner" handler and answered from ScanResultEvent in onEvent with the key
     * "qrCode".
     */
    JsCallback mQrCodeCallBack = null;
    private JsCallback mCameraCallBack = null;
    private JsCallback mPhotoSelectCallBack = null;
    /**
     * Set only when "getLocation" asks for a fresh fix. onEvent answers it when a LocationEvent
     * tagged with TAG arrives.
     */
    JsCallback mLocationCallBack = null;
    /**
     * At most one receiver is registered at a time. doShareAction unregisters the old one before
     * it registers a new one, and release unregisters the last.
     */
    private ShareResultReceiver shareResultReceiver;
    /**
     * Login follow-up state, written by the login handlers and applied in onResume once the login
     * screen returns: the URL to open, whether to reload, and which trigger type decides the
     * not-logged-in path.
     */
    private String mNextPageUrl = null;
    private boolean mPageRefresh = false;
    private boolean mLastOperationIsLogin = false;
    private String loginTriggerType = null;
    /**
     * Overwritten on every setPageStartTime call. "getPageLoadTime" measures against it, while
     * nativePageStartTime keeps only the first value.
     */
    private long pageStartTime = 0;
    /**
     * Key under which uploaded image URLs go back to JS: "imageUrls" for selectImage, "photos" for
     * chooseImage. It is read when the upload finishes, not when the request is made, so a later
     * request changes the key used for an earlier upload still in progress.
     */
    private String backToH5Key;
    /**
     * Injection of the crash-report JavaScript monitor is retried on every progress change until
     * one attempt succeeds, and then never again.
     */
    private boolean hasBuglyJsInject = false;
    private CustomPopupWindow popupWindow;

    /**
     * Offline module list, loaded lazily on the first intercepted sub-resource request and kept
     * for the life of this instance.
     */
    List<ModulesBean> list = null;

    private long webviewInitStartTime = 0;// webview初始化开始时间
    private long onFirstLoadResourceTime = 0;// 首个html资源加载时间
    private long nativePageStartTime;// 原生页面开始时间
    private long nativePageEndTime; // 原生页面结束时间
    private long receiveTitleTime; // 接Title得到的时间
    private long DOMContentLoadedTime; // JS的DOMContentLoaded事件的触发时间
    private long loadTime; // JS的load事件的触发时间
    /**
     * Raw JSON text of performance.timing from the load prompt, or "{}" when the page lacks it.
     * logTiming parses it.
     */
    private String performance; // navigation performance
    /**
     * Set when the load prompt arrives. Together with firstPageFinished it gates logTiming, and
     * whichever of the two comes second triggers the log.
     */
    private boolean loadCalled;
    /**
     * First non-empty URL passed to openUrl, before WebviewHelper.getUrl rewrites it. Every timing
     * log line and record uses it as the page key.
     */
    private String loadUrl;
    /**
     * Only the first onPageStarted and onPageFinished per instance feed timing. Redirects are
     * recorded only until the first page has finished.
     */
    private boolean firstPageFinished;
    private boolean firstPageStarted;
    /**
     * Makes logTiming run at most once, because both the first page finish and the load prompt can
     * trigger it.
     */
    private boolean hasLoged = false;
    /**
     * Entries of the form {time, url}. The first page start is inserted at index 0 and later http
     * navigations before the first finish are appended. logTiming writes each entry as
     * originalUrl_i and the last one as completeUrl. Example: start A, then redirects B and C give
     * originalUrl_0=A, 1=B, 2=C and completeUrl=C.
     */
    private ArrayList<JSONObject> redirects = new ArrayList<>();

    /**
     * 裁剪格式：0不裁剪，1宽高一样，2自定义比例，3为4:3
     */
    private int cropStyle = 1;
    /**
     * A "W:H" ratio string used only when cropStyle is 2. It is consumed and cleared by the next
     * camera crop.
     */
    private String customAspectRatio = null;
    /**
     * Decides whether a photo passes through the crop screen before upload. selectImage derives it
     * from cropStyle, while chooseImage reads it directly from the payload.
     */
    private boolean needCrop = false;

    /**
     * Only the three-argument constructor increments sCount, so instances built here don't count
     * toward the firstLoad flag reported by logTiming.
     */
    public WebviewCore(Activity mContext, WebView mWebview) {
        this.mWebview = mWebview;
        this.mContext = mContext;

        mWebviewCoreCallBack = new WebviewCallback() {
            @Override
            public void onStartLoading() {
            }

            @Override
            public void onStopLoading() {

            }

            @Override
            public void onWebviewTitle(String title) {

            }

            @Override
            public void onPageFinish() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPageBack() {

            }

            @Override
            public void onShowTopbarButton(TopbarButton share) {

            }

            @Override
            public void onShowShareIcon(ShareTemp shareTemp, boolean showShareMask, boolean isUserShareButton) {

            }

            @Override
            public void onShowDownloadIocn() {

            }

            @Override
            public void onHideNavShadow(boolean hide) {

            }
        };
    }

    /**
     * Uses the caller's listener as given, and counts the instance in sCount for the firstLoad
     * timing flag.
     */
    public WebviewCore(Activity mContext, WebView mWebview, WebviewCallback mWebviewCoreCallBack) {
        this.mWebview = mWebview;
        this.mContext = mContext;
        this.mWebviewCoreCallBack = mWebviewCoreCallBack;
        // Process-wide count of instances built with a callback. logTiming reports firstLoad as
        // true only when the count equals 1 at log time.
        sCount++;
    }

    /**
     * Follows the getBaseContext chain of ContextWrappers recursively until it reaches an
     * Activity. It returns null when the chain ends in a context that is neither an Activity nor a
     * wrapper.
     */
    public static Activity getActivityByContext(Context context) {
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) {
            return getActivityByContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public boolean getOnBackClickCallBack() {
        return mOnBackClickCallBack;
    }

    public boolean getOnShareClickCallBack() {
        return mOnShareClickCallBack;
    }

    /**
     * Does nothing before init, because mJsWebClient is still null.
     */
    public void callJsOnPullDownRefresh() {
        LogUtils.i(TAG, "==========onPullDownRefresh");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onPullDownRefresh");
        }
    }

    /**
     * 初始化WebView
     */
    public void init() {
        // When openUrl has not run yet, loadUrl is still null in this log line. The timestamp is
        // still reported by logTiming.
        webviewInitStartTime = System.currentTimeMillis();
        LogUtils.d(TIMING_MONITOR_TAG, "webviewInitStartTime=" + webviewInitStartTime + "\nurl=" + loadUrl);
        // Registering here is what routes scan, location and lesson-plan events to onEvent.
        // release unregisters, so init and release must be called in pairs.
        EventBus.getInstance().register(this);
        // Keeps the settings because openUrl passes them to loadHtml for content that is not a
        // URL.
        mWebSettings = WebviewHelper.webviewSettings(mContext, mWebview);
        // Each override calls super first or returns super's result, so the bridge's own message
        // handling keeps working under the added behaviour.
        mJsWebClient = new JsBridge(mWebview, "lefitjsbridge.js") {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A true result means the helper handled an app scheme itself. Returning true then
                // stops the WebView from loading the URL.
                boolean flag = WebviewHelper.resolveLefitScheme(mContext, url);
                LogUtils.i(TAG, "=====================shouldOverrideUrlLoading flag = " + flag + " url = " + url);
                if (flag) {
                    return true;
                } else {
                    LogUtils.i(TAG, "=====================shouldOverrideUrlLoading 1 flag = " + flag + " url = " + url);
                    // Only http(s) navigations before the first page finish count as redirects.
                    // Later in-page navigations don't enter the timing record.
                    if (url.startsWith("http") && !firstPageFinished) {
                        LogUtils.d(TIMING_MONITOR_TAG, "redirect=" + url);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("time", System.currentTimeMillis() + "");
                            json.put("url", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        redirects.add(json);
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                LogUtils.i(TAG, "=====================onPageStarted url = " + url);
                // Only the very first start is recorded. It goes to index 0 so the entry point
                // stays first even if shouldOverrideUrlLoading has already appended redirects.
                if (!firstPageStarted) {
                    firstPageStarted = true;
                    LogUtils.d(TIMING_MONITOR_TAG, "onPageStarted=" + url);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("time", System.currentTimeMillis() + "");
                        json.put("url", url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    redirects.add(0, json);

                }
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStartLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finish can trigger logTiming, and only if the load prompt has
                // already set loadCalled. Otherwise onJsPrompt triggers it later.
                if (!firstPageFinished) {
                    firstPageFinished = true;
                    LogUtils.d(TIMING_MONITOR_TAG, "onPageFinished=" + loadUrl);
                    if (loadCalled && firstPageFinished) {
                        logTiming();
                    }
                }

                // Fires on every page finish, not only the first, so the host's loading indicator
                // stops after each navigation.
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStopLoading();
                }
                LogUtils.i(TAG, "=====================onPageFinished url = " + url + " title = " + view.getTitle());

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // When the remote switch is off, every request goes to the network through the
                // bridge's default handling.
                if (!WebViewSwitchManager.INSTANCE.getWebviewResIntercept()) {
                    LogUtils.d(TAG, "shouldInterceptRequest不走离线包逻辑");
                    return super.shouldInterceptRequest(view, request);
                }
                String url = request.getUrl().toString();
                LogUtils.e(TAG, "====================URL= " + url);
                String method = request.getMethod();
                boolean isGetReq = false;
                // Only GET requests can be served from offline files. Other methods always fall
                // through to the network.
                if (!TextUtils.isEmpty(method) && method.equalsIgnoreCase("get")) {
                    //是get请求
                    isGetReq = true;
                }

                // Empty URLs and anything containing ".html" are never intercepted, so pages come
                // from the network and only sub-resources can come from disk. Example:
                // ".../app/index.html" is skipped and ".../app/js/main.js" is considered.
                boolean isndexHtml = TextUtils.isEmpty(url) || url.contains(".html") ? true : false;
                if (!isndexHtml && isGetReq) {
                    long start = System.currentTimeMillis();
                    Uri u = Uri.parse(url);
                    String host = u.getHost();
                    String applicationCode = "";
                    String path = u.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // The application code is the first path segment. Example:
                        // "/app/js/main.js" splits into ["", "app", "js", "main.js"], so index 1
                        // is "app". The path "/" splits into an empty array and leaves the code
                        // empty.
                        String[] pathElemets = path.split("/");
                        if (pathElemets != null && pathElemets.length > 0) {
                            applicationCode = pathElemets[1];
                        }
                    }

                    // Per-host switch that only controls whether hit and miss analytics are sent.
                    // Serving the file does not depend on it.
                    boolean shouldReport = HitLogManager.getInstance().shouldReport(host);
                    Log.d("H5HitLog", "shouldReport= " + shouldReport + " for host: " + host);


                    if (list == null) {
                        list = HybridModuleHelper.getReqInfoItemsFromModules(WebViewConfig.IS_DEBUG);
                    }
                    boolean isThridPart = true;
                    String applicationCode2 = null;
                    String versionCode = null;
                    if (list != null && list.size() > 0) {
                        // A module matches when the host equals its domain and the first path
                        // segment equals its application code, both ignoring case. The last
                        // matching module wins. With no match, isThridPart stays true and the two
                        // report fields stay null.
                        for (ModulesBean subModule : list) {
                            String domainName = subModule.getDomainName();
                            // 域名与应用id都相符时才算离线包模块
                            if (host != null && host.equalsIgnoreCase(domainName)
                                    && !TextUtils.isEmpty(applicationCode) && applicationCode.equalsIgnoreCase(subModule.getApplicationCode())) {
                                applicationCode2 = subModule.applicationCode;
                                versionCode = subModule.versionCode;
                                isThridPart = false;
                            }
                        }
                    }
                    // The file is looked up from the URL on its own, so a local file can be served
                    // even when no module matched. In that case nothing is reported.
                    File parentFile = HybridModuleHelper.getFileFromUrl(url);
                    final String mimeType = MimeUtils.getMIMEType(parentFile);
                    boolean isOfflineFile = false;
                    // Serving needs an existing file and a resolvable MIME type. The response is
                    // returned as UTF-8 with a stream over the file.
                    if (parentFile != null && parentFile.exists() && mimeType != null) {
                        try {
                            FileInputStream is = new FileInputStream(parentFile);
                            WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", is);
                            // Reports a hit only when a module matched and the host is enabled for
                            // reporting.
                            if (!TextUtils.isEmpty(applicationCode2) && !TextUtils.isEmpty(versionCode) && shouldReport) {
                                UmengEvent umengEvent = new UmengEvent();
                                umengEvent.url = url;
                                umengEvent.moduleName = applicationCode2;
                                umengEvent.moduleVersion = versionCode;
                                umengEvent.host = host;
                                umengEvent.isHit = true;
                                umengEvent.isThridPart = isThridPart;
                                printUmengEvent(umengEvent);
                            }
                            LogUtils.i(TAG, "-----------------> shouldInterceptRequest WebResourceResponse  1 cost = "
                                    + (System.currentTimeMillis() - start) + " file = "
                                    + parentFile + " mimeType = " + mimeType + " url = " + url);
                            return response;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            isOfflineFile = true;
                        }
                    }
                    // Reached when no usable file was found or opening it failed. It reports with
                    // isHit taken from isOfflineFile under the same module and host conditions.
                    if (!TextUtils.isEmpty(applicationCode2) && !TextUtils.isEmpty(versionCode) && shouldReport) {
                        UmengEvent umengEvent = new UmengEvent();
                        umengEvent.url = url;
                        umengEvent.moduleName = applicationCode2;
                        umengEvent.moduleVersion = versionCode;
                        umengEvent.host = host;
                        umengEvent.isHit = isOfflineFile;
                        umengEvent.isThridPart = isThridPart;
                        printUmengEvent(umengEvent);
                    }
                    LogUtils.i(TAG, "-----------------> shouldInterceptRequest WebResourceResponse  2 cost = "
                            + (System.currentTimeMillis() - start) + " url = " + url);
                }
                // Anything not served from disk goes to the bridge's default handling.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Records only the first resource load of this instance, because the field stays
                // non-zero after that.
                if (onFirstLoadResourceTime == 0) {
                    onFirstLoadResourceTime = System.currentTimeMillis();
                    LogUtils.d(TIMING_MONITOR_TAG, "onFirstLoadResourceTime=" + onFirstLoadResourceTime + "\nurl=" + loadUrl);
                }
            }
        };
        // The chrome client is set before the handlers are registered. The handler groups are then
        // added before the client is attached to the WebView, so every handler exists before a
        // page can call one.
        mJsWebClient.enableLogging();
        mChromeClient = new WebviewChromeClient();
        mWebview.setWebChromeClient(mChromeClient);
        registerJSSDKHandlers(mJsWebClient);
        JsBridgeHandlers.registerNewHandlers(this, mContext, mJsWebClient);
        registerHandlers(mJsWebClient);
        // Attaching the bridge as the WebViewClient is what makes the overrides above and the
        // registered handlers take effect.
        mWebview.setWebViewClient(mJsWebClient);
        // Returning true consumes the long press. Phone, map, email and link hit types are
        // consumed with no action, images go to PhotoSelector, and all other types return false so
        // the default handling runs.
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebview.getHitTestResult();
                if (null == result) {
                    LogUtils.e(TAG, "================setOnLongClickListener result==null");
                    return false;
                }
                int type = result.getType();
                switch (type) {
                    case 2: // 拨号
                    case 3: // 地图地址
                    case 4: // 电子邮件地址
                    case 7: // 带链接的文字
                    case 8: // 带链接的图片
                        break;
                    case 5: // 图片
                    {
                        String saveImgUrl = result.getExtra();
                        LogUtils.e(TAG, "================setOnLongClickListener saveImgUrl = " + saveImgUrl);
                        if (!TextUtils.isEmpty(saveImgUrl) && mWebview != null && mContext != null) {
                            // PhotoSelector takes over the long-pressed image. Whatever string it
                            // passes back through finishQRCodeReader is routed through UrlRouter.
                            new PhotoSelector(mContext).handleH5LongPressPhoto(saveImgUrl, mWebview, new PhotoSelector.LongPressCallback() {
                                @Override
                                public void finishQRCodeReader(String router) {
                                    LogUtils.e(TAG, "-------- router = " + router);
                                    new UrlRouter(mContext).router(router);
                                }
                            });
                        }
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Forwards each call straight to mWebview, so the crash SDK's monitor acts on this page.
        mWebViewInterface = new CrashReport.WebViewInterface() {
            @Override
            public String getUrl() {
                return mWebview.getUrl();
            }

            @Override
            public void setJavaScriptEnabled(boolean b) {
                mWebview.getSettings().setJavaScriptEnabled(b);
            }

            @Override
            public void loadUrl(String s) {
                mWebview.loadUrl(s);
            }

            @Override
            public void addJavascriptInterface(H5JavaScriptInterface h5JavaScriptInterface, String s) {
                mWebview.addJavascriptInterface(h5JavaScriptInterface, s);
            }

            @Override
            public CharSequence getContentDescription() {
                return mWebview.getContentDescription();
            }
        };
    }

    /**
     * Every call updates pageStartTime, but nativePageStartTime is set only while it is still 0,
     * so the first call marks the native start used by timing and the white-screen log.
     */
    public void setPageStartTime(long pageStartTime) {
        this.pageStartTime = pageStartTime;
        if (nativePageStartTime == 0) {
            nativePageStartTime = pageStartTime;
            LogUtils.d(TIMING_MONITOR_TAG, "nativePageStartTime=" + nativePageStartTime + "\nurl=" + loadUrl);
        }
    }

    /**
     * Keeps only the first end time. The logged native cost is end minus the first start, for
     * example 1450 - 1000 = 450 ms.
     */
    public void setPageEndTime(long pageEndTime) {
        if (nativePageEndTime == 0) {
            nativePageEndTime = pageEndTime;
            LogUtils.d(TIMING_MONITOR_TAG, "nativePageEndTime=" + nativePageEndTime + "\nurl=" + loadUrl + "\nnativeConsume=" + (nativePageEndTime - nativePageStartTime));
        }
    }

    /**
     * 页面退出来释放内存
     */
    public void release() {
        // Releases the WebView first, then stops event delivery and share broadcasts, so no late
        // result reaches this instance after the page is gone.
        WebviewHelper.releaseWebView(mWebview);
        EventBus.getInstance().unregister(this);
        // The receiver field is not cleared here, so release must run only once per registered
        // receiver.
        if (shareResultReceiver != null) {
            mContext.unregisterReceiver(shareResultReceiver);
        }
    }


    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the first non-empty URL is kept for timing. Later openUrl calls do not change the
        // key used in the logs.
        if (TextUtils.isEmpty(loadUrl)) {
            loadUrl = url;
            LogUtils.d(TIMING_MONITOR_TAG, "openUrl---" + loadUrl);
        }
        // After rewriting, anything starting with "http" (https included) or "file" is loaded as a
        // URL. Everything else goes to loadHtml as page content.
        url = WebviewHelper.getUrl(url);
        if (url.startsWith("http")|| url.startsWith("file")) {
            WebviewHelper.openUrl(mWebview, url);
        } else {
            WebviewHelper.loadHtml(mWebview, mWebSettings, url);
        }
    }

    /**
     * Builds one business record named "h5pageTiming", keyed by loadUrl, with every timestamp as a
     * string. A timestamp that was never reached is written as 0.
     */
    private void logTiming() {
        if (hasLoged) {
            return;
        }
        hasLoged = true;
        LogUtils.d(TIMING_MONITOR_TAG, "logTiming---" + "url=" + loadUrl);
        RecordBuilder recordBuilder = LeoLog.business().element("h5pageTiming")
                .arg(loadUrl)
                .appendArgs("nativePageStartTime", nativePageStartTime + "")
                .appendArgs("nativePageEndTime", nativePageEndTime + "")
                .appendArgs("webviewInitStartTime", webviewInitStartTime + "")
                .appendArgs("onFirstLoadResourceTime", onFirstLoadResourceTime + "")
                .appendArgs("receiveTitleTime", receiveTitleTime + "")
                .appendArgs("DOMContentLoadedTime", DOMContentLoadedTime + "")
                .appendArgs("loadTime", loadTime + "")
                .appendArgs("firstLoad", "" + (sCount == 1));
        try {
            // performance is set in the same step that sets loadCalled, so it is present here. If
            // it is not valid JSON, the exception is swallowed and navigationTiming is left out.
            recordBuilder.appendArgs("navigationTiming", new JSONObject(performance));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: three entries give originalUrl_0, originalUrl_1 and originalUrl_2, and
        // completeUrl repeats the third. With no entries, neither key is written.
        if (redirects.size() > 0) {
            for (int i = 0; i < redirects.size(); i++) {
                recordBuilder.appendArgs("originalUrl_" + i, redirects.get(i));
            }
            recordBuilder.appendArgs("completeUrl", redirects.get(redirects.size() - 1));
        }
        recordBuilder.log();
    }

    /**
     * Static, so values saved with writeToFile=false last for the process and are shared by every
     * instance. Keys take the form "h5AppName.key".
     */
    static private Map<String, String> jsDataMap = new HashMap<String, String>();// 考虑线程问题
    private static int sCount = 0;

    /**
     * JS-SDK style handlers. Each reads the payload as a JSONObject, then either answers
     * immediately or stores the callback for a later native result.
     */
    private void registerJSSDKHandlers(JsBridge webView) {
        //登录（统一登录调用方法）
        webView.registerHandler("login", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                // The callback is stored before the login check, so even a logged-in caller is
                // answered with {isLogin} on the next onResume.
                mLoginCallBack = callback;
                LogUtils.i(TAG, "==============login");
                boolean isLogin = UserInfoManager.isLogin();
                // Without a payload, or when the user is already logged in, no login screen opens
                // and no follow-up state is changed.
                if (data != null && !isLogin) {
                    JSONObject json = (JSONObject) data;
                    mNextPageUrl = json.optString("nextPageUrl");
                    mPageRefresh = json.optBoolean("needPageRefresh", false);
                    loginTriggerType = json.optString("loginTriggerType");
                    String sourceId = json.optString("sourceId");
                    if (!TextUtils.isEmpty(sourceId))
                        UserInfoManager.setSourceId(sourceId);
                    LogUtils.i(TAG, "===========mNextPageUrl = " + mNextPageUrl + " isLogin = " + isLogin + " mLastOperationIsLogin = " + mLastOperationIsLogin + " mPageRefresh = " + mPageRefresh);

                    // With exitConfirm, its texts travel in the bundle to the login screen, which
                    // is opened directly on the calling thread. The plain path posts to the UI
                    // thread instead.
                    JSONObject exitConfirm = json.optJSONObject("exitConfirm");
                    if (exitConfirm != null) {
                        String title = exitConfirm.optString("title");
                        String desc = exitConfirm.optString("desc");
                        String cancelText = exitConfirm.optString("cancelText");
                        String continueText = exitConfirm.optString("continueText");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("desc", desc);
                        bundle.putString("cancelText", cancelText);
                        bundle.putString("continueText", continueText);
                        bundle.putString("utm", "");
                        RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                        mLastOperationIsLogin = true;
                    } else {
                        // Setting mLastOperationIsLogin is what makes onResume apply mPageRefresh,
                        // mNextPageUrl and loginTriggerType when the login screen closes.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("utm", "");
                                RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                                mLastOperationIsLogin = true;
                            }
                        });
                    }
                }
            }
        });
        // Answers at once with {isLogin} from UserInfoManager. No state is stored.
        webView.registerHandler("getLogin", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.e(TAG, "registerJSSDKHandlers,getLogin");
                JSONObject json = new JSONObject();
                boolean isLogin = UserInfoManager.isLogin();
                try {
                    json.put("isLogin", isLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(json);
            }
        });
        webView.registerHandler("logout", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,logout");
                // Logs out on the UI thread, and only if a user is logged in. The callback is
                // never answered.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfoManager.isLogin()) {
                            WebviewHelper.platformLogOut(mContext);
                        }
                    }
                });
            }
        });
        // Replies with the selected city from LocationUtil, not the device location. The id is
        // sent as a string.
        webView.registerHandler("getSelectedCity", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                String cityId;
                String cityName;
                LogUtils.e(TAG, "registerJSSDKHandlers,getSelectedCity");
                JSONObject json = new JSONObject();
                try {
                    cityId = String.valueOf(LocationUtil.getCityId());
                    json.put("cityId", cityId);
                    cityName = LocationUtil.getCityName();
                    json.put("cityName", cityName);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                callback.callback(json);
            }
        });
        // Posts NavigationEvent with type 0 and nextUrl. nextUrl is empty when the payload is
        // missing or not a JSON object. No callback is answered.
        webView.registerHandler("backToMainPage", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.e(TAG, "registerJSSDKHandlers,backToMainPage");
                String nextUrl = "";
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    nextUrl = json.optString("nextUrl");
                }
                LogUtils.i(TAG, "==========backToMainPage nextUrl = " + nextUrl);
                EventBus.getInstance().post(new NavigationEvent(0, nextUrl));
            }
        });
        // Same flow as "aliPayAutoSign". See alipayAutoSign for the checks.
        webView.registerHandler("aliPaySign", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,aliPaySign");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    alipayAutoSign(json);
                }
            }
        });

        // Opens renewUrl inside WeChat through the SDK's OpenWebview request, using the release
        // pay app id. The callback is kept so onResume can answer it after the user comes back.
        webView.registerHandler("weChatSign", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,aliPaySign");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    String renewUrl = json.optString("renewUrl");
                    LogUtils.i(TAG, "==============renewUrl == " + renewUrl);
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, AppConfig.WX_PAY_APPID_RELEASE);
                    msgApi.registerApp(AppConfig.WX_PAY_APPID_RELEASE);
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = renewUrl;
                    msgApi.sendReq(req);
                    mWxSignCallBack = callback;
                }
            }
        });
        // The callback is stored even without a payload. It is answered only when a LessonPlan
        // event arrives. trainingType defaults to "1" and the other ids default to empty strings.
        webView.registerHandler("fillLesson", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,fillLesson");
                mTeachPlanCallBack = callback;
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    String userId = json.optString("userId");
                    String userAvailId = json.optString("userAvailId");
                    String appointmentId = json.optString("appointmentId");
                    String appointPlanAssociatedId = json.optString("appointPlanAssociatedId");
                    String trainingType = json.optString("trainingType", "1");
                    String trainingPlanUnitId = json.optString("trainingPlanUnitId");

                    Bundle mBundle = new Bundle();
                    mBundle.putString("trainingType", trainingType);
                    mBundle.putString("userId", userId);
                    LogUtils.i(TAG, "==============userId == " + userId);
                    mBundle.putString("userAvailId", userAvailId);
                    LogUtils.i(TAG, "==============userAvailId == " + userAvailId);
                    mBundle.putString("appointmentId", appointmentId);
                    LogUtils.i(TAG, "==============appointmentId == " + appointmentId);
                    mBundle.putString("appointPlanAssociatedId", appointPlanAssociatedId);
                    mBundle.putString("trainingPlanUnitId", trainingPlanUnitId);
                    LogUtils.i(TAG, "==============trainingPlanUnitId == " + trainingPlanUnitId);
                    RouterHelper.goRouter(mContext, "/archives/fillLesson", mBundle);
                }
            }
        });
        // Runs only in the app whose package is com.renmera.fitness, and only while the activity
        // is not finishing. The payload is also logged before the popup opens.
        webView.registerHandler("helpOrder", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (mContext != null && !mContext.isFinishing()
                        && "com.renmera.fitness".equals(mContext.getPackageName())) {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        LeoLog.logForH5(json);
                        LogUtils.d(TAG, "registerJSSDKHandlers，helpOrder,json == " + json.toString());
                        String sceneSource = json.optString("sceneSource");
                        String storeId = json.optString("storeId");
                        AppointParams params = new AppointParams(sceneSource, storeId);
                        AppointManager.showHelpAppointPop(mContext, params);
                    }
                }
            }
        });
        // Forwards the payload to LeoLog.logForH5 as an analytics record.
        webView.registerHandler("buried", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    LeoLog.logForH5(json);
                    LogUtils.d("buried", "data:" + data);
                }
            }
        });
        // A non-null "page" replaces the global current page name before the enter event is
        // logged, so "page" is optional once it has been set.
        webView.registerHandler("h5PageEnter", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    LogUtils.d("h5PageEnter", "data:" + data);
                    JSONObject json = (JSONObject) data;
                    if (!json.isNull("page")) {
                        LogState.CurrentVisiblePage.pageName = json.optString("page");
                    }
                    String arg = json.optString("arg");
                    String args = json.optString("args");
                    try {
                        // "args" must be JSON object text. When it is missing, optString gives "",
                        // parsing throws and no enter event is logged, although the page name has
                        // already been updated.
                        JSONObject argsJsonObj = new JSONObject(args);
                        LeoLog.logPageEnter(LogState.CurrentVisiblePage.pageName, "1", arg, argsJsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A non-null "refer" updates the global refer name. The exit event uses the current page
        // name, which the last h5PageEnter left in place.
        webView.registerHandler("h5PageLeave", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    LogUtils.d("h5PageLeave", "data:" + data);
                    JSONObject json = (JSONObject) data;
                    if (!json.isNull("refer")) {
                        LogState.CurrentVisiblePage.referPageName = json.optString("refer");
                    }

                    String arg = json.optString("arg");
                    String args = json.optString("args");
                    try {
                        JSONObject argsJsonObj = new JSONObject(args);
                        LeoLog.logPageExit(LogState.CurrentVisiblePage.pageName, "1", arg, argsJsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Only hands the prepared share content to the host UI. Nothing is shared here and no
        // callback is answered.
        webView.registerHandler("setShareData", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    ShareTemp shareTemp = new ShareTemp();
                    shareTemp.pageTitle = mContext.getTitle().toString();
                    shareTemp.pageName = mContext.getClass().getName();
                    if (mContext instanceof WebviewActivity) {
                        shareTemp.webUrl = ((WebviewActivity) mContext).getUrl();
                    }
                    shareTemp.shareUrl = json.optString("link");
                    shareTemp.imageUrl = json.optString("imgUrl");
                    try {
                        // Title and description are URL-decoded. If decoding throws
                        // IllegalArgumentException, the exception is reported and the raw strings
                        // are used instead.
                        shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"));
                        shareTemp.content = UrlUtils.strDecode(json.optString("desc"));
                    }catch (IllegalArgumentException e){
                        CrashReport.postCatchedException(e);
                        shareTemp.shareTitle = json.optString("title");
                        shareTemp.content = json.optString("desc");
                    }
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.setShareData(shareTemp);
                    }

                }
            }
        });
        // Chooses a share path from the payload. A "1" pre-share UI with preImageInfo opens the
        // single-picture share page and returns without answering. Otherwise it opens either the
        // share menu or a direct share on one channel.
        webView.registerHandler("doShareAction", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers，doShareAction data = " + data + " callback = " + callback + " !(data instanceof JSONObject) = " + !(data instanceof JSONObject));
                if (!(data instanceof JSONObject)) return;
                JSONObject json = (JSONObject) data;
                JSONObject preImageInfo = json.optJSONObject("preImageInfo");
                // All preImageInfo fields go into the route bundle. isSupportClubShare defaults to
                // true and useDefaultQRArea to false.
                if ("1".equals(json.optString("beforeShareUIType")) && preImageInfo != null) {
                    String pageTitleSh = preImageInfo.optString("pageTitle");
                    boolean isSupportClubShare = preImageInfo.optBoolean("isSupportClubShare", true);
                    String imageUrlSh = preImageInfo.optString("imageUrl");
                    boolean useDefaultQRArea = preImageInfo.optBoolean("useDefaultQRArea");
                    String qrTitle = preImageInfo.optString("qrTitle");
                    String qrSubTitle = preImageInfo.optString("qrSubTitle");
                    String qrUrl = preImageInfo.optString("qrUrl");
                    Bundle extras = new Bundle();
                    extras.putString("pageTitle", pageTitleSh);
                    extras.putBoolean("isSupportClubShare", isSupportClubShare);
                    extras.putString("imageUrl", imageUrlSh);
                    extras.putString("qrTitle", qrTitle);
                    extras.putString("qrSubTitle", qrSubTitle);
                    extras.putString("qrUrl", qrUrl);
                    extras.putBoolean("useDefaultQRArea", useDefaultQRArea);
                    RouterHelper.goRouter(mContext, "/share/shareOnePic", extras);
                    return;
                }
                // shareType defaults to 0 (link), showMenu and showShareMask to true. Type 1 drops
                // the link, leaving an image-style share.
                int shareType = json.optInt("shareType", 0);
                boolean showMenu = json.optBoolean("showMenu", true);
                boolean showShareMask = json.optBoolean("showShareMask", true);
                ShareTemp shareTemp = new ShareTemp();
                shareTemp.pageTitle = mContext.getTitle().toString();
                shareTemp.pageName = mContext.getClass().getName();
                if (mContext instanceof WebviewActivity) {
                    shareTemp.webUrl = ((WebviewActivity) mContext).getUrl();
                }
                if (shareType != 1) {
                    shareTemp.shareUrl = json.optString("link");
                }
                shareTemp.imageUrl = json.optString("imgUrl");
                try {
                    shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"));
                    shareTemp.content = UrlUtils.strDecode(json.optString("desc"));
                }catch (IllegalArgumentException e){
                    CrashReport.postCatchedException(e);
                    shareTemp.shareTitle = json.optString("title");
                    shareTemp.content = json.optString("desc");
                }
                String channel = json.optString("channel");
                LogUtils.i(TAG, "===================doShareAction channel = " + channel + " showMenu = " + showMenu);
                // With the menu, the result comes back through ShareResultReceiver. Without it,
                // the chosen channel is shared directly and only link and picture shares answer
                // the callback.
                if (showMenu) {
                    if (shareType == 2) {
                        ShareTemp.WXMINIProgramParamsBean wxminiProgramParamsBean = parseWXMiniPro(shareTemp, json);
                        if (wxminiProgramParamsBean != null) {
                            shareTemp.wxminiProgramParamsBean = wxminiProgramParamsBean;
                        }
                    }
                    // Replacing the receiver keeps one registration per instance and drops any
                    // callback still waiting from an earlier share.
                    if (shareResultReceiver != null) {
                        mContext.unregisterReceiver(shareResultReceiver);
                    }
                    shareResultReceiver = new ShareResultReceiver(callback);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("share success");
                    intentFilter.addAction("share fail");
                    // From Android 13 the flag form is used. RECEIVER_NOT_EXPORTED keeps
                    // broadcasts from other apps from reaching the receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mContext.registerReceiver(shareResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mContext.registerReceiver(shareResultReceiver, intentFilter);
                    }
                    ShareManager.goToShareActivity(mContext, shareTemp, false, true, showShareMask);
                } else {
                    // Direct share by type. 2 shares a mini program and 0 shares a link. Any other
                    // type saves to the album when channel is "Albumn" and otherwise shares a
                    // picture. Example: {shareType:1, showMenu:false, channel:"Albumn", imgUrl:X}
                    // saves X. An unparsable channel gives a null platform, and link or picture
                    // shares then do nothing.
                    SHARE_MEDIA platform = ShareActivity.parseShareChannel(json.optString("channel"));
                    if (shareType == 2) {
                        ShareTemp.WXMINIProgramParamsBean wxminiProgramParamsBean = parseWXMiniPro(shareTemp, json);
                        if (wxminiProgramParamsBean != null) {
                            shareTemp.wxminiProgramParamsBean = wxminiProgramParamsBean;
                        }
                        ShareManager.shareWXMiniPro(mContext, shareTemp);
                    } else if (shareType == 0) {
                        performLinkShare(callback, shareTemp, platform);
                    } else if ("Albumn".equals(channel)) {
                        PhotoNavigator.savePic(mContext, json.optString("imgUrl"));
                    } else {
                        performPictureShare(callback, shareTemp, platform);
                    }
                }
                LogUtils.i(TAG, "===================doShareAction 2");
            }
        });


        webView.registerHandler("backWindow", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,backWindow");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageBack();
                }
            }
        });
        // A logged-out user is only sent to the login screen, and the callback is neither stored
        // nor answered. A logged-in user gets album, camera or a chooser popup, depending on
        // sourceType.
        webView.registerHandler("selectImage", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,selectImage");
                if (!UserInfoManager.isLogin()) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RouterHelper.goToLogin(mContext, WebviewActivity.class.getName());
                        }
                    });
                } else {
                    if (data instanceof JSONObject) {
                        // Set before any picker opens. handPhotoResult reads it when the upload
                        // finishes.
                        backToH5Key = "imageUrls";
                        JSONObject json = (JSONObject) data;
                        // count defaults to 1. The boolean compress becomes 1 or 0 for the album
                        // helper, and sourceType defaults to the album.
                        final int count = json.optInt("count", 1);
                        final boolean compress = json.optBoolean("compress", true);
                        int sourceType = json.optInt("sourceType", ImageSourceTypeEnum.ALUMB.getCode());
                        LogUtils.i(TAG, "=========count = " + count + " compress = " + compress + " sourceType = " + sourceType);
                        boolean isFrontCamera = json.optBoolean("isFrontCamera");
                        // Any non-zero cropStyle turns cropping on. Example: cropStyle 3 makes
                        // needCrop true, and the camera crop later uses 4:3.
                        cropStyle = json.optInt("cropStyle", 0);
                        needCrop = cropStyle == 0 ? false : true;
                        customAspectRatio = json.optString("customAspectRatio");
                        LogUtils.e(TAG, " isFrontCamera = " + isFrontCamera);
                        LogUtils.e(TAG, " needCrop = " + needCrop);
                        if (sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA.getCode()) {
                            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");
                            // The first popup item opens the camera (front camera if requested)
                            // and the second opens the album. Either tap stores the callback in
                            // the matching field before the picker starts, then dismisses the
                            // popup.
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = v.getId();
                                    if (id == R.id.tv_popup1) {
                                        tempFile = null;
                                        mCameraCallBack = callback;
                                        chooseImageFormCamera(isFrontCamera);
                                    } else if (id == R.id.tv_popup2) {
                                        mPhotoSelectCallBack = callback;
                                        if (needCrop) {
                                            WebviewHelper.cropImageFromAlbum(mContext, WebViewConfig.PICK_PHOTO_CROP);
                                        } else {
                                            WebviewHelper.chooseImageFormAlbum(mContext, count, compress ? 1 : 0, H5Config.PICK_PHOTO);
                                        }

                                    }
                                    popupWindow.dismiss();
                                }
                            };
                            popupWindow = new CustomPopupWindow(mContext, listener, 3);
                            // The popup is shown only while the activity is alive. A failure to
                            // show is printed and swallowed, and the callback then stays
                            // unanswered.
                            if (mContext != null && !mContext.isFinishing()) {
                                try {
                                    popupWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (sourceType == ImageSourceTypeEnum.ALUMB.getCode()) {
                            mPhotoSelectCallBack = callback;
                            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALUMB");
                            if (needCrop) {
                                WebviewHelper.cropImageFromAlbum(mContext, WebViewConfig.PICK_PHOTO_CROP);
                            } else {
                                WebviewHelper.chooseImageFormAlbum(mContext, count, compress ? 1 : 0, H5Config.PICK_PHOTO);
                            }
                        } else {
                            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");
                            tempFile = null;
                            mCameraCallBack = callback;
                            chooseImageFormCamera(isFrontCamera);
                        }
                    }
                }
            }
        });
        // brightness defaults to 0.85. With smart adjust on, the brightness changes only when
        // isLowerBrightness reports true for the requested value. With it off, the brightness is
        // always applied.
        webView.registerHandler("setScreenBrightness", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers，setScreenBrightness");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    float brightness = (float) json.optDouble("brightness", 0.85);
                    // Reads "needSmartAdjust", falls back to the same key spelled with a trailing
                    // space, and only then defaults to true.
                    boolean needSmartAdjust = json.optBoolean("needSmartAdjust", json.optBoolean("needSmartAdjust ", true));
                    LogUtils.i(TAG, "needSmartAdjust = " + needSmartAdjust);
                    if (needSmartAdjust) {
                        if (WebviewHelper.isLowerBrightness(mContext, brightness)) {
                            WebviewHelper.changeAppBrightness(mContext, brightness);
                        }
                    } else {
                        WebviewHelper.changeAppBrightness(mContext, brightness);
                    }
                }
            }
        });
    }

    /**
     * Starts a signing flow in the payment app named by renewUrl, then stores returnUrl for
     * PayTransitionAct. The JS callback is never answered.
     */
    private void alipayAutoSign(JSONObject json) {
        String returnUrl = json.optString("returnUrl");
        LogUtils.e(TAG, "returnUrl == " + returnUrl);
        String renewUrl = json.optString("renewUrl");
        LogUtils.e(TAG, "renewUrl == " + renewUrl);
        // Without renewUrl, only a toast is shown and nothing is launched.
        if (TextUtils.isEmpty(renewUrl)) {
            ToastUtils.showShort("抱歉，请求参数有误");
            return;
        }
        // If the app is not installed, a toast is shown and returnUrl is not stored.
        boolean aliPayAppInstall = CommonUtil.isAliPayAppInstall(mContext);
        if (aliPayAppInstall) {
            try {
                Uri uri = Uri.parse(renewUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                // The assignment comes after startActivity, so when the launch throws, the
                // exception is printed and returnUrl is not stored.
                PayTransitionAct.sPayOkToH5url = returnUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort("您未安装支付宝");
        }
    }

    /**
     * Returns null when there is no "wxMiniPro" object. Missing inner fields become "" for
     * strings, false for the share ticket and 0 for the type.
     */
    private ShareTemp.WXMINIProgramParamsBean parseWXMiniPro(ShareTemp shareTemp, JSONObject json) {
        JSONObject wxMiniPro = json.optJSONObject("wxMiniPro");
        if (wxMiniPro != null) {
            ShareTemp.WXMINIProgramParamsBean wxminiProgramParamsBean = new ShareTemp.WXMINIProgramParamsBean();
            wxminiProgramParamsBean.wxMiniProWebPageUrl = wxMiniPro.optString("wxMiniProWebPageUrl");
            wxminiProgramParamsBean.wxMiniProUserName = wxMiniPro.optString("wxMiniProUserName");
            wxminiProgramParamsBean.wxMiniProPath = wxMiniPro.optString("wxMiniProPath");
            wxminiProgramParamsBean.wxMiniProImageUrl = wxMiniPro.optString("wxMiniProImageUrl");
            wxminiProgramParamsBean.wxMiniProShareTicket = wxMiniPro.optBoolean("wxMiniProShareTicket");
            wxminiProgramParamsBean.wxMiniProType = wxMiniPro.optInt("wxMiniProType");
            return wxminiProgramParamsBean;
        }
        return null;
    }

    /**
     * Runs the share on the UI thread. Success and error show a toast and answer {success}, cancel
     * answers failure without a toast. A null platform does nothing and leaves the callback
     * unanswered.
     */
    private void performPictureShare(final JsCallback callback, final ShareTemp shareTemp, final SHARE_MEDIA platform) {
        if (platform != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ShareManager.performPictureShare(mContext, true, platform, shareTemp, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtils.showShort("分享成功");
                            WebviewHelper.onlyCallback(callback, true, "分享成功");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            ToastUtils.showShort("分享失败");
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });
        }
    }

    /**
     * Same callback contract as performPictureShare, but ShareManager shares the link instead of
     * the picture.
     */
    private void performLinkShare(final JsCallback callback, final ShareTemp shareTemp, final SHARE_MEDIA platform) {
        if (platform != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ShareManager.performLinkShare(mContext, true, platform, shareTemp, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtils.showShort("分享成功");
                            WebviewHelper.onlyCallback(callback, true, "分享成功");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            ToastUtils.showShort("分享失败");
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });
        }
    }

    /**
     * Second group of bridge handlers, registered after JsBridgeHandlers.registerNewHandlers in
     * init.
     */
    private void registerHandlers(JsBridge webView) {
        webView.registerHandler("getPageLoadTime", new JsHandler() {

            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============getPageLoadTime");
                // Measures time since the last setPageStartTime and shows it in a system dialog.
                // Example: start 1000 and now 1850 give "getPageLoadTime = 850 ms". Without a
                // start time, the elapsed value is counted from 0.
                String pageLoadTime = "getPageLoadTime = " + (System.currentTimeMillis() - pageStartTime) + " ms";
                WebviewHelper.showSystemDialog(mContext, pageLoadTime, null);
            }
        });
        // "url" is required. getString throws when it is missing, the exception is caught, and
        // nothing is routed.
        webView.registerHandler("openWindow", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============openWindow");
                JSONObject json = (JSONObject) data;
                if (json != null) {
                    try {
                        String url = json.getString("url");
                        new UrlRouter(mContext).router(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("backPage", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============backPage");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageBack();
                }
            }
        });
        webView.registerHandler("closeWindow", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============closeWindow");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageFinish();
                }
            }
        });
        webView.registerHandler("appUpdate", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                WebviewHelper.moduleUpgrade(mContext, data);
            }
        });
        // Unlike "login", no callback is stored. loginTriggerType defaults to "0". A logged-in
        // user opens no login screen and mLastOperationIsLogin stays unset, so onResume ignores
        // the saved URL and refresh flag.
        webView.registerHandler("nativeLogin", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============nativeLogin");
                boolean isLogin = UserInfoManager.isLogin();
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    mNextPageUrl = json.optString("nextPageUrl");
                    mPageRefresh = json.optBoolean("needPageRefresh", false);
                    loginTriggerType = json.optString("loginTriggerType","0");
                    String sourceId = json.optString("sourceId");
                    if (!TextUtils.isEmpty(sourceId))
                        UserInfoManager.setSourceId(sourceId);
                    LogUtils.i(TAG, "===========mNextPageUrl = " + mNextPageUrl + " isLogin = " + isLogin + " mLastOperationIsLogin = " + mLastOperationIsLogin + " mPageRefresh = " + mPageRefresh);
                    // With exitConfirm, needPageRefresh from the payload decides whether the page
                    // reloads after login. The paths without it force a reload.
                    JSONObject exitConfirm = json.optJSONObject("exitConfirm");
                    if (exitConfirm != null) {
                        String title = exitConfirm.optString("title");
                        String desc = exitConfirm.optString("desc");
                        String cancelText = exitConfirm.optString("cancelText");
                        String continueText = exitConfirm.optString("continueText");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("desc", desc);
                        bundle.putString("cancelText", cancelText);
                        bundle.putString("continueText", continueText);
                        bundle.putString("utm", "");
                        if (!isLogin) {
                            RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                            mLastOperationIsLogin = true;
                        }
                    } else {
                        // Forcing mPageRefresh means onResume reloads the current page after a
                        // successful login, even if nextPageUrl was given.
                        if (!isLogin) {
                            mPageRefresh = true;
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("utm", "");
                                    RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                                    mLastOperationIsLogin = true;
                                }
                            });
                        }
                    }
                } else {
                    if (!isLogin) {
                        mPageRefresh = true;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("utm", "");
                                RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                                mLastOperationIsLogin = true;
                            }
                        });
                    }

                }
            }
        });


        webView.registerHandler("nativeLogout", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============nativeLogout");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfoManager.isLogin()) {
                            WebviewHelper.platformLogOut(mContext);
                        }
                    }
                });
            }
        });
        // Login state here comes from whether a user detail object exists, not from
        // UserInfoManager.isLogin as in "getLogin".
        webView.registerHandler("isLogin", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                boolean isLogin = false;
                UserInfoBean.UserInfoDetail userDetail = UserInfoManager.getInstance().getUserDetail();
                JSONObject json = new JSONObject();
                if (userDetail != null) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
                try {
                    json.put("isLogin", isLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(json);
            }
        });
        // Saves each data entry under "h5AppName.key", coerced to a string. writeToFile (default
        // true) picks PreferenceStore; false picks the static in-memory map. Example:
        // {h5AppName:"shop", data:{token:"t1"}, writeToFile:false} puts "t1" under "shop.token".
        webView.registerHandler("setLocalJsData", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============setLocalJsData");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String h5AppName = json.optString("h5AppName");
                    JSONObject dataJson = (JSONObject) json.opt("data");
                    boolean writeToFile = json.optBoolean("writeToFile", true);
                    if (!TextUtils.isEmpty(h5AppName) && dataJson != null) {
                        Iterator<String> keys = dataJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String key2 = h5AppName + "." + key;
                            String value = dataJson.optString(key);
                            if (writeToFile) {
                                PreferenceStore.getInstance().setString(key2, value);
                            } else {
                                if (jsDataMap != null) {
                                    jsDataMap.put(key2, value);
                                }
                            }
                        }
                        // The callback is answered only when both h5AppName and a data object were
                        // present. Otherwise the caller gets no reply.
                        WebviewHelper.onlyCallback(callback, true, "保存成功");
                    }
                }
            }
        });
        // Looks up each requested key in memory first and then in preferences, and replies with
        // the values under the original keys. Example: keys ["token"] for app "shop" reads
        // "shop.token" and answers {token:"t1"}.
        webView.registerHandler("getLocalJsData", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============getLocalJsData");
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        String h5AppName = json.optString("h5AppName");
                        JSONArray keys = json.optJSONArray("keys");
                        if (!TextUtils.isEmpty(h5AppName) && keys != null) {
                            JSONObject dataJs = new JSONObject();
                            for (int i = 0; i < keys.length(); i++) {
                                String localData = "";
                                String key = (String) keys.get(i);
                                key = h5AppName + "." + key;
                                // localData is always empty at this point, so the in-memory value
                                // always wins over the stored one.
                                if (TextUtils.isEmpty(localData) && jsDataMap != null) {
                                    localData = jsDataMap.get(key);// 从内存中
                                }

                                if (TextUtils.isEmpty(localData)) {
                                    localData = PreferenceStore.getInstance().getString(key);// 从共享变量中
                                }
                                if (!TextUtils.isEmpty(localData)) {
                                    // Keys with no value, or an empty one, are left out of the
                                    // reply instead of being sent as empty strings.
                                    dataJs.put((String) keys.get(i), localData);
                                }
                            }
                            callback.callback(dataJs);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Removes each "h5AppName.key" from both the memory map and preferences, so a value goes
        // whichever store held it.
        webView.registerHandler("deleteLocalJsData", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============deleteLocalJsData");
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        String h5AppName = json.optString("h5AppName");
                        JSONArray keys = json.optJSONArray("keys");
                        if (!TextUtils.isEmpty(h5AppName) && keys != null) {
                            for (int i = 0; i < keys.length(); i++) {
                                String key = h5AppName + "." + keys.get(i);
                                if (jsDataMap != null) {
                                    jsDataMap.remove(key);
                                }
                                PreferenceStore.getInstance().remove(key);
                            }
                            WebviewHelper.onlyCallback(callback, true, "删除成功");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // showShareButton:显示分享图标
        // showShareMask:显示遮罩层
        webView.registerHandler("shareToSNS", new JsHandler() {
            @Override
            public void request(Object data, final JsCallback callback) {
                LogUtils.i(TAG, "===================shareToSNS data = " + data + " callback = " + callback + " !(data instanceof JSONObject) = " + !(data instanceof JSONObject));
                // Requires a callback and a JSON payload. showShareButton and showShareMask both
                // default to true.
                if (callback == null || !(data instanceof JSONObject)) return;
                JSONObject json = (JSONObject) data;
                JSONObject shareInfo = json.optJSONObject("shareInfo");
                boolean showShareButton = json.optBoolean("showShareButton", true);
                boolean showShareMask = json.optBoolean("showShareMask", true);
                // Without shareInfo, the only effect is hiding the share icon when showShareButton
                // is false.
                if (shareInfo == null) {
                    if (!showShareButton) {
                        if (mWebviewCoreCallBack != null)
                            mWebviewCoreCallBack.onShowShareIcon(null, showShareMask, false);
                    }
                    return;
                }
                final ShareTemp shareTemp = new ShareTemp();
                shareTemp.pageTitle = mContext.getTitle().toString();
                shareTemp.pageName = mContext.getClass().getName();
                if (mContext instanceof WebviewActivity) {
                    shareTemp.webUrl = ((WebviewActivity) mContext).getUrl();
                }
                shareTemp.shareUrl = shareInfo.optString("shareUrl");
                // The image path and icon URL go into separate ShareTemp fields. The "Albumn"
                // channel saves the icon URL.
                shareTemp.setImagePth(shareInfo.optString("sharePth"));
                shareTemp.imageUrl = shareInfo.optString("shareIconUrl");
                try {
                    shareTemp.shareTitle = UrlUtils.strDecode(shareInfo.optString("shareTitle"));
                    shareTemp.content = UrlUtils.strDecode(shareInfo.optString("shareDescription"));
                }catch (IllegalArgumentException e){
                    CrashReport.postCatchedException(e);
                    shareTemp.shareTitle = shareInfo.optString("shareTitle");
                    shareTemp.content = shareInfo.optString("shareDescription");
                }
                // The host is told whether to show its share button and mask before the share path
                // is chosen.
                if (showShareButton) {
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.onShowShareIcon(shareTemp, showShareMask, true);
                    }
                } else {
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.onShowShareIcon(shareTemp, showShareMask, false);
                    }
                }
                String channel = json.optString("channel");
                boolean directFullShare = json.optBoolean("directFullShare", false);
                LogUtils.i(TAG, "===================shareToSNS channel = " + channel + " directFullShare = " + directFullShare);

                // Precedence: directFullShare opens the full share screen, an empty channel only
                // stores the data for the host's button, "Albumn" saves the image, and any other
                // channel shares directly.
                if (directFullShare) {
                    ShareManager.goToShareActivity(mContext, shareTemp, false, true, showShareMask);
                } else if (TextUtils.isEmpty(channel)) {
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.setShareData(shareTemp);
                    }
                } else if ("Albumn".equals(channel)) {
                    PhotoNavigator.savePic(mContext, shareInfo.optString("shareIconUrl"));
                } else {
                    // An unrecognised channel gives a null platform, and then no share runs and
                    // the callback is not answered.
                    final SHARE_MEDIA platform = ShareActivity.parseShareChannel(json.optString("channel"));
                    if (platform != null) {
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                ShareManager.performShare(mContext, platform, shareTemp, new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        ToastUtils.showShort("分享成功");
                                        WebviewHelper.onlyCallback(callback, true, "分享成功");
                                        LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        ToastUtils.showShort("分享失败");
                                        WebviewHelper.onlyCallback(callback, false, "分享失败");
                                        LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        WebviewHelper.onlyCallback(callback, false, "分享失败");
                                        LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                                    }
                                });
                            }
                        });
                    }
                }
                LogUtils.i(TAG, "===================shareToSNS 2");
            }
        });
        // The callback is stored before the payload check. The scan result comes back through a
        // ScanResultEvent in onEvent. needResult defaults to 1.
        webView.registerHandler("QRCodeScanner", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============QRCodeScanner");
                mQrCodeCallBack = callback;
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    int needResult = json.optInt("needResult", 1);
                    WebviewHelper.QRCode(mContext, needResult, QrCodeTypeEnum.TYPE_H5.getCode());
                }
            }
        });
        // Builds a one-item TabInfo for the host's right button. The icon takes priority over the
        // title, and divisive is fixed at 3. mWebviewCoreCallBack is called without a null check.
        webView.registerHandler("setOptionMenu", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============setOptionMenu");

                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String title = json.optString("title");
                    String titleColor = json.optString("titleColor");
                    String icon = json.optString("icon");
                    TabInfo tabInfo = new TabInfo();
                    List<TabInfo.TabItem> list = new ArrayList<>();
                    TabInfo.TabItem tabItem = new TabInfo.TabItem();
                    tabItem.divisive = 3;
                    if (!TextUtils.isEmpty(icon)) {
                        tabItem.icon = icon;
                    } else if (!TextUtils.isEmpty(title)) {
                        tabItem.title = title;
                    }
                    list.add(tabItem);
                    tabInfo.items = list;
                    mWebviewCoreCallBack.onSetRightOptionButton(tabInfo);
                }
            }
        });

        // Same flow as "selectImage", with four differences: results go back under "photos",
        // compress is passed through as an int, cropping comes from "needCrop", and the camera is
        // always the rear one.
        webView.registerHandler("chooseImage", new JsHandler() {


            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============chooseImage");
                if (!UserInfoManager.isLogin()) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RouterHelper.goToLogin(mContext, WebviewActivity.class.getName());
                        }
                    });

                } else {
                    if (data instanceof JSONObject) {
                        backToH5Key = "photos";
                        JSONObject json = (JSONObject) data;
                        final int count = json.optInt("count", 1);
                        final int compress = json.optInt("compress", 1);
                        int sourceType = json.optInt("sourceType", ImageSourceTypeEnum.ALUMB.getCode());
                        LogUtils.i(TAG, "=========count = " + count + " compress = " + compress + " sourceType = " + sourceType);
                        boolean isFrontCamera = json.optBoolean("isFrontCamera");
                        // cropStyle is not updated here, so a camera crop uses the last value set
                        // by selectImage, or the initial 1 (square).
                        needCrop = json.optBoolean("needCrop", false);
                        LogUtils.e(TAG, " isFrontCamera = " + isFrontCamera);
                        LogUtils.e(TAG, " needCrop = " + needCrop);
                        if (sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA.getCode()) {
                            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = v.getId();
                                    if (id == R.id.tv_popup1) {
                                        tempFile = null;
                                        mCameraCallBack = callback;
                                        chooseImageFormCamera(false);
                                    } else if (id == R.id.tv_popup2) {
                                        mPhotoSelectCallBack = callback;
                                        if (needCrop) {
                                            WebviewHelper.cropImageFromAlbum(mContext, WebViewConfig.PICK_PHOTO_CROP);
                                        } else {
                                            WebviewHelper.chooseImageFormAlbum(mContext, count, compress, H5Config.PICK_PHOTO);
                                        }
                                    }

                                    popupWindow.dismiss();
                                }
                            };
                            popupWindow = new CustomPopupWindow(mContext, listener, 3);
                            if (mContext != null && !mContext.isFinishing()) {
                                try {
                                    popupWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (sourceType == ImageSourceTypeEnum.ALUMB.getCode()) {
                            mPhotoSelectCallBack = callback;
                            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALUMB");
                            if (needCrop) {
                                WebviewHelper.cropImageFromAlbum(mContext, WebViewConfig.PICK_PHOTO_CROP);
                            } else {
                                WebviewHelper.chooseImageFormAlbum(mContext, count, compress, H5Config.PICK_PHOTO);
                            }
                        } else {
                            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");
                            tempFile = null;
                            mCameraCallBack = callback;
                            chooseImageFormCamera(false);
                        }
                    }
                }
            }
        });
        // Passes "phoneNum" to WebviewHelper.callPhone. A missing key gives an empty string.
        webView.registerHandler("callPhone", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============callPhone");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String phoneNumber = json.optString("phoneNum");
                    WebviewHelper.callPhone(mContext, phoneNumber);
                }
            }
        });
        // With needRefresh, the callback waits for a fresh fix requested under the tag
        // "WebviewCore", which equals TAG, so onEvent accepts it. Otherwise the reply uses the
        // cached address at once.
        webView.registerHandler("getLocation", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                JSONObject json = (JSONObject) data;
                boolean needRefresh = json != null && json.optBoolean("needRefresh", false);// 为true时重新定位
                LogUtils.i(TAG, "==============getLocation needRefresh  = " + needRefresh);
                if (needRefresh) {
                    mLocationCallBack = callback;
                    AmapLocationHelper.getInstance().getLocation("WebviewCore");
                } else {
                    getLocation(callback);
                }
            }
        });
        webView.registerHandler("hideNavShadow", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============hideNavShadow");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    boolean hide = json.optBoolean("hide");
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.onHideNavShadow(hide);
                    }

                }
            }
        });
        // Posts the same NavigationEvent type as "backToMainPage", taking the target from
        // "routerUrl".
        webView.registerHandler("exitSession", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                String routerUrl = "";
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    routerUrl = json.optString("routerUrl");
                }
                LogUtils.i(TAG, "==========exitSession routerUrl = " + routerUrl);
                EventBus.getInstance().post(new NavigationEvent(0, routerUrl));
            }
        });
        // Empty titles are ignored, so the host title only changes to a non-empty value.
        // "setNavigationBarTitle" below behaves the same way.
        webView.registerHandler("setTitle", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==========setTitle");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String title = json.optString("title");
                    if (mWebviewCoreCallBack != null && !TextUtils.isEmpty(title)) {
                        mWebviewCoreCallBack.onWebviewTitle(title);
                    }

                }
            }
        });
        webView.registerHandler("setNavigationBarTitle", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==========setNavigationBarTitle");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String title = json.optString("title");
                    if (mWebviewCoreCallBack != null && !TextUtils.isEmpty(title)) {
                        mWebviewCoreCallBack.onWebviewTitle(title);
                    }

                }
            }
        });
        // longitude and latitude arrive as strings and are parsed as doubles. title and desc label
        // the point on the map.
        webView.registerHandler("openMap", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String longitudeStr = json.optString("longitude");
                    String latitudeStr = json.optString("latitude");
                    String name = json.optString("title");
                    String desc = json.optString("desc");
                    double longitude = Double.parseDouble(longitudeStr);
                    double latitude = Double.parseDouble(latitudeStr);
                    MapInfo mapInfo = new MapInfo(longitude, latitude, name);
                    mapInfo.setDesc(desc);
                    WebviewHelper.openMap(mContext, mapInfo);
                }
            }
        });

        // Same handling as a native long press on an image, but the image URL comes from
        // "photoUrl" in the payload.
        webView.registerHandler("longPressPhoto", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String saveImgUrl = json.optString("photoUrl");
                    if (!TextUtils.isEmpty(saveImgUrl) && mWebview != null && mContext != null) {
                        new PhotoSelector(mContext).handleH5LongPressPhoto(saveImgUrl, mWebview, new PhotoSelector.LongPressCallback() {
                            @Override
                            public void finishQRCodeReader(String router) {
                                new UrlRouter(mContext).router(router);
                            }
                        });
                    }
                }

            }
        });

        // "photoUrlList" is a JSON array string parsed with fastjson. Negative positions are
        // raised to 0 before the gallery opens.
        webView.registerHandler("goToGallery", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String photoUrlList = json.optString("photoUrlList");
                    int position = json.optInt("position");
                    if (!TextUtils.isEmpty(photoUrlList)) {
                        List<String> picList = JSON.parseArray(photoUrlList, String.class);
                        GalleryLauncher.goToGalleryActivity(mContext, 4, picList, position <= 0 ? 0 : position);
                    }
                }
            }
        });
        //openNativeRouter
        webView.registerHandler("openNativeRouter", new JsHandler() {
            // Routes "routerUrl" through UrlRouter. With needFinish, the activity finishes after
            // routing, and the callback receives the router's boolean result. An empty routerUrl
            // does nothing.
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============openNativeRouter");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    String routerUrl = json.optString("routerUrl");
                    boolean needFinish = json.optBoolean("needFinish");
                    LogUtils.i(TAG, "==============openNativeRouter routerUrl = " + routerUrl + " needFinish = " + json.optInt("needFinish"));
                    LogUtils.i(TAG, "==============openNativeRouter routerUrl = " + routerUrl + " needFinish = " + needFinish);
                    if (!TextUtils.isEmpty(routerUrl)) {
                        boolean result = new UrlRouter(mContext).router(routerUrl);
                        if (needFinish && mContext != null) {
                            mContext.finish();
                        }
                        if (callback != null) {
                            callback.callback(result);
                        }
                    }
                }
            }
        });
        webView.registerHandler("backPage", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============backPage");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageBack();
                }
            }
        });
        // Only tells the host to show its download icon. No image is saved here.
        webView.registerHandler("saveFullPageToAlbum", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onShowDownloadIocn();
                }
            }
        });
        // Lets the page drive the host's loading indicator directly. "stopLoading" below does the
        // opposite.
        webView.registerHandler("startLoading", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============startLoading");

                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStartLoading();
                }
            }
        });
        webView.registerHandler("stopLoading", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============stopLoading");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStopLoading();
                }
            }
        });
        // Same brightness rules as "setScreenBrightness": default 0.85, with a smart-adjust check
        // before lowering.
        webView.registerHandler("adjustScreenBrightness", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============adjustScreenBrightness");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    float brightness = (float) json.optDouble("brightness", 0.85);
                    boolean needSmartAdjust = json.optBoolean("needSmartAdjust", json.optBoolean("needSmartAdjust ", true));
                    LogUtils.i(TAG, "==============needSmartAdjust = " + needSmartAdjust);
                    if (needSmartAdjust) {
                        if (WebviewHelper.isLowerBrightness(mContext, brightness)) {
                            WebviewHelper.changeAppBrightness(mContext, brightness);
                        }
                    } else {
                        WebviewHelper.changeAppBrightness(mContext, brightness);
                    }
                }
            }
        });

        // 直接跳到支付宝app签约
        webView.registerHandler("aliPayAutoSign", new JsHandler() {
            // Shares alipayAutoSign with "aliPaySign". The callback is ignored.
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============aliPayAutoSign");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    alipayAutoSign(json);
                }
            }
        });

        // Same as "weChatSign". The stored callback is answered with null on the next onResume.
        webView.registerHandler("weChatAutoSign", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.i(TAG, "==============weChatAutoSign");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    String renewUrl = json.optString("renewUrl");
                    LogUtils.i(TAG, "==============renewUrl == " + renewUrl);
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, AppConfig.WX_PAY_APPID_RELEASE);
                    msgApi.registerApp(AppConfig.WX_PAY_APPID_RELEASE);
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = renewUrl;
                    msgApi.sendReq(req);
                    mWxSignCallBack = callback;
                }
            }
        });
        //write native log from html
        webView.registerHandler("writeLog", new JsHandler() {

            // Writes the payload to the native log as an H5 record when it is a JSON object.
            @Override
            public void request(Object data, JsCallback callback) {
                LogUtils.d(TAG, "==============writeLog");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    LeoLog.logForH5(json);
                }
            }
        });
        // Same package and finishing guard as "helpOrder", and the same appointment popup.
        webView.registerHandler("helpDating", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (mContext != null && !mContext.isFinishing()
                        && "com.renmera.fitness".equals(mContext.getPackageName())) {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        LeoLog.logForH5(json);
                        LogUtils.d(TAG, "==============helpDating,json == " + json.toString());
                        String sceneSource = json.optString("sceneSource");
                        String storeId = json.optString("storeId");
                        AppointParams params = new AppointParams(sceneSource, storeId);
                        AppointManager.showHelpAppointPop(mContext, params);
                    }
                }
            }
        });
        // Adds a course to the calendar after the permission request. The grant or denial is saved
        // through CalendarManager either way, and only a grant schedules the event.
        webView.registerHandler("addCalendar", new JsHandler() {
            @Override
            public void request(Object data, JsCallback callback) {
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    final String className = json.optString("className");
                    final String storeName = json.optString("storeName");
                    final String startTime = json.optString("startTime");
                    final String endTime = json.optString("endTime");
                    final String address = json.optString("address");
                    // optLong gives 0 when "scheduleId" is missing, so only an explicit -1 skips
                    // the permission request.
                    final long scheduleId = json.optLong("scheduleId");

                    if (scheduleId != -1) {
                        PermissionManager.requestPermission(mContext, new PermissionManager.PermissionResultCallback() {
                            @Override
                            public void onGranted(List<String> permissionList) {
                                CalendarManager.getInstance().saveToStorage(true);
                                CalendarManager.getInstance().scheduleCourse(
                                        mContext,
                                        startTime,
                                        endTime,
                                        className,
                                        storeName,
                                        address,
                                        scheduleId);
                            }

                            @Override
                            public void onDenied(List<String> permissionList) {
                                CalendarManager.getInstance().saveToStorage(false);
                            }
                        }, PermissionConstants.CALENDAR);
                    }
                }
            }
        });
    }

    // 网页中点击分享
    public void callJsOnShareClick() {
        LogUtils.i(TAG, "==========onShareClick");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onShareClick");
        }
    }

    /**
     * Asks the page to handle the host's back click. Nothing happens before init.
     */
    public void callJsOnBackClick() {
        LogUtils.i(TAG, "==========onBackClick");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onBackClick");
        }
    }

    /**
     * 顶部向右带的菜单项选中
     */
    public void callJsOptionMenuClicked() {
        LogUtils.i(TAG, "==========optionMenuClicked");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("optionMenuClicked");
        }
    }

    /**
     * 调用js
     */
    public void callJsSwitchEvent(StringKeyValue keyValue) {
        // Sends a one-entry object to "callJsSwitchEvent". Example: key "tab", value "2" sends
        // {"tab":"2"}.
        LogUtils.i(TAG, "==========callSwitchEvent");
        if (mJsWebClient != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(keyValue.key, keyValue.value);
                mJsWebClient.callHandler("callJsSwitchEvent", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls both "resume" and "onResume", so pages listening on either name are notified.
     */
    public void callJsResume() {
        LogUtils.i(TAG, "==========callJsResume");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("resume");
            mJsWebClient.callHandler("onResume");
        }
    }

    /**
     * Sends {index} to "onRightOptionButtonClick". "onPopMenuClick" below uses the same shape.
     */
    public void callJsOnRightOptionButtonClick(int index) {
        LogUtils.i(TAG, "==========onRightOptionButtonClick");
        if (mJsWebClient != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("index", index);
                mJsWebClient.callHandler("onRightOptionButtonClick", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void callJsOnPopMenuClick(int index) {
        LogUtils.i(TAG, "==========onPopMenuClick");
        if (mJsWebClient != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("index", index);
                mJsWebClient.callHandler("onPopMenuClick", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 由界面调用

    public void onPause() {
        LogUtils.i(TAG, "==========callJsPause");
        if (mJsWebClient != null) {

            mJsWebClient.callHandler("onPause");
        }
    }

    /**
     * Applies the result of a login this class started, then answers the stored login and WeChat
     * callbacks. The host must call it from its own onResume.
     */
    public void onResume() {

        // Follow-up runs only when a login screen was opened by the handlers. Other resumes skip
        // straight to resetting the flags and answering callbacks.
        if (mWebview != null && mLastOperationIsLogin) {
            boolean isLogin = UserInfoManager.isLogin();
            LogUtils.d(TAG, String.format("onResume----isLogin=%b, mPageRefresh=%b, mNextPageUrl=%s, loginTriggerType=%s"
                    , isLogin, mPageRefresh, mNextPageUrl, loginTriggerType));
            // A successful login either reloads the page (mPageRefresh) or opens mNextPageUrl when
            // that is non-empty. Otherwise the page is left as it is.
            if (isLogin) {
                if (mPageRefresh) {
                    mWebview.reload();
                } else {
                    if (!TextUtils.isEmpty(mNextPageUrl)) {
                        WebviewHelper.openUrl(mWebview, mNextPageUrl);
                    }
                }
            } else {
                // When login was abandoned and the trigger type is "0" or empty, the WebView goes
                // back one history step. With no history, the activity finishes unless it is
                // main.MainActivity.
                if ("0".equals(loginTriggerType) || StringUtils.isEmpty(loginTriggerType)) {
                    if (mWebview.canGoBack()) {
                        mWebview.goBack();
                    } else {
                        LogUtils.e("main", "     " + getActivityByContext(mContext) != null ? getActivityByContext(mContext).getLocalClassName() : "为空了");
                        // Returning here skips the flag reset and the callback answers below, so
                        // they wait for a later onResume.
                        if (getActivityByContext(mContext) != null && getActivityByContext(mContext).getLocalClassName().equalsIgnoreCase("main.MainActivity")) {
                            return;
                        } else {
                            mContext.finish();
                        }

                    }
                }
            }
        }
        // Reset on every resume, so the follow-up above is applied once per login attempt.
        mLastOperationIsLogin = false;
        mPageRefresh = false;
        // Answers the stored "login" callback with {isLogin} and clears it, so each request gets
        // one reply.
        if (null != mLoginCallBack) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("isLogin", UserInfoManager.isLogin());
            WebviewHelper.doCallBack(mLoginCallBack, map);
            mLoginCallBack = null;
        }
        // The WeChat signing callback is answered with null on the first onResume after the
        // request, then cleared.
        if (null != mWxSignCallBack) {
            LogUtils.d(TAG, "back from wechat sign pay");
            mWxSignCallBack.callback(null);
            mWxSignCallBack = null;
        }
    }

    /**
     * Uploads local paths through WebviewHelper.uploadPics. On completion, handPhotoResult sends
     * the returned list to the given callback. isAllUpSuccess is not checked.
     */
    private void backPicToH5(List<String> picUrls, final JsCallback toH5callback) {
        WebviewHelper.uploadPics(picUrls, new UploadListener() {
            @Override
            public void onUploadComplete(List<String> resultList, boolean isAllUpSuccess) {
                WebviewCore.this.handPhotoResult(resultList, toH5callback);
            }
        });
    }

    /**
     * RESULT_OK results lead to cropping or uploading. Other results report failure for camera and
     * album picks, and the file chooser is answered whatever the result code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == H5Config.TAKE_PHOTO) {
                LogUtils.e(TAG, "onActivityResult, requestCode == ConstantsCommonBusiness.TAKE_PHOTO");
                // With cropping and a camera file, CropImageActivity is opened with the file path
                // and an aspect ratio from cropStyle. Its result returns under CAMERA_PHOTO_CROP
                // with "savePath".
                if (needCrop && tempFile != null) {
                    Intent mIntent = new Intent(mContext, CropImageActivity.class);
                    mIntent.putExtra("path", tempFile.getPath());
                    //取得h5传过来的裁剪格式
                    switch (cropStyle) {
                        // cropStyle 1 means square, 2 a custom "W:H" ratio and 3 a 4:3 ratio. 0 or
                        // any other value adds no aspect extras.
                        case 1:
                            mIntent.putExtra("aspectRatioX", 1);
                            mIntent.putExtra("aspectRatioY", 1);
                            break;
                        case 2:
                            String customCropRatio = customAspectRatio;
                            // Cleared before use, so a custom ratio applies to a single crop only.
                            customAspectRatio = null;
                            LogUtils.d(TAG, "take photo customCropRatio=" + customCropRatio);
                            if (!TextUtils.isEmpty(customCropRatio)) {
                                // Example: "16:9" sets X=16 and Y=9. A value without exactly two
                                // parts, or with a non-integer part, leaves the aspect extras
                                // unset.
                                String[] split = customCropRatio.split(":");
                                LogUtils.d(TAG, "take photo split=" + split.length);
                                if (split.length == 2) {
                                    try {
                                        mIntent.putExtra("aspectRatioX", Integer.valueOf(split[0]));
                                        mIntent.putExtra("aspectRatioY", Integer.valueOf(split[1]));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            break;
                        case 3:
                            mIntent.putExtra("aspectRatioX", 4);
                            mIntent.putExtra("aspectRatioY", 3);
                            break;
                    }
                    mContext.startActivityForResult(mIntent, WebViewConfig.CAMERA_PHOTO_CROP);
                } else if (tempFile != null) {
                    backPicToH5(getListPath(tempFile.getPath()), mCameraCallBack);
                }
            }
            // The cropped camera photo arrives as "savePath" and goes to the camera callback.
            if (requestCode == WebViewConfig.CAMERA_PHOTO_CROP) {
                LogUtils.e(TAG, "onActivityResult, ConstansWebview.CAMERA_PHOTO_CROP");
                if (data != null) {
                    backPicToH5(getListPath(data.getStringExtra("savePath")), mCameraCallBack);
                }
            }
            if (requestCode == H5Config.PICK_PHOTO) {
                LogUtils.e(TAG, "onActivityResult, ConstantsCommonBusiness.PICK_PHOTO");
                // Collections.copy needs a destination at least as large as the source, hence a
                // list pre-filled with nulls of the same size. The copy also keeps later changes
                // to the adapter's static selection out of the upload.
                List<String> listPath = new ArrayList<>(Arrays.asList(new String[PhotoSelectAdapter.mSelectedImage.size()]));
                Collections.copy(listPath, PhotoSelectAdapter.mSelectedImage);
                backPicToH5(listPath, mPhotoSelectCallBack);
            }
            if (requestCode == WebViewConfig.PICK_PHOTO_CROP) {
                LogUtils.e(TAG, "onActivityResult, ConstansWebview.PICK_PHOTO_CROP");
                // An album pick for cropping opens the crop screen with request code 108 and the
                // current cropStyle. Its result is handled just below.
                WebviewHelper.openCropImageActivity(mContext, 108, cropStyle);
            }

            if (requestCode == 108) {
                LogUtils.e(TAG, "onActivityResult, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE");
                if (data != null) {
                    backPicToH5(getListPath(data.getStringExtra("savePath")), mPhotoSelectCallBack);
                }
            }
        } else {
            // On non-OK results, a camera failure is reported to the camera callback and an album
            // pick or crop-pick failure to the album callback. Cancelled crop screens are not
            // reported.
            LogUtils.e(TAG, "onActivityResult, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE");
            if (requestCode == H5Config.TAKE_PHOTO) {
                WebviewHelper.onlyCallback(mCameraCallBack, false, "拍照失败");
            }

            if (requestCode == H5Config.PICK_PHOTO || requestCode == WebViewConfig.PICK_PHOTO_CROP) {
                WebviewHelper.onlyCallback(mPhotoSelectCallBack, false, "图片选择失败");
            }

        }
        // The file chooser is handled for every result code because the WebView waits for its
        // ValueCallback. Answering null on cancel lets the page open the chooser again.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            LogUtils.e(TAG, "===================onActivityResult mUploadMessage = " + mUploadMessage + " resultCode = " + resultCode);
            if (null != mUploadMessage) {
                Uri result = null;
                // A result code of 0 is Activity.RESULT_CANCELED. The early return also skips the
                // mUploadMessage5 branch below.
                if (resultCode == 0 && mUploadMessage != null) {
                    //兼容原生回退按钮和手机自带回退按钮
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                } else if (data == null)
                    return;
                // Only a RESULT_OK result with data yields a Uri. Any other non-cancel code
                // delivers null.
                result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                LogUtils.e(TAG, "===================onActivityResult result uri =   " + result);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (null != mUploadMessage5) {
                if (resultCode == 0 && mUploadMessage5 != null) {
                    //兼容原生回退按钮和手机自带回退按钮
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                    return;

                } else if (data == null)

                    return;

                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                // The Uri[] chooser always gets a one-element array, even when the accept types
                // would allow several files.
                mUploadMessage5.onReceiveValue(new Uri[]{result});
                mUploadMessage5 = null;
            }
        }
    }

    /**
     * Wraps one path so that single-image results can share the multi-image upload path.
     */
    @NonNull
    private List<String> getListPath(String savePath) {
        ArrayList<String> listPath = new ArrayList<>();
        listPath.add(savePath);
        return listPath;
    }

    /**
     * One subscriber for all event types, told apart with instanceof. Because every initialised
     * instance is registered, each one receives the same events.
     */
    @Subscribe
    public void onEvent(Object event) {
        // Answers the stored QR callback with {qrCode: scanned text}.
        if (event instanceof ScanEvents.ScanResultEvent) {
            ScanEvents.ScanResultEvent scanResultEvent = (ScanEvents.ScanResultEvent) event;
            HashMap<String, Object> map = new HashMap<>();
            String codeResult = scanResultEvent.getCodeString();
            map.put("qrCode", codeResult);
            WebviewHelper.doCallBack(mQrCodeCallBack, map);
        }
        if (event instanceof LocationEvent) {
            LocationEvent locationEvent = (LocationEvent) event;
            // Only location events tagged with TAG are accepted, which is the tag "getLocation"
            // uses when it asks for a fresh fix.
            if (locationEvent.getPageTag() != null && locationEvent.getPageTag().equals(TAG)) {
                LogUtils.i(TAG, "========onEvent location");
                if (mLocationCallBack != null) {
                    getLocation(mLocationCallBack);
                }
            }
        }
        // Builds the reply from whichever lesson-plan fields are non-empty. lessonPlanName is sent
        // under "appointPlanAssociatedName".
        if (event instanceof LessonPlan) {
            LessonPlan lessonPlan = (LessonPlan) event;
            HashMap<String, Object> map = new HashMap<>();
            if (notEmpty(lessonPlan.lessonContentUnitId)) {
                map.put("lessonContentUnitId", lessonPlan.lessonContentUnitId);
                LogUtils.e(TAG, "CoachTeachPlanEvent,lessonContentUnitId == " + lessonPlan.lessonContentUnitId);
            }
            if (notEmpty(lessonPlan.homeworkUnitId)) {
                LogUtils.e(TAG, "CoachTeachPlanEvent,homeworkUnitId == " + lessonPlan.homeworkUnitId);
                map.put("homeworkUnitId", lessonPlan.homeworkUnitId);
            }
            if (notEmpty(lessonPlan.remark)) {
                map.put("remark", lessonPlan.remark);
                LogUtils.e(TAG, "CoachTeachPlanEvent,remark == " + lessonPlan.remark);
            }
            if (notEmpty(lessonPlan.appointPlanAssociatedId)) {
                map.put("appointPlanAssociatedId", lessonPlan.appointPlanAssociatedId);
            }
            if (notEmpty(lessonPlan.lessonPlanId)) {
                map.put("appointPlanAssociatedId", lessonPlan.lessonPlanId);
            }
            if (notEmpty(lessonPlan.lessonPlanName)) {
                map.put("appointPlanAssociatedName", lessonPlan.lessonPlanName);
            }
            WebviewHelper.doCallBack(mTeachPlanCallBack, map);
        }
    }

    private boolean notEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * A null or empty list sends nothing, so a failed upload leaves the callback unanswered.
     * Example: ["u1","u2"] with the key "photos" sends {photos:["u1","u2"]}.
     */
    private void handPhotoResult(List<String> picUrls, JsCallback callback) {
        if (picUrls != null && picUrls.size() > 0) {
            HashMap<String, Object> map = new HashMap<>();
            JSONArray mJsonArray = new JSONArray();
            for (String va : picUrls) {
                mJsonArray.put(va);
                LogUtils.i(TAG, "==============handPickPhotoResult va = " + va);
            }
            map.put(backToH5Key, mJsonArray);
            WebviewHelper.doCallBack(callback, map);
        }
    }

    /**
     * 打开相机拍照，可选前置摄像头
     */
    private void chooseImageFormCamera(boolean isFrontCamera) {
        // Works only when the host is a BaseActivity. Otherwise no camera opens, tempFile stays
        // null and the stored callback is never answered.
        if (mContext instanceof BaseActivity) {
            String fileName = PhotoFileHelper.getPhotoFileName();
            tempFile = PhotoFileHelper.getSavePath(fileName);
            Bundle mBundle = new Bundle();
            // The front camera is requested through a "camerasensortype" bundle extra. Without it,
            // the bundle stays empty.
            if (isFrontCamera) {
                mBundle.putInt("camerasensortype", 2);
            }
            // The camera writes to tempFile and the result comes back as H5Config.TAKE_PHOTO in
            // onActivityResult.
            PhotoNavigator.goToCamera(mContext, tempFile, mBundle, H5Config.TAKE_PHOTO);
        }
    }

    /**
     * H5离线包版本统计日志数据
     */
    public void printUmengEvent(UmengEvent umengEvent) {
        // Sends one analytics event per intercepted resource, with the app version read from the
        // package. The day, month, year and appVersion fields of UmengEvent are not read.
        String appVersionName = ProcessUtil.getVersionName(AppContextHolder.getApplicationContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("url", umengEvent.url);
        params.put("platform", "Android");
        params.put("appVersion", appVersionName);
        params.put("host", umengEvent.host);
        params.put("moduleName", umengEvent.moduleName);
        params.put("hybridVersion", umengEvent.moduleVersion);
        // Booleans go out as the strings "true" or "false".
        params.put("isThirdPart", umengEvent.isThridPart + "");
        params.put("isHit", umengEvent.isHit + "");
        HybridAnalytics.printUmengEvent(params);
    }

    /**
     * Type 1 means the full address reply. Any other type sends only coordinates.
     */
    void getLocation(JsCallback callback) {
        getLocation(callback, 1);
    }

    void getLocation(JsCallback callback, int type) {
        // Uses the address already cached by AmapLocationHelper. This method does not start a new
        // fix.
        Address address = AmapLocationHelper.getInstance().getAddress();
        HashMap<String, Object> map = new HashMap<>();
        if (address != null) {
            // 自动定位，当当前的cityName与选择的cityName不一致时，设置当前的cityName、cityId
            String strCityName = address.city;
            String cityName = LocationUtil.getCityName();
            LogUtils.i(TAG, "=============locationCityName = " + strCityName + " selectCityName = " + cityName);
            // When the located city differs from the selected one, the selection switches to the
            // located city, but only if OpenCityCache knows that city name.
            if (!cityName.equals(strCityName)) {
                LogUtils.i(TAG, "===============case 5 ");
                CityResult.DataBean.OpenCityBean cityBean = OpenCityCache.getInstance().getCityByName(strCityName);
                if (cityBean != null)
                    LocationUtil.setLocation(cityBean.getCity_id(), cityBean.getCity_name(), 1002);//校验城市是否存在再存入
            }

            // Coordinates are sent as strings. With type 1, each address part is joined with "" as
            // well, so a null part becomes the string "null".
            map.put("longitude", address.lng + "");
            map.put("latitude", address.lat + "");
            if (type == 1) {
                map.put("country", address.country + "");
                map.put("province", address.province + "");
                map.put("city", address.city + "");
                map.put("district", address.district + "");
                map.put("street", address.street + "");
                map.put("number", address.number + "");
                map.put("cityCode", address.cityCode + "");
                map.put("districtAdcode", address.districtAdcode + "");
                map.put("formattedAddress", address.address + "");
                map.put("address", address.address + "");
                map.put("selectCityId", LocationUtil.getCityId());
                map.put("selectCityName", LocationUtil.getCityName());
            }
            WebviewHelper.doCallBack(callback, map);
        } else {
            WebviewHelper.onlyCallback(callback, false, "获取地址失败");
        }
    }

    /**
     * Reads a UTM value from the current page URL after URL-decoding it. The "UTM" query parameter
     * comes first, then a manual scan of key=value pieces.
     */
    private String getUtm() {
        String webviewUrl = mWebview.getUrl();
        // With no URL loaded, the result is an empty string.
        if (TextUtils.isEmpty(webviewUrl)) return "";
        webviewUrl = URLDecoder.decode(webviewUrl);
        LogUtils.e("webview", "webview url   " + webviewUrl);
        String UTM = "";
        if (!TextUtils.isEmpty(webviewUrl)) {
            String[] uu = new String[0];
            Uri uri = Uri.parse(webviewUrl);
            String key = "UTM";
            UTM = uri.getQueryParameter(key);

            if (StringUtils.isEmpty(UTM)) {
                if (webviewUrl.contains("&")) {
                    uu = webviewUrl.split("&");
                } else if (webviewUrl.contains("?")) {
                    uu = webviewUrl.split("\\?");
                }

                UTM = "";
                for (String u : uu) {
                    String[] uuu = u.split("=");
                    if (uuu != null && uuu.length == 2 && !StringUtils.isEmpty(uuu[0]) && uuu[0].contains("UTM")) {
                        UTM = uuu[1];
                    }
                }
            }
        }
        return UTM;
    }

    /**
     * Plain holder for one offline-package report, filled in shouldInterceptRequest and read by
     * printUmengEvent.
     */
    public static class UmengEvent {
        public String day; // 日期YYYYMMdd
        public String month; // 月份YYYYMM
        public String year; // 年YYYY
        public String url; // 请求的URL地址
        public String appVersion; // App在该天的版本号
        public String host; // HTTP请求的host
        public String moduleName; // 本次请求对应的模块名
        public String moduleVersion; // 本次请求对应的模块的版本号
        public boolean isThridPart; // 如果不是来自离线包模块是true，否则false
        public boolean isHit; //代表是否命中
    }

    /**
     * Immutable apart from the icon, which can be replaced after construction.
     */
    public static class TopbarButton {
        String title;
        String titleColor;
        String icon;

        public TopbarButton(String title, String titleColor, String icon) {
            this.title = title;
            this.titleColor = titleColor;
            this.icon = icon;
        }


        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Base listener with empty methods, so a host overrides only the events it needs. Handlers
     * call it without knowing which ones are implemented.
     */
    public static class WebviewCallback {
        public void onStartLoading() {

        }

        public void onStopLoading() {

        }

        public void onWebviewTitle(String title) {

        }

        public void onPageFinish() {

        }

        public void onProgress(int progress) {

        }

        public void onPageBack() {

        }

        public void setPullDownRefresh(boolean isEnablePull, boolean isEnableLoadMore) {
        }
        public void onShowTopbarButton(TopbarButton topbarButton) {

        }

        public void onShowShareIcon(ShareTemp shareTemp, boolean isShowShareMask, boolean isShowShareButton) {

        }

        public void setShareData(ShareTemp shareTemp) {

        }


        public void onSetRightOptionButton(TabInfo tabInfo) {

        }

        public void onShowDownloadIocn() {

        }

        public void onSetNavigationBar(NavigationStyleInfo navigationStyleInfo) {

        }

        public void showRightOptionButton(boolean show) {

        }

        public void showPopMenu(MenuInfo menuInfo) {

        }

        public void buildWebViewLongImageAndSave() {

        }

        public void showCloseButton(boolean show) {

        }

        public void onHideNavShadow(boolean hide) {

        }

        public void showNavBar(boolean show) {

        }
    }

    /**
     * Chrome client for this WebView. It reports titles and progress to the host, collects page
     * timings through prompt messages, and starts the file choosers whose results come back in
     * onActivityResult.
     */
    private class WebviewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.i(TAG, "================onReceivedTitle title = " + title);
            if (mWebviewCoreCallBack != null) {
                mWebviewCoreCallBack.onWebviewTitle(title);
            }
            // The first title marks the white-screen end, measured from nativePageStartTime.
            if (0 == receiveTitleTime) { // 白屏时间
                receiveTitleTime = System.currentTimeMillis();
                LogUtils.d(TIMING_MONITOR_TAG, "receiveTitleTime=" + receiveTitleTime + "\nurl=" + loadUrl);
                LogUtils.d(TAG, "url:" + loadUrl + ",白屏时间：" + (receiveTitleTime - nativePageStartTime));
            }
            // 插入js作为H5的hook，通过prompt回传DOMContentLoaded与load的时间
            view.loadUrl("javascript:window.addEventListener('DOMContentLoaded', function() {prompt('domc:::' + new Date().getTime()); })");
            // The hook sends "load:::<ms>:::<timing json>". Both hooks are injected on every
            // title, and listeners added after their event has fired never run, so a timing stays
            // 0 if the title came too late.
            view.loadUrl("javascript:window.addEventListener('load', function() {var timing = '{}';if (performance && performance.timing) timing = JSON.stringify(performance.timing);prompt('load:::' + new Date().getTime() + ':::' + timing); })");
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows JavaScript alerts in a native dialog that receives the JsResult. Returning
            // true tells the WebView not to show its own.
            WebviewHelper.showSystemDialog(mContext, message, result);
            return true;
        }

        // confirm form
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtils.i("AAA>>>" + TAG, "onJsConfirm:" + message);
            return super.onJsConfirm(view, url, message, result);
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtils.i("AAA>>>" + TAG, "onJsPrompt:" + message);
            if (message != null) {
                // Messages are split on ":::". "domc" needs exactly 2 parts and "load" exactly 3.
                // Example: "load:::5000:::{}" sets loadTime 5000 and performance "{}". Any other
                // message falls through to the default prompt.
                String[] messages = message.split(":::");
                if (2 <= messages.length) {
                    if ("domc".equals(messages[0]) && 2 == messages.length) {
                        if (0 == DOMContentLoadedTime) {
                            DOMContentLoadedTime = Long.valueOf(messages[1].trim());
                            LogUtils.d(TIMING_MONITOR_TAG, "DOMContentLoadedTime=" + DOMContentLoadedTime + "\nurl=" + loadUrl);
                        }
                        // Confirming answers the prompt without showing UI, so the page's hook
                        // returns at once.
                        result.confirm();
                        return true;
                    } else if ("load".equals(messages[0]) && 3 == messages.length) {
                        if (0 == loadTime) {
                            loadTime = Long.valueOf(messages[1].trim());
                            performance = messages[2];
                            LogUtils.d(TIMING_MONITOR_TAG, "loadTime=" + loadTime + "\nurl=" + loadUrl + "\nperformance=" + performance);
                            loadCalled = true;
                            // If the first page finish has already arrived, the load prompt is
                            // what triggers the single timing record.
                            if (loadCalled && firstPageFinished) {
                                logTiming();
                            }
                        }
                        result.confirm();
                        return true;
                    }
                }
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Tries to inject the crash SDK's JavaScript monitor on each progress change until one
            // attempt succeeds. The host is then given the progress value.
            if (!hasBuglyJsInject) {
                boolean res = CrashReport.setJavascriptMonitor(mWebViewInterface, true);
                if (res) {
                    hasBuglyJsInject = true;
                    LogUtils.i(TAG, "======================bugly js autoInject success");
                } else if (!hasBuglyJsInject) {
                    LogUtils.i(TAG, "======================bugly js autoInject error");
                }
            }
            super.onProgressChanged(view, newProgress);
            if (mWebviewCoreCallBack != null) {
                mWebviewCoreCallBack.onProgress(newProgress);
            }

        }

        /**
         * Older chooser entry point. It stores the single-Uri callback and asks for any openable
         * content, limited to acceptType when one is given.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            LogUtils.e(TAG, "===================openFileChooser 1 ");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (!TextUtils.isEmpty(acceptType)) {
                i.setType(acceptType);
            } else {
                i.setType("*/*");
            }
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        /**
         * The capture hint is ignored and the two-argument variant handles the request.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtils.e(TAG, "===================openFileChooser 3 ");
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtils.e(TAG, "===================onShowFileChooser 4 ");

            // Returning true means the app will answer filePathCallback, which onActivityResult
            // does under FILECHOOSER_RESULTCODE.
            mUploadMessage5 = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }

    /**
     * Turns the share screen's broadcasts into a JS reply. "share success" sends success true, and
     * any other action sends false. The receiver stays registered after replying until it is
     * replaced or released.
     */
    class ShareResultReceiver extends BroadcastReceiver {

        JsCallback callback;

        public ShareResultReceiver(JsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intent, action or callback is ignored. No reply is sent in that case.
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || callback == null)
                return;
            try {
                JSONObject json = new JSONObject();
                if ("share success".equals(intent.getAction())) {
                    json.put("success", true);
                } else {
                    json.put("success", false);
                }
                // errorCode is always 0 here, whether or not the share succeeded.
                json.put("errorCode", 0);

                callback.callback(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
