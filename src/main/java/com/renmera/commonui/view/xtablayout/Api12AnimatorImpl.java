/*
 * Passes each call straight to one framework ValueAnimator owned by this object.
 */
package com.renmera.commonui.view.xtablayout;

import android.animation.ValueAnimator;

/**
 * ValueAnimatorCompat.Impl on the framework's ValueAnimator.
 */
class Api12AnimatorImpl extends ValueAnimatorCompat.Impl {

    private final ValueAnimator animator = new ValueAnimator();

    @Override
    void start() {
        animator.start();
    }

    @Override
    boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    float getAnimatedFloatValue() {
        // getAnimatedValue returns an Object holding a Float after setFloatValues, which the cast
        // unboxes.
        return (float) animator.getAnimatedValue();
    }

    @Override
    void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    void cancel() {
        animator.cancel();
    }

    @Override
    void setUpdateListener(final AnimatorUpdateListenerProxy updateListener) {
        // Wraps the proxy in a framework listener, so the proxy is called on every animation
        // frame.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateListener.onAnimationUpdate();
            }
        });
    }
}
