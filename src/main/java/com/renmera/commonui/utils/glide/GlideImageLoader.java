/*
 * Builds one Glide image request through chained setters that each store a field and return this,
 * then runs it when load() is called. The source is a URL, a path or a resource id, and Qiniu
 * links are rewritten by handleUrl and then handleFormat to ask for a sized, re-encoded image.
 * Getters fill in defaults: the error image falls back to the placeholder, and ROUND gets a 3dp
 * radius. All settings live in the instance fields, so every setter must run before load(), which
 * does nothing without a visible target view.
 */
package com.renmera.commonui.utils.glide;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renmera.commonui.R;
import com.renmera.commonui.utils.QiniuUrlUtils;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.DensityUtils;

public class GlideImageLoader implements IImage {

    private String                                          url;
    private String                                          path;
    /**
     * Zero means no resource; loadOp only loads resid when it is above 0.
     */
    private Integer                                         resid          = new Integer(0);
    private ImageView                                       imageView;
    private int                                             placeholder;
    private int                                             errorPlaceholder;
    private IImage.ScaleType                                scaleType      = IImage.ScaleType.Default;
    private IImage.Shape                                    shape          = IImage.Shape.SQUARE;
    private int                                             radius;
    private GlideRoundCornersTransformation.CornerType      cornerType     = GlideRoundCornersTransformation.CornerType.ALL;
    private DiskCacheStrategy                               diskCacheStrategy = DiskCacheStrategy.RESOURCE;
    private IImage.Format                                   format         = IImage.Format.WEBP;
    private IImage.OriginSize                               originSize     = IImage.OriginSize.LARGE;
    /**
     * Zero means no thumbnail; only values above 0 reach Glide.
     */
    private float                                           thumbnail;

    /**
     * Obtained once per instance from the application context, when the loader is created.
     */
    private RequestManager                                  glideWith      = Glide.with(AppContextHolder.getApplicationContext());

    @Override
    public IImage fromUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Rewrites on every call; the stored url is left unchanged.
     */
    public String getUrl() {
        return handleUrl(url);
    }

    // Appends Qiniu image processing parameters for the requested size and format.
    private String handleUrl(String url) {
        StringBuffer sb = new StringBuffer("");
        // Links that are not Qiniu come back unchanged.
        if (QiniuUrlUtils.isQiniuUrl(url)) {
            // A link that already carries imageView2 parameters is kept as is.
            if (url.contains("imageView2")) {
                return url;
            } else {
                // An "?imageslim" query is cut off and replaced, while any other query leaves the
                // link untouched. For example "a.jpg?imageslim" with LARGE and WEBP becomes
                // "a.jpg?imageView2/2/w/1280/h/1280/q/90/format/webp".
                if (url.contains("?imageslim")) {
                    url = url.substring(0, url.indexOf("?imageslim"));
                } else if (url.contains("?")) {
                    return url;
                }
                sb.append(url);
                // The size picks the width limit; any other value appends only "?imageView2/2"
                // with no width.
                switch (originSize) {
                    case SMALL:
                        sb.append("?imageView2/2");
                        sb.append("/w/420");
                        break;
                    case NORMAL:
                        sb.append("?imageView2/2");
                        sb.append("/w/640");
                        break;
                    case LARGE:
                        sb.append("?imageView2/2");
                        sb.append("/w/1280/h/1280/q/90");
                        break;
                    default:
                        sb.append("?imageView2/2");
                        break;
                }
                return handleFormat(sb.toString());
            }
        }
        return url;
    }

    /**
     * Appends a format suffix for the chosen format. WEBP is skipped when the link contains
     * ".gif", so a GIF link is not re-encoded to WEBP. A format outside these cases appends
     * nothing.
     */
    private String handleFormat(String url) {
        StringBuffer sb = new StringBuffer(url);
        switch (this.format) {
            case JPG:
                sb.append("/format/jpg");
                break;
            case PNG:
                sb.append("/format/png");
                break;
            case WEBP:
                if (!url.contains(".gif")){
                    sb.append("/format/webp");
                }
                break;
            case GIF:
                sb.append("/format/gif");
                break;
        }
        return sb.toString();
    }

    @Override
    public IImage fromPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        // Only Qiniu paths are rewritten, using the same size and format rules as getUrl.
        if (QiniuUrlUtils.isQiniuUrl(path)) {
            return handleUrl(path);
        }
        return path;
    }

    @Override
    public IImage fromRes(Integer resid) {
        this.resid = resid;
        return this;
    }

    @Override
    public IImage imageview(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public IImage customImageview(CustomImageView imageView) {
        // The target is the inner ImageView with id iv_image, not the CustomImageView itself.
        this.imageView = (ImageView) imageView.findViewById(R.id.iv_image);
        return this;
    }

    @Override
    public IImage placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    @Override
    public IImage thumbnail(float sizeMultiplier) {
        this.thumbnail = sizeMultiplier;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    @Override
    public IImage errorPlaceholder(int placeholder) {
        this.errorPlaceholder = placeholder;
        return this;
    }

    public int getErrorPlaceholder() {
        // Zero means no error image was set, so the placeholder is shown on failure too.
        if (errorPlaceholder == 0) {
            return placeholder;
        } else {
            return errorPlaceholder;
        }
    }

    @Override
    public IImage scaleType(IImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public IImage.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public IImage shape(IImage.Shape shape) {
        this.shape = shape;
        return this;
    }

    @Override
    public IImage radius(int radius) {
        this.radius = radius;
        return this;
    }

    public int getRadius() {
        // With no radius set, ROUND takes 3dp, stored back into the field so later calls return
        // the same value. Other shapes keep 0.
        if (radius == 0) {
            switch (shape) {
                case ROUND:
                    radius = DensityUtils.dip2px(3);
                    break;
            }
        }
        return radius;
    }

    @Override
    public IImage cornerType(GlideRoundCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    public GlideRoundCornersTransformation.CornerType getCornerType() {
        // A null set through cornerType() is replaced by ALL here and stored.
        if (cornerType == null) {
            cornerType = GlideRoundCornersTransformation.CornerType.ALL;
        }
        return cornerType;
    }

    @Override
    public IImage format(IImage.Format format) {
        this.format = format;
        return this;
    }

    @Override
    public IImage originSize(IImage.OriginSize originSize) {
        this.originSize = originSize;
        return this;
    }

    @Override
    public IImage diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    @Override
    public void load() {
        // Debug builds let exceptions from loadOp propagate. Otherwise any Exception is printed
        // and swallowed, so a failed load leaves the view as it was.
        if (AppContextHolder.isDebug()){
            loadOp();
        }else{
            try {
                loadOp();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void loadOp() {
        // With no view, or a view that is INVISIBLE or GONE, no request is made at all, and
        // nothing loads later when it becomes visible.
        if (null != imageView && imageView.getVisibility() == View.VISIBLE) {
            RequestOptions options = new RequestOptions();
            RequestBuilder load = null;
            // The URL takes priority, then the path, then a positive resource id. With none of
            // them the method returns without touching the view.
            if (!TextUtils.isEmpty(getUrl())) {
                load = glideWith.load(getUrl());
            } else if (!TextUtils.isEmpty(getPath())) {
                load = glideWith.load(getPath());
            } else if (resid > 0) {
                load = glideWith.load(resid);
            } else {
                return;
            }

            // Default and any other scale type add no option, so the default fitting applies.
            switch (getScaleType()) {
                case CenterCrop:
                    options.centerCrop();
                    break;
                case FitCenter:
                    options.fitCenter();
                    break;
            }

            // For example 0.1 first shows a copy at a tenth of the full size while the full image
            // loads.
            if (thumbnail > 0){
                load = load.thumbnail(thumbnail);
            }

            // Any strategy other than these four, including null, falls back to AUTOMATIC.
            if (diskCacheStrategy == DiskCacheStrategy.ALL) {
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (diskCacheStrategy == DiskCacheStrategy.NONE) {
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (diskCacheStrategy == DiskCacheStrategy.DATA) {
                options.diskCacheStrategy(DiskCacheStrategy.DATA);
            } else if (diskCacheStrategy == DiskCacheStrategy.RESOURCE) {
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else {
                options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            }

            // Turns off the default transition, so the image appears at once.
            options.dontAnimate();
            options.placeholder(getPlaceholder());
            // After the fallback, this is nonzero whenever either an error image or a placeholder
            // was set.
            if (getErrorPlaceholder() != 0){
                options.error(getErrorPlaceholder());
            }

            // ROUND uses getRadius(), so it is 3dp unless set; CIRCLE crops to a circle; SQUARE
            // adds no transform.
            switch (shape) {
                case ROUND:
                    if (getRadius() > 0) {
                        options.transform(new RoundedCorners(getRadius()));
                    }
                    break;
                case CIRCLE:
                    options.transform(new CircleCrop());
                    break;
            }

            // The options must be applied before into(), which starts the request.
            load.apply(options);
            load.into(imageView);
        }
    }

}
