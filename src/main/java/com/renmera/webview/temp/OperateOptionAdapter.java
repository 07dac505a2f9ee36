/*
 * Supplies the rows of the operate menu list from a private copy of MenuInfo items. Each row shows
 * a title, an optional icon, a red dot and a divider, and is colored by the current style. update
 * replaces the copied items and style together, then refreshes the list. A row tap reports its
 * position to the listener set through setOnOperateItemClickListener.
 */
package com.renmera.webview.temp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.webview.R;
import com.renmera.webview.adapter.RightOptionAdapter;
import com.renmera.webview.bridge.MenuInfo;
import com.renmera.webview.helper.WebviewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作按钮适配器
 */
public class OperateOptionAdapter extends BaseAdapter {

    /**
     * Owned list; update copies into it, so later changes to the caller's list do not affect the
     * rows.
     */
    private List<MenuInfo.MenuItem> mData = new ArrayList<>();

    private Context mContext;
    private LayoutInflater inflater;

    private OperateItemClickListener mOnOperateItemClickListener;
    private int style;


    public OperateOptionAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnOperateItemClickListener(OperateItemClickListener listener) {
        mOnOperateItemClickListener = listener;
    }

    /**
     * Null data leaves the list empty; the style is stored before the refresh so every redrawn row
     * uses it.
     */
    public void update(List<MenuInfo.MenuItem> data,int style) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, which is why the
        // ViewHolder lint warning is suppressed.
        View view = inflater.inflate(R.layout.webview_item_operate_train_unit_option, parent, false);
        TextView tv_text = view.findViewById(R.id.tv_option);
        View line = view.findViewById(R.id.line);
        CustomImageView iv_icon = view.findViewById(R.id.iv_icon);
        View red_dot = view.findViewById(R.id.red_dot);

        // Style 1 is the dark theme, with white text and a white-tinted icon; every other style
        // value gets dark text and a light divider.
        if(style == 1) {
            line.setBackgroundColor(Color.parseColor("#5c5b5d"));
            tv_text.setTextColor(ActivityCompat.getColor(mContext, R.color.white));

            ImageView image = iv_icon.findViewById(com.renmera.commonui.R.id.iv_image);
            image.setColorFilter(Color.WHITE);
        }
        else {
            tv_text.setTextColor(ActivityCompat.getColor(mContext, R.color.text_color_black80));
            line.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }

        MenuInfo.MenuItem item = mData.get(position);
        // The red dot shows only when badge is exactly the string "0".
        if ("0".equals(item.badge)) {
            red_dot.setVisibility(View.VISIBLE);
        } else {
            red_dot.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.icon)) {
            // icon
            iv_icon.setVisibility(View.VISIBLE);

            // Values starting with "http" are loaded as URLs; anything else is converted by
            // WebviewHelper.base64ToBitmap and its result is passed to the same loader.
            if (item.icon.startsWith("http")) {
                ImageLoadFactory.getLoad().loadImageFadeAway(iv_icon, item.icon);
            } else {
                String base64Bitmap = WebviewHelper.base64ToBitmap(item.icon);
                ImageLoadFactory.getLoad().loadImageFadeAway(iv_icon, base64Bitmap);
            }

        } else {
            // type
            if (!TextUtils.isEmpty(item.type)) {
                iv_icon.setVisibility(View.VISIBLE);
                ImageLoadFactory.getLoad().loadLocalImage(iv_icon, RightOptionAdapter.getResIdByType(item.type));
            }
        }


        // The last row hides its divider, so no line is drawn below the final item.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        tv_text.setText(item.title);


        // Reports the row index captured for this view, which matches the index into mData.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperateItemClickListener != null) {
                    mOnOperateItemClickListener.onOperateItemClick(position);
                }
            }
        });

        return view;
    }
}
