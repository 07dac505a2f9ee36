package com.renmera.liveroom.constant

import com.common.business.config.H5Config

/**
 * Values of the live screen. The pages are H5 pages on H5Config.HOST_H5, read when used, so a changed host counts.
 */
object LiveConstants {

    /**
     * Tries of the live stream check (one every 2 s) before the screen gives up waiting.
     */
    const val LIVETRYTIME = 3

    /**
     * ms the player's controls stay after a tap.
     */
    const val MDISMISS_CONTROLTIME = 4000

    /**
     * The app's keys of the Lebo casting SDK; they are not in the tree.
     */
    const val LELINKSOURCESDK_ID = ""
    const val LELINKSOURCESDK_SECREAT_KEY = ""

    val SUGGESTION: String
        get() = H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/feedback/index"

    val HOW_TO_TOUPIN: String
        get() = H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/help/screen-cast"

    val TO_BECOME_MEMBER: String
        get() = H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/member/index"

    /**
     * The class page shared to WeChat; the schedule id is appended.
     */
    val SHARE_TO_WECHART: String
        get() = H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/class-detail/index?scheduleId="
}
