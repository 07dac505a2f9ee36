package com.renmera.sdk.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Debug aid (BaseActivity uses it only in debug builds): a small floating label over each
 * activity showing that activity's class name, added when the activity is created and removed
 * when it is destroyed. It sits in the window's decor view, so setContentView keeps it.
 */
public class FloatWindowManager {

    private static final FloatWindowManager sInstance = new FloatWindowManager();

    private FloatWindowManager() {
    }

    public static FloatWindowManager get(Activity activity) {
        return sInstance;
    }

    public void addWindow(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView label = new TextView(activity);
        label.setTag(FloatWindowManager.class);
        label.setText(activity.getClass().getSimpleName());
        label.setTextSize(10);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        label.setClickable(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        decor.addView(label, params);
    }

    public void removeWindow(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View label = decor.findViewWithTag(FloatWindowManager.class);
        if (label != null) {
            decor.removeView(label);
        }
    }
}
