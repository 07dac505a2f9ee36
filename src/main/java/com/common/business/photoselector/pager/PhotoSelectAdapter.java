/*
 * Binds image file names from one directory into selectable grid cells, building each full path as
 * the directory path, a slash and the name. Selection lives in the static mSelectedImage list, so
 * every adapter instance reads and changes the same list, and the adapter never clears it itself.
 * In single-select mode a tap on the image appends its path. In multi-select mode the marker
 * toggles the path up to USER_SELECT_PHOTOS, and a tap on the image opens the gallery. After each
 * change the whole list is passed to the hosting activity through PhotoSelectHelper.selectNotify.
 */
package com.common.business.photoselector.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.business.R.id;
import com.common.business.R.mipmap;
import com.common.business.adapter.CommonAdapter;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.util.GalleryLauncher;
import com.renmera.commonui.utils.ItemViewHolder;
import com.renmera.commonui.view.CustomImageView;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class PhotoSelectAdapter extends CommonAdapter<String> {

    public static final String TAG = "PhotoSelectAdapter";
    Context mContext;
    List<String> images;
    /**
     * Selection cap for multi-select mode; because it is static and mutable, a change applies to
     * every adapter at once.
     */
    public static int USER_SELECT_PHOTOS = 9;
    private boolean singleSelected;
    private String mDirPath;
    private PhotoSelectHelper photoHelper;
    public static List<String> mSelectedImage = new LinkedList<>();

    @Override
    public void convert(final ItemViewHolder helper, final String item, final int position) {
        final ImageView imageView = (ImageView) ((CustomImageView) helper.getView(id.customImageView)).findViewById(id.iv_image);
        final ImageView selectView = (ImageView) helper.getView(id.id_item_select);
        // Resets the inner image to the default before the URL is requested, so a reused cell
        // starts from the default image.
        imageView.setImageResource(mipmap.default11);
        // 设置no_pic
        helper.setImageByUrl(id.customImageView,
                mDirPath + "/" + item);
        // 设置no_selected
        if (singleSelected) {
            selectView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSelectedImage.add(mDirPath + "/" + item);
                    photoHelper.selectNotify(mSelectedImage);
                }
            });
        } else {
            // Rebuilds the cell's look from the shared list on every bind: selected paths get a
            // semi-transparent dark filter and the selected icon, while others get the unselected
            // icon and no filter.
            if (mSelectedImage.contains(mDirPath + "/" + item)) {
                imageView.setColorFilter(Color.parseColor("#77000000"));
                helper.setImageResource(id.id_item_select,
                        mipmap.icon_select);
            } else {
                helper.setImageResource(id.id_item_select,
                        mipmap.icon_unselect);
                imageView.setColorFilter(null);
            }
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        mSelectedImage.remove(mDirPath + "/" + item);
                        helper.setImageResource(id.id_item_select,
                                mipmap.icon_unselect);
                        imageView.setColorFilter(null);
                    } else {
                        // Only additions are capped: with the cap at 9 and 9 paths chosen, a tenth
                        // tap shows a toast and returns before selectNotify, leaving the list and
                        // the cell unchanged.
                        if (mSelectedImage.size() >= USER_SELECT_PHOTOS) {
                            Toast.makeText(mContext, "最多选择" + USER_SELECT_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mSelectedImage.add(mDirPath + "/" + item);
                        imageView.setColorFilter(Color.parseColor("#77000000"));
                        helper.setImageResource(id.id_item_select, mipmap.icon_select);
                    }
                    photoHelper.selectNotify(mSelectedImage);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryLauncher.goToGalleryActivity(mContext,2,mDatas,mSelectedImage,mDirPath, position);
                }
            });

        }
    }

    public PhotoSelectAdapter(Activity mContext, List<String> mDatas,
                              int itemLayoutId, String dirPath, boolean singleSelect) {
        super(mContext, mDatas, itemLayoutId);
        this.mContext = mContext;
        this.mDirPath = dirPath;
        this.images = mDatas;
        this.singleSelected = singleSelect;
        // The activity passed in must implement PhotoSelectHelper, or this cast throws
        // ClassCastException.
        this.photoHelper = (PhotoSelectHelper) mContext;
    }

    @Override
    public void convert(ItemViewHolder holder, String item) {

    }
}
