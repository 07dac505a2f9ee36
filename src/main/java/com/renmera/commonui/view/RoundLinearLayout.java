/*
 * Forwards this LinearLayout's sizing and drawing to a RoundViewDelegate that every constructor
 * creates through init. Each layout pass hands the delegate the final width and height. Each draw
 * pass calls canvasSetLayer first, then the normal drawing, then canvas.restore.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RoundLinearLayout extends LinearLayout {

    private RoundViewDelegate mRoundViewDelegate;

    public RoundLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init() {
        // A ViewGroup normally skips draw() and goes straight to dispatchDraw, so clearing this
        // flag is what makes the draw override below run.
        setWillNotDraw(false);
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundViewDelegate(this, getContext());
        }
    }

    public void setRadius(int radius) {
        // init runs in every constructor, so the delegate is never null when this is called.
        mRoundViewDelegate.setRectAdius(radius);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = this.getWidth();
        int height = this.getHeight();
        mRoundViewDelegate.roundRectSet(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        mRoundViewDelegate.canvasSetLayer(canvas);
        super.draw(canvas);
        canvas.restore();
    }

}
