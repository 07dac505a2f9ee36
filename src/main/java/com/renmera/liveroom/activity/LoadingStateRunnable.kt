/*
 * Shows the ll_state6 loading panel with the text 视频加载中. PlayUrlRetryRunnable hides the same panel
 * once the player reports state 2 or a position above zero.
 */
package com.renmera.liveroom.activity

import android.widget.LinearLayout
import android.widget.TextView
import com.renmera.liveroom.R

class LoadingStateRunnable(listener: ImListener) : Runnable {
    private val listener: ImListener

    init {
        this.listener = listener
    }

    override fun run() {
        val activity = listener.liveActivity

        val llState6 = activity.findViewById<LinearLayout>(R.id.ll_state6)
        activity.stateUIShow(llState6!!, true)
        activity.findViewById<TextView>(R.id.tv_loading_now)?.text="视频加载中"
    }
}
