// Stand-in for Sophix's PatchLoadStatusListener (com.taobao.sophix hot-fix SDK, not served): told the outcome of
// loading a patch (code 1 loaded, 12 preloaded and waiting for a restart).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
