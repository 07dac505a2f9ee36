/*
 * Fragment counterpart of the shell screen: it inflates a shared layout with progress, empty/error
 * and content parts, inserts the subclass layout, and switches which part is visible. onCreateView
 * builds all of this only once and keeps it in mRootView. As a result, afterCreate runs only on
 * the first view creation, and later calls return the same view tree. Error views route taps to
 * reloadData(); subclasses move between states with showProgressView, showContentView and the
 * error or empty presets. Unlike the activity version, hiding the content makes it INVISIBLE, so
 * it keeps its place in the layout.
 */
package com.common.business.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.common.business.R;

/**
 * fragment基类，主要做错误提示相关
 */

public abstract class AbsFragment extends BaseFragment {

    /**
     * Null until the first onCreateView; mMainView also stays null when getContentViewId() returns
     * 0.
     */
    protected ViewGroup mMainView,mProgressView,mEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guard on the cached root: when the fragment's view is created again, the old tree is
        // returned unchanged, with its listeners and current state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_abs, container, false);
            if (getContentViewId() != 0){
                // Inflated with no parent through the activity's inflater, then placed at child
                // index 2 of content_view, which needs at least two existing children.
                mMainView = $$(getContentViewId());
                ((ViewGroup)$(mRootView, R.id.content_view)).addView(mMainView,2);
            }
            mProgressView = $(mRootView, R.id.progress_view);
            mEmptyView = $(mRootView, R.id.empty_view);
            // findViewById here searches mRootView, which was assigned just above, so these
            // lookups must stay after the inflate.
            findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            findViewById(R.id.error_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            findViewById(R.id.tv_desc_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            findViewById(R.id.tv_desc_below).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            // The loading state is set before afterCreate, so the subclass begins behind the
            // progress view.
            showProgressView();
            afterCreate(savedInstanceState);
        }
        return mRootView;
    }

    @LayoutRes
    protected abstract int getContentViewId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    private void hideAll() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mMainView != null) {
            // INVISIBLE instead of GONE keeps the content's measured space while another state
            // covers it.
            mMainView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets all four error parts visible and fills them with fixed texts. This gives the same
     * result as showEmptyView with the net_error picture and all three texts.
     */
    protected void showNetErrorView(){
        hideAll();
        mEmptyView.setVisibility(View.VISIBLE);
        ImageView ivError = $(mEmptyView, R.id.error_pic);
        ivError.setVisibility(View.VISIBLE);
        TextView tvTitle = $(mEmptyView, R.id.tv_desc_top);
        tvTitle.setVisibility(View.VISIBLE);
        TextView tvDesc = $(mEmptyView, R.id.tv_desc_below);
        tvDesc.setVisibility(View.VISIBLE);
        TextView tvReload = $(mEmptyView, R.id.tv_reload);
        tvReload.setVisibility(View.VISIBLE);
        ivError.setImageResource(R.drawable.net_error);
        tvTitle.setText("你的网络开小差了");
        tvDesc.setText("过会儿试试吧");
        tvReload.setText("刷新");
    }

    /**
     * Short form with no description and no button. Both of those views are hidden, so only the
     * picture and the title remain as tap targets for reloadData().
     */
    protected void showEmptyView(int drawableRes, CharSequence title){
        showEmptyView(drawableRes,title,null,null);
    }

    protected void showPageErrorView(){
        showEmptyView(R.drawable.no_error,"抱歉！页面好像度假去了",null,"重新加载");
    }

    /**
     * A part is shown only for a non-zero drawable or a non-empty text; a null or empty text hides
     * its view.
     */
    protected void showEmptyView(int drawableRes, CharSequence title,
                                 CharSequence desc, CharSequence button){
        hideAll();
        mEmptyView.setVisibility(View.VISIBLE);
        ImageView ivError = $(mEmptyView, R.id.error_pic);
        TextView tvTitle = $(mEmptyView, R.id.tv_desc_top);
        TextView tvDesc = $(mEmptyView, R.id.tv_desc_below);
        TextView tvReload = $(mEmptyView, R.id.tv_reload);
        if (drawableRes != 0){
            ivError.setVisibility(View.VISIBLE);
            ivError.setImageResource(drawableRes);
        }else{
            ivError.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(desc)){
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(desc);
        }else{
            tvDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(button)){
            tvReload.setVisibility(View.VISIBLE);
            tvReload.setText(button);
        }else{
            tvReload.setVisibility(View.GONE);
        }

    }


    protected void reloadData(){

    }

    /**
     * Hides the progress and empty views inline rather than through hideAll, then shows the
     * content, which may have been left INVISIBLE.
     */
    protected void showContentView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mMainView != null) {
            mMainView.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgressView() {
        hideAll();
        mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Overlays the progress view without hiding the other parts. It needs onCreateView to have
     * run, since mProgressView is dereferenced directly.
     */
    public void showProgressViewNoHindAnything() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks inside the cached root view, so it only works after onCreateView has assigned
     * mRootView.
     */
    protected <T extends View>T findViewById(@IdRes int resId){
        return mRootView.findViewById(resId);
    }


}
