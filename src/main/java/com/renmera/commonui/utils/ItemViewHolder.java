/*
 * Caches an inflated list-item view for adapter reuse by storing this holder as the view's tag,
 * and offers chained setters that find a child by id and update its text or image. get either
 * inflates a new view or recovers the holder from a recycled one, refreshing only the position.
 * Remote image URLs are rewritten by ImageLoadUtils.handleUrl at NORMAL size before loading
 * through ImageLoadFactory.
 */
package com.renmera.commonui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmera.commonui.R;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;

public class ItemViewHolder {
    public static final String TAG = "ViewHolder";
    private Context context;
    private View mConvertView;
    private int mPosition;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.mPosition = position;
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the adapter passes the same view back as
        // convertView.
        this.mConvertView.setTag(this);
    }

    public static ItemViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes the recycled view was created by this class; the tag cast fails otherwise,
            // and layoutId is ignored on this path.
            holder = (ItemViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    public View getConvertView() {
        return this.mConvertView;
    }

    /**
     * findViewById is called each time, since child views are not cached; the generic return
     * avoids casts at the call site.
     */
    public <T extends View> T getView(int viewId) {
        return this.mConvertView.findViewById(viewId);
    }

    public ItemViewHolder setText(int viewId, String text) {
        TextView view = (TextView) this.getView(viewId);
        view.setText(text);
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = (ImageView) this.getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public ItemViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = (ImageView) this.getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ItemViewHolder setImageByUrl(int viewId, String url) {
        // The view with viewId must be a CustomImageView; the URL gets the 640-wide rewrite when
        // the rewrite rules apply.
        CustomImageView view = (CustomImageView) this.mConvertView.findViewById(viewId);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        ImageLoadFactory.getLoad().loadRoundImage(view, ImageLoadUtils.handleUrl(IImage.OriginSize.NORMAL, url), 0);

        return this;
    }

    public ItemViewHolder loadImageByUrl(int viewId, String mediaFilePath) {

        // Unlike setImageByUrl, any ImageView works here, and a different loadRoundImage overload
        // is called.
        ImageView view = (ImageView) this.mConvertView.findViewById(viewId);
        ImageLoadFactory.getLoad().loadRoundImage(view, ImageLoadUtils.handleUrl(IImage.OriginSize.NORMAL, mediaFilePath), 0, 0);

        return this;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
