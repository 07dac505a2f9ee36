package com.renmera.commonui.view.interpolator;

import android.view.animation.Interpolator;

/**
 * Cubic bezier easing through (0,0), (x1,y1), (x2,y2), (1,1), as CSS cubic-bezier(x1, y1, x2, y2).
 */
public class BezierInterpolator implements Interpolator {

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // Find the curve parameter t whose x is input (x grows with t), then return its y.
        float low = 0;
        float high = 1;
        float t = input;
        for (int i = 0; i < 30; i++) {
            float x = bezier(t, x1, x2);
            if (Math.abs(x - input) < 1e-5f) {
                break;
            }
            if (x < input) {
                low = t;
            } else {
                high = t;
            }
            t = (low + high) / 2;
        }
        return bezier(t, y1, y2);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
