/*
 * Top-anchored dialog that lets the user move channel tabs between a "shown" list and a "filter"
 * list, each drawn into its own FlowLayout. The constructor copies the caller's lists, onCreate
 * sets up the window and entry animation, and initData then renders both lists. Tapping an item
 * moves it to the other list and redraws both. The first shown item is fixed, and moving into the
 * shown list is refused once it holds 5. The finish button passes the shown tabs' comma-joined
 * liveCategory values to ChannelListener.onFinishClick before dismissing, and every dismissal
 * calls onDismiss.
 */
package com.renmera.litta.home.channel;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.privatecoach.view.FlowLayout;
import com.renmera.litta.R;
import com.renmera.litta.home.bean.ChannelTab;
import com.renmera.litta.util.ViewUtils;
import com.renmera.screenadaptation.util.ImmersionHelper;
import com.renmera.sdk.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道选择弹窗
 *
 */

public class ChannelDialog extends Dialog {

    private Context mContext;
    /**
     * Pixel Y offset from the caller; used both as the top spacer's height and as the slide-down
     * animation target.
     */
    private int mLocationY;
    private ChannelListener listener;
    private LinearLayout llContent;
    private FlowLayout flShowChannel;
    private FlowLayout flFilterChannel;
    /**
     * Dialog-owned copies that item clicks mutate in place; the caller's lists are not changed by
     * moves.
     */
    private List<ChannelTab> showTabList = new ArrayList<>();
    private List<ChannelTab> filterTabList = new ArrayList<>();

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * A null show or filter list is treated as empty.
     */
    public ChannelDialog(Context context, int locationY, List<ChannelTab> show, List<ChannelTab> filter) {
        super(context, R.style.home_channel_dialog_style);
        mContext = context;
        mLocationY = locationY;
        showTabList.clear();
        filterTabList.clear();
        if (show != null) {
            showTabList.addAll(show);
        }
        if (filter != null) {
            filterTabList.addAll(filter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mContext, R.layout.dialog_home_channel_tab, null);
        llContent = view.findViewById(R.id.ll_content);
        flShowChannel = view.findViewById(R.id.fl_show_channel);
        flFilterChannel = view.findViewById(R.id.fl_filter_channel);
        View tvFinish = view.findViewById(R.id.tv_finish);
        View viewTop = view.findViewById(R.id.view_home_page_tab_all_top);
        // Slides the content from 0 to mLocationY minus the status bar height over 300 ms, e.g.
        // mLocationY=300 with a 60 px status bar ends at 240 px.
        ObjectAnimator animFilter = ObjectAnimator.ofFloat(llContent, "translationY", 0, mLocationY - ImmersionHelper.getStatusBarHeight(mContext));
        animFilter.setDuration(300);// 设置动画持续时间
        animFilter.start();
        ViewGroup.LayoutParams layoutParams = viewTop.getLayoutParams();
        layoutParams.height = mLocationY;
        viewTop.setLayoutParams(layoutParams);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Window is pinned to the top at full width; height is the real screen height minus the
        // status bar and y is the status bar height, e.g. 2340 and 80 give height 2260 at y=80.
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(screenSize);

        // Screen dimensions fall back to 0 if getRealSize reports a non-positive value.
        int screenWidth = 0;
        if (screenSize.x > 0) {
            screenWidth = screenSize.x;
        }

        int screenHeight = 0;
        if (screenSize.y > 0) {
            screenHeight = screenSize.y;
        }

        params.height = screenHeight - ImmersionHelper.getStatusBarHeight(mContext);
        params.y = ImmersionHelper.getStatusBarHeight(mContext);
        // A tap on the root view that no child consumes closes the dialog without reporting a
        // selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    // Joins non-empty categories in display order, skipping null tabs and empty
                    // values: tabs with categories "A", null, "" and "B" give "A,B".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < showTabList.size(); i++) {
                        if (showTabList.get(i) != null && !TextUtils.isEmpty(showTabList.get(i).getLiveCategory())) {
                            if (stringBuilder.length() > 0) {
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(showTabList.get(i).getLiveCategory());
                        }
                    }
                    listener.onFinishClick(stringBuilder.toString());
                }
                // onFinishClick runs before dismiss, so the listener sees onFinishClick first and
                // onDismiss second.
                dismiss();
            }
        });
        // Runs for every dismissal: finish, outside touch, root tap or back.
        setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        initData();
    }

    /**
     * The shown list must be rendered into flShowChannel and the filter list into flFilterChannel;
     * each list's opposite is passed as its move destination.
     */
    private void initData() {
        initListChannel(true, showTabList, filterTabList, flShowChannel);
        initListChannel(false, filterTabList, showTabList, flFilterChannel);
    }

    /**
     * 渲染列表
     *
     * @param isShow     是否为显示列表
     * @param listLeft   列表左侧
     * @param listRight  列表右侧
     * @param flListLeft 左侧列表布局
     */
    private void initListChannel(boolean isShow, List<ChannelTab> listLeft, List<ChannelTab> listRight, FlowLayout flListLeft) {
        // listLeft is the list drawn into flListLeft, and listRight is where a tapped item moves;
        // old views are cleared so repeated calls redraw rather than append.
        flListLeft.removeAllViews();
        for (int i = 0; i < listLeft.size(); i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_channel_text, null);
            TextView tvChannelName = itemView.findViewById(R.id.tv_channel_name);
            ImageView ivChannelTab = itemView.findViewById(R.id.iv_tip);
            if (isShow) {//显示区域
                // The first shown item gets the dark style, no icon, and ignores taps, so it
                // always stays in the shown list.
                if (i == 0) {//不可移动不可删除
                    tvChannelName.setTextColor(Color.parseColor("#ffffff"));
                    tvChannelName.setBackgroundResource(R.drawable.shape_bg_radius_17dp_333333);
                    ivChannelTab.setVisibility(View.GONE);
                } else {
                    tvChannelName.setTextColor(Color.parseColor("#333333"));
                    tvChannelName.setBackgroundResource(R.drawable.shape_bg_radius_17dp_f2f1f3);
                    ivChannelTab.setVisibility(View.VISIBLE);
                    ivChannelTab.setImageResource(R.mipmap.icon_home_channel_delete);
                }
            } else {
                tvChannelName.setTextColor(Color.parseColor("#333333"));
                tvChannelName.setBackgroundResource(R.drawable.shape_bg_radius_17dp_f2f1f3);
                ivChannelTab.setVisibility(View.VISIBLE);
                ivChannelTab.setImageResource(R.mipmap.icon_home_channel_add);
            }
            tvChannelName.setText(listLeft.get(i) != null ? listLeft.get(i).getTabName() : "");
            // Copies the index into an effectively final local for the click handler.
            int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow && finalI == 0) {
                        return;
                    }
                    // When moving from filter to shown, listRight is the shown list; a sixth entry
                    // is refused with a toast.
                    if (!isShow && listRight.size() >= 5) {
                        ToastUtils.showShort("最多保存5个频道哦！");
                        return;
                    }
                    // Add before remove: removing first would shift the list, and get(finalI)
                    // would fetch the next item instead.
                    listRight.add(listLeft.get(finalI));
                    listLeft.remove(finalI);
                    // The arguments are swapped by direction so the shown list always goes to
                    // flShowChannel with isShow=true, whichever list was tapped.
                    if (isShow) {
                        initListChannel(true, listLeft, listRight, flShowChannel);
                        initListChannel(false, listRight, listLeft, flFilterChannel);
                    } else {
                        initListChannel(true, listRight, listLeft, flShowChannel);
                        initListChannel(false, listLeft, listRight, flFilterChannel);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each chip gets an 8 dp top margin and an 8 dp right margin and no left or bottom
            // margin.
            params.setMargins(0, ViewUtils.dpToPx(8), ViewUtils.dpToPx(8), 0);
            flListLeft.addView(itemView, params);
        }
    }

    /**
     * onFinishClick receives the comma-joined liveCategory string; onDismiss fires on every close,
     * including after finish.
     */
    public interface ChannelListener {
        void onDismiss();

        void onFinishClick(String channelIds);
    }
}
