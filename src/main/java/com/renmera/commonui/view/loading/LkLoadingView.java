/*
 * Draws a round loading indicator: a thin circle outline, a lightning-bolt shape and a 270-degree
 * arc that turns a little further on every frame. onSizeChanged derives the circle radius, arc
 * bounds and bolt offset from the padded size. onDraw then draws the circle, shifts the canvas to
 * draw the bolt, undoes that shift and draws the arc. Drawing the arc requests another draw, so
 * the view keeps animating. setLoadingState only stores the state; the bolt takes the accent
 * colour in END and white in LOADING on the next frame.
 */
package com.renmera.commonui.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.IntDef;

import com.renmera.commonui.R;
import com.renmera.commonui.utils.ColorUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LkLoadingView extends View {

    private float width;
    private float height;
    private float circleRadius;
    private int circleColor = Color.parseColor("#FFDFD9");
    private float circleWidth = dp2px(2f);
    private int lightningInitialColor = 0xFFFFFFFF;
    private int lightningFillColor;
    private Path mLigntningPath;
    private Paint mLightingPaint;
    private Paint mCirclePaint;
    private RectF mArcRect;
    private Paint mArcPaint;
    private int arcColor;
    private float arcWidth = dp2px(2f);
    private Paint mRectPaint;
    private Path mRectPath;
    private float degrees = 0f;
    private static final int LOADING = 0;
    private static final int END = 1;
    /**
     * Starts as END, so the bolt is drawn in the accent colour until LOADING is set.
     */
    int loadingState = END;
    private float translateX;
    private float translateY;

    /**
     * Limits setLoadingState arguments to LOADING or END at the source level; the annotation is
     * not kept at runtime.
     */
    @IntDef(value = {LOADING, END})

    @Retention(RetentionPolicy.SOURCE)

    public @interface LOADINGSTATE {
    }

    public LkLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LkLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public int getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(@LOADINGSTATE int loadingState) {
        this.loadingState = loadingState;
    }

    private void init(Context context, AttributeSet attrs) {
        // The bolt fill and the arc both get colorAccent, read as a colour string and parsed back
        // into an int.
        lightningFillColor = Color.parseColor(ColorUtils.getColorString(context, R.color.colorAccent));
        arcColor = Color.parseColor(ColorUtils.getColorString(context, R.color.colorAccent));
        mLigntningPath = new Path();
        mLightingPaint = new Paint();
        mLightingPaint.setAntiAlias(true);
        mLightingPaint.setColor(lightningInitialColor);
        mLightingPaint.setStyle(Paint.Style.FILL);
        mLightingPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(arcColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(circleWidth);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(0x00000000);
        mRectPaint.setStyle(Paint.Style.FILL);
        // Starting bolt offset only; onSizeChanged replaces both values once the real size is
        // known.
        translateX = dp2px(14f);
        translateY = dp2px(7f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();
        // Subtracting the stroke width keeps the stroke inside the view, which is centred on the
        // radius: with width 100px and a 4px stroke the radius is 48 and the outer edge reaches
        // 50.
        circleRadius = (width - circleWidth) / 2f;
        // The rectangle is inset by half the stroke width on each side so the arc's stroke is not
        // cut off at the view edges.
        mArcRect = new RectF(arcWidth / 2f, arcWidth / 2f, width - arcWidth / 2f, height - arcWidth / 2f);
        // The bolt path spans 15dp horizontally, so this offset centres it across the padded
        // width.
        translateX = (width - dp2px(15f)) / 2f;
        translateY = dp2px(8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This shift comes before save(), so the padding offset also applies to the arc drawn
        // after restore().
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // save/restore keeps the bolt's extra translation from moving the arc.
        canvas.save();

        drawCircle(canvas);

        canvas.translate(translateX, translateY);

        drawLightning(canvas);

        canvas.restore();

        drawArc(canvas);
    }

    private void drawRect(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        canvas.drawRect(mArcRect, paint);
    }

    private void drawArcByPathMeasure(Canvas canvas) {
    }

    private void drawArc(Canvas canvas) {
        // Each frame adds 6.5 degrees, wrapped below 360: 357.5 + 6.5 = 364 becomes 4. At 60
        // frames a second this is 390 degrees a second, so the speed follows the frame rate.
        degrees += 6.5f;
        degrees = degrees % 360f;
        canvas.rotate(degrees, width / 2, height / 2);
        // Starting at 225 degrees and sweeping 270 leaves a 90-degree gap, which the rotation
        // carries around the circle.
        canvas.drawArc(mArcRect, 225, 270, false, mArcPaint);
        // Schedules the next draw from inside drawing, which is what keeps the spinner moving.
        invalidate();
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(width / 2, height / 2, circleRadius, mCirclePaint);
    }

    private void drawLightning(Canvas canvas) {
        // The path is rebuilt on every frame, so it is cleared first to stop segments from piling
        // up.
        mLigntningPath.reset();
        mLigntningPath.moveTo(dp2px(5f), dp2px(2f));
        mLigntningPath.lineTo(dp2px(5f), dp2px(2f));
        // The outline is left open; the FILL style closes it when the path is filled.
        mLigntningPath.lineTo(0, dp2px(18f));
        mLigntningPath.lineTo(dp2px(6f), dp2px(17f));
        mLigntningPath.lineTo(dp2px(4f), dp2px(28f));
        mLigntningPath.lineTo(dp2px(15f), dp2px(11f));
        mLigntningPath.lineTo(dp2px(9f), dp2px(12f));
        mLigntningPath.lineTo(dp2px(15f), 0);
        if (getLoadingState() == END) {
            mLightingPaint.setColor(lightningFillColor);
        } else {
            mLightingPaint.setColor(lightningInitialColor);
        }
        // Rounds the bolt's sharp corners with a 2dp radius.
        mLightingPaint.setPathEffect(new CornerPathEffect(dp2px(2f)));
        canvas.drawPath(mLigntningPath, mLightingPaint);
    }


    private void drawWaterInject(Canvas canvas) {
        canvas.restore();
        canvas.drawPath(mRectPath, mRectPaint);
        canvas.translate(translateX, translateY);
        canvas.clipPath(mLigntningPath);
        canvas.clipPath(mRectPath);
        canvas.drawColor(lightningFillColor);
    }

    /**
     * dp转px
     */
    private float dp2px(float dp) {
        // Scales by the screen density: 2dp gives 6px at a density of 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }
}
