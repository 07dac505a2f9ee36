/*
 * Handles incoming deep-link intents that switch server environments at runtime. parseIntent reads
 * flags from the URI query and stores them in H5Config and in preferences. It then rewrites the
 * H5Config host fields through checkHost and checkHttps, patches matching static string fields of
 * another class by reflection, and posts ReLoginRequestEvent. HOST_H5_OLD, captured before any
 * change, lets that reflective pass find URLs built on the previous H5 host.
 */
package com.common.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.H5Config;
import com.common.business.event.UserEvents.ReLoginRequestEvent;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;

import java.lang.reflect.Field;

/**
 * 解析第三方调起跳转Util
 */

public class ThirdRouterParseUtil {
    private static final String TAG = "ThirdRouterParseUtil";

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    public static void parseIntent(Context context, Intent intent){
        // Captured before any host is rewritten so that checkHost(String) can later replace the
        // old H5 host inside the constant URLs.
        HOST_H5_OLD = H5Config.HOST_H5;
        if (intent!=null){
            Uri uri = intent.getData();
            if (uri!=null){
                String strUrl = uri.toString();
                // Only URIs whose text contains "changehost" anywhere trigger a switch; any other
                // URI is ignored.
                if(strUrl.contains("changehost")) {
                    // Each flag is applied only when its query parameter is present, so omitted
                    // flags keep their current values. Boolean.parseBoolean turns anything other
                    // than "true" (ignoring case) into false.
                    if (uri.getQueryParameter(IS_HTTPS) != null) {
                        H5Config.debugNeedHttps = Boolean.parseBoolean(uri.getQueryParameter(IS_HTTPS));
                    }
                    if (uri.getQueryParameter(IS_WEBVIEW_DEBUG) != null) {
                        H5Config.debugWebview = Boolean.parseBoolean(uri.getQueryParameter(IS_WEBVIEW_DEBUG));
                    }
                    if (uri.getQueryParameter(IS_ONLINE) != null) {//是否是线上环境
                        H5Config.debugOnline = Boolean.parseBoolean(uri.getQueryParameter(IS_ONLINE));
                    }
                    if (uri.getQueryParameter(IS_BUGLY_DEBUG) != null) {
                        saveBuglyStatus(Boolean.parseBoolean(uri.getQueryParameter(IS_BUGLY_DEBUG)));
                    }
                    String packEnvString = "";
                    if (uri.getQueryParameter(PACK_ENV) != null) {
                        packEnvString = uri.getQueryParameter(PACK_ENV);
                        AppEnvEnum appEnvEnum = AppEnvEnum.createWithCode(packEnvString);
                        // When packEnv is given it overrides isOnline: debugOnline becomes the
                        // negation of that environment's debug flag.
                        H5Config.debugOnline = !appEnvEnum.isDebug();
                    }
                    LogUtils.setPrintLog(AppContextHolder.isDebug());
                    LogUtils.i(TAG,"==============strUrl = "+strUrl+ " Constants.debugNeedHttps = "+H5Config.debugNeedHttps + " Constants.debugWebview = "+H5Config.debugWebview +" Constants.debugOnline = "+H5Config.debugOnline);
                    // The order matters. The boolean overload sets four hosts first. The string
                    // overload then overwrites them for a known environment and also sets the
                    // training-camp host. checkHttps adjusts the scheme last.
                    checkHost(!H5Config.debugOnline);
                    checkHost(packEnvString);
                    checkHttps(H5Config.debugNeedHttps);
                    // Posted only after every host is updated, so any re-login uses the new ones.
                    EventBus.getInstance().post(new ReLoginRequestEvent());
                    LogUtils.i(TAG,"==============parseIntent Constants.debugOnline = "+H5Config.debugOnline);
                }
            }
        }
    }

    public static void checkHost(boolean environment){
        // true selects the same four hosts as the ENV_DEBUG case and false those of ENV_RELEASE;
        // the training-camp host is not changed here.
        H5Config.HOST_PRIVATE_COACH = environment ? "https://t.fitclub.example" : "https://tp.fitclub.example";
        H5Config.HOST_USER = environment ? "https://user.fitclub.example" :"https://auth.fitclub.example";
        H5Config.HOST_PLATFORM_API = environment ? "https://test-node-lens.fitclub.example" : "https://lens.fitclub.example";
        H5Config.HOST_H5 = environment ? "https://test-h5-app.fitclub.example" : "https://h5.fitclub.example";
    }

    public static void checkHost(String environment){
        AppEnvEnum envEnum = AppEnvEnum.createWithCode(environment);
        // An environment matching none of the four cases leaves the hosts as they were, but the
        // reflective rewrite below still runs.
        switch(envEnum) {
            case ENV_DEBUG:
                H5Config.HOST_PRIVATE_COACH = "https://t.fitclub.example";
                H5Config.HOST_USER = "https://user.fitclub.example";
                H5Config.HOST_PLATFORM_API = "https://test-node-lens.fitclub.example";
                //小程序h5
                H5Config.HOST_H5 = "https://test-h5-app.fitclub.example";
                H5Config.HOST_TRAINING_CAMP_COACH = "https://test-lapis-coach.fitclub.example";
                break;
            case ENV_UAT:
                H5Config.HOST_PRIVATE_COACH = "https://uat-tp.fitclub.example";
                H5Config.HOST_USER = "https://uat-auth.fitclub.example";
                H5Config.HOST_PLATFORM_API = "https://uat-lens.fitclub.example";
                //小程序h5
                H5Config.HOST_H5 = "https://uat-h5.fitclub.example";
                H5Config.HOST_TRAINING_CAMP_COACH = "https://uat-lapis-coach.fitclub.example";
                break;
            case ENV_SIT:
                H5Config.HOST_PRIVATE_COACH = "https://sit-tp.fitclub.example";
                H5Config.HOST_USER = "https://sit-auth.fitclub.example";
                H5Config.HOST_PLATFORM_API = "https://sit-lens.fitclub.example";
                //小程序h5
                H5Config.HOST_H5 = "https://sit-h5.fitclub.example";
                H5Config.HOST_TRAINING_CAMP_COACH = "https://sit-lapis-coach.fitclub.example";
                break;
            case ENV_RELEASE:
                H5Config.HOST_PRIVATE_COACH = "https://tp.fitclub.example";
                H5Config.HOST_USER = "https://auth.fitclub.example";
                H5Config.HOST_PLATFORM_API = "https://lens.fitclub.example";
                //小程序h5
                H5Config.HOST_H5 = "https://h5.fitclub.example";
                H5Config.HOST_TRAINING_CAMP_COACH = "https://lapis-coach.fitclub.example";
                break;
        }

        reValueFieldForUserWebViewUrl(HOST_H5_OLD,H5Config.HOST_H5);
        LogUtils.e(TAG,"HOST_PRIVATE_COACH = "+H5Config.HOST_PRIVATE_COACH);
        LogUtils.e(TAG,"HOST_USER = "+H5Config.HOST_USER);
        LogUtils.e(TAG,"HOST_PLATFORM_API = "+H5Config.HOST_PLATFORM_API);
        LogUtils.e(TAG,"HOST_H5 = "+H5Config.HOST_H5);
    }

    /**
     * 此方法很危险，慎用
     * 用来通过反射的方式改变常量的值
     */
    public static void reValueFieldForUserWebViewUrl(String HOST_H5_OLD,String HOST_H5_NEW) {
        if (!StringUtils.isEmpty(HOST_H5_OLD) && !StringUtils.isEmpty(HOST_H5_NEW)){
            try {
                // The class is looked up by name, so if it is absent the exception is caught and
                // no field changes.
                final Class<?> clazz = Class.forName("com.renmera.litta.constants.UrlConstants");
                if (clazz != null) {
                    final Field[] declaredFields = clazz.getDeclaredFields();
                    for (int i = 0; i < declaredFields.length; i++) {

                        declaredFields[i].setAccessible(true);
                        final Object obj = declaredFields[i].get(null);
                        if (obj instanceof String) {
                            final String afterValue = (String) obj;
                            if (afterValue.contains(HOST_H5_OLD)){
                                // The old host is used as a regular expression. For a value made
                                // of the old host followed by "/page", split gives an empty string
                                // and "/page", so the field becomes the new host followed by
                                // "/page".
                                String newAfterValue = HOST_H5_NEW+afterValue.split(HOST_H5_OLD)[1];
                                declaredFields[i].set(null, newAfterValue);
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void checkHttps(boolean isHttps){
        if (isHttps){
            // Converting https to http and then back makes the result https whether the host
            // started with http or https, and never produces "httpss".
            H5Config.HOST_PRIVATE_COACH = H5Config.HOST_PRIVATE_COACH.replace(HTTPS, HTTP).replace(HTTP, HTTPS);
            H5Config.HOST_USER = H5Config.HOST_USER.replace(HTTPS, HTTP).replace(HTTP, HTTPS);
            H5Config.HOST_PLATFORM_API = H5Config.HOST_PLATFORM_API.replace(HTTPS, HTTP).replace(HTTP, HTTPS);
        }else{
            // Neither branch touches HOST_H5 or the training-camp host.
            H5Config.HOST_PRIVATE_COACH = H5Config.HOST_PRIVATE_COACH.replace(HTTPS, HTTP);
            H5Config.HOST_USER = H5Config.HOST_USER.replace(HTTPS, HTTP);
            H5Config.HOST_PLATFORM_API = H5Config.HOST_PLATFORM_API.replace(HTTPS, HTTP);
        }
    }

    /**
     * Set at the start of parseIntent; it is null until that method has run.
     */
    private static String HOST_H5_OLD;
    private static final String IS_HTTPS = "isHttps";
    private static final String IS_WEBVIEW_DEBUG = "isWebviewDebug";
    private static final String IS_ONLINE = "isOnline";
    private static final String IS_BUGLY_DEBUG = "isBuglyDebug";
    private static final String PACK_ENV = "packEnv";

    private static final String SP_KEY_BUGLY_SWITCH = "bugly_switch";

    /**
     * 读取保存的 Bugly 开关状态，默认 false
     */
    public static boolean isBuglyDebug(){
        // Reads the switch that saveBuglyStatus stores under "bugly_switch"; false when it was
        // never saved.
        return PreferenceStore.getInstance().getBoolean(SP_KEY_BUGLY_SWITCH,false);
    }
    public static void saveBuglyStatus(boolean isOnline){
        PreferenceStore.getInstance().setBoolean(SP_KEY_BUGLY_SWITCH,isOnline);
    }
}
