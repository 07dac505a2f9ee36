/*
 * Full-screen pager over a list of images, whose behaviour is set by the EXTRA_TYPE extra.
 * LOCAL_IMAGE_SELECT toggles selection up to a limit and posts the selected and removed lists on
 * destroy. NET_IMAGE and H5_IMAGE_LOOK load originals through Glide with a progress ring, show
 * page dots and offer saving on long press. SNS_IMAGE_SELECT offers deletion and posts the deleted
 * index. onCreate reads the extras and inflates one page per image into rootViewList, which
 * MyAdapter hands out by index. The shared itemsOnClick acts on the current position and imageUrl,
 * which page changes and long presses keep up to date.
 */
package com.renmera.photoselector.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.common.business.event.ImageDeleteEvent;
import com.common.business.event.ImageEvent;
import com.common.business.imageload.okhttp.ProgressInterceptor;
import com.common.business.imageload.okhttp.ProgressListener;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.photoselector.constant.SelectorConstants;
import com.renmera.photoselector.view.LKRingBar;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.CollectionUtils;
import com.renmera.sdk.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivityForGlide extends BaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager vp_img;
    ImageView iv_image_back;
    ImageView iv_image_select;
    LinearLayout ll_view;
    /**
     * Source of every page; its indices match rootViewList. In SNS mode, entries are removed here
     * as they are deleted.
     */
    List<String> imageList;
    /**
     * Current page index: starts at EXTRA_POSITION, is updated by onPageSelected and is the index
     * removed on delete.
     */
    int position = 0;
    /**
     * URL that the select toggle (LOCAL mode) or the save action (net modes, set on long press)
     * applies to.
     */
    String imageUrl;
    private MyAdapter myAdapter;
    /**
     * Page-dot views; built only in net and H5 modes with more than one image, otherwise null, and
     * setImageBackground then does nothing.
     */
    private ImageView[] tips;
    int page_pressed = R.drawable.page_pressed;
    int page_normal = R.drawable.page_normal;
    /**
     * One pre-inflated page per image, built in onCreate; the adapter reuses these views rather
     * than inflating on demand.
     */
    private ArrayList<View> rootViewList = new ArrayList<View>();
    /**
     * Caller's selection list; LOCAL mode needs it non-null, since onCreate and the toggle call
     * contains on it.
     */
    private List<String> selectImageList;
    /**
     * URLs deselected in this screen. Selecting a URL again does not take it out of this list, so
     * a URL toggled off and on appears in both lists posted on destroy.
     */
    private List<String> removeImageList = new ArrayList<>();
    /**
     * Default when the EXTRA_TYPE extra is absent.
     */
    int type = SelectorConstants.NET_IMAGE;
    CustomPopupWindow customPopupWindow;
    int screen_height = 0;
    int screen_width = 0;
    /**
     * Size of the list being shown, set in onCreate and reset to 0 in onDestroy; static, so it is
     * readable from elsewhere while the gallery is open.
     */
    public static int totalImageSize;
    private ImageView iv_delete;

    /**
     * Single listener for the popup items and the toolbar icons, branching on view id.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            int pressId = v.getId();
            if (pressId == R.id.tv_popup1) {
                // The first popup item reads "删除" in SNS mode and "保存到手机" in the other popup
                // modes, so the same id means delete here and save below.
                if (type == SelectorConstants.SNS_IMAGE_SELECT) {

                    if (imageList == null) {
                        return;
                    }
                    if (v.getId() == R.id.tv_popup1) {
                        // Posted before the local removal, so the index refers to the list as it
                        // was before this delete.
                        EventBus.getInstance().post(new ImageDeleteEvent.Position(position));
                        if (position < imageList.size()) {
                            imageList.remove(position);
                        }
                        // Deleting the last image closes the gallery.
                        if (imageList.size() == 0) {
                            GalleryActivityForGlide.this.finish();
                        }
                        // Because getItemPosition returns POSITION_NONE, this rebuilds every page,
                        // so the remaining images shift into place.
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Saving runs off the main thread; SaveImageTask reports the outcome with a
                    // toast.
                    new SaveImageTask(imageUrl).execute();
                }
                customPopupWindow.dismiss();
            } else if (pressId == R.id.tv_popup_cancel) {
                customPopupWindow.dismiss();
            } else if (pressId == R.id.iv_image_back) {
                finish();
            } else if (pressId == R.id.iv_image_select) {
                if (selectImageList.contains(imageUrl)) {
                    selectImageList.remove(imageUrl);
                    removeImageList.add(imageUrl);
                    iv_image_select.setImageResource(R.drawable.icon_unselect);
                } else {
                    // The limit is checked only when adding. For example, with a limit of 9 and 9
                    // already selected, a tenth tap shows the toast and changes nothing.
                    if (selectImageList.size() >= PhotoSelectAdapter.USER_SELECT_PHOTOS) {
                        showToast("最多选择" + PhotoSelectAdapter.USER_SELECT_PHOTOS + "张图片");
                        return;
                    }
                    selectImageList.add(imageUrl);
                    iv_image_select.setImageResource(R.drawable.icon_select);
                }
            } else if (pressId == R.id.iv_delete) {
                // The delete icon opens the "删除" popup, and the deletion happens only when its
                // first item is tapped.
                customPopupWindow.showAtLocation(vp_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_new);
        initView();
        screen_height = DensityUtils.getDisplayHeight(this);
        screen_width = DensityUtils.getDisplayWidth(this);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey(SelectorConstants.EXTRA_IMAGE_LIST)) {
                // Unchecked cast: the extra must be a serialized list of URL or path strings.
                imageList = (List<String>) args.getSerializable(SelectorConstants.EXTRA_IMAGE_LIST);
                totalImageSize = imageList.size();
            }
            if (args.containsKey(SelectorConstants.EXTRA_POSITION)) {
                position = args.getInt(SelectorConstants.EXTRA_POSITION);
            }
            if (args.containsKey(SelectorConstants.EXTRA_SELECT_IMAGE_LIST)) {
                selectImageList = (List<String>) args.getSerializable(SelectorConstants.EXTRA_SELECT_IMAGE_LIST);
            }
            if (args.containsKey(SelectorConstants.EXTRA_TYPE)) {
                type = args.getInt(SelectorConstants.EXTRA_TYPE);
            }
        }
        // H5 viewing opens without the scale-in animation.
        if (type != SelectorConstants.H5_IMAGE_LOOK) {
            overridePendingTransition(R.anim.scale_in, 0);
        }
        // With no images, the method returns before listeners and the adapter are set, leaving an
        // empty screen.
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        initListener();

        // Every page view is inflated up front, so memory grows with the number of images.
        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            View bigPicView = LayoutInflater.from(this).inflate(R.layout.photoselect_big_pic, null);
            rootViewList.add(bigPicView);
        }

        // Selection mode: the check icon shows whether the starting image is already selected.
        if (type == SelectorConstants.LOCAL_IMAGE_SELECT) {
            iv_image_back.setVisibility(View.VISIBLE);
            iv_image_select.setVisibility(View.VISIBLE);
            imageUrl = imageList.get(position);
            if (selectImageList.contains(imageUrl)) {
                iv_image_select.setImageResource(R.drawable.icon_select);
            } else {
                iv_image_select.setImageResource(R.drawable.icon_unselect);
            }
        } else if (type == SelectorConstants.H5_IMAGE_LOOK || type == SelectorConstants.NET_IMAGE) {
            // Two-slot popup whose first item saves the long-pressed image.
            customPopupWindow = new CustomPopupWindow(GalleryActivityForGlide.this, itemsOnClick, 2);
            customPopupWindow.setPopup1Text("保存到手机");

            // Dots are shown only for more than one image; the first starts pressed and
            // setImageBackground moves the highlight on page changes.
            if (size > 1) {
                tips = new ImageView[size];
                for (int i = 0; i < tips.length; i++) {
                    ImageView img = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    img.setLayoutParams(layoutParams);
                    tips[i] = img;
                    if (i == 0) {
                        tips[i].setBackgroundResource(page_pressed);
                    } else {
                        tips[i].setBackgroundResource(page_normal);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Margins are raw pixels, not dp.
                    params.leftMargin = 5;
                    params.rightMargin = 5;
                    ll_view.addView(img, params);
                }
            }
        } else if (type == SelectorConstants.SNS_IMAGE_SELECT) {
            // SNS mode shows the delete icon and labels the popup item "删除".
            iv_delete.setVisibility(View.VISIBLE);
            iv_image_back.setVisibility(View.VISIBLE);
            customPopupWindow = new CustomPopupWindow(GalleryActivityForGlide.this, itemsOnClick, 2);
            customPopupWindow.setPopup1Text("删除");
        }
        myAdapter = new MyAdapter();
        vp_img.setAdapter(myAdapter);
        // The listener is added before setCurrentItem, so a non-zero start position updates the
        // dots and selection state through onPageSelected.
        vp_img.addOnPageChangeListener(this);
        vp_img.setCurrentItem(position);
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
    public void onPageSelected(int arg0) {
        // Only LOCAL mode reloads images here. It loads the current page and its neighbours; for
        // example, at position 3 it loads pages 2 and 3, and page 4 too when the list extends that
        // far.
        position = arg0;
        setImageBackground(arg0);
        if (type == SelectorConstants.LOCAL_IMAGE_SELECT) {
            imageUrl = imageList.get(position);
            ImageView bigPicView = rootViewList.get(position).findViewById(R.id.iv);
            ImageLoadFactory.getLoad().loadSDImage(imageUrl, bigPicView, -1);
            if (selectImageList.contains(imageUrl)) {
                iv_image_select.setImageResource(R.drawable.icon_select);
            } else {
                iv_image_select.setImageResource(R.drawable.icon_unselect);
            }
            if (position > 0) {
                ImageView bigPicView1 = rootViewList.get(position - 1).findViewById(R.id.iv);
                ImageLoadFactory.getLoad().loadSDImage(imageList.get(position - 1), bigPicView1, -1);
            }

            if (CollectionUtils.sizeBiggerThan(imageList, position + 1)) {
                ImageView bigPicView2 = rootViewList.get(position + 1).findViewById(R.id.iv);
                ImageLoadFactory.getLoad().loadSDImage(imageList.get(position + 1), bigPicView2, -1);
            }
        }

    }

    /**
     * Highlights only the dot at selectItems and resets all others.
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

    /**
     * Every finish uses the alpha_out exit animation, whatever the type.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        if (type != SelectorConstants.H5_IMAGE_LOOK) {
            overridePendingTransition(0, R.anim.alpha_out);
        }
    }

    @Override
    protected void onDestroy() {
        totalImageSize = 0;
        // Drops progress listeners for every URL, including loads still in flight when the screen
        // closes.
        if (imageList != null && (type == SelectorConstants.NET_IMAGE || type == SelectorConstants.H5_IMAGE_LOOK)) {
            for (String url : imageList) {
                ProgressInterceptor.removeListener(url);
            }
        }
        // Reporting on destroy means any way of leaving LOCAL mode delivers the final selection
        // and removals.
        if (type == SelectorConstants.LOCAL_IMAGE_SELECT) {
            ImageEvent.SelectChange result = new ImageEvent.SelectChange();
            result.setSelectImage(selectImageList);
            result.setRemoveImage(removeImageList);
            EventBus.getInstance().post(result);
        }
        super.onDestroy();
    }


    /**
     * Pages come from rootViewList rather than being inflated here.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Reuses the pre-inflated view at this index, which requires rootViewList to have an
            // entry for every index of imageList.
            View view = rootViewList.get(position);
            final PhotoView imageView = view.findViewById(R.id.iv);
            final LKRingBar pb = view.findViewById(R.id.pb);
            final String url = imageList.get(position);
            if (type == SelectorConstants.LOCAL_IMAGE_SELECT) {
                ImageLoadFactory.getLoad().loadSDImage(url, imageView, -1);
            } else if (type == SelectorConstants.SNS_IMAGE_SELECT) {
                ImageLoadFactory.getLoad().loadImageFadeAway(imageView, imageList.get(position), null);
            } else if (type == SelectorConstants.NET_IMAGE || type == SelectorConstants.H5_IMAGE_LOOK) {
                loadNetImgUrl(url, imageView, pb);
                // The progress callbacks update the ring only while its tag equals this URL.
                pb.setTag(url);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Records which image the save action applies to; returning false lets the
                        // long press continue to other handlers.
                        imageUrl = url;
                        customPopupWindow.showAtLocation(imageView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        return false;
                    }
                });
            }
            // A single tap closes the gallery in every mode; double taps are not consumed here.
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    if (type != SelectorConstants.H5_IMAGE_LOOK) {
                        overridePendingTransition(0, R.anim.alpha_out);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which the
            // delete path relies on.
            return POSITION_NONE;
        }
    }

    /**
     * Saves one image off the main thread; a null path from saveImageToGallery is treated as
     * failure.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        String imageUrl;

        public SaveImageTask(String url) {
            this.imageUrl = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            return PhotoFileHelper.saveImageToGallery(GalleryActivityForGlide.this, imageUrl);
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (path != null) {
                showToast("图片已保存到:" + path);
            } else {
                showToast("图片保存失败");
            }
        }
    }

    private void loadNetImgUrl(final String url, final PhotoView imageView, final LKRingBar pb) {
        // Progress listeners are keyed by URL in the interceptor; this one is removed once the
        // load ends or the gallery is destroyed.
        ProgressInterceptor.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(final int percentage, final boolean done) {
                // Progress callbacks may arrive off the UI thread, so the ring is touched only on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.VISIBLE);
                        String pbUrl = (String) pb.getTag();
                        if (!TextUtils.isEmpty(pbUrl) && pbUrl.equals(url)) {
                            pb.setPercent(percentage);
                            if (done) {
                                // Keeps the full ring visible for 300 ms after the load completes.
                                pb.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pb.setVisibility(View.INVISIBLE);

                                    }
                                }, 300);

                            }
                        }
                    }
                });
            }
        });
        // The image is loaded at its original size, with disk caching turned off. Unless Glide's
        // memory cache already holds it, each open downloads it again through the progress
        // interceptor.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        options.placeholder(R.color.color_black);
        Glide.with(AppContextHolder.getApplicationContext())
                .load(ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, url))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressInterceptor.removeListener(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource == null) {
                            return false;
                        }
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        int intrinsicHeight = resource.getIntrinsicHeight();
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = DensityUtils.getDisplayWidth();
                        // The height follows the aspect ratio at full screen width, multiplying
                        // before dividing. For example, a 1080 px screen and an 800x600 image give
                        // 1080 * 600 / 800 = 810 px.
                        layoutParams.height = layoutParams.width * intrinsicHeight / intrinsicWidth;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageDrawable(resource);
                        // The listener is removed on success here and on failure above, matching
                        // the cleanup in onDestroy.
                        ProgressInterceptor.removeListener(url);
                        // Returning false lets Glide still deliver the resource into the target as
                        // usual.
                        return false;
                    }
                })
                .into(imageView);
    }
}
