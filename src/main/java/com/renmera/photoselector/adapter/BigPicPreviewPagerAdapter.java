/*
 * Builds one zoomable page per URL for a ViewPager, loads each image with Glide while a ring bar
 * shows download progress, and offers a save-to-phone popup on long press. A single tap closes the
 * hosting activity. The popup takes this adapter as its click listener, so onClick handles its
 * buttons and saves whichever URL the last long press recorded in imageUrlCurrent. setImageUrlData
 * must be called before the pager asks for pages, because instantiateItem uses both the activity
 * and the list.
 */
package com.renmera.photoselector.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.common.business.imageload.okhttp.ProgressInterceptor;
import com.common.business.imageload.okhttp.ProgressListener;
import com.common.business.util.photo.PhotoNavigator;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.photoselector.activity.PreviewBannerWithTabActivity;
import com.renmera.photoselector.view.LKRingBar;
import com.renmera.sdk.common.app.AppContextHolder;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图预览 VP 的适配器，加载网络图片，并处理长按保存
 */
public class BigPicPreviewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Drawable resource shown as the placeholder while a page loads.
     */
    private int defaultBackgroundColorResource;
    private Activity activity;
    private List<String> imageUrls;
    /**
     * URL of the page that was long-pressed last; the save button stores this one.
     */
    private String imageUrlCurrent;
    /**
     * Created on the first long press and then reused for every page.
     */
    private CustomPopupWindow pwSavePhoto;

    public BigPicPreviewPagerAdapter() {
        defaultBackgroundColorResource = com.renmera.commonui.R.color.color_black;
    }

    /**
     * 设置图片地址
     */
    public void setImageUrlData(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    /**
     * 默认为黑色
     */
    public void setDefaultBackgroundColorResource(int defaultBackgroundColorResource) {
        this.defaultBackgroundColorResource = defaultBackgroundColorResource;
    }

    @Override
    public int getCount() {
        // Stays zero until setImageUrlData supplies a list.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and added to the container below; the same view is returned as
        // the page key, which is what isViewFromObject compares.
        View inflatedItem = activity.getLayoutInflater().inflate(R.layout.photoview_item_big_pic, null, false);
        final PhotoView imageView = inflatedItem.findViewById(R.id.iv);
        final LKRingBar progressBar = inflatedItem.findViewById(R.id.pb);

        final String imageUrl = imageUrls.get(position);

        loadNetImgUrl(imageUrl, imageView, progressBar);
        // The tag ties the bar to this URL, and progress callbacks leave the percent alone while
        // the tag is empty or different.
        progressBar.setTag(imageUrl);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Records which page to save before the popup opens, because one popup serves
                // every page.
                imageUrlCurrent = imageUrl;
                if (pwSavePhoto == null) {
                    pwSavePhoto = new CustomPopupWindow(activity, BigPicPreviewPagerAdapter.this, 2);
                    pwSavePhoto.setPopup1Text("保存到手机");
                }
                pwSavePhoto.showAtLocation(imageView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // A single tap closes the screen and asks for the animated exit.
                finish(true);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });

        container.addView(inflatedItem);
        return inflatedItem;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_popup1) {// 保存图片
            PhotoNavigator.savePic(activity, imageUrlCurrent);
            if (pwSavePhoto != null)
                pwSavePhoto.dismiss();

        } else if (viewId == R.id.tv_popup_cancel) {// 取消
            pwSavePhoto.dismiss();

        } else if (viewId == R.id.iv_image_back) {// 返回
            finish(false);

        }
    }

    /**
     * The tab preview activity exits through its shared-element transition; any other activity
     * just finishes, with an alpha fade-out only when needAnim is true.
     */
    private void finish(boolean needAnim) {
        if (activity instanceof PreviewBannerWithTabActivity) {
            ((PreviewBannerWithTabActivity) activity).supportFinishAfterTransition();
        } else {
            activity.finish();
            if (needAnim) {
                activity.overridePendingTransition(0, R.anim.alpha_out);
            }
        }
    }

    private void loadNetImgUrl(final String url, final PhotoView imageView, final LKRingBar progressBar) {
        // The listener is keyed by URL. It is removed in onResourceReady and onLoadFailed.
        ProgressInterceptor.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(final int percent, final boolean isFinish) {
                // Switches to the UI thread before touching the bar.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar is made visible before the tag check, so a progress event shows
                        // it even when the percent is not updated.
                        progressBar.setVisibility(View.VISIBLE);
                        String tag = (String) progressBar.getTag();
                        if (TextUtils.isEmpty(tag)) return;
                        if (tag.equals(url)) {
                            progressBar.setPercent(percent);
                            if (isFinish) {
                                // Hidden 300 ms after completion so the final percent stays on
                                // screen briefly.
                                progressBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                        }
                    }
                });

            }
        });
        RequestOptions options = new RequestOptions();
        // The placeholder is the configurable background color, so empty pages match the pager
        // background.
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).placeholder(defaultBackgroundColorResource);
        // 设置图片处理为自动识别大小的
        Glide.with(AppContextHolder.getApplicationContext())
                .load(ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, url, true))
                .apply(options)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                        // Returning false in both callbacks lets Glide go on to set the image or
                        // the error as usual.
                        ProgressInterceptor.removeListener(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                        ProgressInterceptor.removeListener(url);
                        return false;
                    }
                })
                .into(imageView);
    }
}
