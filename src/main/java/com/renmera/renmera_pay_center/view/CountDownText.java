package com.renmera.renmera_pay_center.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renmera.sdk.common.time.TimeUtils;

import java.util.Locale;

/**
 * Shows the time left to pay, "剩余 mm:ss", down to an end time (epoch seconds, by the clock kept
 * in step with the server) and tells its listener once it runs out.
 */
public class CountDownText extends AppCompatTextView {

    public interface OnCountDownEndListener {
        void onCountDownEnd();
    }

    private long endMillis;
    private OnCountDownEndListener endListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = (endMillis - TimeUtils.currentTimeMillis()) / 1000;
            if (left <= 0) {
                setText("");
                if (endListener != null) {
                    endListener.onCountDownEnd();
                }
                return;
            }
            setText(String.format(Locale.CHINA, "剩余 %02d:%02d", left / 60, left % 60));
            postDelayed(this, 1000);
        }
    };

    public CountDownText(Context context) {
        super(context);
    }

    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownEndListener(OnCountDownEndListener listener) {
        endListener = listener;
    }

    /**
     * Starts (or restarts, when a list row is reused) the count down to endSeconds.
     */
    public void setTime(long endSeconds) {
        removeCallbacks(tick);
        endMillis = endSeconds * 1000L;
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
