/*
 * Shows a full-screen popup holding an OperateMenuViewBottom bubble menu built from a MenuInfo,
 * placed next to a given anchor view. The constructor builds the view tree in initView, sizes the
 * bubble from the longest item title, and fills it with the menu items. Once the bubble has been
 * laid out, its bottom margin is set from the anchor's y coordinate and height. Tapping a menu row
 * forwards the row index to the registered listener and then closes the popup. Tapping the
 * background closes it without a callback.
 */
package com.renmera.webview.temp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.R;
import com.renmera.webview.bridge.MenuInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 操作菜单弹窗
 */
public class OperateMenuPopupWindow extends PopupWindow {
    private static final String TAG = "CycleSettingPop";

    private Activity mContext;
    private MenuInfo mTrainingUnitBean;

    private View mRootView;

    private OperateMenuViewBottom status_button_bottom;

    private OperateItemClickListener mOnOperateItemClickListener;

    /**
     * Negative, so subtracting it in the margin formula adds 50dp to the bubble's bottom margin.
     */
    private int offset = -DensityUtils.dip2px(50);


    /**
     * y is used as a vertical pixel coordinate against the display height, and v's height is added
     * to it when the bubble's vertical position is computed.
     */
    public OperateMenuPopupWindow(Activity context, MenuInfo trainingUnitBean,int y ,View v) {
        super(context);
        mContext = context;
        mTrainingUnitBean = trainingUnitBean;
        // Must come before setContentView, because initView is what creates mRootView.
        initView(y,v,trainingUnitBean);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0))); //设置背景透明
    }

    public void setOnOperateItemClickListener(OperateItemClickListener listener) {
        mOnOperateItemClickListener = listener;
    }

    private void initView(int y, View v, MenuInfo menuInfo) {
        mRootView = mContext.getLayoutInflater().inflate(R.layout.webview_operate_big_project_pop, null);
        status_button_bottom = mRootView.findViewById(R.id.status_button_bottom);

        // The bubble width follows the longest title; see getDisPlayWith.
        int width = getDisPlayWith(menuInfo);

        ViewGroup.LayoutParams lp = status_button_bottom.getLayoutParams();
        lp.width = width;
        status_button_bottom.setLayoutParams(lp);

        status_button_bottom.fillData(menuInfo);

        // Only style 0 dims the backdrop; any other style leaves it transparent.
        if(menuInfo.style==0) {
            mRootView.findViewById(R.id.vw_bg).setBackgroundColor(ActivityCompat.getColor(mContext, R.color.text_color_black80));
        }
        else{
            mRootView.findViewById(R.id.vw_bg).setBackgroundColor(ActivityCompat.getColor(mContext, R.color.transparent));
        }
        // The outer listener gets the position before the popup closes, and the popup closes even
        // when no listener is set.
        status_button_bottom.setOnOperateItemClickListener(new OperateItemClickListener() {
            @Override
            public void onOperateItemClick(int position) {
                if (mOnOperateItemClickListener != null) {
                    mOnOperateItemClickListener.onOperateItemClick(position);
                }
                dismiss();
            }
        });


        status_button_bottom.setVisibility(View.VISIBLE);

        // The bubble's measured height is 0 until layout, so the margin is computed in a posted
        // task; the cast assumes the bubble's parent in the layout is a RelativeLayout.
        status_button_bottom.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "在控件的下面展示");

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_button_bottom.getLayoutParams();

                // For example, if 50dp is 150px, with display height 2000, y 300, bubble height
                // 400 and anchor height 100, the bottom margin is 2000-300-400-100+150 = 1350px.
                params.setMargins(0,
                        0,
                        DensityUtils.dip2px(10),
                        DensityUtils.getDisplayHeight() - y - status_button_bottom.getHeight() - v.getHeight() - offset);


                status_button_bottom.setLayoutParams(params);
            }
        });

        mRootView.findViewById(R.id.vw_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The width is 106dp for titles of up to 3 characters, plus 10dp per extra character; a
     * longest title of 5 gives 106+20 = 126dp, and a null or empty menu gives 106dp.
     */
    private int getDisPlayWith(MenuInfo menuInfo) {
        if(menuInfo!=null&&menuInfo.items!=null&&menuInfo.items.size()>0) {
            int count = getMaxTitleSize(menuInfo.items);
            if(count>3) {
                return  DensityUtils.dip2px( (106 + (count-3)*10));
            }
            else{
                return DensityUtils.dip2px( 106);
            }
        }
        return DensityUtils.dip2px( 106);
    }


    /**
     * Null items and null titles are skipped; the result is never below 3, so an empty list or
     * short titles give 3.
     */
    private int getMaxTitleSize(List<MenuInfo.MenuItem> items) {

        List<Integer> counts = new ArrayList<>();
        if(items != null && items.size() > 0) {
            for (MenuInfo.MenuItem it : items) {
                if(it!=null&&it.title!=null){
                    counts.add(it.title.length());
                }
            }
        }
        if(counts.size()>0){
            return Collections.max(counts)>3?Collections.max(counts):3;
        }
        return 3;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

}
