/*
 * Shows the ll_state7 panel and sets the activity's time counter back to
 * LiveConstants.LIVETRYTIME. That value is the threshold PlayUrlCallback2 needs before it will
 * schedule playback checks again.
 */
package com.renmera.liveroom.activity

import android.widget.LinearLayout
import com.renmera.liveroom.R
import com.renmera.liveroom.constant.LiveConstants

class LiveTimeoutRunnable(listener: ImListener) : Runnable {
    private val listener: ImListener

    init {
        this.listener = listener
    }

    override fun run() {
        val activity = listener.liveActivity

        val llState7 = activity.findViewById<LinearLayout>(R.id.ll_state7)
        activity.stateUIShow(llState7!!, true)
        listener.liveActivity.time = LiveConstants.LIVETRYTIME
    }
}
