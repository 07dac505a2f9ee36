/*
 * A horizontal progress bar view that draws a rounded track, an optional target band, optional
 * divider lines and a fill that is either one solid color or a gradient. Both setPercent overloads
 * clamp values into [0, 1] and call invalidate only when something changed. onDraw picks solid or
 * gradient colors and hands the drawing to drawProgress, which reuses one RectF. The smooth
 * setters go through a lazily created SmoothHandler that reaches this view only through a
 * WeakReference.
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

import com.renmera.commonui.R;
import com.renmera.commonui.view.interpolator.BezierInterpolator;

import java.lang.ref.WeakReference;

public class MagicProgressBar3 extends View implements PercentProgress {
    /**
     * targetPercent is drawn only when backgroundColor is nonzero and it exceeds percent. It stays
     * 0 unless the two-argument setPercent is called. The XML percent is stored without clamping.
     */
    private float percent, targetPercent;
    /**
     * A color of 0 means "unset": fillColor 0 selects the startColor to endColor gradient, and
     * backgroundColor 0 skips both the track and the target band.
     */
    private int fillColor, backgroundColor, startColor, endColor;
    private int targetColor;
    private Paint fillPaint, backgroundPaint, linePaint, targetPercentPaint;
    private boolean isFlat;
    private boolean drawLine = false;
    /**
     * Shared by every draw; drawProgress sets left and right again before each use.
     */
    private final RectF rectF = new RectF();

    private SmoothHandler smoothHandler;

    public MagicProgressBar3(Context context) {
        super(context);
        init(context, null);
    }

    public MagicProgressBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MagicProgressBar3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public MagicProgressBar3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * With no attrs all colors stay 0, so drawProgress returns before drawing any fill. With
     * attrs, start, end and target colors default to color_main, while fill and background default
     * to 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        if (attrs != null) {
            TypedArray values = null;
            try {
                values = context.obtainStyledAttributes(attrs, R.styleable.MagicProgressBar);
                percent = values.getFloat(R.styleable.MagicProgressBar_mpb_percent, 0);
                fillColor = values.getColor(R.styleable.MagicProgressBar_mpb_fill_color, 0);
                backgroundColor = values.getColor(R.styleable.MagicProgressBar_mpb_background_color, 0);
                startColor = values.getColor(R.styleable.MagicProgressBar_mpb_start_color, getResources().getColor(R.color.color_main));
                endColor = values.getColor(R.styleable.MagicProgressBar_mpb_end_color, getResources().getColor(R.color.color_main));
                targetColor = values.getColor(R.styleable.MagicProgressBar_mpb_target_color, getResources().getColor(R.color.color_main));
                isFlat = values.getBoolean(R.styleable.MagicProgressBar_mpb_flat, false);
                drawLine = values.getBoolean(R.styleable.MagicProgressBar_mpb_draw_line, false);
            } finally {
                if (values != null) {
                    values.recycle();
                }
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
        linePaint.setColor(ContextCompat.getColor(context, R.color.white_15));
        linePaint.setAntiAlias(true);
    }


    /**
     * 设置前景色
     */
    public void setFillColor(int fillColor) {
        // Setting 0 switches onDraw to the gradient colors.
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            fillPaint.setColor(fillColor);
            invalidate();
        }
    }

    /**
     * 设置背景色
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call super, so the view's own background is untouched; only the track paint
        // changes.
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
            invalidate();
        }
    }

    /**
     * 获取前景色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 获取背景色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取百分比
     */
    @Override
    public float getPercent() {
        return percent;
    }

    /**
     * 设置百分比
     *
     * @param percent [0.0f, 1.0f]
     */
    @Override
    public void setPercent(float percent) {
        // Equal values mean no target band is drawn.
        setPercent(percent, percent);
    }

    /**
     * 设置百分比
     *
     * @param percent [0.0f, 1.0f]
     */
    public void setPercent(float percent, float targetPercent) {
        // For example, setPercent(1.3f, -0.2f) stores percent 1 and targetPercent 0.
        percent = Math.max(0, percent);
        percent = Math.min(1, percent);
        targetPercent = Math.max(0, targetPercent);
        targetPercent = Math.min(1, targetPercent);
        // A change in either value is stored and redrawn. Both values are clamped to [0,
        // 1] first.
        if (this.percent != percent || this.targetPercent != targetPercent) {
            this.percent = percent;
            this.targetPercent = targetPercent;
            invalidate();
        }
    }

    /**
     * 平滑显示
     *
     * @param percent 最大为 1f
     */
    @Override
    public void setSmoothPercent(float percent) {
        getSmoothHandler().loopSmooth(percent);
    }

    @Override
    public void setSmoothPercent(float percent, int duration, ValueAnimator.AnimatorUpdateListener updateListener) {

        // Each call starts from 0 rather than from the current percent, and every animated frame
        // value is passed to loopSmooth.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, percent); //0到percent的浮点型数据
        animator.setDuration(duration); //动画时长
        animator.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.14f, 1.0f)); //设置动画插值器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { //添加动画过程监听器
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getSmoothHandler().loopSmooth((float) animation.getAnimatedValue());
            }
        });
        // The listener is optional; null adds nothing.
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.start(); //启动动画


    }

    /**
     * 平滑显示
     *
     * @param percent       最大为 1f
     * @param sliceDuration 每一段变化的时长 (ms)
     */
    @Override
    public void setSmoothPercent(float percent, long sliceDuration) {
        getSmoothHandler().loopSmooth(percent, sliceDuration);
    }

    /**
     * 平滑处理
     */
    private SmoothHandler getSmoothHandler() {
        if (smoothHandler == null) {
            // The handler gets the view only through a WeakReference.
            smoothHandler = new SmoothHandler(new WeakReference<PercentProgress>(this));
        }
        return smoothHandler;
    }

    /**
     * 设置扁平形状
     */
    public void setFlat(boolean isFlat) {
        if (this.isFlat != isFlat) {
            this.isFlat = isFlat;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A local copy keeps the value fixed for the whole draw.
        final float percent = this.percent;

        // A nonzero fillColor is passed as both gradient ends, which gives a solid fill.
        if (fillColor != 0) {
            drawProgress(canvas, percent, isFlat, fillColor, fillColor);
        } else {
            drawProgress(canvas, percent, isFlat, startColor, endColor);
        }
    }

    /**
     * 绘制 Progress
     */
    private void drawProgress(final Canvas canvas, final float percent, boolean isFlat, int startColor, int endColor) {
        // Paired with the restore in finally, which also undoes the later clipRect calls, even on
        // early returns.
        canvas.save();

        // Sizes exclude padding, but the canvas is not translated, so drawing starts at (0, 0).
        // Example: 300x20 with no padding gives width 300, height 20 and radius 10.
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final float progressWidth = width * percent;

        final float radius = height / 2f;

        rectF.left = 0f;
        rectF.top = 0f;
        rectF.right = width;
        rectF.bottom = height;

        if (drawLine) {
            // Integer division: a width of 300 puts 30-pixel lines at x=100 and x=200, rising from
            // the bottom edge.
            int gapWidth = width / 3;
            for (int i = 1; i < 3; i++) {
                linePaint.setStrokeWidth(2);
                canvas.drawLine(gapWidth * i, height - 30, gapWidth * i, height, linePaint);
            }

        }


        // The band starts at radius so the track's rounded left cap stays visible. Its right end
        // is square. It is drawn before the fill, which later covers its left part.
        if (backgroundColor != 0) {
            canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);
            if (targetPercent > percent) {
                rectF.right = targetPercent * width;
                rectF.left = radius;
                canvas.drawRect(rectF, targetPercentPaint);
                rectF.left = 0;
            }
        }

        try {
            // A diagonal gradient from (0,0) to (width,height). It is set on the paint before the
            // zero-color check below.
            final LinearGradient linearGradient = new LinearGradient(0, 0, width, height, startColor,
                    endColor, Shader.TileMode.REPEAT);
            fillPaint.setShader(linearGradient);
            if (startColor == 0 && endColor == 0) {
                return;
            }
            if (progressWidth > 0) {
                // A percent of exactly 1 gives progressWidth == width, so the whole rounded bar is
                // filled.
                if (progressWidth == width) {
                    rectF.right = progressWidth;
                    canvas.drawRoundRect(rectF, radius, radius, fillPaint);
                    return;
                }
                // Flat mode has a rounded left cap, a square middle and a rounded right end that
                // appears only near the end. Example width 300, r 10, progressWidth 6: the clip
                // covers 0..6, the rounded rect covers 0..20, so only 6 pixels of the cap show.
                if (isFlat) {
                    canvas.save();
                    rectF.right = progressWidth > radius ? radius : progressWidth;
                    canvas.clipRect(rectF);
                    rectF.right = radius * 2;
                    canvas.drawRoundRect(rectF, radius, radius, fillPaint);
                    canvas.restore(); // 上面 save

                    // The middle runs from radius to min(progressWidth, width - radius). Example
                    // 150: a rectangle from 10 to 150.
                    if (progressWidth > radius) {
                        final float rightRectWidth = width - radius;
                        final float progress = progressWidth > rightRectWidth ? rightRectWidth : progressWidth;
                        rectF.left = radius;
                        rectF.right = progress;
                        canvas.drawRect(rectF, fillPaint);

                        // Example progressWidth 295 past 290: the clip covers 280..295, and the
                        // half-circle on 280..300 shows only up to 295. This clip stays in force
                        // until the finally block restores the canvas.
                        if (progressWidth > rightRectWidth) {
                            rectF.left = rightRectWidth - radius;
                            rectF.right = progressWidth;
                            canvas.clipRect(rectF);
                            rectF.right = width;
                            canvas.drawArc(rectF, -90, 180, true, fillPaint);
                        }
                    }
                } else {
                    // Short fills are clipped from a full pill instead of being squeezed. Example
                    // r 10, progressWidth 12: the clip covers 0..12 and the pill covers 0..20.
                    final float twiceRadius = radius * 2;
                    if (progressWidth > twiceRadius) {
                        rectF.right = progressWidth;
                        canvas.drawRoundRect(rectF, radius, radius, fillPaint);
                    } else {
                        rectF.right = progressWidth;
                        canvas.clipRect(rectF);
                        rectF.right = twiceRadius;
                        canvas.drawRoundRect(rectF, radius, radius, fillPaint);
                    }
                }
            }
        } finally {
            canvas.restore();
        }
    }
}
