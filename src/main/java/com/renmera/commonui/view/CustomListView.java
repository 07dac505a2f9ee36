package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List that is as tall as all its rows (see ScrollListView), for lists inside other layouts.
 */
public class CustomListView extends ScrollListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
