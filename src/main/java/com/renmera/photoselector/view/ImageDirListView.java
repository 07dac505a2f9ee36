/*
 * Shows image folders in a popup list and reports the tapped folder to a listener. The constructor
 * passes size, anchor and data to BaseListPopupWindow, whose mDatas list feeds both the row
 * adapter built in initViews and the click handler wired in initEvents. initEvents uses mListDir,
 * so it depends on initViews having run first. Each row shows the folder name, a count of its
 * mediaBeans and the first media path as its cover image.
 */
package com.renmera.photoselector.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmera.commonui.utils.ItemViewHolder;
import com.renmera.commonui.view.BaseListPopupWindow;
import com.renmera.photoselector.adapter.CommonListAdapter;
import com.renmera.photoselector.R;
import com.renmera.photoselector.bean.ImageFolder;
import com.renmera.sdk.common.utils.CollectionUtils;

import java.util.List;

/**
 * 选择图片目录
 */
public class ImageDirListView extends BaseListPopupWindow<ImageFolder> {

    public interface OnImageDirSelectedListener {
        void selected(ImageFolder dir);
    }

    private ListView mListDir;
    /**
     * Receives the folder chosen in initEvents; while it is null, taps do nothing.
     */
    private OnImageDirSelectedListener mImageDirSelected;

    public void setOnImageDirSelected(OnImageDirSelectedListener mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    public ImageDirListView(int width, int height, List<ImageFolder> data, View
            anchorView) {
        super(anchorView, width, height, true, data);
    }

    @Override
    public void initViews() {
        mListDir = (ListView) findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new CommonListAdapter<ImageFolder>(context, mDatas,
                R.layout.photoselect_item_dir_list) {
            @Override
            public void convert(ItemViewHolder holder, ImageFolder imageFolder) {

            }

            // The position-taking convert overload does the binding; the two-argument overload
            // above is left empty.
            @Override
            public void convert(ItemViewHolder holder, ImageFolder folder, int position) {
                holder.setText(R.id.id_dir_item_name, folder.getName());

                // A folder whose mediaBeans is null or empty gets a zero count and an empty image
                // URL, instead of reading element 0, which would throw on an empty list.
                if (folder.mediaBeans == null
                        || folder.mediaBeans.isEmpty()) {
                    holder.setText(R.id.id_dir_item_count, "0张");
                    holder.setImageByUrl(R.id.id_dir_item_image, "");

                } else {
                    holder.setText(R.id.id_dir_item_count, folder.mediaBeans.size() + "张");
                    holder.setImageByUrl(R.id.id_dir_item_image, folder.mediaBeans.get(0).path);
                }
            }
        });
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at position is read only when a listener is set and
                // CollectionUtils.sizeBiggerThan accepts mDatas for that position.
                if (mImageDirSelected != null && CollectionUtils.sizeBiggerThan(mDatas, position)) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

    @Override
    public void init() {

    }
}
