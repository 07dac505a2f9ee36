/*
 * Wraps a RelativeLayout's drawing in calls to a RoundViewDelegate built at construction. Layout
 * passes give the delegate the laid-out size, and each draw is bracketed by canvasSetLayer and
 * canvas.restore.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    private RoundViewDelegate mRoundViewDelegate;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundRelativeLayout(Context context) {
        super(context);
        init();
    }


    private void init() {
        setWillNotDraw(false);
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundViewDelegate(this, getContext());
        }
    }

    public void setRadius(int radius) {
        mRoundViewDelegate.setRectAdius(radius);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = this.getWidth();
        int height = this.getHeight();
        // Read after super.onLayout so the delegate gets the size this pass settled on, not the
        // one from the previous layout.
        mRoundViewDelegate.roundRectSet(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        mRoundViewDelegate.canvasSetLayer(canvas);
        super.draw(canvas);
        // restore pops the latest save level on the canvas, so each draw depends on canvasSetLayer
        // having pushed one level for it to remove.
        canvas.restore();
    }

}
