// Stand-in for Tencent X5's TbsListener (com.tencent.smtt.sdk, not served): the callbacks of the X5 core download
// and install that PlatformHelper listens to.
package com.tencent.smtt.sdk;

public interface TbsListener {

    void onDownloadFinish(int errorCode);

    void onInstallFinish(int errorCode);

    void onDownloadProgress(int progress);
}
