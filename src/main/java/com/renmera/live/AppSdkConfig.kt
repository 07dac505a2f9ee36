/*
 * Holds constants for the live module and picks the player SDK and IM app ids by build type. Debug
 * builds get the dev id, while uat, release and any other build type fall back to the release id.
 */
package com.renmera.live

object AppSdkConfig {

    const val EXTRA_VIDEO_URL = "videoUrl"



    private const val SDK_APP_ID_RELEASE = 0
    private const val SDK_APP_ID_DEV = 0
    private const val IM_SDK_APP_ID_RELEASE = 0
    private const val IM_SDK_APP_ID_DEV = 0

    fun sdkAppId() = when (BuildConfig.BUILD_TYPE) {
        "debug" -> SDK_APP_ID_DEV
        "uat" -> SDK_APP_ID_RELEASE
        "release" -> SDK_APP_ID_RELEASE
        else -> SDK_APP_ID_RELEASE
    }

    fun imAPPId() = when (BuildConfig.BUILD_TYPE) {
        "debug" -> IM_SDK_APP_ID_DEV
        "uat" -> IM_SDK_APP_ID_RELEASE
        "release" -> IM_SDK_APP_ID_RELEASE
        else -> IM_SDK_APP_ID_RELEASE
    }



    const val SUPER_PLAYER_ACTIVITY = "/LivePlay/SuperPlayer"
    const val USER_LIVE_ACTIVITY = "/LivePlay/gotoLiveClass"

}
