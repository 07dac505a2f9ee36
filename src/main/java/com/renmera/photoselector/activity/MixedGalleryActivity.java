/*
 * Displays a mixed list of local and web photos, passed in as PhotoBean extras, in a full-screen
 * pager with dot indicators, and lets the user toggle a photo's selection. onCreate reads the
 * extras and wires the buttons, then handleMixedPhotos builds one PhotoView per bean, starting
 * each load at once, and adds one dot per page when there is more than one photo; the adapter then
 * shows those prebuilt views. onPageSelected keeps position and the highlighted dot in step.
 * Selection taps edit selectImageList and record deselected paths in removeImageList, and when
 * type is 2 onDestroy posts both in an ImageEvent.SelectChange.
 */
package com.renmera.photoselector.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.common.business.dialog.ConfirmDialog;
import com.common.business.event.ImageEvent;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.photoselector.bean.PhotoBean;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MixedGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * One dot per page; left null when there is at most one photo, which setImageBackground checks
     * before touching it.
     */
    private ImageView[] tips;
    private PhotoView[] mImageViews;
    private ViewPager vp_img;
    private ImageView iv_delete;
    private ImageView iv_image_back, iv_image_select;
    CustomPopupWindow customPopupWindow;
    String imageUrl, dirPath;
    private LinearLayout ll_view;
    private List<String> selectImageList;//用户选中的图片集合
    int position = 0;
    int page_pressed = R.drawable.page_pressed;
    int page_normal = R.drawable.page_normal;
    /**
     * Static counter shared by all instances; dismissLoading advances it for each finished web
     * load and onDestroy resets it to 0.
     */
    public static int totalImageSize;
    /**
     * Paths the user deselected on this screen, handed back with the selection when the screen
     * closes with type 2.
     */
    private List<String> removeImageList = new ArrayList<String>();
    private MyAdapter myAdapter;
    int type = 1;//为2时退出页面回传选择结果
    private List<PhotoBean> photoBeans;
    int screen_height = 0, screen_width = 0;
    /**
     * The dialog that showLoading and dismissLoading open and close.
     */
    ConfirmDialog customDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_mixed);
        overridePendingTransition(R.anim.scale_in, 0);
        initView();
        screen_height = DensityUtils.getDisplayHeight(this);
        screen_width = DensityUtils.getDisplayWidth(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("dir_path")) {
                dirPath = bundle.getString("dir_path");
            }
            if (bundle.containsKey("select_image_list")) {
                selectImageList = (List<String>) bundle.getSerializable("select_image_list");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("extra_photo_beans")) {
                photoBeans = (List<PhotoBean>) bundle.getSerializable("extra_photo_beans");
            }
        }
        initListener();
        // Must run before the adapter is set, because instantiateItem reads the mImageViews array
        // this fills.
        handleMixedPhotos();
        myAdapter = new MyAdapter();
        vp_img.setAdapter(myAdapter);
        vp_img.addOnPageChangeListener(this);
        // Opens on the page the caller asked for; the starting dot was already highlighted for the
        // same position.
        vp_img.setCurrentItem(position);
    }

    /**
     * 创建本地或网络图片的视图及页面指示点
     */
    private void handleMixedPhotos() {
        // With no beans nothing is built and tips stays null.
        if (photoBeans != null && photoBeans.size() > 0) {
            int totalSize = photoBeans.size();
            mImageViews = new PhotoView[totalSize];
            for (int i = 0; i < totalSize; i++) {
                PhotoView photoView = new PhotoView(this);
                PhotoBean photoBean = photoBeans.get(i);
                final String str_url = photoBean.getPath();
                mImageViews[i] = photoView;
                // Local photos load directly; web photos load with a listener that, on success or
                // failure, schedules dismissLoading.
                if (!photoBean.isWebPic()) {
                    ImageLoadFactory.getLoad().loadSDImage(str_url, photoView, -1);
                } else {
                    ImageLoadFactory.getLoad().loadImageFadeAway(photoView, str_url, new MixedGalleryLoadListener());
                }
                photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent arg0) {
                        // A single tap closes the viewer; returning false leaves the tap
                        // unconsumed.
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
            //动态添加小圆点
            if (totalSize > 1) {
                // Dots appear only for two or more photos; with one photo the early return leaves
                // tips null.
                tips = new ImageView[totalSize];
            } else {
                return;
            }
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tips[i] = imageView;
                // The starting dot matches the starting page, e.g. position 2 with four photos
                // marks the third dot as pressed and the other three as normal.
                if (i == position) {
                    tips[i].setBackgroundResource(page_pressed);
                } else {
                    tips[i].setBackgroundResource(page_normal);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // Layout margins are in pixels, so neighbouring dots sit 10 px apart, 5 px from
                // each side.
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                ll_view.addView(imageView, layoutParams);
            }
        }

    }

    private void initListener() {
        iv_image_select.setOnClickListener(itemsOnClick);
        iv_image_back.setOnClickListener(itemsOnClick);
        iv_delete.setOnClickListener(itemsOnClick);
    }

    private void initView() {
        vp_img = (ViewPager) $(R.id.vp_img);
        iv_delete = (ImageView) $(R.id.iv_delete);
        ll_view = (LinearLayout) $(R.id.ll_view);
        iv_image_back = (ImageView) $(R.id.iv_image_back);
        iv_image_select = (ImageView) $(R.id.iv_image_select);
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
        // Moves the highlight to the newly selected page's dot.
        setImageBackground(i);
    }

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_image_back) {
                finish();
            } else if (id == R.id.iv_image_select) {
                // The key is dirPath + "/" + imageUrl, e.g. dir "/a" and name "b.jpg" give
                // "/a/b.jpg". A selected key is removed and recorded in removeImageList; otherwise
                // it is added, subject to the cap.
                if (selectImageList.contains(dirPath + "/" + imageUrl)) {
                    selectImageList.remove(dirPath + "/" + imageUrl);
                    removeImageList.add(dirPath + "/" + imageUrl);
                    iv_image_select.setImageResource(R.drawable.icon_unselect);
                } else {
                    // The cap is checked only when adding; at the limit a toast is shown and the
                    // return leaves both the list and the icon unchanged.
                    if (selectImageList.size() >= PhotoSelectAdapter.USER_SELECT_PHOTOS) {
                        showToast("最多选择" + PhotoSelectAdapter.USER_SELECT_PHOTOS + "张图片");
                        return;
                    }
                    selectImageList.add(dirPath + "/" + imageUrl);
                    iv_image_select.setImageResource(R.drawable.icon_select);
                }
            } else if (id == R.id.iv_delete) {
                customPopupWindow.showAtLocation(vp_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };

    /**
     * Marks only the dot at selectItems as pressed and resets every other dot to normal.
     */
    private void setImageBackground(int selectItems) {
        if (tips == null) {
            return;
        }
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(page_pressed);
            } else {
                tips[i].setBackgroundResource(page_normal);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close through finish gets the fade-out transition, including the single tap and
        // the back button.
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    /**
     * The page count comes from photoBeans while the views come from mImageViews, which
     * handleMixedPhotos sized to the same count.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoBeans.size();
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg0.removeView((View) arg2);
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            PhotoView imageView = mImageViews[arg1];
            arg0.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as stale whenever the data set is
            // reported changed.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void showLoading() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        } else {
            customDialog = new ConfirmDialog(this, 7);
        }
        customDialog.show();
    }

    private void dismissLoading() {
        // Each call either closes the dialog, when one exists and the counter equals the bean
        // count, or adds one to totalImageSize. With three beans and a dialog open, three calls
        // raise the count from 0 to 3 and the fourth closes the dialog.
        if (customDialog != null && totalImageSize == photoBeans.size()) {
            customDialog.dismiss();
        } else {
            totalImageSize++;
        }
    }

    @Override
    protected void onDestroy() {
        // Reset before anything else so the next instance starts counting loads from zero.
        totalImageSize = 0;
        // Only type 2 reports the selection back, as one event carrying both the selected and the
        // deselected paths.
        if (type == 2) {
            ImageEvent.SelectChange result = new ImageEvent.SelectChange();
            result.setSelectImage(selectImageList);
            result.setRemoveImage(removeImageList);
            EventBus.getInstance().post(result);
        }
        super.onDestroy();
    }

    /**
     * 网络图片加载监听
     */
    private class MixedGalleryLoadListener implements RequestListener {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // A failed load also schedules run, so failures advance the counter just like
            // successes.
            new Handler().postDelayed(run, 300L);
            ToastUtils.showShort("图片加载失败...");
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The 300 ms delay posts run later on a new Handler instead of calling dismissLoading
            // inside the load callback.
            new Handler().postDelayed(run, 300L);
            return false;
        }
    }

    /**
     * Shared by both load callbacks; each time it runs it makes one dismissLoading call.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };
}
