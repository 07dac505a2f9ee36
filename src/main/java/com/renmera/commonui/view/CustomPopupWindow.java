/*
 * Bottom-anchored action sheet that inflates a fixed layout, shows a number of option rows chosen
 * by type plus an optional leading row, and routes row taps to caller listeners. The constructor
 * wires the views, listeners and window settings once. The text setters can relabel rows before or
 * after display. showPopupWindow anchors the sheet at the bottom centre and dims the host
 * activity's window to alpha 0.3, and the dismiss listener restores alpha 1. Taps on the cancel
 * row or above the pop_layout area dismiss it.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmera.commonui.R;

public class CustomPopupWindow extends PopupWindow {
    /**
     * Host activity, used for its window attributes when dimming, for the finishing check before
     * showing, and to resolve color resources.
     */
    Activity mContext;
    private View mMenuView;
    private TextView tv_popup0, tv_popup1, tv_popup2, tv_popup3, tv_popup4;
    private TextView tv_popup_cancel;
    private View v_popup_line2, v_popup_line3, v_popup_line4, v_popup_line0;

    /**
     * popWindow:
     *
     * @param context
     * @param itemsOnClick 点击事件
     * @param type         类型  2~5 决定显示的按钮个数
     */
    public CustomPopupWindow(Activity context, View.OnClickListener itemsOnClick, int type) {
        // Passes no leading text and no leading listener, so row 0 starts hidden unless type is 5.
        this(context, itemsOnClick, type, null, null);
    }

    /**
     * 底部弹出popupwindow
     * @param context
     * @param itemsOnClick
     * @param type  2：2个按钮 3：3个按钮 4：4个按钮 5：5个按钮
     * @param firstStr  首行内容
     * @param firstOnClick  首行内容点击事件
     */
    public CustomPopupWindow(Activity context, View.OnClickListener itemsOnClick, int type, String firstStr, View.OnClickListener firstOnClick) {
        super(context);
        mContext = context;
        //获取到LayoutInflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件
        mMenuView = inflater.inflate(R.layout.custom_popupwindow, null);
        //view初始化
        tv_popup0 = (TextView) mMenuView.findViewById(R.id.tv_popup0);
        tv_popup1 = (TextView) mMenuView.findViewById(R.id.tv_popup1);
        tv_popup2 = (TextView) mMenuView.findViewById(R.id.tv_popup2);
        tv_popup3 = (TextView) mMenuView.findViewById(R.id.tv_popup3);
        tv_popup4 = (TextView) mMenuView.findViewById(R.id.tv_popup4);
        tv_popup_cancel = (TextView) mMenuView.findViewById(R.id.tv_popup_cancel);   //取消按钮
        v_popup_line2 = mMenuView.findViewById(R.id.v20);
        v_popup_line3 = mMenuView.findViewById(R.id.v_popup_line3);
        v_popup_line4 = mMenuView.findViewById(R.id.v_popup_line4);
        v_popup_line0 = mMenuView.findViewById(R.id.v_popup_line0);

        // Row 0 and its divider show only for non-empty firstStr; both null and "" hide them.
        if (!TextUtils.isEmpty(firstStr)) {
            tv_popup0.setVisibility(View.VISIBLE);
            v_popup_line0.setVisibility(View.VISIBLE);
            // This listener is kept further down when itemsOnClick is set on the other items.
            tv_popup0.setOnClickListener(firstOnClick);
        } else {
            tv_popup0.setVisibility(View.GONE);
            v_popup_line0.setVisibility(View.GONE);
        }

        //取消按钮
        tv_popup_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        // Each type value only switches views to VISIBLE, apart from hiding the second divider for
        // type 2. Views not named here keep the visibility the inflated layout gives them, and a
        // type outside 2 to 5 changes none.
        if (type == 3) {     //3个按钮
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup2.setVisibility(View.VISIBLE);
            tv_popup_cancel.setVisibility(View.VISIBLE);
            v_popup_line2.setVisibility(View.VISIBLE);
        }
        if (type == 2) {   //2 个按钮
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup_cancel.setVisibility(View.VISIBLE);
            v_popup_line2.setVisibility(View.GONE);
        }
        if (type == 4) {   //4 个按钮
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup2.setVisibility(View.VISIBLE);
            tv_popup3.setVisibility(View.VISIBLE);
            v_popup_line3.setVisibility(View.VISIBLE);
            tv_popup_cancel.setVisibility(View.VISIBLE);
            v_popup_line2.setVisibility(View.VISIBLE);
        }
        // Type 5 shows row 0 even when firstStr was empty, overriding the hide done above.
        if (type == 5) {  //5 个按钮
            tv_popup0.setVisibility(View.VISIBLE);
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup2.setVisibility(View.VISIBLE);
            tv_popup3.setVisibility(View.VISIBLE);
            v_popup_line3.setVisibility(View.VISIBLE);
            tv_popup4.setVisibility(View.VISIBLE);
            v_popup_line4.setVisibility(View.VISIBLE);
            tv_popup_cancel.setVisibility(View.VISIBLE);
            v_popup_line2.setVisibility(View.VISIBLE);
        }

        //设置按钮监听
        tv_popup0.setOnClickListener(firstOnClick != null ? firstOnClick : itemsOnClick);
        // Rows 1 to 4 all share itemsOnClick, so that listener must tell rows apart by the clicked
        // view. The line above gives row 0 firstOnClick, or itemsOnClick when that is null, and
        // this replaces the listener set in the firstStr branch.
        tv_popup1.setOnClickListener(itemsOnClick);
        tv_popup2.setOnClickListener(itemsOnClick);
        tv_popup3.setOnClickListener(itemsOnClick);
        tv_popup4.setOnClickListener(itemsOnClick);

        //设置PopupWindow的View
        this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.commonui_popupAnimation2);
        //实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw2 = new ColorDrawable(Color.argb(0, 0, 0, 0));
        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw2);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Touches arrive in mMenuView's coordinates, so a y above the top of pop_layout
                // lies outside the visible sheet. For example, with pop_layout's top at 400, an
                // ACTION_UP at y 120 dismisses while one at y 450 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root view, including touches that do not dismiss.
                return true;
            }
        });
        //设置popupwindow取消的监听
        this.setOnDismissListener(new OnDismissListener() {
            // Runs on any dismissal (the cancel row, an outside tap, or a direct dismiss()) and
            // undoes the dim applied in showPopupWindow.
            @Override
            public void onDismiss() {
                //取消时恢复背景亮度
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 修改popup—1的title
     * @param str   title文案
     */
    public void setPopup1Text(String str) {
        if (tv_popup1 != null) {
            tv_popup1.setText(str);
        }
    }
    /**
     * Unlike the other setters, this one also drives visibility: non-empty text shows row 0 and
     * its divider, while empty or null hides both and leaves the old text in place.
     */
    public void setPopup0Text(String str) {
        if (tv_popup0 != null) {
            if (!TextUtils.isEmpty(str)) {
                tv_popup0.setText(str);
                tv_popup0.setVisibility(View.VISIBLE);
                v_popup_line0.setVisibility(View.VISIBLE);
            } else {
                tv_popup0.setVisibility(View.GONE);
                v_popup_line0.setVisibility(View.GONE);
            }

        }
    }
    public void setPopup2Text(String str) {
        if (tv_popup2 != null) {
            tv_popup2.setText(str);
        }
    }
    public void setPopupCancelText(String str) {
        if (tv_popup_cancel != null) {
            tv_popup_cancel.setText(str);
        }
    }
    public void setPopup3Text(String str) {
        if (tv_popup3 != null) {
            tv_popup3.setText(str);
        }
    }
    public void setPopup4Text(String str) {
        if (tv_popup4 != null) {
            tv_popup4.setText(str);
        }
    }
    /**
     * 修改popup—1的title  颜色
     * @param color  文案颜色  @color/...
     */
    public void setPopup1TextColor(int color) {
        // color must be a color resource id, resolved through the host activity's resources, not
        // an ARGB value.
        if (tv_popup1 != null) {
            tv_popup1.setTextColor(ContextCompat.getColor(mContext, color));
        }
    }

    /*
     * 背景设置为透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not the popup: 0.3 from
        // showPopupWindow dims it and 1 from the dismiss listener restores it.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    public void showPopupWindow(View view) {
        // For a finishing activity, returns before showing, so neither the popup nor the dim is
        // applied.
        if (mContext.isFinishing()) return;
        // Offsets 0,0 place the sheet flush with the bottom edge, and it spans the full width
        // through the MATCH_PARENT width set in the constructor.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.3f);
    }

}
