/*
 * A toolbar overlay for a live video screen that inflates its own child views and hides itself
 * with a slide-out animation five seconds after creation. Every constructor posts the same delayed
 * runnable, and show() and hide() share the isShow flag to decide which animation to play and
 * whether a timer is pending. While isShow is false, the parent intercepts touches so the buttons
 * cannot be tapped. Other methods only set the title, live-state label, dot and beauty icon on
 * views found once at construction.
 */
package com.renmera.live.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.renmera.live.R

class TRTCVideoTab : RelativeLayout {

    private val TAG = TRTCVideoTab::class.java.simpleName

    /**
     * Starts true because the tab is visible after inflation; show(), hide() and
     * onInterceptTouchEvent all branch on it.
     */
    var isShow = true


    private val showAnim: ObjectAnimator by lazy {
        val showAnim = ObjectAnimator.ofFloat(this, "translationY", -height.toFloat(), 0F)
        showAnim.duration = 300
        showAnim
    }

    private val hideAnim: ObjectAnimator by lazy {
        val hideAnim = ObjectAnimator.ofFloat(this, "translationY", 0F, -height.toFloat())
        hideAnim.duration = 300

        hideAnim
    }

    /**
     * Loaded on first use, so the animation resources are read only when show() or hide() first
     * needs them.
     */
    private val showAnimation: Animation by lazy {
        val anim = AnimationUtils.loadAnimation(context, R.anim.live_tab_in)
        anim
    }

    private val hideAnimation: Animation by lazy {
        val anim = AnimationUtils.loadAnimation(context, R.anim.live_tab_out)
        anim
    }


    /**
     * Posted with a delay to auto-hide the tab; it must be removed before any repost so that only
     * one timer is pending.
     */
    private val countDownRunnable = Runnable {
        hide()
    }

    var ivLiveBack: FrameLayout? = null
    var ivLiveClose: FrameLayout? = null
    var ivLiveConvert: FrameLayout? = null
    var ivLiveBeauty: FrameLayout? = null
    var tvLiveBroadCast: TextView? = null
    var livePoint: View? = null
    var tvLiveTitle: TextView? = null
    var ivBeauty: ImageView? = null

    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.live_trtc_tab, this)

        ivLiveBack = findViewById(R.id.ivLiveBack)
        ivLiveClose = findViewById(R.id.ivLiveClose)
        ivLiveConvert = findViewById(R.id.ivLiveConvert)
        ivLiveBeauty = findViewById(R.id.ivLiveBeauty)
        tvLiveBroadCast = findViewById(R.id.tvLiveBroadCast)
        livePoint = findViewById(R.id.livePoint)
        tvLiveTitle = findViewById(R.id.tvLiveTitle)
        ivBeauty = findViewById(R.id.ivBeauty)

        // The tab auto-hides five seconds after construction unless show() is called first.
        postDelayed(countDownRunnable, 5 * 1000L)

    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflate(getContext(), R.layout.live_trtc_tab, this)

        ivLiveBack = findViewById(R.id.ivLiveBack)
        ivLiveClose = findViewById(R.id.ivLiveClose)
        ivLiveConvert = findViewById(R.id.ivLiveConvert)
        ivLiveBeauty = findViewById(R.id.ivLiveBeauty)
        tvLiveBroadCast = findViewById(R.id.tvLiveBroadCast)
        livePoint = findViewById(R.id.livePoint)
        tvLiveTitle = findViewById(R.id.tvLiveTitle)
       ivBeauty = findViewById(R.id.ivBeauty)

        postDelayed(countDownRunnable, 5 * 1000L)
    }

    constructor(
        context: Context?,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        inflate(getContext(), R.layout.live_trtc_tab, this)

        ivLiveBack = findViewById(R.id.ivLiveBack)
        ivLiveClose = findViewById(R.id.ivLiveClose)
        ivLiveConvert = findViewById(R.id.ivLiveConvert)
        ivLiveBeauty = findViewById(R.id.ivLiveBeauty)
        tvLiveBroadCast = findViewById(R.id.tvLiveBroadCast)
        livePoint = findViewById(R.id.livePoint)
        tvLiveTitle = findViewById(R.id.tvLiveTitle)
        ivBeauty = findViewById(R.id.ivBeauty)

        postDelayed(countDownRunnable, 5 * 1000L)
    }

    /**
     * Acts as a toggle: when visible it hides at once, and when hidden it slides back in and
     * restarts the five-second auto-hide.
     */
    fun show() {
        // Cancels any pending auto-hide so that an earlier timer cannot hide the tab right after
        // it reappears.
        removeCallbacks(countDownRunnable)
        if (isShow) {
            hide()
        } else {
            postDelayed(countDownRunnable, 5 * 1000L)
            this.startAnimation(showAnimation)
            isShow = true
        }
    }

    /**
     * Does nothing if already hidden, so the countdown and a manual toggle cannot replay the out
     * animation twice.
     */
    fun hide() {
        if (!isShow) {
            return
        }
        this.startAnimation(hideAnimation)
        isShow = false
    }

    fun setTabTitle(title: String) {
        tvLiveTitle?.text = title
    }

    fun showLiveStateTab(liveState: String?) {
        // The label and dot are shown together; a null state leaves the label empty but still
        // visible.
        tvLiveBroadCast?.visibility = View.VISIBLE
        livePoint?.visibility = View.VISIBLE


        tvLiveBroadCast?.text = if (liveState == null) {
            ""
        } else {
            liveState
        }
    }

    fun hideLiveStateTab() {
        // INVISIBLE rather than GONE keeps their space in the layout, so neighbouring views do not
        // shift.
        tvLiveBroadCast?.visibility = View.INVISIBLE
        livePoint?.visibility = View.INVISIBLE
    }

    // While the tab is hidden, touches are consumed here and do not reach the child views.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!isShow) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setBeautyBackground(@DrawableRes id: Int) {
        ivBeauty?.setBackgroundResource(id)
    }
}
