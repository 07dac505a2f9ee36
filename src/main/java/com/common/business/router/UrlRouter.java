/*
 * Decides how to open a URL and hands it to one of several router actions. router(String,
 * Integer...) passes the URL to UtmManager, ORs the flags together, trims the URL and unwraps a
 * nested route carried in the lkrouter query parameter. It then tries, in order, the shop-host
 * check, the native and http schemes listed in resources, and any scheme an installed activity can
 * view. Native and http URLs go through the private router(RouterModel, int), which picks the
 * action by protocol, host and path. Each route builds a RouterModel through getModel and ends
 * with doAction on the chosen action.
 */
package com.common.business.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.common.business.R.array;
import com.common.business.router.action.BaseRouterAction;
import com.common.business.router.action.NativeRouterAction;
import com.common.business.router.action.ThirdPartRouterAction;
import com.common.business.router.action.WechatXcxRouterAction;
import com.common.business.router.action.YouzanRouterAction;
import com.common.business.util.ProtocolChecker;
import com.common.business.utm.UtmManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.UrlUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UrlRouter {

    /**
     * Supplies resources, the package manager and the context for every action.
     */
    private Activity mContext;

    private static final String PARAMS_LK_ROUTER = "lkrouter";

    public static final String TAG = "UrlRouter";


    public UrlRouter(Activity context) {
        this.mContext = context;
    }

    public boolean router(String url) {
        return router(url, new Integer[0]);
    }

    /**
     * 处理路由跳转
     */
    @Deprecated
    public boolean router(String url, boolean flag) {
        return router(url);
    }

    public boolean router(boolean clearTop, String url) {
        if (clearTop) {
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the top and
            // closes the screens above it, instead of stacking a new copy.
            return router(url, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return router(url);
    }

    public boolean router(String url, @UrlRouter.FlagInt Integer... flag) {
        Log.e(TAG, "最开始传进来的URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        /**
         * utm 信息
         */
        UtmManager.getInstance().saveOrUpdateUtm(url);

        /**
         * flag 合并
         */
        int allFlag = 0;
        // Flags are combined with bitwise OR, so CLEAR_TOP and SINGLE_TOP become one int; a null
        // or empty array leaves 0.
        if (flag != null) {
            for (int f : flag) {
                allFlag = allFlag | f;
            }
        }

        // Whitespace is trimmed before unwrapping, so the scheme checks below see the final
        // target, not the wrapper URL.
        url = url.trim();
        url = getRouterUrl(url);
        // Checked before the http branch, because these shop URLs also use an http scheme and
        // would otherwise take that route.
        if (isYouzanUrl(url)) {
            new YouzanRouterAction(mContext).withFlags(allFlag).doAction(getModel(url));
            return true;
        } else if (isNativeScheme(url) || isHttpScheme(url)) {
            return router(getModel(url), allFlag);
        } else if (isValidThirdPartScheme(url)) {
            // 三方协议
            new ThirdPartRouterAction(mContext).withFlags(allFlag).doAction(getModel(url));
            return true;
        } else {
            // Reached only when no branch matched, including when no installed activity can view
            // the URL.
            Log.e(TAG, "协议不识别，请检查 协议内容:" + url);
            return false;
        }
    }

    /**
     * 重定向开始跳转的链接，アプリレベルルート
     * <p>
     * 支持一级链接和二级路由的混合协议模式
     *
     * @param url
     * @return
     */
    public static String getRouterUrl(final String url) {
        String encodeUrl, routerUrl = url;
        if (url.contains(PARAMS_LK_ROUTER)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                encodeUrl = uri.getQueryParameter(PARAMS_LK_ROUTER);
                LogUtils.e(TAG, "--------------encodeUrl==" + encodeUrl);
                if (!TextUtils.isEmpty(encodeUrl)) {
                    routerUrl = UrlUtils.strDecode(encodeUrl);
                    LogUtils.e(TAG, "--------------routerUrl==" + routerUrl);
                    Uri routerUri = Uri.parse(routerUrl);
                    Map<String, String> params = new HashMap<String, String>();
                    /**
                     * 合并路由链接与外层链接的参数，路由链接中的参数优先
                     */
                    for (String key : routerUri.getQueryParameterNames()) {
                        String value = routerUri.getQueryParameter(key);
                        params.put(key, value);
                        LogUtils.e(TAG, "getQueryParameterNames ===== " + "key=" + key + "  ，value=" + value);
                    }
                    for (String key : uri.getQueryParameterNames()) {
                        String value = uri.getQueryParameter(key);
                        if (!params.containsKey(key)) {
                            params.put(key, value);
                        }
                        LogUtils.e(TAG, "getQueryParameterNames ===== " + "key=" + key + "  ，value=" + value);
                    }

                    String retUrl = routerUrl;
                    LogUtils.e(TAG, "indexOf(\"?\")==" + retUrl.indexOf("?"));
                    // The inner query is cut because its parameters are already in the map and are
                    // appended back below; a "?" at index 0 is not cut.
                    if (retUrl.indexOf("?") > 0) {
                        /**
                         * 如果url出现 "リンク?params=params&xxx"格式，先截取"?"之前的部分
                         */
                        retUrl = retUrl.substring(0, retUrl.indexOf("?"));
                    }

                    LogUtils.e(TAG, "================before-retUrl = " + retUrl);
                    if (params.size() > 0) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (!entry.getKey().equalsIgnoreCase(PARAMS_LK_ROUTER)) {
                                retUrl = UrlUtils.appendParams(retUrl, entry.getKey() + "", entry.getValue() + "");
                            }
                        }
                    }
                    LogUtils.e(TAG, "================After-retUrl = " + retUrl);
                    return retUrl;
                }
            }
        }
        return routerUrl;
    }

    private RouterModel getModel(String url) {
        RouterModel model = new RouterModel();
        model.setOriginInfo(url);
        model.setUrl(url);
        // The protocol is the text before the first "://", or the whole URL if it has none; it
        // drives the switch in router(RouterModel, int).
        model.setProtocol(url.split("://")[0]);
        LogUtils.e(TAG, "============setProtocol = " + url.split("://")[0]);
        return model;
    }

    /**
     * 增加host的校验
     *
     * @param url
     * @return
     */
    private boolean isHostOk(String url) {
        // True only when the URL's host exactly equals an entry of the host array; a parse or
        // resource failure also yields false.
        boolean isOk = true;
        try {
            Uri data = Uri.parse(url);
            String[] protocols = mContext.getResources().getStringArray(array.host);
            for (String protocol : protocols) {
                if (protocol.equals(data.getHost())) {
                    return true;
                }
            }
            isOk = false;
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    private boolean isProtocolOk(String url, int arrayId) {
        boolean isOk = true;
        try {
            Uri data = Uri.parse(url);
            String[] protocols = mContext.getResources().getStringArray(arrayId);
            for (String protocol : protocols) {
                // Scheme comparison is exact and case-sensitive, and a URL without a scheme
                // matches nothing.
                if (protocol.equals(data.getScheme())) {
                    return true;
                }
            }
            isOk = false;
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    public boolean isNativeScheme(String url) {
        return isProtocolOk(url, array.native_scheme);
    }

    public boolean isHttpScheme(String url) {
        return isProtocolOk(url, array.http_scheme);
    }

    private boolean isYouzanUrl(String url) {
        if (!isHttpScheme(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Matches a listed domain or any subdomain of it, plus one local host only when the URL
        // also contains its mall home path.
        return isHostOf(host, "youzan.com") || isHostOf(host, "koudaitong.com") || isHostOf(host, "kdt.im")
                || ("h5-local.fitapp.example".equals(host) && url.contains("h5-local.fitapp.example/mall/#/home"));
    }

    private static boolean isHostOf(String host, String domain) {
        // For domain "example.com", "shop.example.com" matches but "badexample.com" does not,
        // because the check needs a dot before the domain.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private boolean router(RouterModel model, @UrlRouter.FlagInt int flag) {
        BaseRouterAction action;
        // The switch compares exact lowercase protocol strings, so "HTTP" falls to the default and
        // returns false.
        switch (model.getProtocol()) {
            case "http":
            case "https":
                if (ProtocolChecker.isWechatXCX(model)) {
                    action = new WechatXcxRouterAction(mContext).withFlags(flag);
                } else {
                    action = new BaseRouterAction.HttpRouterAction(mContext).withFlags(flag);
                }
                break;
            case "lekefitness":
            case "littafitness":
            case "lekecoach":
            case "lekespace":
            case "exampleapp":
            case "fitnessapp":
            case "coachapp":
            case "demofitness":
            case "fitapp":
                // Native schemes also need a host from the host array; otherwise action stays null
                // and the method returns false without navigating.
                if (!isHostOk(model.getUrl())) {
                    action = null;
                } else {
                    // react-native 路由处理
                    if (model.getUrl().contains("/reactNative/openModule")) {
                        // The legacy react-native path is rewritten first, so the react-native
                        // check below also catches it.
                        String newUrl = model.getUrl().replace("/reactNative/openModule", "/rn/router");
                        model.setUrl(newUrl);
                    }

                    Uri data = Uri.parse(model.getUrl());
                    String from = data.getPath();
                    boolean isRN = from.contains(RouterPaths.MODULE_RN_ROUTER);

                    // Order matters: the mini-program check runs before the react-native path
                    // check, and any other native URL goes to NativeRouterAction.
                    if (ProtocolChecker.isWxMiniprogramNative(model)) {
                        action = new WechatXcxRouterAction(mContext).withFlags(flag);
                    } else if (isRN) {
                        action = new BaseRouterAction.RnRouterAction(mContext);
                    } else {
                        action = new NativeRouterAction(mContext).withFlags(flag);
                    }
                }
                break;
            default:
                LogUtils.e(TAG, "协议不识别，请检查 协议内容:" + model.getProtocol());
                return false;
        }

        if (action != null) {
            action.doAction(model);
            return true;
        }

        return false;
    }

    private boolean isValidThirdPartScheme(String url) {
        if (mContext == null) {
            return false;
        }

        // Counts as third-party when at least one installed activity resolves an ACTION_VIEW
        // intent for the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> infos = mContext.getPackageManager().queryIntentActivities(intent, 0);
        return !infos.isEmpty();
    }

    /**
     * Source-only marker that documents parameters as Intent flag values; it has no members, and
     * the compiler checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlagInt {
    }

}
