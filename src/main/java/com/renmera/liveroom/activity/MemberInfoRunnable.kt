/*
 * Requests member identity info for the activity's scheduleIdForPlay, reading that id when run
 * rather than when created.
 */
package com.renmera.liveroom.activity

class MemberInfoRunnable (listener: ImListener) : Runnable{
    private val listener:ImListener
    init {
        this.listener = listener
    }

    override fun run() {
        listener.liveActivity.getIMemberIdentityInfo(listener.liveActivity.scheduleIdForPlay)
    }
}
