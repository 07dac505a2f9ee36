/*
 * Keeps track of installed offline H5 packages: a JSON manifest lists the modules, and each module
 * is unpacked into a directory named by its applicationCode under a root that is split by the
 * debug flag. Reading and saving the manifest are synchronized on the class, so one save's
 * read-modify-write cannot interleave with another. getFileFromUrl maps a request URL onto a path
 * inside the matching module directory, so the request can be answered from local files.
 */
package com.renmera.update.hybrid.helper;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.offline.OfflinePkgLogUtil;
import com.renmera.update.hybrid.service.HybridIntentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地已装的离线包：files/hybrid/{release|debug}/ 下每个模块一个目录（applicationCode），
 * 模块清单记在同目录的 modules.json。
 */
public class HybridModuleHelper {

    private static final String MODULES_FILE = "modules.json";

    /**
     * Debug and release get separate roots, for example files/hybrid/release, so the two sets of
     * packages never share files.
     */
    public static File getRootDir(boolean isDebug) {
        return new File(AppContextHolder.getApplicationContext().getFilesDir(), "hybrid/" + (isDebug ? "debug" : "release"));
    }

    /**
     * 已装好的模块，没有时为空列表
     */
    public static synchronized List<ModulesBean> getReqInfoItemsFromModules(boolean isDebug) {
        File file = new File(getRootDir(isDebug), MODULES_FILE);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        // Gson returns null for an empty file, which is mapped to an empty list below; malformed
        // JSON throws a RuntimeException subclass, which is logged and treated the same as having
        // no modules.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<ModulesBean> list = new Gson().fromJson(reader, new TypeToken<List<ModulesBean>>() {
            }.getType());
            return list == null ? new ArrayList<ModulesBean>() : list;
        } catch (IOException | RuntimeException e) {
            OfflinePkgLogUtil.INSTANCE.log("read " + file + " failed: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * 记下装好的模块，替换同名模块的旧版本
     */
    public static synchronized void saveModule(boolean isDebug, ModulesBean module) throws IOException {
        // saveModule calls the synchronized reader reentrantly, so the read and the write happen
        // under the same class lock.
        List<ModulesBean> list = getReqInfoItemsFromModules(isDebug);
        // Walks backwards so that a removal does not shift indexes still to be visited; every
        // entry with the same applicationCode is removed, duplicates included.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).applicationCode.equals(module.applicationCode)) {
                list.remove(i);
            }
        }
        list.add(module);
        // The whole list is rewritten. FileOutputStream needs the root directory to exist;
        // HybridIntentService creates it while unpacking, before it calls this method.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(getRootDir(isDebug), MODULES_FILE)), StandardCharsets.UTF_8)) {
            new Gson().toJson(list, writer);
        }
    }

    /**
     * 请求的域名和路径第一段对上已装模块时，返回模块目录下同一路径的文件（不一定存在）；对不上为 null
     */
    public static File getFileFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        List<String> segments = uri.getPathSegments();
        // A URL with no host or with an empty path cannot name a module.
        if (host == null || segments.isEmpty()) {
            return null;
        }
        boolean isDebug = HybridIntentService.isDebug();
        for (ModulesBean module : getReqInfoItemsFromModules(isDebug)) {
            // Host and first segment are compared case-insensitively, and the first matching
            // module wins.
            if (host.equalsIgnoreCase(module.domainName) && segments.get(0).equalsIgnoreCase(module.applicationCode)) {
                File file = new File(getRootDir(isDebug), module.applicationCode);
                // Example: the path /shop/js/a.js on the module's domain, with applicationCode
                // shop, maps to {root}/shop/js/a.js.
                for (String segment : segments.subList(1, segments.size())) {
                    // getPathSegments decodes each segment, so a ".." segment or an encoded slash
                    // would lead out of the module directory; such URLs get no local file.
                    if (segment.equals("..") || segment.contains("/")) {
                        return null;
                    }
                    file = new File(file, segment);
                }
                return file;
            }
        }
        return null;
    }
}
