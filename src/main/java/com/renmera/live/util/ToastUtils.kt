/*
 * Shows toasts from any thread by posting the work to the main looper. There, one shared Toast
 * with a custom layout is built on first use and then reused with new text and duration. release
 * drops the shared toast, so the next message builds a fresh one.
 */
package com.renmera.live.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.renmera.live.R
import com.renmera.sdk.common.app.AppContextHolder
import com.renmera.sdk.common.widget.toast.ToastCompat

object ToastUtils {

    val handler = Handler(Looper.getMainLooper())
    var toast: Toast? = null

    internal fun initToast(message: CharSequence, duration: Int, context: Context?): Toast? {
        // A passed context is used first, and the holder's application context is the fallback.
        // With neither, the first toast cannot be built and a NullPointerException is thrown.
        val ctx = context ?: AppContextHolder.getApplicationContext()

        if (toast == null) {
            if (ctx == null) {
                throw NullPointerException()
            }
            // The toast is built from the application context rather than from the context that
            // was passed in.
            toast = Toast.makeText(ctx.applicationContext, message, duration)
            val inflate = View.inflate(ctx.applicationContext, R.layout.toast_net, null)
            val tvToast = inflate.findViewById<TextView>(R.id.tvToast)
            tvToast?.text = message

            toast?.view = inflate
        } else {
            // A reused toast takes the requested duration and the new text.
            toast?.duration = duration
            val tvToast = toast?.view?.findViewById<TextView>(R.id.tvToast)
            tvToast?.text = message
        }
        return toast
    }

    fun showShort(context: Context?, text: String) {
        try {
            // Posting moves the toast work onto the main thread. Any exception from posting is
            // swallowed, so that message is dropped without notice.
            handler.post(ShowShortRunnable(text, context))
        } catch (e: Exception) {
        }
    }

    fun showLong(context: Context?, text: String) {
        try {
            handler.post(ShowLongRunnable(text, context))
        } catch (e: Exception) {
        }
    }

    fun release() {
        if (toast != null) {
            // This removes every pending callback on this handler, including queued messages.
            // Nothing is removed while no toast has been built yet.
            handler.removeCallbacksAndMessages(null)
            toast = null
        }
    }

    private class ShowShortRunnable(
            private val text: String,
            private val context: Context?
    ) : Runnable {
        override fun run() {
            val toast = initToast(text, Toast.LENGTH_SHORT, context)
            ToastCompat.show(toast)
        }
    }

    private class ShowLongRunnable(
            private val text: String,
            private val context: Context?
    ) : Runnable {
        override fun run() {
            val toast = initToast(text, Toast.LENGTH_LONG, context)
            ToastCompat.show(toast)

        }
    }
}
