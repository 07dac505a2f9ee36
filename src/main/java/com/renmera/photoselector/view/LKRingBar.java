/*
 * Draws a ring-shaped progress indicator: a full background circle with a round-capped progress
 * arc on top, starting at twelve o'clock and sweeping clockwise. init builds both stroke paints
 * from the default colours and width. The colour setters update the matching paint and redraw,
 * setPercent stores the value and redraws, and onDraw turns percent into a sweep angle. Nothing is
 * drawn until setPercent has been given a value of zero or more.
 */
package com.renmera.photoselector.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LKRingBar extends View {
    private Paint backCirclePaint;
    private Paint pragressPaint;

    /**
     * dp2px runs during field initialisation, which happens after the View super constructor
     * returns, so getResources is already usable here.
     */
    private float circleBorderWidth = dp2px(4);//默认弧线宽度
    private float circlePadding = dp2px(3);
    /**
     * Stays -1 until setPercent receives 0 or more. Because setPercent ignores negatives, the ring
     * cannot be hidden again through it once a value has been set.
     */
    private int percent = -1;//默认-1，不绘制

    private int progressColor = Color.parseColor("#ffffff");
    private int bgColor = Color.parseColor("#4cffffff");
    int measuredWidth;
    int measuredHeight;
    RectF rectF;

    public LKRingBar(Context context) {
        super(context);
        init();
    }

    public LKRingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LKRingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        backCirclePaint = new Paint();
        backCirclePaint.setStyle(Paint.Style.STROKE);
        backCirclePaint.setAntiAlias(true);
        backCirclePaint.setColor(bgColor);
        backCirclePaint.setStrokeWidth(circleBorderWidth);

        pragressPaint = new Paint();
        pragressPaint.setStyle(Paint.Style.STROKE);
        pragressPaint.setAntiAlias(true);
        pragressPaint.setColor(progressColor);
        pragressPaint.setStrokeWidth(circleBorderWidth);
        pragressPaint.setStrokeCap(Paint.Cap.ROUND);//绘制的进度条有圆角
    }

    /**
     * 设置progress的颜色
     *
     * @param progressColor
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        pragressPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * 设置背景颜色
     *
     * @param bgColor
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        backCirclePaint.setColor(bgColor);
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller of the two spec sizes for both sides, so the view is square and the arc
        // stays circular rather than oval.
        this.setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (percent < 0) {//小于0时不绘制
            return;
        }
        // The arc bounds are computed once, on the first draw where both cached sizes are zero.
        // They are inset by twice circlePadding on every side; for a 100 px view with 3 px
        // padding, the box spans 6 to 94.
        if (measuredWidth == 0 && measuredHeight == 0) {
            measuredWidth = this.getMeasuredWidth();
            measuredHeight = this.getMeasuredHeight();
            rectF = new RectF(circlePadding * 2, circlePadding * 2, measuredWidth - circlePadding * 2, measuredHeight - circlePadding * 2);
        }
        canvas.drawArc(rectF, -90, 360, false, backCirclePaint);
        RectF rectF = new RectF(circlePadding * 2, circlePadding * 2, measuredWidth - circlePadding * 2, measuredHeight - circlePadding * 2);
        // Sweep is percent / 100 × 360, so 25 gives 90 degrees and 100 gives a full circle; values
        // above 100 are not clamped.
        canvas.drawArc(rectF, -90, ((float) ((double) percent / 100.0)) * 360, false, pragressPaint);
    }

    /**
     * 设置进度
     *
     * @param percent
     */
    public void setPercent(int percent) {
        if (percent < 0) {
            return;
        }
        this.percent = percent;
        invalidate();//重新绘制
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
