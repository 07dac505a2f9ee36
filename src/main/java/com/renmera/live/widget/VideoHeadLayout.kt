/*
 * A card that shows one class's coach, progress and running time, bound from a
 * UserLiveInfoRsp.ClassInfo. setData finds the child views, fills them and seeds classTime from
 * countTime. After that, each updateTime call adds one to classTime and rewrites the time label.
 * playIcon and stopPlay start or stop the VideoPlayingView. setData must run before updateTime,
 * which reads tvLiveTime with a non-null assertion.
 */
package com.renmera.live.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.renmera.live.R
import com.renmera.live.bean.response.UserLiveInfoRsp
import com.renmera.live.util.TimeUtils
import com.renmera.live.util.image.ImageLoader

class VideoHeadLayout : FrameLayout {

    /**
     * Elapsed count in the same unit as countTime, passed to TimeUtils.formatSecond; setData
     * replaces it, and updateTime advances it by one.
     */
    var classTime = 0L

    var ivCardHead: ImageView? = null
    var ivCardLabel: ImageView? = null
    var ivLivePlay: VideoPlayingView? = null
    var tvLiveTime: TextView? = null
    var tvCardIndex: TextView? = null
    var tvCardName: TextView? = null
    var tvClassState: TextView? = null
    var pBClass: ProgressBar? = null

    constructor(context: Context) : super(context) {
        inflate(
            getContext(),
            R.layout.live_trtc_head_card,
            this
        )
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflate(
            getContext(),
            R.layout.live_trtc_head_card,
            this
        )
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        inflate(
            getContext(),
            R.layout.live_trtc_head_card,
            this
        )
    }

    fun setData(dataDTO: UserLiveInfoRsp.ClassInfo) {

        // Views are looked up here rather than in the constructors, so the fields stay null until
        // setData is called.
        ivCardHead = findViewById(R.id.ivCardHead)
        ivCardLabel = findViewById(R.id.ivCardLabel)
        ivLivePlay = findViewById(R.id.ivLivePlay)
        tvLiveTime = findViewById(R.id.tvLiveTime)
        tvCardIndex = findViewById(R.id.tvCardIndex)
        tvCardName = findViewById(R.id.tvCardName)
        tvClassState = findViewById(R.id.tvClassState)
        pBClass = findViewById(R.id.pBClass)

        // An image is loaded only for a non-empty URL; otherwise the layout's default head image
        // stays.
        if (!TextUtils.isEmpty(dataDTO.coachHeadImg)) {
            ImageLoader.circleCrop(context,dataDTO.coachHeadImg!!,ivCardHead!!)
        }

        tvCardName?.text = dataDTO.coachName

        tvClassState?.text = dataDTO.classStatus

        tvCardIndex?.text = String.format("%d/%d", dataDTO.curClassCnt, dataDTO.sumClassCnt)

        // The check avoids division by zero; the integer percentage rounds down, so 3 of 8 classes
        // gives 300 / 8 = 37.
        if (dataDTO.sumClassCnt > 0) {
            pBClass?.progress = (dataDTO.curClassCnt * 100) / dataDTO.sumClassCnt
        }

        tvLiveTime?.text = TimeUtils.formatSecond(dataDTO.countTime.toLong())
        classTime = dataDTO.countTime.toLong()
    }



    fun updateTime() {
        Log.i("test: ", tvLiveTime!!.text.toString())
        // Each call adds one, so calling it once per second keeps the label ticking from the
        // seeded countTime.
        classTime ++
        findViewById<TextView>(R.id.tvLiveTime)?.text = TimeUtils.formatSecond(classTime)
        requestLayout()
    }

    fun playIcon() {
        ivLivePlay?.start()
    }

    fun stopPlay() {
        ivLivePlay?.stop()
    }
}
