package com.renmera.commonui.view.marquee;

import android.view.View;

/**
 * Fills one inflated marquee screen with the data item at position.
 */
public interface MarqueeDataBinder<T> {

    void bindData(T data, View view, int position);
}
