package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rounded rectangle of its size. The radius starts at 10dp.
 */
public class RoundViewDelegate {

    private final View view;
    private final RectF roundRect = new RectF();
    private final Path clipPath = new Path();
    private float radius;

    public RoundViewDelegate(View view, Context context) {
        this.view = view;
        this.radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Radius in pixels.
     */
    public void setRectAdius(int radius) {
        this.radius = radius;
        updatePath();
        view.invalidate();
    }

    public void roundRectSet(int width, int height) {
        roundRect.set(0, 0, width, height);
        updatePath();
    }

    /**
     * Saves the canvas and clips it to the rounded rectangle; the caller restores the canvas after
     * drawing.
     */
    public void canvasSetLayer(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
    }

    private void updatePath() {
        clipPath.reset();
        clipPath.addRoundRect(roundRect, radius, radius, Path.Direction.CW);
    }
}
