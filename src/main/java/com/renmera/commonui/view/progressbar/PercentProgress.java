package com.renmera.commonui.view.progressbar;

import android.animation.ValueAnimator;

/**
 * A progress view whose percent (0.0~1.0) can be set at once or moved there smoothly.
 */
public interface PercentProgress {

    float getPercent();

    void setPercent(float percent);

    void setSmoothPercent(float percent);

    void setSmoothPercent(float percent, int duration, ValueAnimator.AnimatorUpdateListener updateListener);

    void setSmoothPercent(float percent, long changePeriod);
}
