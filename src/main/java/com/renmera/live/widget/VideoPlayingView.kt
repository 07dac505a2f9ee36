/*
 * Draws a row of vertical bars standing on the bottom padding edge and animates them by giving
 * each bar a new random height on a fixed timer. Styled attributes set bar count, width, color and
 * timer delay; onLayout builds the bars and spacing; onDraw paints them left to right. The view is
 * its own Runnable: start posts it, run reposts itself while isPlaying is true, and stop clears
 * the flag and removes pending posts.
 */
package com.renmera.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.renmera.live.R
import java.util.Random

class VideoPlayingView : View, Runnable {

    /**
     * Height in pixels of one bar, mutated in place by run.
     */
    data class Pointer(var height: Float)

    private var pointerWidth: Float = 0.toFloat()
    private var pointerPadding: Float = 0.toFloat()
    private var basePointX: Float = 0.toFloat()
    private var basePointY: Float = 0.toFloat()
    private var pointerNum: Int = 0
    /**
     * Delay in milliseconds between animation frames, default 40.
     */
    private var pointerSpeed: Int = 0
    private var isPlaying: Boolean = false

    private val paint = Paint()

    private val pointers = ArrayList<Pointer>()
    private var pointerColor: Int = 0xFFFF0000.toInt()

    private val random = Random()

    /**
     * Skips init, so pointerNum stays 0 and no bars are created.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.voisePlayingIconAttr)
        pointerColor = array.getColor(R.styleable.voisePlayingIconAttr_pointer_color, 0xFFFF0000.toInt())
        pointerNum = array.getInt(R.styleable.voisePlayingIconAttr_pointer_num, 3)
        pointerWidth = array.getDimension(R.styleable.voisePlayingIconAttr_pointer_width, dp2px(context, 5f))
        pointerSpeed = array.getInt(R.styleable.voisePlayingIconAttr_pointer_speed, 40)
        // Recycle is needed once all values have been read.
        array.recycle()

        paint.isAntiAlias = true
        paint.color = pointerColor
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        basePointY = (height - paddingBottom).toFloat()

        pointers.clear()
        for (i in 0 until pointerNum) {
            // nextInt(10)+1 gives 1..10, so heights are 10%..100% of inner height; with 200px
            // inner height and nextInt 4 the bar is 100px.
            pointers.add(Pointer((random.nextInt(10) + 1.0f) * 0.1f * (height - paddingBottom - paddingTop)))
        }

        // Example: width 100, no padding, three 10px bars gives (100-30)/2 = 35px gaps.
        pointerPadding = (width - paddingLeft - paddingRight - pointerWidth * pointerNum) / (pointerNum - 1)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Reset each frame so drawing restarts at the left padding.
        basePointX = (0f + paddingLeft)
        for (i in pointers.indices) {
            canvas.drawRect(basePointX, basePointY - pointers[i].height, basePointX + pointerWidth, basePointY, paint)
            basePointX += pointerWidth + pointerPadding
        }
    }

    fun start() {
        // Stops repeated start calls from scheduling several runnables.
        if (!isPlaying) {
            isPlaying = true
            postDelayed(this, pointerSpeed.toLong())
        }

    }

    fun stop() {
        isPlaying = false
        invalidate()
        removeCallbacks(this)
    }


    fun dp2px(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    // Gives every pointer a new random height and reschedules itself while playing
    override fun run() {
        if (isPlaying) {
            for (i in pointers.indices) {
                // Height is 0..99% of the inner height; with 200px and nextInt 37 the bar is 74px.
                pointers[i].height = (basePointY - paddingTop) * (random.nextInt(100) / 100.0f)
            }
            invalidate()
            postDelayed(this, pointerSpeed.toLong())
        }
    }
}
