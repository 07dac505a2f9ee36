/*
 * WebView subclass that passes every scroll change to one optional listener, so a page can react
 * to its scroll position.
 */
package com.renmera.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 可监听滚动的 WebView，导航栏随页面滚动变色、下拉刷新只在顶部可用都靠它。
 */
public class ObserveWebView extends WebView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept: setting another replaces it, and setting null stops the
     * callbacks.
     */
    private OnScrollChangeListener mOnScrollChangeListener;

    public ObserveWebView(Context context) {
        super(context);
    }

    public ObserveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; t is the new top offset in pixels and oldt is the previous
        // one, so a t of 0 means the page is at its top.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
