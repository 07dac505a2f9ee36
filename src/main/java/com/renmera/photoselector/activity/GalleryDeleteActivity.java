/*
 * Shows the image paths passed in the launching intent as a swipeable full-screen pager and lets
 * the user delete the page on screen. onCreate inflates the layout, then initView binds the views,
 * initData reads the extras and builds one PhotoView per path, the delete popup and the adapter,
 * and initListener wires the buttons, whose delete handler opens the popup created in initData.
 * onPageSelected keeps position in step with the visible page. Choosing delete posts a
 * GalleryDeleteEvent.Delete with that index before removing the path locally, and the closing
 * paths go through finish, which adds the fade-out transition.
 */
package com.renmera.photoselector.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.common.business.event.GalleryDeleteEvent;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.ToastUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryDeleteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ViewPager vp_img;
    private ImageView iv_delete;
    CustomPopupWindow customPopupWindow;
    LinearLayout ll_view;
    List<String> imageList;
    /**
     * Index of the visible page; it starts from the intent's position extra and is updated by
     * onPageSelected, so the delete popup acts on the page currently shown.
     */
    int position = 0;
    /**
     * One view per path, built once in initData and indexed by page position; instantiateItem
     * reuses these views instead of creating new ones.
     */
    private PhotoView[] mImageViews;
    /**
     * Static, so it is shared by every instance of this activity; set from the list size when data
     * loads and used to size mImageViews.
     */
    public static int totalImageSize;
    private MyAdapter myAdapter;
    ImageView iv_image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_act_gallery_image_delete);
        overridePendingTransition(R.anim.scale_in, 0);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("image_list")) {
                imageList = (List<String>) bundle.getSerializable("image_list");
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
        }
        // A missing or empty list shows a toast and closes the screen; returning here skips
        // building the popup, views and adapter, which would index into the empty list.
        if (imageList == null || imageList.size() == 0) {
            ToastUtils.showShort("无数据");
            finish();
            return;
        }
        totalImageSize = imageList.size();
        customPopupWindow = new CustomPopupWindow(GalleryDeleteActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_popup1) {
                    //删除
                    EventBus.getInstance().post(new GalleryDeleteEvent.Delete(position));
                    if (position < imageList.size()) {
                        imageList.remove(position);
                    }
                    // Deleting the last remaining image closes the screen.
                    if (imageList.size() == 0) {
                        finish();
                    }
                    // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                    // re-create every page against the shortened list.
                    myAdapter.notifyDataSetChanged();
                }
                // The popup is dismissed after any click on it, whether or not delete was chosen.
                customPopupWindow.dismiss();
            }
        }, 2);
        customPopupWindow.setPopup1Text("删除");
        mImageViews = new PhotoView[totalImageSize];
        for (int i = 0; i < totalImageSize; i++) {
            PhotoView photoView = new PhotoView(GalleryDeleteActivity.this);
            final String str_url = imageList.get(i);
            mImageViews[i] = photoView;
            // Each path's load starts here at once; instantiateItem loads the same path again
            // through the fade-in loader with a failure listener.
            ImageLoadFactory.getLoad().loadSDImage(str_url, photoView, -1);
            photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent arg0) {
                    finish();
                    overridePendingTransition(0, R.anim.alpha_out);
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent arg0) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent arg0) {
                    return false;
                }
            });
        }
        myAdapter = new MyAdapter();
        vp_img.setAdapter(myAdapter);
        vp_img.addOnPageChangeListener(this);
        // Called after setAdapter so the pager has pages to jump to; opens on the page the caller
        // asked for.
        vp_img.setCurrentItem(position);
    }

    private void initListener() {
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete popup at the bottom centre of the window, anchored to the
                // pager.
                customPopupWindow.showAtLocation(vp_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        iv_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        vp_img = (ViewPager) $(R.id.vp_img);
        iv_delete = (ImageView) $(R.id.iv_delete);
        ll_view = (LinearLayout) $(R.id.ll_view);
        iv_image_back = (ImageView) $(R.id.iv_image_back);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int i) {
        position = i;
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the fade-out to every path that calls it, including the single
        // tap, the back button and the empty-list exit.
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Pages are taken from mImageViews by index, so the array and imageList must line up
            // position for position.
            PhotoView imageView = mImageViews[arg1];
            ImageLoadFactory.getLoad().loadImageFadeAway(imageView, imageList.get(arg1), new GalleryDeleteLoadListener());
            ((ViewPager) arg0).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page stale, which is what lets
            // notifyDataSetChanged rebuild the pages after a delete.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 图片加载监听
     */
    private class GalleryDeleteLoadListener implements RequestListener {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false leaves Glide to run its normal failure handling after the toast.
            ToastUtils.showShort("图片加载失败...");
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide deliver the image to the target as usual.
            return false;
        }
    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }
}
