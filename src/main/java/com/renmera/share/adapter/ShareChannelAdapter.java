/*
 * Shows a row of share-channel buttons in a RecyclerView and reports which channel was tapped. The
 * hasDownload flag, set through update(), chooses between two slot tables: with it, slot 0 is a
 * save-image button and each share channel moves one slot right. getMediaByPosition,
 * getTextByPosition and getDrawableByPosition all read that flag and the position, so they must
 * stay in step, and getItemCount limits how many slots are bound.
 */
package com.renmera.share.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.sdk.common.utils.AppRoleUtils;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 功能：分享渠道的adapter
 */

public class ShareChannelAdapter extends RecyclerView.Adapter {

    static String TAG = "ShareChannelAdapter";

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Read at bind and click time; only update() changes it, and that call also refreshes every
     * row.
     */
    private boolean hasDownload;//能否下载

    /**
     * May be null, in which case clicks are ignored; it is read when the click happens, so it can
     * be set before or after binding.
     */
    private OnButtonClickListener mOnButtonClickListener;

    public ShareChannelAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(inflater.inflate(R.layout.commonbns_item_share_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        // Only the last row shows the place view; the else branch is needed because a recycled
        // holder that was last would otherwise keep it visible.
        if (position == getItemCount() - 1) {
            channelViewHolder.place.setVisibility(View.VISIBLE);
        } else {
            channelViewHolder.place.setVisibility(View.GONE);
        }
        // Button width is two ninths of the screen width minus 60dp: if dip2px(60) is 180px on a
        // 1080px-wide screen, (1080 - 180) * 2 / 9 = 200px per button.
        int actionWidth =
                (DensityUtils.getDisplayWidth() - DensityUtils.dip2px(60)) * 2 / 9;
        LogUtils.e(TAG, "actionWidth == " + DensityUtils.px2dip(actionWidth) + "dp");
        ViewGroup.LayoutParams btn_action_layoutParams = channelViewHolder.btn_action.getLayoutParams();
        // Width is applied only when the item view already has layout params; otherwise the button
        // keeps its layout width.
        if (btn_action_layoutParams != null) {
            btn_action_layoutParams.width = actionWidth;
            channelViewHolder.btn_action.setLayoutParams(btn_action_layoutParams);
        }
        channelViewHolder.btn_action.setCompoundDrawablePadding(DensityUtils.dip2px(10));
        channelViewHolder.btn_action.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableByPosition(position), null, null);
        channelViewHolder.btn_action.setText(getTextByPosition(position));

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
        channelViewHolder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮点击事件回调
                if (mOnButtonClickListener != null) {
                    // Uses the position captured at bind time; update() calls
                    // notifyDataSetChanged, so rows are rebound and this value is refreshed after
                    // the table changes.
                    mOnButtonClickListener.onButtonClick(getMediaByPosition(position));
                }
            }
        });
    }

    /**
     * 获取分享媒介
     */
    private SHARE_MEDIA getMediaByPosition(int position) {
        // With hasDownload, slot 0 returns null, which is how a listener tells the save action
        // from a share. getItemCount returns at most 5 with the flag and 4 without, so the final
        // SINA branches are not reached from bound rows.
        if (hasDownload) {
            if (position == 0) {
                return null;
            } else if (position == 1) {
                return SHARE_MEDIA.WEIXIN;
            } else if (position == 2) {
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (position == 3) {
                return SHARE_MEDIA.QQ;
            } else if (position == 4) {
                return SHARE_MEDIA.QZONE;
            } else {
                return SHARE_MEDIA.SINA;
            }
        } else {
            if (position == 0) {
                return SHARE_MEDIA.WEIXIN;
            } else if (position == 1) {
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (position == 2) {
                return SHARE_MEDIA.QQ;
            } else if (position == 3) {
                return SHARE_MEDIA.QZONE;
            } else {
                return SHARE_MEDIA.SINA;
            }
        }
    }

    /**
     * 获取渠道显示的文字
     *
     * @return 文字
     */
    private CharSequence getTextByPosition(int position) {
        // Labels follow the same slot order as getMediaByPosition; the empty string is only for
        // slots getItemCount never produces.
        if (hasDownload) {
            if (position == 0) {
                return "保存图片";
            } else if (position == 1) {
                return "微信";
            } else if (position == 2) {
                return "朋友圈";
            } else if (position == 3) {
                return "QQ";
            } else if (position == 4) {
                return "QQ空间";
            } else {
                return "";
            }
        } else {
            if (position == 0) {
                return "微信";
            } else if (position == 1) {
                return "朋友圈";
            } else if (position == 2) {
                return "QQ";
            } else if (position == 3) {
                return "QQ空间";

            } else {
                return "";
            }
        }

    }

    /**
     * 获取渠道显示的图标
     *
     * @return 图标
     */
    private Drawable getDrawableByPosition(int position) {
        // Icons follow the same slot order; a null here leaves the button with no top icon.
        if (hasDownload) {
            if (position == 0) {
                return activity.getResources().getDrawable(R.drawable.share_icon_save);
            } else if (position == 1) {
                return activity.getResources().getDrawable(R.drawable.share_icon_weixin);
            } else if (position == 2) {
                return activity.getResources().getDrawable(R.drawable.share_icon_weixin_circle);
            } else if (position == 3) {
                return activity.getResources().getDrawable(R.drawable.share_icon_qq);
            } else if (position == 4) {
                return activity.getResources().getDrawable(R.drawable.share_icon_qqzoon);
            } else {
                return null;
            }
        } else {
            if (position == 0) {
                return activity.getResources().getDrawable(R.drawable.share_icon_weixin);
            } else if (position == 1) {
                return activity.getResources().getDrawable(R.drawable.share_icon_weixin_circle);
            } else if (position == 2) {
                return activity.getResources().getDrawable(R.drawable.share_icon_qq);
            } else if (position == 3) {
                return activity.getResources().getDrawable(R.drawable.share_icon_qqzoon);
            } else {
                return null;
            }
        }
    }


    /**
     * When AppRoleUtils.isLittaApp() is true only slots 0 and 1 are bound, whatever hasDownload
     * is: the save button and the first share channel with it, or the first two share channels
     * without it.
     */
    @Override
    public int getItemCount() {
        //利他剔除QQ相关分享
        if(AppRoleUtils.isLittaApp()){
            return 2;
        }
        return hasDownload ? 5 : 4;
    }


    /**
     * Holds the button and place views, looked up once per inflated row so binding does no view
     * lookups.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView btn_action;
        private View place;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            btn_action = itemView.findViewById(R.id.btn_action);
            place = itemView.findViewById(R.id.place);

        }

    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    /**
     * 按钮点击事件的回调
     */
    public interface OnButtonClickListener {
        void onButtonClick(SHARE_MEDIA media);
    }

    /**
     * Sets hasDownload from isSave and redraws every row, since the flag shifts each slot's
     * channel and changes the count.
     */
    public void update(boolean isSave) {
        if (isSave) {
            hasDownload = true;
        } else {
            hasDownload = false;
        }
        notifyDataSetChanged();
    }

}
