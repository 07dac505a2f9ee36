/*
 * Hosts the bubble-shaped menu panel: it inflates its own layout, puts an OperateOptionAdapter on
 * the inner list, and registers itself as that adapter's click listener. fillData styles the
 * bubble from MenuInfo.style and hands the items to the adapter. Each row click then passes
 * through onOperateItemClick to whatever listener the owner has set.
 */
package com.renmera.webview.temp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.renmera.commonui.view.CustomListView;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.webview.R;
import com.renmera.webview.bridge.MenuInfo;

/**
 * 底部操作菜单视图
 */
public class OperateMenuViewBottom extends FrameLayout implements OperateItemClickListener {

    private OperateOptionAdapter mOptionsAdapter;
    private OperateItemClickListener mOnOperateItemClickListener;

    public OperateMenuViewBottom(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OperateMenuViewBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OperateMenuViewBottom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the adapter and its listener wiring exist before
     * fillData can be called.
     */
    private void init(Context context) {
        inflate(getContext(), R.layout.webview_operate_big_project_view_bottom, this);

        CustomListView rv_options = findViewById(R.id.lv_options);
        mOptionsAdapter = new OperateOptionAdapter(context);
        mOptionsAdapter.setOnOperateItemClickListener(this);
        rv_options.setAdapter(mOptionsAdapter);
    }

    public void fillData(MenuInfo menuInfo) {

        RenmeraBubbleLinearLayout ll_button = findViewById(R.id.ll_button);

        //样式为0时气泡为白色，否则为深色
        if (menuInfo != null && menuInfo.style == 0) {
            ll_button.setBubbleColor(ActivityCompat.getColor(getContext(), R.color.white));
        }
        else{
            ll_button.setBubbleColor(ActivityCompat.getColor(getContext(), R.color.text_color_black80));
        }
        // The width is 0 until the bubble is laid out, so the arrow is placed 26dp from the right
        // edge in a posted task.
        ll_button.post(new Runnable() {
            @Override
            public void run() {
                ll_button.setArrowPosition(ll_button.getWidth() - DensityUtils.dip2px(26));
            }
        });
        // Runs at once with the color chosen above; the arrow position from the posted task is
        // applied only after this call.
        ll_button.setUpBubbleDrawable();

        // A null menuInfo clears the list and falls back to style 0.
        mOptionsAdapter.update(menuInfo == null ? null : menuInfo.items, menuInfo == null ? 0 : menuInfo.style);
    }

    public void setOnOperateItemClickListener(OperateItemClickListener onOperateItemClickListener) {
        mOnOperateItemClickListener = onOperateItemClickListener;
    }

    /**
     * Called by the adapter for each row click; it does nothing while no listener is set.
     */
    @Override
    public void onOperateItemClick(int position) {
        if (mOnOperateItemClickListener != null) {
            mOnOperateItemClickListener.onOperateItemClick(position);
        }
    }
}
