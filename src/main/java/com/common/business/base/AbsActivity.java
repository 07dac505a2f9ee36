/*
 * Builds a screen from a shared shell layout that holds a progress view, an empty/error view and a
 * slot for the subclass's own content, then switches between those three states. onCreate inflates
 * the subclass layout from getContentViewId() and wires every part of the error view to
 * reloadData(). It starts in the progress state and only then calls afterCreate. Subclasses then
 * call showContentView, showEmptyView or an error preset; each of these first runs hideAll, so the
 * chosen part ends up as the only visible one.
 */
package com.common.business.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.common.business.R;

/**
 * activity基类，主要相关错误界面
 */

public abstract class AbsActivity extends BaseActivity {

    /**
     * The three state containers. mMainView stays null when getContentViewId() returns 0, which is
     * why hideAll and showContentView check it.
     */
    protected ViewGroup mMainView,mProgressView,mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the shell layout is set, the last point where a subclass can change anything
        // that must precede setContentView.
        beforeSetContentView();
        setContentView(R.layout.activity_abs);
        if (getContentViewId() != 0){
            // Inflated without a parent, then inserted at child index 2 of content_view; addView
            // throws if the container holds fewer than two children at that moment.
            mMainView = $$(getContentViewId());
            ((ViewGroup)$(R.id.content_view)).addView(mMainView,2);
        }
        mProgressView = $(R.id.progress_view);
        mEmptyView = $(R.id.empty_view);
        // The reload text, picture, title and description all route to reloadData(), so a tap
        // anywhere on the error view retries.
        $(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        $(R.id.error_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        $(R.id.tv_desc_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        $(R.id.tv_desc_below).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // Starts in the loading state before afterCreate, so a subclass that never switches state
        // leaves the progress view on screen.
        showProgressView();
        afterCreate(savedInstanceState);
    }

    @LayoutRes
    protected abstract int getContentViewId();

    /**
     * Empty hook, called from onCreate before setContentView.
     */
    protected void beforeSetContentView(){

    }
    protected abstract void afterCreate(Bundle savedInstanceState);

    private void hideAll() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mMainView != null) {
            mMainView.setVisibility(View.GONE);
        }
    }

    /**
     * Network error preset: the net_error picture, a fixed title and description, and a refresh
     * button that reaches reloadData() through the listener set in onCreate.
     */
    protected void showNetErrorView(){
        showEmptyView(R.drawable.net_error,"你的网络开小差了","过会儿试试吧","刷新");
    }

    protected void showNetErrorView(String tips){
        showEmptyView(R.drawable.net_error,tips,"过会儿试试吧","刷新");
    }


    /**
     * Passes no description, so showEmptyView hides that text line.
     */
    protected void showPageErrorView(){
        showEmptyView(R.drawable.no_error,"抱歉！页面好像度假去了",null,"重新加载");
    }

    /**
     * Each part is shown only when its argument is set: drawableRes 0 hides the picture, and a
     * null or empty text hides its view. For example, showPageErrorView passes a null desc, so
     * tv_desc_below goes GONE while the picture, title and button stay.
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
            ivError.setImageResource(drawableRes);
            ivError.setVisibility(View.VISIBLE);
        }else{
            ivError.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(desc)){
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        }else{
            tvDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(button)){
            tvReload.setText(button);
            tvReload.setVisibility(View.VISIBLE);
        }else{
            tvReload.setVisibility(View.GONE);
        }

    }


    /**
     * Empty by default; subclasses override it to retry loading.
     */
    protected void reloadData(){

    }

    public void showContentView() {
        hideAll();
        if (mMainView != null) {
            mMainView.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgressView() {

        hideAll();
        mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress view on top of whatever is visible, without hideAll, so the content or
     * the error view stays underneath.
     */
    public void showProgressViewNoHindAnything() {

        mProgressView.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }


}
