/*
 * Declares two no-argument callbacks, onResume and onPause, for implementers.
 */
package com.renmera.live.widget

interface PlaybackListener {

    fun onResume()

    fun onPause()
}
