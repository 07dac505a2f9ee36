/*
 * Singleton whose onPlayerInitSuccess override does nothing, so init success is ignored wherever
 * it is registered.
 */
package com.renmera.liveroom.activity

import com.shuyu.gsyvideoplayer.h.a_2
import com.shuyu.gsyvideoplayer.i.b_2
import tv.danmaku.ijk.media.player.d

object DefaultPlayerInitListener : b_2 {
    override fun onPlayerInitSuccess(mediaPlayer: d?, config: a_2?) {

    }
}
