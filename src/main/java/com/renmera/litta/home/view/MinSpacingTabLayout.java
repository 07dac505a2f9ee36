/*
 * Lets scrollable tabs pack more tightly: each of the three constructors calls initMinWidth after
 * the superclass has finished, and it overwrites TabLayout's private scrollableTabMinWidth with 8
 * dp in pixels through reflection.
 */
package com.renmera.litta.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.renmera.litta.util.ViewUtils;

import java.lang.reflect.Field;

public class MinSpacingTabLayout extends TabLayout {
    public MinSpacingTabLayout(Context context) {
        super(context);
        initMinWidth();
    }

    public MinSpacingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMinWidth();
    }

    public MinSpacingTabLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initMinWidth();
    }

    private void initMinWidth() {
        try {
            Class clazz = TabLayout.class;
            // If the field is absent or the write fails, the exception is only printed and
            // TabLayout keeps its own minimum.
            Field field = clazz.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, ViewUtils.dpToPx(8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
