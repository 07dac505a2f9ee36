/*
 * Downloads and installs offline H5 packages in the background. init must run first: it stores the
 * app key, host and debug flag in static fields. loadHybrid posts to the module-list API, compares
 * each returned module with the manifest, and starts this IntentService once for each module that
 * is missing, has another version, or is forced. onHandleIntent downloads the archive to the cache
 * and unpacks it into a side directory. It then swaps that directory in for the old one and
 * records the module through HybridModuleHelper. IntentService handles the intents one at a time
 * on its worker thread.
 */
package com.renmera.update.hybrid.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.provider.WebViewService;
import com.google.gson.Gson;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.model.CommonResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.p7zip.P7ZipJNIHelper;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.helper.HybridModuleHelper;
import com.renmera.update.hybrid.offline.OfflinePkgLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * H5 离线包更新：loadHybrid 向平台拉取离线包模块列表，版本有变的模块逐个交给本服务下载、解压并登记。
 */
public class HybridIntentService extends IntentService {

    private static final String TAG = "HybridIntentService";
    private static final String API_MODULES = "lens/hybrid/app/v1/modules";
    private static final String EXTRA_MODULE = "module";

    /**
     * Set by init; read by loadHybrid, by onHandleIntent and, through isDebug, by
     * HybridModuleHelper.getFileFromUrl.
     */
    private static String sAppKey;
    private static String sHost;
    private static boolean sIsDebug;

    public HybridIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    /**
     * @param appKey  离线包所属的应用
     * @param host    离线包平台的地址
     * @param isDebug 用测试环境的离线包（单独存放）
     */
    public static void init(String appKey, String host, boolean isDebug) {
        sAppKey = appKey;
        sHost = host;
        sIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    /**
     * @param force true 时所有模块都重新下载
     */
    public static void loadHybrid(final Context context, final boolean force) {
        // Without init the host is unset, so the call only logs and returns.
        if (TextUtils.isEmpty(sHost)) {
            OfflinePkgLogUtil.INSTANCE.log("loadHybrid before init");
            return;
        }
        // An instance initializer in an anonymous subclass sets the inherited host to the
        // configured one.
        ApiInfo apiInfo = new ApiInfo(API_MODULES) {
            {
                host = sHost;
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", sAppKey);
        params.put("platform", "android");
        RequestFactory.getInstance().post(apiInfo, params, new ApiCallback<ModulesResponse>() {
            @Override
            public void onSuccess(ModulesResponse result) {
                // A null response or a null list starts no downloads.
                if (result == null || result.data == null) {
                    return;
                }
                // The manifest is read once per callback, before any of the queued services run.
                List<ModulesBean> installed = HybridModuleHelper.getReqInfoItemsFromModules(sIsDebug);
                for (ModulesBean module : result.data) {
                    // Example: installed shop 3 against returned shop 4 differs in versionCode, so
                    // shop is queued; shop 4 against shop 4 is skipped unless force is true.
                    if (force || !isInstalled(installed, module)) {
                        Intent intent = new Intent(context, HybridIntentService.class);
                        intent.putExtra(EXTRA_MODULE, new Gson().toJson(module));
                        context.startService(intent);
                    }
                }
            }
        });
    }

    /**
     * Counts as installed only when both applicationCode and versionCode match; TextUtils.equals
     * treats two nulls as equal.
     */
    private static boolean isInstalled(List<ModulesBean> installed, ModulesBean module) {
        for (ModulesBean item : installed) {
            if (TextUtils.equals(item.applicationCode, module.applicationCode) && TextUtils.equals(item.versionCode, module.versionCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ModulesBean module = new Gson().fromJson(intent.getStringExtra(EXTRA_MODULE), ModulesBean.class);
        File root = HybridModuleHelper.getRootDir(sIsDebug);
        // Example: code shop and version 4 give cache/hybrid-shop-4.
        File archive = new File(getCacheDir(), "hybrid-" + module.applicationCode + "-" + module.versionCode);
        // Unpacking into {code}.new leaves the live directory untouched until extraction succeeds.
        File unpacked = new File(root, module.applicationCode + ".new");
        File target = new File(root, module.applicationCode);
        try {
            download(module.packageUrl, archive);
            // Clears leftovers from an earlier failed run; mkdirs then also creates the root on
            // the first install.
            deleteDir(unpacked);
            if (!unpacked.mkdirs() || !extract(archive, unpacked)) {
                throw new IOException("extract " + archive + " failed");
            }
            // The old version is removed only after the new one is fully unpacked; the rename then
            // moves the directory within the same root.
            deleteDir(target);
            if (!unpacked.renameTo(target)) {
                throw new IOException("install " + target + " failed");
            }
            // The manifest changes only after the files are in place, so loadHybrid sees the new
            // version only once it is installed.
            HybridModuleHelper.saveModule(sIsDebug, module);
            OfflinePkgLogUtil.INSTANCE.log("installed " + module.applicationCode + " " + module.versionCode);
        } catch (IOException e) {
            // On failure the partial side directory is removed and the manifest is left unchanged.
            OfflinePkgLogUtil.INSTANCE.log("update " + module.applicationCode + " failed: " + e);
            deleteDir(unpacked);
        } finally {
            // The downloaded archive is deleted whether or not the install succeeded.
            archive.delete();
        }
    }

    private static void download(String url, File file) throws IOException {
        // execute blocks, which fits the worker thread that onHandleIntent runs on;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body becomes an IOException, so onHandleIntent takes
            // the failure path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download " + url + ": HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        }
    }

    /**
     * 配置了 7z 解压方式时用 7z（也能解 zip），否则按 zip 解
     */
    private static boolean extract(File archive, File dir) throws IOException {
        // The switch comes from a WebViewService looked up through ARouter; when none is found,
        // zip is used.
        WebViewService switches = ARouter.getInstance().navigation(WebViewService.class);
        if (switches != null && switches.getOffline7zFormatConfig()) {
            return P7ZipJNIHelper.INSTANCE.extract(archive.getPath(), dir.getPath()) == 0;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Canonical paths resolve "..": an entry like ../x resolves outside dir and aborts
                // the whole extraction.
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Appending the separator stops a sibling such as shop.new2 from matching the
                // prefix shop.new.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("entry " + entry.getName() + " outside " + dir);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created because a zip need not list a directory entry
                // before its files.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        }
        // The zip path either returns true or throws, so false can only come from 7z.
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream; with a non-empty buffer it never returns 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; a missing
     * file gives null children and a delete that does nothing.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    static class ModulesResponse extends CommonResponse {
        List<ModulesBean> data;
    }
}
