package com.renmera.sdk.common.widget.toast;

import android.widget.Toast;

public class ToastCompat {

    /**
     * Shows the toast; a toast that could not be built (null) is skipped.
     */
    public static void show(Toast toast) {
        if (toast != null) {
            toast.show();
        }
    }
}
