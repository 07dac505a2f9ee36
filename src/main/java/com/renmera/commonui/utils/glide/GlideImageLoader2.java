/*
 * Loads images into views through Glide, mostly into the inner ImageView with id iv_image that a
 * CustomImageView hosts. Every instance holds one RequestManager bound to the application context,
 * so its requests follow the application's lifecycle rather than any screen's. Each loading method
 * first resolves its target view, often skipping the load when that view is missing or not
 * VISIBLE. It then builds a fresh RequestOptions in the shared options field and hands url,
 * options and target to Glide, which fetches, caches, transforms and displays asynchronously. The
 * IImage methods instead set a size on the IImage and let it load itself.
 */
package com.renmera.commonui.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renmera.commonui.R;
import com.renmera.commonui.utils.fresco.ILoad;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import uk.co.senab.photoview.PhotoView;

public class GlideImageLoader2 implements ILoad {
    /**
     * Scratch slot for the current request's options; every method that uses it assigns a new
     * instance before building its request, so nothing carries over from an earlier call.
     */
    private RequestOptions options;
    private RequestManager glideWith;

    private GlideImageLoader2() {
        // Binding to the application context means a request keeps running after the screen that
        // started it goes away, and no Activity reference is held.
        glideWith = Glide.with(AppContextHolder.getApplicationContext());
    }

    public static GlideImageLoader2 get() {
        // Returns a new loader on each call, each with its own options field.
        return new GlideImageLoader2();
    }

    @Override
    public void loadImageFadeAway(CustomImageView view, String url, int width, int height) {
        // The image is drawn by the CustomImageView's child with id iv_image; findViewById returns
        // null when that child is absent, and the guard below then makes the call a no-op.
        ImageView imageView = view.findViewById(R.id.iv_image);
        // A load is started only for a visible child; an invisible or gone one keeps whatever it
        // already shows.
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {

            // width and height are in dp and dip2px turns them into pixels, so Glide decodes and
            // caches the bitmap at that pixel size instead of the view's measured size.
            options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .override(DensityUtils.dip2px(width), DensityUtils.dip2px(height))
                    .placeholder(R.mipmap.default11)
                    .error(R.mipmap.default11);
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadImageFadeAway(CustomImageView view, String url) {
        ImageView imageView = view.findViewById(R.id.iv_image);
        // Same request as the sized overload, but Glide sizes it from the view itself, and
        // RESOURCE disk caching stores the decoded, centre-cropped result rather than the
        // downloaded bytes.
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            //显示placeholder
            options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.default11)
                    .error(R.mipmap.default11);
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadImageFadeAway(PhotoView view, String url, Object model) {
        // model is untyped; only a RequestListener is attached, cast to RequestListener<Drawable>,
        // so it receives Glide's failure and ready callbacks for this load. Any other value,
        // including null, loads without a listener.
        if (model != null && model instanceof RequestListener) {
            options = new RequestOptions()
                    .placeholder(R.color.color_black);
            // thumbnail(0.1f) first shows a copy at a tenth of the target size, for example about
            // 100 pixels wide for a 1000-pixel target, while the full image loads over the black
            // placeholder.
            glideWith.load(url).thumbnail(0.1f).apply(options).listener((RequestListener<Drawable>) model).into(view);
        } else {
            //显示placeholder
            options = new RequestOptions()
                    .placeholder(R.color.color_black);
            glideWith.load(url).thumbnail(0.1f).apply(options).into(view);
        }
    }

    @Override
    public void loadImageFadeAway(CustomImageView view, String url, Object model) {
        // Without a RequestListener as model nothing is loaded at all, and there is no placeholder
        // or error drawable for the listener-backed load.
        if (model != null && model instanceof RequestListener) {
            ImageView imageView = view.findViewById(R.id.iv_image);
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                options = new RequestOptions()
                        .centerCrop()
                        .dontAnimate();
                glideWith.load(url).apply(options).listener((RequestListener<Drawable>) model).into(imageView);
            }
        }
    }

    @Override
    public void preload(String url, int width, int height) {
        // Both sizes must be positive to preload at that size; width 200 with height 0 falls to
        // the else branch and preloads at the image's original size.
        if (width > 0 && height > 0) {
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false);
            // preload fills Glide's caches without a view, so a later load of the same url and
            // matching options can be served from cache.
            glideWith.load(url).apply(options).preload(width, height);
        } else {
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            glideWith.load(url).apply(options).preload();
        }
    }

    @Override
    public void loadSDImage(String url, ImageView imageView, int defaultResource) {
        // The fixed default11 id goes into the placeholder slot and the caller's defaultResource
        // into the modeFlag slot of the four-argument overload. Tracing it, any nonzero
        // defaultResource selects the DATA-cached thumbnail branch with no placeholder, while 0
        // selects the centre-cropped branch with default11 as placeholder.
        loadSDImage(url, imageView, R.mipmap.default11, defaultResource);
    }


    @Override
    public void loadSDImage(String url, ImageView imageView, int placeholder, int defaultResource, int modeFlag) {
        // DATA is both the starting value and the fallback, so modeFlag 0 and any value outside 0
        // to 3 cache the original downloaded data.
        DiskCacheStrategy strategy = DiskCacheStrategy.DATA;
        switch (modeFlag) {
            case 0:
                strategy = DiskCacheStrategy.DATA;
                break;
            case 1:
                strategy = DiskCacheStrategy.RESOURCE;
                break;
            case 2:
                // NONE writes nothing to disk, so the image is fetched again whenever it is not in
                // memory.
                strategy = DiskCacheStrategy.NONE;
                break;
            case 3:
                // ALL stores both the original data and the transformed result.
                strategy = DiskCacheStrategy.ALL;
                break;
            default:
                break;
        }
        // A nonzero defaultResource only selects this branch and is never shown; the image loads
        // with a 0.2 thumbnail preview and no placeholder.
        if (defaultResource != 0) {
            // 请求原始size，加载原图
            options = new RequestOptions()
                    .diskCacheStrategy(strategy);
            glideWith.load(url).thumbnail(0.2f).apply(options)
                    .into(imageView);
        } else {
            // dontTransform stops Glide from adding the fit or crop it would otherwise derive from
            // the ImageView's scale type, so the decoded image is handed over untouched.
            options = new RequestOptions()
                    .placeholder(placeholder)
                    .diskCacheStrategy(strategy)
                    .dontTransform();
            glideWith.load(url).apply(options)
                    .into(imageView);
        }
    }


    @Override
    public void loadSDImage(String url, ImageView imageView, int defaultResource, int modeFlag) {
        // Any nonzero modeFlag selects the uncropped load with a 0.2 thumbnail preview and no
        // placeholder. Only 0 applies centerCrop and shows defaultResource while loading.
        if (modeFlag != 0) {
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            glideWith.load(url).apply(options).thumbnail(0.2f).into(imageView);
        } else {
            options = new RequestOptions()
                    .centerCrop()
                    .placeholder(defaultResource)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadSDImage(String url, CustomImageView view, int defaultResource) {
        // Resolves and checks the inner view the same way as the other CustomImageView methods,
        // then uses the three-argument ImageView overload, so its modeFlag routing applies here
        // too.
        ImageView imageView = view.findViewById(R.id.iv_image);
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            loadSDImage(url, imageView, defaultResource);
        }
    }

    @Override
    public void loadLocalImage(CustomImageView view, int id) {
        ImageView imgView = view.findViewById(R.id.iv_image);
        if (imgView != null && imgView.getVisibility() == View.VISIBLE) {
            options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate();
            // Loading a resource id through Glide rather than setting it directly applies the same
            // centre crop and sizing as remote images.
            glideWith.load(id).apply(options).into(imgView);
        }
    }

    @Override
    public void loadImageBlur(CustomImageView view, String url) {
        ImageView imageView = view.findViewById(R.id.iv_image);
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            //显示placeholder
            options = new RequestOptions()
                    .error(R.mipmap.default11)
                    .placeholder(R.mipmap.default11);
            // Blur radius 14 with sampling 3, so the bitmap is scaled down by three before
            // blurring, which keeps the blur cheap.
            RequestOptions blurOptions = RequestOptions.bitmapTransform(new BlurTransformation(14, 3));
            // The second apply merges blurOptions over options. The blur transformation is added,
            // and the default11 placeholder and error drawable from the first set remain.
            glideWith.load(url).apply(options).apply(blurOptions).transition(DrawableTransitionOptions.withCrossFade(500)).into(imageView);
        }
    }

    @Override
    public void loadGifImage(CustomImageView view, int resource) {
        ImageView imageView = view.findViewById(R.id.iv_image);
        // This overload checks only that the child exists, not that it is visible, so it also
        // loads into a hidden view.
        if (imageView != null) {
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            glideWith.load(resource).apply(options).into(imageView);
        }
    }

    @Override
    public void loadGifImage(ImageView imageView, String url) {
        if (imageView != null) {

            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            // DATA caching keeps the raw source bytes, which a GIF needs in order to be decoded
            // again as an animation.
            glideWith.load(url)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            LogUtils.e("glideLoad", "加载gif onLoadFailed");
                            // Returning false leaves Glide to show the error drawable or clear the
                            // target; the listener only logs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtils.e("glideLoad", "加载gif  onResourceReady");
                            // Returning false lets Glide put the loaded drawable into the view as
                            // usual.
                            return false;
                        }
                    })
                    .apply(options)
                    .into(imageView);
        }
    }

    @Override
    public void loadCircleImage(CustomImageView view, String url) {
        // Uses default_circle as the placeholder.
        loadCircleImage(view, url, R.mipmap.default_circle);
    }

    @Override
    public void loadCircleImage(CustomImageView view, String url, @DrawableRes int defaultResource) {
        ImageView imageView = view.findViewById(R.id.iv_image);
        // The chained calls below discard their return value, so the settings reach the request
        // only because they change this freshly made options object in place.
        options = new RequestOptions();
        if (imageView != null) {
            // Passing 0 loads the circle-cropped image with no placeholder at all.
            if (defaultResource != 0) {
                options.placeholder(defaultResource)
                        .transform(new CircleCrop());
                glideWith.load(url).apply(options).into(imageView);
            } else {
                options.transform(new CircleCrop());
                glideWith.load(url).apply(options).into(imageView);
            }
        }
    }

    @Override
    public void loadRoundImage(ImageView imageView, String url, int corner, int defaultResource) {
        if (imageView != null) {
            options = new RequestOptions();
            // A positive corner gives rounded corners with no placeholder and caches both source
            // and result on disk. Zero or less shows defaultResource while loading and passes that
            // corner value to the transformation unchanged.
            if (corner > 0) {
                options.dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(url).apply(options).into(imageView);
            } else {
                options.placeholder(defaultResource)
                        .dontAnimate()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(url).apply(options).into(imageView);
            }
        }
    }

    @Override
    public void loadRoundImage(ImageView imageView, Object object, int corner, int defaultResource) {
        if (imageView != null) {
            options = new RequestOptions();
            if (corner > 0) {
                options.dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(object).apply(options).into(imageView);
            } else {
                options.placeholder(defaultResource)
                        .dontAnimate()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(object).apply(options).into(imageView);
            }
        }
    }


    @Override
    public void loadRoundImage(ImageView imageView, String url, ILoad.CornerType corner, int radius, int defaultResource) {
        if (imageView != null) {
            // ALL is the fallback when no case below matches, so a corner value without its own
            // case rounds every corner.
            GlideRoundCornersTransformation.CornerType gcornerType = GlideRoundCornersTransformation.CornerType.ALL;
            switch (corner) {
                case TOP:
                    gcornerType = GlideRoundCornersTransformation.CornerType.TOP;
                    break;
                case ALL:
                    gcornerType = GlideRoundCornersTransformation.CornerType.ALL;
                    break;
                case LEFT:
                    gcornerType = GlideRoundCornersTransformation.CornerType.LEFT;
                    break;
                case RIGHT:
                    gcornerType = GlideRoundCornersTransformation.CornerType.RIGHT;
                    break;
                case TOP_LEFT:
                    gcornerType = GlideRoundCornersTransformation.CornerType.TOP_LEFT;
                    break;
                case TOP_RIGHT:
                    gcornerType = GlideRoundCornersTransformation.CornerType.TOP_RIGHT;
                    break;
                case BOTTOM_LEFT:
                    gcornerType = GlideRoundCornersTransformation.CornerType.BOTTOM_LEFT;
                    break;
                case BOTTOM_RIGHT:
                    gcornerType = GlideRoundCornersTransformation.CornerType.BOTTOM_RIGHT;
                    break;
                default:
                    break;
            }
            options = new RequestOptions();
            if (radius > 0) {
                options.placeholder(defaultResource)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), radius, gcornerType));
            } else {
                options.placeholder(defaultResource)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), radius, gcornerType));
            }
            // AUTOMATIC lets Glide choose per source which form, original or transformed, to keep
            // on disk.
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadRoundImage(CustomImageView view, String url, int corner, int defaultResource) {
        ImageView imageView = view.findViewById(R.id.iv_image);
        if (imageView != null) {
            options = new RequestOptions();
            if (corner > 0) {
                options.placeholder(defaultResource)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(false)
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.ALL));
            } else {
                options.placeholder(defaultResource)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(false)
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.ALL));
            }
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadRoundImage(CustomImageView view, String url) {
        // The radius is 3dp converted to pixels, and the placeholder argument is 0.
        loadRoundImage(view, url, DensityUtils.dip2px(3), 0);
    }

    @Override
    public void loadRoundImage(CustomImageView view, String url, GlideRoundCornersTransformation.CornerType type) {
        // Rounds only the corners chosen by type, with a fixed 6dp radius and default11 as
        // placeholder.
        ImageView imageView = view.findViewById(R.id.iv_image);
        if (imageView != null) {
            options = new RequestOptions();
            options.placeholder(R.mipmap.default11)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), DensityUtils.dip2px(6), type));
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadTopRoundImage(View view, String url, int corner, int defaultResource) {
        // CustomImageView is tested first, so for one the image goes into its inner iv_image
        // child. A plain ImageView is loaded directly, and any other view type is ignored.
        if (view instanceof CustomImageView) {
            CustomImageView mView = (CustomImageView) view;
            ImageView imageView = mView.findViewById(R.id.iv_image);
            if (imageView != null) {
                options = new RequestOptions();
                if (corner > 0) {
                    options.placeholder(defaultResource)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .centerCrop()
                            .dontAnimate()
                            .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.TOP));
                } else {
                    options.placeholder(defaultResource)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .centerCrop()
                            .dontAnimate()
                            .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.TOP));
                }
                glideWith.load(url).apply(options).into(imageView);
            }
        } else if (view instanceof ImageView) {
            // The direct ImageView path skips the child lookup and its null check, and applies the
            // same top-corner rounding.
            ImageView imageView = (ImageView) view;
            options = new RequestOptions();
            if (corner > 0) {
                options.placeholder(defaultResource)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .dontAnimate()
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.TOP));
            } else {
                options.placeholder(defaultResource)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .dontAnimate()
                        .transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), corner, GlideRoundCornersTransformation.CornerType.TOP));
            }
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void loadRoundImage(CustomImageView view, String url, int defaultResource) {
        ImageView imgage = view.findViewById(R.id.iv_image);
        // Forcing CENTER_CROP on the child sets how the view scales the drawable, alongside the
        // centerCrop that the delegated request applies to the bitmap.
        imgage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadRoundImage(view, url, DensityUtils.dip2px(3), defaultResource);
    }

    @Override
    public void loadBitmap(CustomImageView view, Bitmap bitmap) {
        ImageView imageView = view.findViewById(R.id.iv_image);
        if (imageView != null) {
            // The bitmap is set directly, with no Glide request, caching, transformation or
            // placeholder.
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void loadImage(CustomImageView view, String url, int resId, int defaultRes, int mode) {
        // Requests are built even if iv_image is missing; only the load itself is skipped by the
        // null check.
        ImageView imageView = view.findViewById(R.id.iv_image);

        options = new RequestOptions();
        options.centerCrop()
                .dontAnimate();

        if (imageView != null) {
            switch (mode) {
                case 0:
                    glideWith.load(url).apply(options).into(imageView);
                    break;
                case 1:
                    glideWith.load(url).apply(options).into(imageView);
                    break;
                default:
                    glideWith.load(url).apply(options).into(imageView);
                    break;
            }
        }
    }

    @Override
    public void loadImage(CustomImageView view, String url, int resId, int defaultRes) {
        ImageView imgImage = view.findViewById(R.id.iv_image);
        options = new RequestOptions();
        // resId is shown while loading and defaultRes replaces it if the load fails.
        options.placeholder(resId)
                .error(defaultRes);
        if (imgImage != null) {
            glideWith.load(url).apply(options).into(imgImage);
        }
    }

    @Override
    public void smallControl(IImage smallImage) {
        // Loading is left to the IImage itself; these three methods differ only in the origin size
        // they set first, SMALL here, NORMAL and LARGE below.
        smallImage.originSize(IImage.OriginSize.SMALL)
                .load();
    }

    @Override
    public void smallImage(IImage smallImage) {
        smallImage.originSize(IImage.OriginSize.NORMAL)
                .load();
    }

    @Override
    public void largeImage(IImage largeImage) {
        largeImage.originSize(IImage.OriginSize.LARGE)
                .load();
    }

    @Override
    public void loadImage(CustomImageView imageView, Bitmap bitmap, float ratio, int radius) {

    }

    @Override
    public void loadImage(CustomImageView imageView, String _url, float ratio, int intToDP) {

    }


    @Override
    public Bitmap getBitmap(String _imageUrl) {
        return null;
    }

}
