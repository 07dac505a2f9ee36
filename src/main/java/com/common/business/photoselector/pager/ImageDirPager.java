/*
 * Shows a popup list of image directories and reports the one the user taps. initViews binds
 * mDatas to a list whose rows show each directory's name, first image and image count. initEvents
 * then forwards a row click to the registered OnImageDirSelectedListener. initEvents reads
 * mListDir, which only initViews assigns, so initViews must run first.
 */
package com.common.business.photoselector.pager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.business.R.id;
import com.common.business.R.layout;
import com.common.business.adapter.CommonAdapter;
import com.common.business.event.ImageDir;
import com.renmera.commonui.utils.ItemViewHolder;
import com.renmera.commonui.view.BaseListPopupWindow;
import com.renmera.sdk.common.utils.CollectionUtils;

import java.util.List;

@Deprecated
public class ImageDirPager extends BaseListPopupWindow<ImageDir> {

    private ListView mListDir;

    /**
     * Receives the tapped directory; while it is null, clicks are ignored.
     */
    private OnImageDirSelectedListener mImageDirSelected;


    public ImageDirPager(int width, int height, List<ImageDir> mDatas, View contentView) {
        super(contentView, width, height, true, mDatas);
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

    @Override
    public void initViews() {
        mListDir = (ListView) findViewById(id.id_list_dir);
        mListDir.setAdapter(new CommonAdapter<ImageDir>(context, mDatas,
                layout.item_dir_list) {
            @Override
            public void convert(ItemViewHolder helper, ImageDir item, int position) {
                helper.setText(id.id_dir_item_name, item.getName());
                helper.setImageByUrl(id.id_dir_item_image,
                        item.getFirstImagePath());
                // The count is shown followed by a fixed unit suffix, so a count of 12 renders as
                // "12张".
                helper.setText(id.id_dir_item_count, item.getCount() + "张");
            }

            @Override
            public void convert(ItemViewHolder holder, ImageDir imageDir) {

            }
        });
    }

    public interface OnImageDirSelectedListener {

        void selected(ImageDir mImageDir);
    }

    public void setOnImageDirSelected(
            OnImageDirSelectedListener mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Forwards only when a listener is set and CollectionUtils.sizeBiggerThan accepts
                // the position against mDatas, so the item is read by index only after that check
                // passes.
                if (mImageDirSelected != null && CollectionUtils.sizeBiggerThan(mDatas, position))
                    mImageDirSelected.selected(mDatas.get(position));

            }
        });

    }

    @Override
    public void init() {

    }
}
