/*
 * Builds a TextView in code and shows it as a toast's custom view. Both public methods pass their
 * text to show, which sets the style and position.
 */
package com.renmera.commonui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renmera.commonui.R;

/**
 * Toasts of the live room: white text on a dark rounded box in the middle of the screen.
 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class CustomToastUtils {

    public static void showCustomLiveToast(Context context, int duration, String text) {
        show(context, duration, text);
    }

    /**
     * Shows start + highlight + end, the highlight in the accent colour, e.g. "已切换为" "高清" "模式".
     */
    public static void showCustomLiveColofulToast(Context context, int duration, String start, String highlight, String end) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null part becomes empty text, so any of the three parts may be left out.
        text.append(start == null ? "" : start);
        int from = text.length();
        text.append(highlight == null ? "" : highlight);
        // The span covers only from to the current end, which is exactly the highlight; because it
        // is EXCLUSIVE_EXCLUSIVE, the text appended next is not coloured. With start "ab" and
        // highlight "cd", the span covers 2 to 4.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), from, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(end == null ? "" : end);
        show(context, duration, text);
    }

    private static void show(Context context, int duration, CharSequence text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes sp.
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        // With density 2.0 the padding is 24 px above and below and 48 px at the sides.
        int padding = (int) (12 * density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        view.setBackground(background);

        // The application context is used so the toast does not hold the passed context, such as
        // an activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
