/*
 * Loads a native library when the class is first initialised and wraps its package-signature check
 * and header-signing entry points. checkPackageSignatureOpen must run first, because it stores the
 * Application that exitApp later hands on. Error reporting and app exit reach the logging and
 * app-manager classes only through reflection by class name, so this class does not link against
 * them at compile time. Any reflection failure is caught and printed, not rethrown.
 */
package com.renmera.secure;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public class RenmeraSecure {

    private static boolean isRelease;       // 是否发布了正式包

    /**
     * Held statically so exitApp, which takes no arguments, can pass a Context to the reflective
     * exit call. It stays null until checkPackageSignatureOpen has run.
     */
    private static Application applicationContext;      // 上下文; 主要用于退出app

    static {
        // This runs once on first use of the class, so the native methods are bound before
        // anything can call them. If the library cannot be loaded, class initialisation fails with
        // an UnsatisfiedLinkError.
        System.loadLibrary("renmera-lib");
    }

    /**
     * 开启签名校验
     */
    public static void checkPackageSignatureOpen(Application application, boolean isReleasePackage) {

        // Both fields are assigned before the native check starts, so code reached during that
        // call already sees them set.
        applicationContext = application;

        isRelease = isReleasePackage;

        Log.d("renmera.secure.engine", "checkPackageSignatureOpen");

        // 开启检查
        checkPackageSignature(application);
    }


    /**
     * 校验签名
     */
    private static native void checkPackageSignature(Context application);


    /**
     * 返回是否使用最新的签名算法
     */
    public static boolean useLatestSignature() {
        // Returns true on API level 28 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }


    /**
     * app退出
     */
    public static void exitApp() {

        Log.d("renmera.secure.engine", "exitApp");

        try {

            // If this class is absent or either method lookup fails, the exception is only printed
            // and the app keeps running.
            Class<?> appContext = Class.forName("com.renmera.sdk.common.manager.AppManagerHolder");
            // getAppManager is invoked with a null receiver, so it is called as a static method.
            // Its result becomes the receiver of AppExit.
            Object appContextObject = appContext.getDeclaredMethod("getAppManager")
                    .invoke(null);

            Method AppExit = appContext.getDeclaredMethod("AppExit", Context.class);
            AppExit.invoke(appContextObject, applicationContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 通过jni的方法生成签名
    public static native void nativeSignature(Map headerMap, String host);


    /**
     * Once the logging callback sets this to true, later calls to logErrorSignature return at once
     * and skip both the report and the exception.
     */
    private static boolean hasLog = false;

    // 上报签名错误日志; 上报后抛出异常

    /**
     *
     * @param errorMsg  签名错误的日志
     */
    public static void logErrorSignature(String errorMsg) {

        if(hasLog) {
            return;
        }

        try {
            Log.d("renmera.secure.engine", "准备上报日志");

            // The builder chain works like this: business() is called statically, element and
            // appendArgs each return the object used for the next call, and logWithCallback sends
            // the record with the callback.
            Class<?> TClass = Class.forName("com.renmera.log.LeoLog");
            Class<?> B = Class.forName("com.renmera.log.utils.RecordBuilder");

            Method mTClass = TClass.getMethod("business");
            Method mB = B.getMethod("element", String.class);
            Method mB2 = B.getMethod("appendArgs", String.class, String.class);
            Method mC = B.getMethod("logWithCallback", LogCallback.class);

            Object a = mTClass.invoke(null);
            Object b = mB.invoke(a, "error_signature");
            Object c = mB2.invoke(b, "javaSign", "签名错误或直接使用了so");
            // Until this callback runs, hasLog stays false, so a repeated call reports again.
            Object d = mC.invoke(c, new LogCallback() {
                @Override
                public void callback() {
                    hasLog = true;
                }
            });

        } catch (Exception e) {
            Log.d("renmera.secure.engine", "logErrorSignature error：" + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
        }

        // This line is reached whether the report succeeded or threw, so every call that gets past
        // the hasLog guard ends with this exception.
        throw new RuntimeException("APK 签名错误：" + errorMsg);
    }


    // 缺失时间戳
    public static void missTimestamp() {

        try {
            // This follows the same reflective chain as logErrorSignature, but it ends with log()
            // and has no callback. It never throws; failures are only printed.
            Class<?> TClass = Class.forName("com.renmera.log.LeoLog");
            Class<?> B = Class.forName("com.renmera.log.utils.RecordBuilder");

            Method mTClass = TClass.getMethod("business");
            Method mB = B.getMethod("element", String.class);
            Method mC = B.getMethod("log");

            Object a = mTClass.invoke(null);
            Object b = mB.invoke(a, "miss_timestamp");
            Object c = mC.invoke(b);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
