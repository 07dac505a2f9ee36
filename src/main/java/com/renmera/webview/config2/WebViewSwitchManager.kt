/*
 * Holds WebView and offline-package feature flags for the whole process and updates them from a
 * remote switch response. handleSwitchResponse parses the response and takes its "data" object.
 * setWebViewOptimizeSwitch then reads a nested JSON string from that object and picks the entry
 * array for the running app version name, or else the "default" array. It maps each entry's
 * functionName onto one of the mutable flags. Flags keep their initial values until a matching
 * entry sets them.
 */
package com.renmera.webview.config2

import android.text.TextUtils
import com.renmera.sdk.common.app.AppContextHolder
import com.renmera.sdk.common.tools.json.JsonUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ProcessUtil
import org.json.JSONArray
import org.json.JSONObject

object WebViewSwitchManager {
    val TAG: String = "WebViewSwitchManager"
    val APP_SWITCH_CONFIG: String = "Fitness_APP_Function_Switch_Android_Config"
    val FITNESS_APP_UI_TAB: String = "Fitness_APP_UI_Tab"
    /**
     * Key inside the "data" object whose value is itself a JSON string, keyed by version name or
     * "default".
     */
    val FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE: String = "Fitness_APP_Android_WebView_Optimize"

    //使用webviewPool
    var enableWebviewPool: Boolean = false
    //使用webview资源拦截
    var webviewResIntercept: Boolean = true
    //使用webview无缓存模式
    var webviewSettingNoCacheMode: Boolean = false



    //开启离线包7z解压方式，默认是打开的
    var offlinePackage7zFormat: Boolean = true

    //离线包沿用增量更新，默认是打开的
    var offlinePackageIncrementalUpgrade: Boolean = true


    /**
     * Parsing the response and reading "data" happen outside the try block, so malformed JSON or a
     * missing "data" key throws JSONException to the caller.
     */
    fun handleSwitchResponse(response: String) {
        val jsonObject = JSONObject(response)
        val dataJson = jsonObject.getJSONObject("data")
        setWebViewOptimizeSwitch(dataJson, FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE)

    }

    /**
     * 设置WebView优化相关功能
     */
    private fun setWebViewOptimizeSwitch(dataJson: JSONObject, configName: String) {
        try {
            // getString throws if the key is absent; the catch below then logs it and leaves every
            // flag unchanged.
            val json = dataJson.getString(configName)
            LogUtils.d(TAG, "FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE json:$json")
            val jsonObject: JSONObject = JSONObject(json)
            LogUtils.d(TAG, "jsonObject：$jsonObject")
            val versionNumber = ProcessUtil.getVersionName(AppContextHolder.getApplicationContext())
            // The version name is used as a JSON key, so a config entry such as "3.2.0": [...]
            // applies only when the installed versionName is exactly "3.2.0".
            var optJSONArray: JSONArray? = jsonObject.optJSONArray(versionNumber)
            var optJSONArrayInfo = ""
            if (optJSONArray != null && optJSONArray.length() > 0)  {
                LogUtils.d(
                    TAG,
                    "当前版本号${versionNumber}配置了开关,内容为:$optJSONArray"
                )
                optJSONArrayInfo = optJSONArray.toString()
            }

            // An absent or empty version array leaves the string empty, so the "default" array is
            // used. For example, with versionName "3.2.1" and only "3.2.0" and "default" present,
            // "default" applies.
            if (TextUtils.isEmpty(optJSONArrayInfo)) {
                optJSONArray = jsonObject.optJSONArray("default")
                LogUtils.d(
                    TAG,
                    "取默认default配置，内容为:${optJSONArray?.toString()}"
                )
                // If "default" is also absent, the !! throws, the catch logs it, and no flag
                // changes.
                optJSONArrayInfo = optJSONArray!!.toString()
            }

            val resList: MutableList<WebViewSwitchBean>? =
                JsonUtils.getObjectList<WebViewSwitchBean>(
                    optJSONArrayInfo,
                    WebViewSwitchBean::class.java
                )

            // A null or empty parsed list changes nothing, so the flags keep their current values.
            if (resList != null && resList.isNotEmpty()) {
                // Entries are applied in array order, so a functionName that appears twice ends
                // with the later entry's value. Names not matched here are ignored.
                for (item in resList) {
                    if ("webviewPool" == item.functionName) {
                        enableWebviewPool = item.isEnable
                        LogUtils.d(
                            TAG,
                            "webviewPool:$enableWebviewPool"
                        )
                    } else if  ("webviewResIntercept" == item.functionName) {
                        webviewResIntercept = item.isEnable
                        LogUtils.d(
                            TAG,
                            "webviewResIntercept:$webviewResIntercept"
                        )
                    } else if ("webviewSettingNoCacheMode" == item.functionName) {
                        webviewSettingNoCacheMode = item.isEnable
                        LogUtils.d(
                            TAG,
                            "webviewSettingNoCacheMode:$webviewSettingNoCacheMode"
                        )
                    } else if ("nativeDownloadWebImage" == item.functionName) {
                        enableNativeDownloadWebImage = item.isEnable
                        // This entry needs both extension.clearallimagecache and
                        // extension.clearspecifyimagecache. If either is missing, the exception
                        // goes to the catch below and ends the loop. enableNativeDownloadWebImage
                        // is already set by then, and any entries that come later are skipped.
                        enableClearAllImagecache = item.extension?.clearallimagecache?.isEnable?: throw NullPointerException()
                        enableSpecifyAllImagecache = item.extension?.clearspecifyimagecache?.isEnable?: throw NullPointerException()
                        clearSpecifyimagecacheList = item.extension?.clearspecifyimagecache?.imagelist as ArrayList<String>?

                        LogUtils.d(
                            TAG,
                            "nativeDownloadWebImage:$enableNativeDownloadWebImage"
                        )
                        LogUtils.d(
                            TAG,
                            "enableClearAllCache:$enableClearAllImagecache"
                        )
                        LogUtils.d(
                            TAG,
                            "enableClearSpecifyCache:$enableSpecifyAllImagecache"
                        )
                        LogUtils.d(
                            TAG,
                            "clearSpecifyImgList:$clearSpecifyimagecacheList"
                        )
                    }else if ("offlinePackage7zFormat" == item.functionName) {
                        offlinePackage7zFormat = item.isEnable
                        LogUtils.d(
                            TAG,
                            "offlinePackage7zFormat:$offlinePackage7zFormat"
                        )
                    }else if ("offlinePackageIncrementalUpgrade" == item.functionName) {
                        offlinePackageIncrementalUpgrade = item.isEnable
                        LogUtils.d(
                            TAG,
                            "offlinePackageIncrementalUpgrade:$offlinePackageIncrementalUpgrade"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "e:$e")
        }
    }

    private fun setWebOfflineSwitch(currentVersionName: String, dataJson: JSONObject, configName: String) {
        val json = dataJson.getString(configName)
        if (TextUtils.isEmpty(json)) {
            return
        }
    }


    /**
     * 使用客户端下载网页图片配置
     */
    var enableNativeDownloadWebImage: Boolean = false
    /**
     * Set only together with enableNativeDownloadWebImage, from that entry's extension object.
     */
    var enableClearAllImagecache: Boolean = false
    var enableSpecifyAllImagecache: Boolean = false
    /**
     * Stays null until a nativeDownloadWebImage entry supplies an image list. A list that is
     * absent also leaves it null.
     */
    var clearSpecifyimagecacheList: ArrayList<String>? = null


    // h5离线化开关
    var webViewOfflineHtmlEnable: Boolean = false
}
