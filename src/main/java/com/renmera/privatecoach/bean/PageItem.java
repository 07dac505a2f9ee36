package com.renmera.privatecoach.bean;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of a fragment pager: its title, fragment class and arguments, a caller's tag and the
 * page width (1 = full width).
 */
public class PageItem {

    private final Context context;
    private final CharSequence title;
    private final String className;
    private final Bundle args;
    private final int tag;
    private final float width;

    private PageItem(Context context, CharSequence title, String className, Bundle args, int tag, float width) {
        this.context = context;
        this.title = title;
        this.className = className;
        this.args = args;
        this.tag = tag;
        this.width = width;
    }

    public static PageItem of(Context context, CharSequence title, Class<? extends Fragment> clazz, Bundle args, int tag) {
        return new PageItem(context, title, clazz.getName(), args, tag, 1f);
    }

    /**
     * A new fragment of the page's class with the page's arguments.
     */
    public Fragment instantiate(int position) {
        return Fragment.instantiate(context, className, args);
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getTag() {
        return tag;
    }

    public float getWidth() {
        return width;
    }
}
