/*
 * Base for ListView adapters that inflate one item layout per row and leave binding to subclasses.
 * getView gets an ItemViewHolder for the row, then calls both convert overloads so a subclass can
 * override whichever one it needs. The mutators replace or edit the backing list and then refresh
 * the list view.
 */
package com.renmera.photoselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmera.commonui.utils.ItemViewHolder;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Common adapter for Android list views
 *
 * @param <T> data list param entity
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mItemLayoutId;

    public CommonListAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        WeakReference<Context> reference = new WeakReference<>(context);
        this.mContext = reference.get();
        // The inflater comes from the application context, not from the context passed in.
        mInflater = LayoutInflater.from(AppContextHolder.getApplicationContext());
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Leaves mDatas null, so getCount is 0 until setData supplies a list; addData needs that list
     * first.
     */
    public CommonListAdapter(Context context, int itemLayoutId) {
        WeakReference<Context> reference = new WeakReference<>(context);
        this.mContext = reference.get();
        mInflater = LayoutInflater.from(AppContextHolder.getApplicationContext());
        this.mItemLayoutId = itemLayoutId;

    }

    /**
     * 设置新的数据
     */
    public void setData(List<T> mDatas) {
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    /**
     * 添加新的数据
     */
    public void addData(List<T> mDatas) {
        // Appends to the stored list object itself, so the list the caller first passed in grows
        // too.
        this.mDatas.addAll(mDatas);
        this.notifyDataSetChanged();
    }

    /**
     * 设置已经存在的数组的某个索引
     *
     * @param pageIndex 索引
     */
    public void setDataIndex(T t, int pageIndex) {
        if (t != null) {
            // A null item or an index at or past the end is ignored without a refresh.
            if (mDatas != null && mDatas.size() > pageIndex) {
                mDatas.set(pageIndex, t);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * 去除已经存在的数组的某个索引
     *
     * @param pageIndex 索引
     */
    public void removeDataIndex(int pageIndex) {
        if (mDatas != null && mDatas.size() > pageIndex) {
            mDatas.remove(pageIndex);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null when sizeBiggerThan rejects the position.
        return CollectionUtils.sizeBiggerThan(mDatas, position) ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = getViewHolder(position, convertView, parent);
        // The two-argument overload runs first; an exception in it skips the three-argument one.
        // Any exception is printed and swallowed, so the row is still returned, possibly
        // half-bound.
        try {
            convert(viewHolder, getItem(position));// 使用了 getItem 方法来获取数据
            convert(viewHolder, getItem(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder.getConvertView();// 释放出去返回的是 converView
    }

    private ItemViewHolder getViewHolder(int position, View convertView,
                                         ViewGroup parent) {
        return ItemViewHolder.get(mContext, convertView, parent,
                mItemLayoutId, position);
    }


    public abstract void convert(ItemViewHolder helper, T item);


    /**
     * Optional hook that also receives the position; empty by default.
     */
    public void convert(ItemViewHolder helper, T item, int position) {
    }

}
