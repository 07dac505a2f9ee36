/*
 * Builds a tagged TextView and adds it across the top of the activity window's decor view, first
 * removing any view that already carries the same tag. The bar is removed on a tap or by a post
 * DURATION milliseconds later. Message and colour resources come from setMessage, called before
 * sneak.
 */
package com.renmera.commonui.view.sneaker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Message bar across the top of an activity's window. It goes away after 3 s or when tapped; a
 * new one replaces the one still shown.
 */
public class Sneaker {

    /**
     * Milliseconds the bar stays before it is removed.
     */
    private static final long DURATION = 3000;
    private static final String TAG = "commonui_sneaker";

    private final Activity activity;
    private String message = "";
    private int messageColorRes;

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public Sneaker setMessage(String message, int messageColorRes) {
        this.message = message;
        this.messageColorRes = messageColorRes;
        return this;
    }

    public void sneak(int backgroundColorRes) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag lets a later sneak find and drop the bar still shown, so sneak keeps at most one
        // such bar.
        View old = decor.findViewWithTag(TAG);
        if (old != null) {
            decor.removeView(old);
        }
        final TextView bar = new TextView(activity);
        bar.setTag(TAG);
        bar.setText(message);
        bar.setTextColor(ContextCompat.getColor(activity, messageColorRes));
        bar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // The bar starts under the status bar area of the decor view, so its top padding adds the
        // status bar height.
        bar.setPadding(padding, statusBarHeight() + padding / 2, padding, padding / 2);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(bar);
            }
        });
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removing a bar already gone through a tap or a newer sneak leaves the decor view
                // unchanged.
                decor.removeView(bar);
            }
        }, DURATION);
    }

    private int statusBarHeight() {
        // Looks up the platform's status_bar_height dimension; 0 when the id is not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
