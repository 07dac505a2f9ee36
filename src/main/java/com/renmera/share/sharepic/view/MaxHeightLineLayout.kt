/*
 * Caps this LinearLayout's height: each measure pass replaces the parent's height constraint with
 * an AT_MOST spec of mMaxHeight, so children lay out as usual but the layout is measured no taller
 * than that value.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MaxHeightLineLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var mMaxHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // mMaxHeight must be set before the first measure pass; zero or negative makes measuring
        // throw, and any incoming height spec, even EXACTLY, is ignored.
        if (mMaxHeight <= 0) {
            throw RuntimeException("MaxHeightLineLayout need a maxHeight")
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST))
    }

    fun setMaxHeight(maxHeight: Int) {
        this.mMaxHeight = maxHeight
        invalidate()
    }
}
