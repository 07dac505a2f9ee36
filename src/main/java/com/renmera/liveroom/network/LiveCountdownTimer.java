/*
 * Subclasses Android's CountDownTimer, passing the total duration and the tick interval, both in
 * milliseconds, straight to the platform timer.
 */
package com.renmera.liveroom.network;

import android.os.CountDownTimer;

public class LiveCountdownTimer extends CountDownTimer {

    public LiveCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long second = millisUntilFinished / 1000l;

    }

    @Override
    public void onFinish() {

    }
}
