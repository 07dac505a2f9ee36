/*
 * Draws a horizontal rounded progress bar, with an optional second "target" segment and optional
 * tick marks. setPercent clamps the percent and target to 0..1 and redraws only when one of them
 * changes. The smooth setters pass their values to a SmoothHandler, which is created on first use
 * and holds this view through a weak reference. onDraw chooses either one solid fill colour or a
 * start/end gradient. drawProgress then paints the background pill, the target segment, the ticks
 * and the fill, whose ends are shaped by the flat flag. A colour value of 0 in fillColor,
 * backgroundColor or lineColor means "not set" and selects the fallback behaviour.
 */
package com.renmera.commonui.view.progressbar;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renmera.commonui.view.interpolator.BezierInterpolator;

import java.lang.ref.WeakReference;

public class MagicProgressBar extends View implements PercentProgress {

    private Paint fillPaint;
    private Paint targetPercentPaint;
    private Paint backgroundPaint;
    /**
     * Both values stay within 0..1; the target segment only shows when targetPercent is greater
     * than percent and a background colour is set.
     */
    private float percent;
    private float targetPercent;

    /**
     * 0 selects the startColor-to-endColor gradient instead of a solid fill.
     */
    private int fillColor;
    private int targetColor;

    private int startColor;
    private int endColor;

    /**
     * 0 skips both the background pill and the target segment.
     */
    private int backgroundColor;


    /**
     * When true, the fill has a flat right edge and only becomes round at the bar's right end.
     */
    private boolean isFlat;

    private SmoothHandler smoothHandler;

    private boolean drawLine = false;
    private Paint linePaint;
    private int lineNum;
    private int lineColor;

    /**
     * Reused by every draw; drawProgress changes its edges as it goes and sets all four at the
     * start of each call.
     */
    private final RectF rectF = new RectF();

    public MagicProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null == context) {
            return;
        }
        TypedArray array = null;
        try {
            // The finally block recycles the TypedArray even if reading an attribute throws.
            array = context.obtainStyledAttributes(attrs, com.renmera.commonui.R.styleable.MagicProgressBar);
            // Only percent is read from XML; targetPercent keeps its default of 0.
            percent = array.getFloat(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_percent, 0f);
            fillColor = array.getColor(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_fill_color, 0);
            backgroundColor = array.getColor(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_background_color, 0);
            startColor = array.getColor(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_start_color, getResources().getColor(com.renmera.commonui.R.color.color_main));
            endColor = array.getColor(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_end_color, getResources().getColor(com.renmera.commonui.R.color.color_main));
            targetColor = array.getColor(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_target_color, getResources().getColor(com.renmera.commonui.R.color.color_main));
            isFlat = array.getBoolean(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_flat, false);
            drawLine = array.getBoolean(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_draw_line, false);
            // The default of 5 sections gives 4 tick marks.
            lineNum = array.getInt(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_line_num, 5);
            lineColor = array.getColor(com.renmera.commonui.R.styleable.MagicProgressBar_mpb_line_color, getResources().getColor(com.renmera.commonui.R.color.white_F2F7FE));
        } finally {
            if (null != array) {
                array.recycle();
            }
        }

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        targetPercentPaint = new Paint();
        targetPercentPaint.setColor(targetColor);
        targetPercentPaint.setAntiAlias(true);

        linePaint = new Paint();
        // A line colour of 0 falls back to the white_15 resource.
        if (lineColor == 0) {
            linePaint.setColor(ContextCompat.getColor(context, com.renmera.commonui.R.color.white_15));
        } else {
            linePaint.setColor(lineColor);
        }
        linePaint.setAntiAlias(true);

    }

    /**
     * 设置颜色
     */
    public void setFillColor(int fillColor) {
        // Redraws only on a real change; setting 0 switches the bar to the gradient.
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            fillPaint.setColor(fillColor);
            invalidate();
        }
    }

    /**
     * 同时设置剩余比例和完成比例颜色
     */
    public void setPercentColor(int fillColor) {
        // Unlike setFillColor, this always redraws and also sets the target and gradient colours,
        // so the whole bar becomes one colour.
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        this.targetColor = fillColor;
        targetPercentPaint.setColor(fillColor);
        this.startColor = fillColor;
        this.endColor = fillColor;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call the View implementation, so the view's own background is unchanged; the
        // colour is used only for the painted pill.
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
            invalidate();
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    /**
     * 设置百分比
     */
    @Override
    public void setPercent(float percent) {
        // Sets the target equal to the percent, which hides the target segment.
        setPercent(percent, percent);
    }

    public void setPercent(float percent, float targetPercent) {
        // Out-of-range input is clamped, for example 1.3 becomes 1 and -0.2 becomes 0.
        percent = Math.max(0, Math.min(1, percent));
        targetPercent = Math.max(0, Math.min(1, targetPercent));
        // The values are stored when percent or target changes.
        if (this.percent != percent || this.targetPercent != targetPercent) {
            this.percent = percent;
            this.targetPercent = targetPercent;
            invalidate();
        }
    }

    /**
     * 平滑地设置百分比
     *
     * @param percent 0.0~1.0
     */
    @Override
    public void setSmoothPercent(float percent) {
        // Passes the goal percent to the shared handler.
        getSmoothHandler().loopSmooth(percent);
    }

    /**
     * 平滑地设置百分比
     *
     * @param percent        0.0~1.0
     * @param duration       时长
     * @param updateListener 额外的动画更新监听，可为null
     */
    @Override
    public void setSmoothPercent(float percent, int duration, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Always animates from 0, not from the current percent, and hands each frame's value to
        // the handler.
        ValueAnimator percentAnimator = ValueAnimator.ofFloat(0, percent);
        percentAnimator.setDuration(duration);
        percentAnimator.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.14f, 1.0f));
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentAnimationValue = (float) animation.getAnimatedValue();
                getSmoothHandler().loopSmooth(currentAnimationValue);
            }
        });
        // The caller's listener is added after the internal one, so the handler sees each value
        // first.
        if (null != updateListener) {
            percentAnimator.addUpdateListener(updateListener);
        }
        percentAnimator.start();
    }

    /**
     * 平滑地设置百分比
     *
     * @param percent      0.0~1.0
     * @param changePeriod 变化周期(ms)
     */
    @Override
    public void setSmoothPercent(float percent, long changePeriod) {
        // Same as the one-argument form, but also passes the change period to the handler.
        getSmoothHandler().loopSmooth(percent, changePeriod);
    }


    private SmoothHandler getSmoothHandler() {
        if (smoothHandler == null) {
            // A weak reference does not by itself keep this view from being garbage-collected.
            smoothHandler = new SmoothHandler(new WeakReference<PercentProgress>(this));
        }
        return smoothHandler;
    }

    /**
     * 设置扁平的
     */
    public void setFlat(boolean flat) {
        // Redraws only when the flag actually changes.
        if (this.isFlat != flat) {
            this.isFlat = flat;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float percent = this.percent;  //百分比变量
        //这里可以添加百分比区域为空的限制，防止画布的浪费
        if (0 != fillColor) {
            drawProgress(canvas, percent, isFlat, fillColor, fillColor);
        } else {
            drawProgress(canvas, percent, isFlat, startColor, endColor);
        }
    }

    /**
     * 绘制进度条
     */
    private void drawProgress(Canvas canvas, float percent, boolean flat, int startColor, int endColor) {
        // Paired with the restore in finally, so the clips below are undone on every return path.
        canvas.save();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 200, percent 0.35 and height 20 give x = 70 and r = 10.
        float x = percent * width;
        float r = height / (float) 2;

        rectF.left = 0;
        rectF.top = 0;
        rectF.right = width;
        rectF.bottom = height;

        // 绘制背景
        if (0 != backgroundColor) {
            canvas.drawRoundRect(rectF, r, r, backgroundPaint);
            // The target segment is a plain rectangle from r to targetPercent*width. It is drawn
            // before the fill so the fill covers its left part: a target of 0.6 in the example
            // spans 10..120.
            if (targetPercent > percent) {
                rectF.right = (targetPercent) * width;
                rectF.left = r;
                canvas.drawRect(rectF, targetPercentPaint);
                // Resets left because the fill is drawn from 0.
                rectF.left = 0;
            }
        }

        // 绘制横线
        if (drawLine && lineNum != 0) {
            // lineNum != 0 guards this division. Width 200 with 5 sections gives ticks at 40, 80,
            // 120 and 160, each 30px tall and rising from the bottom edge.
            int avgLine = (int) (width / lineNum);
            for (int i = 1; i < lineNum; i++) {
                linePaint.setStrokeWidth(2);
                canvas.drawLine(avgLine * i, (height - 30), avgLine * i, height, linePaint);
            }
        }


        try {
            // 绘制渐变色
            LinearGradient mLinearGradient = new LinearGradient(
                    0, 0,            // x0, y0
                    width, height,        // x1, y1
                    startColor, endColor,    // start endColor
                    Shader.TileMode.REPEAT    // tile mode
            );
            // With a shader set, the gradient of the start and end parameters, not fillPaint's color,
            // decides what the fill shows.
            fillPaint.setShader(mLinearGradient);

            // 绘制：进度+渐变色
            if (x > 0) {
                // percent 1 gives x exactly equal to width, so a full bar is one pill with both
                // ends rounded.
                if (x == width) {   // 进度为100%
                    rectF.right = x;
                    canvas.drawRoundRect(rectF, r, r, fillPaint);
                    return;
                }

                if (flat) {
                    canvas.save();  // 保存原始画布
                    // 绘制左侧
                    rectF.right = x > r ? r : x;
                    canvas.clipRect(rectF);
                    rectF.right = r * 2;
                    canvas.drawRoundRect(rectF, r, r, fillPaint);
                    canvas.restore();   // 恢复原始画布

                    // The fill ends inside the left cap, so nothing else is drawn.
                    if (x <= r) {
                        return;
                    }

                    // 绘制右侧
                    float rightLine = width - r;   // right line
                    // The body is a square-edged rectangle from r up to x, but never past width -
                    // r; in the example it spans 10..70.
                    float bodyEnd = x > rightLine ? rightLine : x;
                    rectF.left = r;
                    rectF.right = bodyEnd;
                    canvas.drawRect(rectF, fillPaint);
                    // Only a fill reaching past width - r needs the right cap.
                    if (x <= rightLine) {
                        return;
                    }

                    // The clip spans width - 2r..x, and the pie slice from -90 to 90 degrees is
                    // the right half of a circle centred at width - r. With width 200, r 10 and x
                    // 195, the cap shows from 190 to 195.
                    rectF.left = rightLine - r;
                    rectF.right = x;
                    canvas.clipRect(rectF);
                    rectF.right = width;
                    canvas.drawArc(rectF, -90, 180, true, fillPaint);

                    return;
                }

                // A short rounded fill is a cut-off 2r-wide pill rather than a squeezed one: x =
                // 15 with r = 10 shows 15px of a 20px pill.
                if (x <= r * 2) {
                    rectF.right = x;
                    canvas.clipRect(rectF);
                    rectF.right = r * 2;
                    canvas.drawRoundRect(rectF, r, r, fillPaint);
                    return;
                }

                // Longer fills are one pill from 0 to x, with its right end rounded too.
                rectF.right = x;
                canvas.drawRoundRect(rectF, r, r, fillPaint);
            }
        } finally {
            // Matches the save at the top; the flat branch's own save/restore pair is balanced
            // separately before this runs.
            canvas.restore();
        }
    }

}
