/*
 * Keeps one timer that ticks every second, with no practical end, and hands the remaining
 * milliseconds to a callback on the main thread.
 */
package com.renmera.live.util

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper

/**
 * 定时器
 */
object CountDownHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var countDown: CountDownTimer? = null

    fun start(tick: (tick: Long) -> Unit) {
        if (countDown == null) {
            // The timer is built only once, so only the callback from the first start call ever
            // receives ticks.
            countDown = TickCountDown(tick, Long.MAX_VALUE, 1000)
        }
        // Cancelling first makes each start restart from the full span.
        countDown?.cancel()
        countDown?.start()
    }

    fun cancel() {
        countDown?.cancel()
    }

    private class TickCountDown(private var tick: (tick: Long) -> Unit?, millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {

        }

        override fun onTick(millisUntilFinished: Long) {
            handler.post { tick(millisUntilFinished) }
        }
    }


}
