package com.renmera.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmera.liveroom.R;

/**
 * The danmaku layer over the video: each text flies from the right edge to the left in one of a few lanes and is
 * removed when it has left. Own texts are framed. Hiding the layer keeps the texts coming.
 */
public class DanmakuView extends FrameLayout {

    private static final int LANES = 4;
    private static final long FLY_TIME = 8000;

    private int nextLane;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void addDanmaku(String text, boolean isSelf) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setSingleLine();
        if (isSelf) {
            item.setBackgroundResource(R.drawable.live_danmaku_self_bg);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.topMargin = nextLane * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        nextLane = (nextLane + 1) % LANES;
        addView(item, params);
        item.setTranslationX(getWidth());
        item.animate()
                .translationX(-item.getPaint().measureText(text) - item.getPaddingLeft() - item.getPaddingRight())
                .setDuration(FLY_TIME)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> removeView(item));
    }
}
