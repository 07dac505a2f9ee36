// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): a view that
// holds a scrolling view and reports a pull-down from its top. Built on AndroidX's SwipeRefreshLayout, which gives
// the same gesture; child views declared in XML go into the scrolling view, as in the library. Called members only.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected T getRefreshableView() {
        return refreshableView;
    }

    /** Children added after construction (from XML) belong to the scrolling view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Only a pull from the top exists here. */
    public void setMode(Mode mode) {
        setEnabled(mode == Mode.PULL_FROM_START);
    }

    public void setOnRefreshListener(final OnRefreshListener<T> listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(PullToRefreshBase.this);
            }
        });
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        });
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
