/*
 * Limits the height of a RecyclerView to a maximum taken from the rv_max_height attribute or from
 * setMaxHeight, and measures normally when that maximum is zero or less.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.R;

/**
 * 自定义最大高度的 RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Maximum height in pixels; 0 or below means no cap.
     */
    private int mHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs, defStyle);
    }

    public void setMaxHeight(int mHeight) {
        this.mHeight = mHeight;
        // The new cap takes effect at the next measure pass.
        invalidate();
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, defStyle, 0);
        // getDimensionPixelSize converts the dimension to pixels; an absent attribute yields 0,
        // which leaves the height uncapped.
        mHeight = array.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_rv_max_height, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeight > 0) {
            // Replaces the parent's spec with AT_MOST mHeight; for example, a 400 px cap lets a
            // 250 px list wrap to 250 but stops a 900 px list at 400, with the rest scrolling.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
