/*
 * Callback receiving a ScrollView with its new and previous scroll offsets.
 */
package com.renmera.commonui.view;

import android.widget.ScrollView;

public interface OnScrollChangedListener {
    public void onScrollChanged(ScrollView view,int x, int y, int oldx, int oldy);
}
