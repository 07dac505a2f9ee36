/*
 * Sends offline-package log messages to the shared debug logger under one fixed tag.
 */
package com.renmera.update.hybrid.offline

import com.renmera.sdk.common.utils.LogUtils

object OfflinePkgLogUtil {
    val TAG: String = "OfflinePkgLogUtil"

    fun log(msg: String) {
        LogUtils.d(TAG, msg)
    }
}
