/*
 * Static helpers for native features the H5 container needs; the class keeps no state of its own
 * beyond constants. Links are handled in two places: getUrl completes relative addresses, and
 * resolveLefitScheme keeps web schemes in the WebView and sends tel: and other schemes to the
 * dialer or the app router. Picture work runs in two steps: cropImageFromAlbum opens a
 * single-photo picker, and openCropImageActivity later crops the first entry of the shared
 * PhotoSelectAdapter.mSelectedImage. Results go back to the page through onlyCallback and
 * doCallBack, which pass a Map that JsBridge turns into JSON.
 */
package com.renmera.webview.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.business.config.H5Config;
import com.common.business.event.UserEvents;
import com.common.business.map.MapInfo;
import com.common.business.photoselector.pager.CropImageActivity;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.util.photo.PhotoNavigator;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.AppRoleUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.MimeUtils;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.update.hybrid.service.HybridIntentService;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.config.WebViewConfig;
import com.renmera.webview.config2.WebViewSwitchManager;
import com.renmera.webview.core.JsBridge.JsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5 容器的原生能力：WebView 设置、地址处理、选图上传、亮度、回调 H5 等。
 */
public class WebviewHelper {

    private static final String TAG = "WebviewHelper";

    /** 上传 H5 选的图片，回传可访问的地址 */
    private static final String API_UPLOAD_IMAGES = "app/api/v1/file/uploadImages";

    public static WebSettings webviewSettings(Activity activity, WebView webView) {
        WebSettings settings = new WebSettings(webView.getSettings());
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The cache mode follows the remote switch: LOAD_NO_CACHE skips the HTTP cache entirely,
        // while LOAD_DEFAULT follows the normal cache headers.
        settings.setCacheMode(WebViewSwitchManager.INSTANCE.getWebviewSettingNoCacheMode()
                ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        String uaPrefix = AppRoleUtils.isLittaApp() ? WebViewConfig.LITTA_WEBVIEW_UA_PRE : WebViewConfig.WEBVIEW_UA_PRE;
        // Appends " <prefix>/<versionName>" to the engine's existing user agent, choosing the
        // prefix by app role, so pages can recognize the container and its version.
        settings.setUserAgentString(settings.getUserAgentString() + " " + uaPrefix + "/" + ProcessUtil.getVersionName(activity));
        return settings;
    }

    /**
     * 非网页的地址（原生路由、tel:、其他 App 的协议）交给 App 处理，返回 true；网页地址由 WebView 自己加载。
     */
    public static boolean resolveLefitScheme(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A URL without a scheme, or with a web, file or about scheme, is left for the WebView to
        // load, hence false.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)) {
            return false;
        }
        if ("tel".equalsIgnoreCase(scheme)) {
            callPhone(activity, uri.getSchemeSpecificPart());
            return true;
        }
        // Any other scheme is claimed even when the router finds no target, so the WebView never
        // tries to load it; the miss is only logged.
        if (!new UrlRouter(activity).router(url)) {
            LogUtils.e(TAG, "no app for " + url);
        }
        return true;
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Detached from its parent first, then loading is stopped and child views are removed,
        // before destroy frees the engine.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * "//host/.." 补上 https，站内路径 "/.." 补上 H5 域名，其余原样。
     */
    public static String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Trimming comes before the prefix checks, so " /page" with a leading space is still
        // treated as a site path.
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith("/")) {
            return H5Config.HOST_H5 + url;
        }
        return url;
    }

    public static void openUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadHtml(WebView webView, WebSettings settings, String html) {
        settings.setDefaultTextEncodingName("UTF-8");
        // With a null base URL the content is loaded as about:blank; UTF-8 is set both on the
        // settings and in the call.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * H5 退出登录：由主页面统一清理登录数据。
     */
    public static void platformLogOut(Activity activity) {
        EventBus.getInstance().post(new UserEvents.ReLoginRequestEvent(false));
    }

    /**
     * H5 打开新的 H5 页面（pushWindow），json 里的页面参数原样带过去。
     */
    public static void goToWebview(Activity activity, JSONObject json) {
        Bundle bundle = new Bundle();
        // optString returns "" when the page omits url, so the new page always receives a URL
        // extra.
        bundle.putString(WebViewConfig.EXTRA_WEBVIEW_URL, json.optString("url"));
        String[] stringKeys = {WebViewConfig.EXTRA_WEBVIEW_TITLE, WebViewConfig.EXTRA_WEBVIEW_BACK_BEHAVIOR,
                WebViewConfig.EXTRA_WEBVIEW_CAN_SHOW_CLOSE, WebViewConfig.EXTRA_WEBVIEW_BACKGROUND_COLOR};
        // Only keys the page sent are copied, so missing options keep the target page's defaults
        // instead of being forced to "" or false.
        for (String key : stringKeys) {
            if (json.has(key)) {
                bundle.putString(key, json.optString(key));
            }
        }
        String[] booleanKeys = {WebViewConfig.EXTRA_WEBVIEW_PULL_REFRESH, WebViewConfig.EXTRA_WEBVIEW_SHOW_PROGRESS,
                WebViewConfig.EXTRA_WEBVIEW_FORBID_BACK, WebViewConfig.EXTRA_WEBVIEW_CAN_SHOW_SETTING};
        for (String key : booleanKeys) {
            if (json.has(key)) {
                bundle.putBoolean(key, json.optBoolean(key));
            }
        }
        RouterHelper.goRouter(activity, "/web/h5", bundle);
    }

    /**
     * H5 要求更新离线包
     */
    public static void moduleUpgrade(Activity activity, Object data) {
        LogUtils.d(TAG, "moduleUpgrade " + data);
        // The page's data is only logged; the update is started with the application context
        // rather than the activity.
        HybridIntentService.loadHybrid(activity.getApplicationContext(), true);
    }

    public static void callPhone(Activity activity, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // ACTION_DIAL only fills the number into the dialer and needs no call permission; a device
        // without a dialer gets a toast.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("无法拨打电话");
        }
    }

    public static void openMap(Activity activity, MapInfo mapInfo) {
        String position = mapInfo.lat + "," + mapInfo.lng;
        // Example: lat 31.2, lng 121.5 and title "Gym" give geo:31.2,121.5?q=31.2,121.5(Gym); the
        // title is URI-encoded so spaces or brackets stay inside the label.
        Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(mapInfo.title) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未安装地图应用");
        }
    }

    /**
     * 打开扫一扫，needResult 为 1 时扫码结果回给 H5
     */
    public static void QRCode(Activity activity, int needResult, int type) {
        // Only needResult 1 asks for a result; 0 or any other value opens the scanner without one.
        QRCodeScannerActivity.goToQrCodeScanner(activity, needResult == 1, type);
    }

    /**
     * 从相册选一张图，选好后裁剪（openCropImageActivity）
     */
    public static void cropImageFromAlbum(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        // Single selection leaves exactly one path in PhotoSelectAdapter.mSelectedImage for
        // openCropImageActivity to read once the picker returns.
        bundle.putInt("photoNum", 1);
        bundle.putInt("compress", 0);
        bundle.putBoolean("isSingleSelected", true);
        PhotoNavigator.goToPhotoSelectActivity(activity, bundle, requestCode);
    }

    public static void chooseImageFormAlbum(Activity activity, int count, int compress, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("photoNum", count);
        bundle.putInt("compress", compress);
        PhotoNavigator.goToPhotoSelectActivity(activity, bundle, requestCode);
    }

    /**
     * 裁剪刚从相册选的图。cropStyle：1 宽高一样，3 为 4:3，其余自由裁剪
     */
    public static void openCropImageActivity(Activity activity, int requestCode, int cropStyle) {
        // Reads the static selection left by the picker; with nothing selected it returns without
        // opening the crop screen or reporting anything.
        if (PhotoSelectAdapter.mSelectedImage.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("path", PhotoSelectAdapter.mSelectedImage.get(0));
        // Example: cropStyle 3 sends aspectRatioX 4 and aspectRatioY 3; cropStyle 2 sends neither
        // extra, so the crop is free.
        if (cropStyle == 1) {
            intent.putExtra("aspectRatioX", 1);
            intent.putExtra("aspectRatioY", 1);
        } else if (cropStyle == 3) {
            intent.putExtra("aspectRatioX", 4);
            intent.putExtra("aspectRatioY", 3);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 上传本地图片，按原顺序回传图片地址
     */
    public static void uploadPics(List<String> paths, final UploadListener listener) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            // Empty paths are skipped and count is taken afterwards: three paths with one empty
            // give count 2, and success then needs exactly two returned URLs.
            if (!TextUtils.isEmpty(path)) {
                files.add(new File(path));
            }
        }
        if (files.isEmpty()) {
            // With nothing to upload, the listener still hears back, with an empty list and false.
            listener.onUploadComplete(Collections.<String>emptyList(), false);
            return;
        }
        final int count = files.size();
        String mimeType = MimeUtils.getMIMEType(files.get(0));
        RequestFactory.getInstance().updateFile(new ApiInfo(API_UPLOAD_IMAGES), new HashMap<String, String>(),
                mimeType == null ? "image/*" : mimeType, files, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        List<String> urls = new ArrayList<>();
                        JSONArray array = result.optJSONArray("data");
                        // A missing data array gives an empty list, which counts as failure
                        // because the early return guarantees count is at least 1.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            urls.add(array.optString(i));
                        }
                        listener.onUploadComplete(urls, urls.size() == count);
                    }

                    @Override
                    public void onError(ApiResponse apiResponse) {
                        // Server errors and transport failures both report an empty list and
                        // false, so the listener cannot tell them apart.
                        listener.onUploadComplete(Collections.<String>emptyList(), false);
                    }

                    @Override
                    public void onFailure(com.renmera.net.api.ApiRequest request, ApiCallback apiCallback, Request call) {
                        listener.onUploadComplete(Collections.<String>emptyList(), false);
                    }
                });
    }

    /**
     * 当前窗口亮度是否低于 brightness（0~1），窗口跟随系统时按系统亮度算
     */
    public static boolean isLowerBrightness(Activity activity, float brightness) {
        float current = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window follows the system; the system setting, 0 to
        // 255, is then scaled to 0..1, e.g. 128 gives about 0.5, and 255 is the fallback if it
        // cannot be read.
        if (current < 0) {
            current = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        return current < brightness;
    }

    public static void changeAppBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0, so this method cannot restore the
        // follow-system value.
        lp.screenBrightness = Math.max(0f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 系统样式的提示框，确定后回复 H5 的 alert
     */
    public static void showSystemDialog(Activity activity, String message, final JsResult result) {
        // A finishing activity cannot show a dialog, so the method returns and result is left as
        // it is.
        if (activity.isFinishing()) {
            return;
        }
        // The page's alert stays pending until confirm or cancel is called: the button confirms,
        // and dismissing the dialog by cancelling calls cancel.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result != null) {
                            result.confirm();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (result != null) {
                            result.cancel();
                        }
                    }
                })
                .show();
    }

    /**
     * 只回成功与否和一句说明
     */
    public static void onlyCallback(JsCallback callback, boolean success, String message) {
        Map<String, Object> map = new HashMap<>();
        // The map becomes {"success":..,"message":..} in the response JsBridge sends to the page.
        map.put("success", success);
        map.put("message", message);
        doCallBack(callback, map);
    }

    public static void doCallBack(JsCallback callback, Map<String, Object> data) {
        if (callback != null) {
            callback.callback(data);
        }
    }

    /**
     * 整页截图存到相册
     */
    public static void buildWebViewLongImageAndSave(Activity activity, ObserveWebView webView) {
        int width = webView.getWidth();
        // getContentHeight is in CSS pixels, so it is scaled by density: 2000 at density 3 gives a
        // bitmap 6000 pixels tall covering the whole page.
        int height = (int) (webView.getContentHeight() * activity.getResources().getDisplayMetrics().density);
        // A WebView that is not laid out yet, or has no content, gives zero here, and a zero-sized
        // bitmap cannot be created.
        if (width <= 0 || height <= 0) {
            ToastUtils.showShort("保存失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        File file = PhotoFileHelper.getSavePath(PhotoFileHelper.getPhotoFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "save page image: " + e);
            ToastUtils.showShort("保存失败");
            return;
        } finally {
            // Recycled in finally, after compress has finished, so the bitmap memory is freed on
            // both success and failure.
            bitmap.recycle();
        }
        // The gallery is updated only after the file has been written without error.
        PhotoFileHelper.saveImageToGallery(activity, file.getPath());
        ToastUtils.showShort("已保存到相册");
    }

    /**
     * base64 图片（可带 data:image/..;base64, 前缀）写成缓存文件，返回文件路径，解不出时返回 null
     */
    public static String base64ToBitmap(String base64) {
        // Everything up to the first comma is dropped; without a comma, indexOf gives -1, so the
        // whole string is decoded.
        String data = base64.substring(base64.indexOf(',') + 1);
        File file = new File(AppContextHolder.getApplicationContext().getCacheDir(),
                "webview_icon_" + Integer.toHexString(data.hashCode()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.e(TAG, "base64 image: " + e);
            return null;
        }
        return file.getPath();
    }
}
