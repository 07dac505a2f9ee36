/*
 * Keeps a pull-to-refresh container from stealing horizontal swipes. Once a gesture moves sideways
 * farther than the touch slop and more than it moves vertically, it is marked as a pager drag and
 * interception is refused until the next DOWN.
 */
package com.renmera.commonui.view3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 通过坐标判断是否是滑动viewpager的，解决滑动viewpager和刷新控件间的冲突
 */

public class VpSwipeRefreshLayout extends SwipeRefreshLayout{
    /**
     * System distance in pixels a finger must travel before movement counts as scrolling.
     */
    private final int mTouchSlop;
    private float startY;
    private float startX;
    private boolean mIsVpDragger;


    public VpSwipeRefreshLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 初始化标志
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once marked, the rest of the gesture stays with the child.
                if (mIsVpDragger) {
                    return false;
                }
                // 检测是否是vp滑动
                float endY = ev.getY();
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(endY - startY);
                // Example: with a slop of 24 px, moving 30 px right and 10 px down counts as a
                // pager drag, while 30 right and 40 down does not.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 初始化标志
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
