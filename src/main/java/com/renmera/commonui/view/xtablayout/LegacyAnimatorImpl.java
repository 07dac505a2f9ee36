/*
 * Times progress with SystemClock.uptimeMillis and a self-reposting Runnable on one main-looper
 * Handler shared by all instances; each frame computes value linearly between from and to and
 * calls the single listener. start, cancel and the frame Runnable coordinate through the running
 * flag.
 */
package com.renmera.commonui.view.xtablayout;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * ValueAnimatorCompat.Impl for SDK levels without ValueAnimator: linear steps posted every 10 ms
 * on the main thread.
 */
class LegacyAnimatorImpl extends ValueAnimatorCompat.Impl {

    private static final long FRAME = 10;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private float from;
    private float to;
    private float value;
    private long duration = 200;
    private long startTime;
    private boolean running;
    private AnimatorUpdateListenerProxy updateListener;

    /**
     * Example: duration 200 ms, 50 ms after start, from 0 to 1 gives fraction 0.25 and value 0.25;
     * a duration of 0 or less finishes on the first frame.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            float fraction = duration <= 0 ? 1f
                    : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
            value = from + (to - from) * fraction;
            // running is cleared before the listener's last call, so isRunning is already false
            // during that final update.
            if (fraction >= 1f) {
                running = false;
            }
            if (updateListener != null) {
                updateListener.onAnimationUpdate();
            }
            if (running) {
                HANDLER.postDelayed(this, FRAME);
            }
        }
    };

    @Override
    void start() {
        // A start while running is ignored and does not restart the timing.
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        // getAnimatedFloatValue reads from until the first frame arrives, 10 ms later.
        value = from;
        HANDLER.postDelayed(frame, FRAME);
    }

    @Override
    boolean isRunning() {
        return running;
    }

    @Override
    void setFloatValues(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    float getAnimatedFloatValue() {
        return value;
    }

    @Override
    void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    void cancel() {
        // value keeps whatever the last frame set.
        running = false;
        HANDLER.removeCallbacks(frame);
    }

    @Override
    void setUpdateListener(AnimatorUpdateListenerProxy updateListener) {
        this.updateListener = updateListener;
    }
}
