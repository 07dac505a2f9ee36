/*
 * A ViewPager that, on every touch event, asks the parent set through setNestedpParent either to
 * stop or to resume intercepting, depending on the static hasFoucs flag. The static noScroll flag
 * turns off swiping by refusing both interception and touch handling. Because both flags are
 * static, they apply to every instance at once.
 */
package com.renmera.privatecoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class MagicViewPager extends ViewPager {
    private ViewGroup parent;

    /**
     * Static, so setNoScroll affects every instance.
     */
    private static boolean noScroll = false;
    public static boolean hasHomeFoucs = false;
    /**
     * True by default, so the nested parent is told not to intercept touches.
     */
    public static boolean hasFoucs = true;
    public MagicViewPager(Context context) {
        super(context);
    }

    public MagicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public static void setNoScroll(boolean noScroll) {
        MagicViewPager.noScroll = noScroll;
    }

    /**
     * 设置其父类，即需要屏蔽触摸事件的上层viewGroup
     */
    public void setNestedpParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The same parent request is repeated in all three touch methods, so it is refreshed
        // whichever path an event takes.
        if (parent != null && hasFoucs) {
            parent.requestDisallowInterceptTouchEvent(true);
        } else if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (parent != null && hasFoucs) {
            parent.requestDisallowInterceptTouchEvent(true);
        } else if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        // Returning false from both intercept and touch means drags are neither captured nor
        // consumed, so the pages do not swipe.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (parent != null && hasFoucs) {
            parent.requestDisallowInterceptTouchEvent(true);
        } else if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(arg0);

    }
}
