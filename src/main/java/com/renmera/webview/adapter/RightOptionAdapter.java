/*
 * RecyclerView adapter for the buttons on the right of the H5 page's toolbar. update replaces the
 * list of TabInfo.TabItem, setItemColor tints every text and icon, and each click goes to the
 * single registered listener with the item and its position. onBindViewHolder decides for each
 * item whether to show its title or an icon, picks the icon source in a fixed order, and shows a
 * red dot based on the badge field.
 */
package com.renmera.webview.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.webview.R;
import com.renmera.webview.bridge.TabInfo;
import com.renmera.webview.helper.WebviewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 导航栏右侧的按钮。divisive：0 H5 自定义按钮，1 分享，2 下载，3 菜单。
 * 有标题显示文字，否则显示图标（网络图、base64 图或按 type 的本地图）。
 */
public class RightOptionAdapter extends RecyclerView.Adapter<RightOptionAdapter.OptionViewHolder> {

    public interface OnItemClickListener {
        void onClick(TabInfo.TabItem item, int position);
    }

    private final LayoutInflater inflater;
    /**
     * The adapter keeps its own copy, so later changes to the caller's list have no effect until
     * update is called again.
     */
    private final List<TabInfo.TabItem> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Null until setItemColor is called; while it is null, views keep their layout colors.
     */
    private Integer mItemColor;

    public RightOptionAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    public void setOnItemClicklistener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void update(List<TabInfo.TabItem> data) {
        // A null list clears the buttons; notifyDataSetChanged rebinds every row, since items are
        // not diffed.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 导航栏配色变化时，图标和文字一起变色
     */
    public void setItemColor(int color) {
        mItemColor = color;
        notifyDataSetChanged();
    }

    /**
     * Example: "search" gives the search icon; an unknown or null type falls back to the more
     * icon, because equals is called on the literal.
     */
    public static int getResIdByType(String type) {
        if ("search".equals(type)) {
            return R.drawable.webview_icon_search;
        } else if ("add".equals(type)) {
            return R.drawable.webview_icon_add;
        } else if ("settings".equals(type)) {
            return R.drawable.webview_icon_settings;
        } else if ("share".equals(type)) {
            return R.drawable.webview_icon_share;
        }
        return R.drawable.webview_icon_more;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionViewHolder(inflater.inflate(R.layout.webview_item_right_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        final TabInfo.TabItem item = mData.get(position);
        // Share (1) and download (2) always show an icon, even when they have a title; any other
        // item shows text when its title is non-empty.
        if (item.divisive != 1 && item.divisive != 2 && !TextUtils.isEmpty(item.title)) {
            holder.tv_option.setText(item.title);
            holder.tv_option.setVisibility(View.VISIBLE);
            holder.iv_option.setVisibility(View.GONE);
        } else {
            holder.tv_option.setVisibility(View.GONE);
            holder.iv_option.setVisibility(View.VISIBLE);
            // Icon order: fixed share or download icon, then an icon string starting with http,
            // then any other non-empty icon decoded as base64, then the local icon for type.
            if (item.divisive == 1) {
                ImageLoadFactory.getLoad().loadLocalImage(holder.iv_option, R.drawable.webview_icon_share);
            } else if (item.divisive == 2) {
                ImageLoadFactory.getLoad().loadLocalImage(holder.iv_option, R.drawable.webview_icon_download);
            } else if (!TextUtils.isEmpty(item.icon) && item.icon.startsWith("http")) {
                ImageLoadFactory.getLoad().loadImageFadeAway(holder.iv_option, item.icon);
            } else if (!TextUtils.isEmpty(item.icon)) {
                ImageLoadFactory.getLoad().loadImageFadeAway(holder.iv_option, WebviewHelper.base64ToBitmap(item.icon));
            } else {
                ImageLoadFactory.getLoad().loadLocalImage(holder.iv_option, getResIdByType(item.type));
            }
        }
        // The dot shows only when badge is exactly "0"; null or any other value hides it.
        holder.red_dot.setVisibility("0".equals(item.badge) ? View.VISIBLE : View.GONE);
        if (mItemColor != null) {
            holder.tv_option.setTextColor(mItemColor);
            // The tint goes on the ImageView with id iv_image found inside iv_option, so the view
            // must contain one.
            ImageView image = holder.iv_option.findViewById(com.renmera.commonui.R.id.iv_image);
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(mItemColor));
        }
        // The position is captured at bind time; every list change goes through
        // notifyDataSetChanged and rebinds all rows, so it matches the current list.
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the three child views, looked up once for each inflated row.
     */
    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_option;
        CustomImageView iv_option;
        View red_dot;

        OptionViewHolder(View itemView) {
            super(itemView);
            tv_option = itemView.findViewById(R.id.tv_option);
            iv_option = itemView.findViewById(R.id.iv_option);
            red_dot = itemView.findViewById(R.id.red_dot);
        }
    }
}
