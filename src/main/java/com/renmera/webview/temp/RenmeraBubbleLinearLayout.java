/*
 * Gives a LinearLayout a speech-bubble background: a rounded rectangle with a small triangle on
 * top whose tip points at a chosen x position. setUpBubbleDrawable must be called to install the
 * inner drawable. The drawable reads the color and arrow position from the layout's fields on
 * every draw, so later setter calls show at the next redraw.
 */
package com.renmera.webview.temp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmera.sdk.common.utils.DensityUtils;

/**
 * 气泡背景的 LinearLayout：圆角矩形，顶部有一个指向锚点的小三角。
 */
public class RenmeraBubbleLinearLayout extends LinearLayout {

    /**
     * Sizes are converted from dp once, at construction: the arrow is 6dp tall and 12dp wide, and
     * the corners have a 4dp radius.
     */
    private final int mArrowHeight = DensityUtils.dip2px(6);
    private final int mArrowWidth = DensityUtils.dip2px(12);
    private final int mRadius = DensityUtils.dip2px(4);
    private int mBubbleColor;
    /**
     * The tip's x in pixels from the left edge of the bounds; the default 0 puts the tip on the
     * left edge.
     */
    private int mArrowPosition;

    public RenmeraBubbleLinearLayout(Context context) {
        super(context);
    }

    public RenmeraBubbleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBubbleColor(int color) {
        mBubbleColor = color;
    }

    /**
     * 三角尖相对左边的位置（px）
     */
    public void setArrowPosition(int position) {
        mArrowPosition = position;
        invalidate();
    }

    public void setUpBubbleDrawable() {
        // Top padding becomes the arrow height so children start below the triangle; any top
        // padding set before is replaced.
        setPadding(getPaddingLeft(), mArrowHeight, getPaddingRight(), getPaddingBottom());
        setBackground(new BubbleDrawable());
    }

    private class BubbleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.setColor(mBubbleColor);
            // The body starts mArrowHeight below the top, leaving that strip for the triangle.
            RectF body = new RectF(getBounds().left, getBounds().top + mArrowHeight, getBounds().right, getBounds().bottom);
            canvas.drawRoundRect(body, mRadius, mRadius, paint);
            Path arrow = new Path();
            // The base is centered on mArrowPosition at body.top: with a 24px width and position
            // 50, it runs from 38 to 62, and the tip sits at 50 on the top edge.
            arrow.moveTo(mArrowPosition - mArrowWidth / 2f, body.top);
            arrow.lineTo(mArrowPosition, getBounds().top);
            arrow.lineTo(mArrowPosition + mArrowWidth / 2f, body.top);
            arrow.close();
            canvas.drawPath(arrow, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the corners and the strip beside the triangle are left
            // unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
