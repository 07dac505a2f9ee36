/*
 * A FrameLayout subclass that adds no behaviour of its own: each of its three constructors passes
 * its arguments straight to the matching FrameLayout constructor.
 */
package com.renmera.commonui.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LKLoadingLayout extends FrameLayout {


    public LKLoadingLayout(@NonNull Context context) {
        super(context);
    }

    public LKLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LKLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



}
