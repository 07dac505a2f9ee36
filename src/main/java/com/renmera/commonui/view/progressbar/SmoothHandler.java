package com.renmera.commonui.view.progressbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Moves a PercentProgress towards an aim on the main thread, 1% per step. A new aim replaces the
 * old one; the steps stop at the aim or when the view is gone.
 */
public class SmoothHandler extends Handler {

    private static final int MSG_STEP = 1;
    private static final float STEP = 0.01f;
    private static final long DEFAULT_STEP_PERIOD = 10;

    private final WeakReference<PercentProgress> targetReference;
    private float aimPercent;
    private long stepPeriod = DEFAULT_STEP_PERIOD;

    public SmoothHandler(WeakReference<PercentProgress> targetReference) {
        super(Looper.getMainLooper());
        this.targetReference = targetReference;
    }

    /**
     * One step every 10 ms, so a full bar takes about a second.
     */
    public void loopSmooth(float percent) {
        loopSmooth(percent, DEFAULT_STEP_PERIOD);
    }

    /**
     * One step every changePeriod ms.
     */
    public void loopSmooth(float percent, long changePeriod) {
        removeMessages(MSG_STEP);
        aimPercent = Math.max(0, Math.min(1, percent));
        stepPeriod = Math.max(0, changePeriod);
        step();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_STEP) {
            step();
        }
    }

    private void step() {
        PercentProgress target = targetReference.get();
        if (target == null) {
            return;
        }
        float current = target.getPercent();
        float diff = aimPercent - current;
        if (Math.abs(diff) <= STEP) {
            target.setPercent(aimPercent);
            return;
        }
        target.setPercent(current + (diff > 0 ? STEP : -STEP));
        sendEmptyMessageDelayed(MSG_STEP, stepPeriod);
    }
}
