/*
 * Serves as the process's Application entry: in attachBaseContext it installs MultiDex and then
 * configures and initialises Sophix with the app's version name. The SophixEntry stub names
 * LittaApplication as the class that does the real app setup. A patch load that reports code 12
 * leaves a CODE_LOAD_RELAUNCH flag in SharedPreferences.
 */
package com.renmera.litta;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";
    public static final String CODE_LOAD_RELAUNCH = "CODE_LOAD_RELAUNCH";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before initSophix, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
        initSophix();
    }

    @Keep
    @SophixEntry(LittaApplication.class)
    static class RealApplicationStub {
    }

    private void initSophix() {
        String appVersion = "0.0.0";
        try {
            // If the package lookup throws, the version passed to Sophix stays "0.0.0".
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName() , 0).versionName;
        } catch (Exception e) {
        }
        final String version = appVersion;

        SophixManager.getInstance().setContext(this)
                .setAppVersion(version)
                .setSecretMetaData("YOUR_SOPHIX_APP_ID", "YOUR_SOPHIX_APP_SECRET",
                        "YOUR_SOPHIX_RSA_SECRET")
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // 1: 补丁加载成功, 12: 预加载成功，需要重启生效
                        if (code == 1) {
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {
                            // The restart-needed flag is saved before the log line is written.
                            recordLoadReLaunch();
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }

    private void recordLoadReLaunch() {
        SharedPreferences sp = getSharedPreferences("com.renmera.litta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CODE_LOAD_RELAUNCH, true);
        // commit writes synchronously on the calling thread, so the flag is already on disk when
        // the method returns.
        editor.commit();
    }


}
