/*
 * Holds the agreement page URLs and converts a color resource to a hex string.
 */
package com.renmera.login.utils

import android.content.Context

import androidx.core.content.ContextCompat

import com.common.business.config.H5Config

class PrivacyLinks {

    companion object {
        /**
         * Each URL is built once, from the host read when the companion first loads.
         */
        val PRIVACY_LITTA_URL = H5Config.getH5Host() + "/render/prod/d/h/c8ocf1/lWbIXbsbLU.html" // 隐私协议
        val PRIVACY_LITTA_USER_URL = H5Config.getH5Host() + "/render/prod/d/h/c8ocf1/MQAjaNXZAi.html" // 用户协议
        val PRIVACY_LITTA_PLATFORM_URL = H5Config.getH5Host() + "/render/prod/d/h/c8ocf1/dRSWnRhaep.html" // 平台协议


        fun getColorString(context: Context, colorId: Int): String {
            // The mask drops alpha, so 0xFF3366CC gives "#3366CC".
            return String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, colorId))
        }
    }
}
