/*
 * Forwards each call to the Impl given at construction; the only thing it adds is the translation
 * of update callbacks, so listeners receive this ValueAnimatorCompat rather than the Impl.
 */
package com.renmera.commonui.view.xtablayout;

/**
 * Float animation from one value to another, run by the Impl chosen for the SDK level (see
 * ViewOutlineCompat.createAnimator()).
 */
class ValueAnimatorCompat {

    interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimatorCompat animator);
    }

    interface Creator {
        ValueAnimatorCompat createAnimator();
    }

    /**
     * Backend contract; listeners read getAnimatedFloatValue during each update.
     */
    abstract static class Impl {

        /**
         * An argument-free callback, so an Impl needs no reference to the wrapper.
         */
        interface AnimatorUpdateListenerProxy {
            void onAnimationUpdate();
        }

        abstract void start();

        abstract boolean isRunning();

        abstract void setFloatValues(float from, float to);

        abstract float getAnimatedFloatValue();

        abstract void setDuration(long duration);

        abstract void cancel();

        abstract void setUpdateListener(AnimatorUpdateListenerProxy updateListener);
    }

    private final Impl impl;

    ValueAnimatorCompat(Impl impl) {
        this.impl = impl;
    }

    void start() {
        impl.start();
    }

    boolean isRunning() {
        return impl.isRunning();
    }

    void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    float getAnimatedFloatValue() {
        return impl.getAnimatedFloatValue();
    }

    void setDuration(long duration) {
        impl.setDuration(duration);
    }

    void cancel() {
        impl.cancel();
    }

    /**
     * Wraps the listener in a proxy that passes ValueAnimatorCompat.this, so callers read values
     * through the same object they configured.
     */
    void setUpdateListener(final AnimatorUpdateListener updateListener) {
        impl.setUpdateListener(new Impl.AnimatorUpdateListenerProxy() {
            @Override
            public void onAnimationUpdate() {
                updateListener.onAnimationUpdate(ValueAnimatorCompat.this);
            }
        });
    }
}
