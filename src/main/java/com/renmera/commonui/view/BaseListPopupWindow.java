/*
 * Stores the content view, its context and the data list, gives the popup a transparent background
 * and makes outside touches dismiss it, then runs the four setup hooks from the constructor in a
 * fixed order.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Popup that shows a list of mDatas in contentView. The constructor calls, in order,
 * beforeInitWeNeedSomeParams(), initViews(), initEvents() and init(). A touch outside dismisses it.
 */
public abstract class BaseListPopupWindow<T> extends PopupWindow {

    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BaseListPopupWindow(View contentView, int width, int height, boolean focusable, List<T> mDatas) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        // These hooks run inside the constructor chain, before a subclass's own field initializers
        // and constructor body; beforeInitWeNeedSomeParams gets no arguments here.
        beforeInitWeNeedSomeParams();
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
