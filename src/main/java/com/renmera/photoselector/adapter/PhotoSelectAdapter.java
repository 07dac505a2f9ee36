/*
 * Binds album thumbnails for the photo picker in single- or multi-select mode. The chosen paths
 * live in a static list shared by every instance, and each change is reported to the hosting
 * activity through PhotoSelectHelper. In single mode, a tap on a thumbnail adds its path and
 * notifies at once. In multi mode, the corner button toggles selection up to USER_SELECT_PHOTOS,
 * and a tap on the image opens AlbumPreviewActivity with the current selection.
 */
package com.renmera.photoselector.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.business.R;
import com.common.business.adapter.CommonAdapter;
import com.renmera.commonui.utils.ItemViewHolder;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.photoselector.activity.AlbumPreviewActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhotoSelectAdapter extends CommonAdapter<String> {
    public static final String TAG = "PhotoSelectAdapter";

    // 最多选择9张照片 - 默认
    public static int USER_SELECT_PHOTOS = 9;

    /**
     * Static, so the selection outlives any single adapter or screen until something clears it.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    Context mContext;
    private PhotoSelectHelper photoHelper;
    /**
     * Null when the first constructor is used, and passed to the preview as it is.
     */
    private String folderPath;
    private boolean singleSelected;

    public PhotoSelectAdapter(Activity mContext, List<String> mDatas, int ItemLayoutId, boolean singleSelected) {
        super(mContext, mDatas, ItemLayoutId);
        this.mContext = mContext;
        this.singleSelected = singleSelected;
        // The activity must implement PhotoSelectHelper, otherwise this cast throws
        // ClassCastException.
        this.photoHelper = (PhotoSelectHelper) mContext;
    }

    public PhotoSelectAdapter(Activity mContext, List<String> mDatas, String folderPath, int ItemLayoutId, boolean singleSelected) {
        super(mContext, mDatas, ItemLayoutId);
        this.mContext = mContext;
        this.folderPath = folderPath;
        this.singleSelected = singleSelected;
        this.photoHelper = (PhotoSelectHelper) mContext;
    }

    @Override
    public void convert(final ItemViewHolder helper, final String item, final int position) {
        CustomImageView customImageView = helper.getView(R.id.customImageView);
        final ImageView mImageView = customImageView.findViewById(R.id.iv_image);
        final ImageView btnSelectPhoto = helper.getView(R.id.id_item_select);
        // Resets to the default drawable first so a reused cell does not keep its previous
        // picture.
        mImageView.setImageResource(R.mipmap.default11);
        helper.setImageByUrl(R.id.customImageView, item);
        if (singleSelected) {// 单选
            btnSelectPhoto.setVisibility(View.GONE);
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Appends with no toggle and no limit check; the select button is hidden in
                    // this mode.
                    mSelectedImage.add(item);
                    photoHelper.selectNotify(mSelectedImage);
                }
            });
        } else {// 多选
            // 设置选中状态
            if (mSelectedImage.contains(item)) {
                // A semi-transparent black overlay dims the selected thumbnail.
                mImageView.setColorFilter(Color.parseColor("#77000000"));
                helper.setImageResource(R.id.id_item_select,
                        R.mipmap.icon_select);
            } else {
                helper.setImageResource(R.id.id_item_select,
                        R.mipmap.icon_unselect);
                mImageView.setColorFilter(null);
            }
            btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImage.contains(item)) {
                        mSelectedImage.remove(item);
                        helper.setImageResource(R.id.id_item_select,
                                R.mipmap.icon_unselect);
                        mImageView.setColorFilter(null);
                    } else {
                        // 已经选择9张+照片时提示用户
                        if (mSelectedImage.size() >= USER_SELECT_PHOTOS) {
                            Toast.makeText(mContext, "最多选择" + USER_SELECT_PHOTOS + "张图片",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mSelectedImage.add(item);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        helper.setImageResource(R.id.id_item_select,
                                R.mipmap.icon_select);
                    }
                    // Reached after both a removal and an addition, so the activity sees every
                    // accepted change.
                    photoHelper.selectNotify(mSelectedImage);
                }
            });
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            AlbumPreviewActivity.class);
                    // A copy as an ArrayList: the preview reads an ArrayList, and the selection
                    // itself starts as a LinkedList.
                    intent.putExtra("select_image_list",
                            new ArrayList<>(mSelectedImage));
                    // The index of this thumbnail in the adapter's list.
                    intent.putExtra("position", position);
                    intent.putExtra("folderPath", folderPath);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public void convert(ItemViewHolder holder, String item) {

    }
}
