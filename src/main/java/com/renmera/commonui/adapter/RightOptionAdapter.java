/*
 * RecyclerView adapter that shows each OptionItem of a RightOptionInfo as text or an icon, and
 * reports taps by position. Binding picks one display per item in priority order: a non-empty
 * title, then a network icon URL loaded through ImageLoadFactory, then a local icon resource if it
 * is not -1. If none of these apply, both views are hidden. The click listener is read when the
 * tap happens, so it can be set before or after items are bound.
 */
package com.renmera.commonui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.R;
import com.renmera.commonui.model.RightOptionInfo;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;

public class RightOptionAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    private RightOptionInfo info;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 设置回调监听
     */
    public void setOnItemClicklistener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The inflater is taken from the activity once, so activity must be non-null here.
     */
    public RightOptionAdapter(Activity activity, RightOptionInfo info) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.info = info;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new OptionViewHolder(inflater.inflate(R.layout.commonui_navbar_item_right_option, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        // info.items is not null-checked here. getItemCount returns 0 when it is null, so no bind
        // is asked for.
        RightOptionInfo.OptionItem item = info.items.get(position);

        OptionViewHolder holder = ((OptionViewHolder) viewHolder);
        // Each branch sets both views' visibility because holders are recycled. Without this, a
        // reused row could still show the previous item's text or image.
        if (!TextUtils.isEmpty(item.title)) {
            holder.tv_icon.setText(item.title);
            holder.tv_icon.setVisibility(View.VISIBLE);

            holder.iv_icon.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.netIcon)) {
            ImageLoadFactory.getLoad().loadImageFadeAway(holder.iv_icon, item.netIcon);
            holder.tv_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else if (item.localIcon != -1) {
            ImageLoadFactory.getLoad().loadLocalImage(holder.iv_icon, item.getLocalIcon());
            holder.tv_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            holder.tv_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, and it keeps the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when either info or its list is null, so an empty adapter is safe to attach.
        return (info != null && info.items != null) ? info.items.size() : 0;
    }

    /**
     * Looks up both views once per inflated row, so binding doesn't repeat findViewById.
     */
    static class OptionViewHolder extends RecyclerView.ViewHolder {

        TextView tv_icon;
        CustomImageView iv_icon;

        public OptionViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_icon = itemView.findViewById(R.id.tv_icon);
        }
    }

    /**
     * 子项点击监听的接口
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
