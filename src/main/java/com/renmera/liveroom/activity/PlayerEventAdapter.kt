package com.renmera.liveroom.activity

import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.renmera.sdk.common.utils.LogUtils

/**
 * Player listener whose callbacks do nothing except onError, which logs what and extra.
 */
class PlayerEventAdapter : ILelinkPlayerListener {
    override fun onStart() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onCompletion() {

    }

    override fun onVolumeChanged(percent: Float) {

    }

    override fun onPositionUpdate(duration: Long, position: Long) {

    }

    override fun onInfo(what: Int, extra: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Errors are only logged; playback state is left unchanged.
     */
    override fun onError(what: Int, extra: Int) : Unit {
        LogUtils.e("TAG", "onError回调：  "+what.toString()+"    extra: "+extra)
    }

    override fun onInfo(what: Int, extra: Int) {

    }

    override fun onLoading() {

    }

    override fun onSeekComplete(pPosition: Int) {

    }
}
