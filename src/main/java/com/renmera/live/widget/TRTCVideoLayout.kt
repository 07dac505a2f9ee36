/*
 * A RelativeLayout that inflates a card wrapper and fills it according to a view-type constant.
 * The live type gets a fresh TXCloudVideoView, the video type adds nothing, and the no-class type
 * gets a placeholder layout. setCloudViewMargin resizes the wrapper afterwards, so it must be
 * called after inflateView has set cvVideoWrapper. Lifecycle and release calls go to
 * superPlayerView only when a player has been assigned from outside.
 */
package com.renmera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renmera.live.R
import com.renmera.live.util.LogLitta
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.superplayer.SuperPlayerView
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCVideoLayout:RelativeLayout ,PlaybackListener{

    private val TAG = TRTCVideoLayout::class.java.simpleName

    companion object {
        /**
         * These values are the viewType arguments that inflateView accepts. Any other value only
         * logs an error.
         */
        const val live = 1
        const val video = 2
        const val noClass = 3
    }

    var cvVideoWrapper: CardView ?= null
    var txCloudVideoView: TXCloudVideoView ? =null
    var superPlayerView: SuperPlayerView ? =null
    constructor(context: Context?):super(context)

    constructor(context: Context?, attributeSet: AttributeSet):super(context,attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet , defStyleAttr:Int):super(context,attributeSet,defStyleAttr)

    fun inflateView(viewType: Int): TRTCVideoLayout {
        // Clearing first means repeated calls replace the content instead of stacking copies of
        // the layout.
        removeAllViews()
        RelativeLayout.inflate(context, R.layout.live_trtc_video_layout, this)

        // The wrapper is looked up again on every call because the previous one was removed above.
        cvVideoWrapper = findViewById<CardView>(R.id.cvVideoWrapper)
        // Both -1 values are MATCH_PARENT, so the added child fills the card.
        val params = FrameLayout.LayoutParams(-1, -1)
        when (viewType) {
            live -> {
                txCloudVideoView = TXCloudVideoView(context)
                cvVideoWrapper?.addView(txCloudVideoView, params)
            }
            video -> {
            }
            noClass -> {//暂无课程
                // Inflating with a null root gives the placeholder default layout params when it
                // is added to the card.
                val vNoClass = RelativeLayout.inflate(context, R.layout.live_noclass_layout, null)
                cvVideoWrapper?.addView(vNoClass)
            }
            else -> {
                LogLitta.e(TAG, "TRTCVideoLayout inflateView error")
            }
        }
        // Returns this so a call can be chained after construction.
        return this
    }

    fun setCloudViewMargin(left: Int, right: Int, top: Int, bottom: Int) {

        // The arguments are dp values. Each one is converted to pixels before it is set as a
        // margin.
        var params=ConstraintLayout.LayoutParams(-1, -1)
        params.bottomMargin=DensityUtils.dip2px(bottom)
        params.topMargin=DensityUtils.dip2px(top)
        params.leftMargin=DensityUtils.dip2px(left)
        params.rightMargin=DensityUtils.dip2px(right)
        // This replaces the wrapper's layout params entirely, so any params from the inflated XML
        // are dropped. If inflateView has not run yet, the call does nothing.
        cvVideoWrapper?.layoutParams = params

    }

    fun playerRelease(){
        // The safe call makes this a no-op when no player has been assigned.
        superPlayerView?.release()
    }


    override fun onResume() {
        superPlayerView?.onResume()
    }

    override fun onPause() {
        superPlayerView?.onPause()
    }

}
