/*
 * Static helpers that start the gallery, mixed-media and tabbed preview screens, packing their
 * arguments into intent extras under fixed keys. Each helper returns without starting anything
 * when its checks fail, so callers get no signal when nothing opens.
 */
package com.renmera.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.renmera.photoselector.activity.GalleryActivityForGlide;
import com.renmera.photoselector.activity.MixedGalleryActivity;
import com.renmera.photoselector.activity.PreviewBannerWithTabActivity;
import com.renmera.photoselector.bean.PhotoBean;
import com.renmera.photoselector.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 展示大图的启动类
 */
public class GalleryLauncher {


    // media GalleryActivityForGlide 的跳转方式
    public static void goToGalleryActivity(Context mContext, int type, List<String> imageList, List<String> selectImgList, String dirPath, int selectPosition) {
        // Starts only with a context and a non-empty list whose first entry is neither null nor
        // empty; later entries are not checked. The Serializable casts require list
        // implementations such as ArrayList.
        if (mContext != null && imageList != null && imageList.size() > 0 && imageList.get(0) != null && !"".equals(imageList.get(0))) {
            Intent intent = new Intent(mContext, GalleryActivityForGlide.class);
            intent.putExtra("image_list", (Serializable)imageList);
            // dir_path and select_image_list are extras that only this overload sends.
            intent.putExtra("dir_path", dirPath);
            intent.putExtra("select_image_list", (Serializable)selectImgList);
            intent.putExtra("position", selectPosition);
            intent.putExtra("type", type);
            mContext.startActivity(intent);
        }
    }

    // 进入 GalleryActivity 展示大图
    public static void goToGalleryActivity(Context mContext, List<String> imageList, int selectPosition) {

        // Same guards as the overload above, taken one at a time; only image_list and position are
        // sent.
        if (mContext == null) {
            return;
        }

        if (imageList == null) {
            return;
        }

        if (imageList.size() <= 0) {
            return;
        }

        if (imageList.get(0) == null) {
            return;
        }

        if ("".equals(imageList.get(0))) {
            return;
        }

        Intent intent = new Intent(mContext, GalleryActivityForGlide.class);
        intent.putExtra("image_list", (Serializable) imageList);
        intent.putExtra("position", selectPosition);
        mContext.startActivity(intent);

    }

    // 进入 GalleryActivity 展示大图 多一个type 用于区分 media
    public static void goToGalleryActivity(Context mContext, int type, List<String> imageList, int selectPosition) {

        // Identical to the two-argument version except that type is also passed to the gallery
        // screen.
        if (mContext == null) {
            return;
        }

        if (imageList == null) {
            return;
        }

        if (imageList.size() <= 0) {
            return;
        }

        if (imageList.get(0) == null) {
            return;
        }

        if ("".equals(imageList.get(0))) {
            return;
        }

        Intent intent = new Intent(mContext, GalleryActivityForGlide.class);
        intent.putExtra("image_list", (Serializable) imageList);
        intent.putExtra("position", selectPosition);
        intent.putExtra("type", type);
        mContext.startActivity(intent);

    }

    // 进入  MixedGalleryActivity 展示视频和图片
    public static void goToMixedGalleryActivity(Context mContext, List<PhotoBean> photoBeanList, int selectPosition) {

        // Only the context and list null and empty cases are checked; entries of photoBeanList are
        // passed as they are.
        if (mContext == null) {
            return;
        }

        if (photoBeanList == null) {
            return;
        }

        if (photoBeanList.size() <= 0) {
            return;
        }

        Intent intent = new Intent(mContext, MixedGalleryActivity.class);
        intent.putExtra("extra_photo_beans", (Serializable) photoBeanList);
        intent.putExtra("position", selectPosition);
        // Always sends type 6, whatever the beans contain.
        intent.putExtra("type", 6);
        mContext.startActivity(intent);

    }

    /**
     * 带 Tab 的大图展示页面
     *
     * @param titles             标题
     * @param imageUrls          图片
     * @param transitionImageTag 共享动画view
     */
    @SuppressWarnings("unchecked")
    public static void gotoPreviewBannerTabActivity(Context mContext, List<String> titles, List<List<String>> imageUrls, ImageView transitionImageTag) {
        // Each title pairs with one image list; a size mismatch prints a stack trace and returns
        // without starting anything.
        if (titles.size() != imageUrls.size()) {
            try {
                throw new IllegalArgumentException("titles的数量与 images 的数量不一致,请检查");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
        }

        if (mContext != null) {
            Bundle bundle = new Bundle();
            // Inputs are copied into ArrayLists because the Bundle list and serializable puts need
            // those concrete types; the nested lists are copied too so the whole value serializes.
            bundle.putStringArrayList("argument_title", new ArrayList<>(titles));
            ArrayList args = new ArrayList<ArrayList<String>>();
            for (List<String> images : imageUrls) {
                args.add(new ArrayList<>(images));
            }

            bundle.putSerializable("argument_image_url", args);

            Intent intent = new Intent(mContext, PreviewBannerWithTabActivity.class);
            // The bundle travels as a single extra named data, not as the intent's own extras.
            intent.putExtra("data", bundle);

            // Shared-element transitions need API 21 or later and a source view; otherwise the
            // screen opens without animation. On that path the context must be an Activity for the
            // cast.
            if (transitionImageTag != null && Build.VERSION.SDK_INT >= 21) {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, transitionImageTag, mContext.getString(R.string.shared_transition_name));
                ActivityCompat.startActivity(mContext, intent, options.toBundle());
            } else {
                mContext.startActivity(intent);
            }
        }
    }


}
