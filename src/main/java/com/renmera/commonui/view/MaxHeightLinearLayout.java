/*
 * Caps the measured height of a LinearLayout at 302 dp, converted to pixels for the current screen
 * density, while leaving width measurement untouched.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renmera.sdk.common.utils.DensityUtils;

public class MaxHeightLinearLayout extends LinearLayout {
    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded and replaced by AT_MOST 302 dp, so content can
        // make the layout shorter but never taller, even when the parent allows more.
        int heightSpec =MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(getContext(),302.0F), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);

    }
}
