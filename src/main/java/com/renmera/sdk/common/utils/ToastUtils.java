package com.renmera.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renmera.sdk.common.app.AppContextHolder;

/**
 * Toasts that may be requested from any thread: they are always made and shown on the main
 * thread. Without a context the app context is used.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, null);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG, null);
    }

    public static void showLong(CharSequence text, Context context) {
        show(text, Toast.LENGTH_LONG, context);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(final CharSequence text, final int duration, Context context) {
        final Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, duration).show();
                }
            });
        }
    }
}
