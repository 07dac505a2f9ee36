package com.renmera.commonui.view.xtablayout;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(21)
class ViewOutlineProviderHelper {

    /**
     * The view's outline (for shadows and clipping) is its bounds.
     */
    static void setBoundsViewOutlineProvider(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }
}
