/*
 * Shows the recommended schedules as a full-screen popup in which every schedule starts out
 * selected, and lets the user book the selected ones in a single batch. The selection list mSelect
 * is shared with HelpAppointAdapter: rows report taps to onSelectStatusChange, which toggles the
 * id, rebinds the rows and swaps the appoint and disabled buttons. The appoint button sends the
 * selected ids joined with commas; on success the popup closes and a dialog offers to open the
 * main page at tab "1". After the first layout, the list height is capped so the header and footer
 * stay on screen.
 */
package com.renmera.webview.appoint;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.router.RouterHelper;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.model.CommonResponse;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.webview.R;
import com.renmera.webview.appoint.api.AppointApi;
import com.renmera.webview.appoint.api.FrontBatchAppointReq;
import com.renmera.webview.appoint.api.ScheduleRecommendResp;

import java.util.ArrayList;
import java.util.List;

public class HelpAppointPopup extends PopupWindow implements HelpAppointAdapter.OnSelectStatusChangeListener {
    private static final String TAG = "HelpAppointPop";

    private View mRootView;
    private RecyclerView lv_course;
    private LinearLayout layout_to_measure;
    private TextView tv_pop_title;
    private TextView tv_disable;
    private TextView tv_appoint;
    /**
     * Holds schedule ids as strings; this same instance is handed to the adapter, so toggles made
     * here are what the rows read.
     */
    private List<String> mSelect = new ArrayList<>();

    private Activity mContext;

    private ScheduleRecommendResp mScheduleRecommendResp;
    private HelpAppointAdapter mHelpAppointAdapter;
    private String mSceneSourceId;

    public HelpAppointPopup(final Activity mContext, final ScheduleRecommendResp res, final String sceneSourceId) {
        super(mContext);
        // With an empty reply, the popup dismisses itself and builds no views, leaving mContext
        // and the adapter unset.
        if (res == null || res.getData() == null || res.getData().getScheduleList() == null || res.getData().getScheduleList().size() == 0) {
            this.dismiss();
        } else {
            this.mContext = mContext;
            this.mScheduleRecommendResp = res;
            this.mSceneSourceId = sceneSourceId;
            initView();
        }


    }

    private void initView() {
        mRootView = mContext.getLayoutInflater().inflate(R.layout.pop_help_appoint, null);
        findView();

        // Posting defers the measurement until after layout, when getHeight returns the real
        // container height instead of 0.
        layout_to_measure.post(new Runnable() {
            @Override
            public void run() {
                final int height = layout_to_measure.getHeight();

                final int item_height = DensityUtils.dip2px(131);
                final int top_height = DensityUtils.dip2px(56);
                final int bottom_height = DensityUtils.dip2px(58);
                // For example, 3 schedules need 3*131 + 56 + 58 = 507 dp converted to pixels. If
                // the container is shorter, the list is cut to the container height minus 56 dp
                // and 58 dp so that it scrolls; otherwise its layout height is left unchanged.
                final int shouldHeight = mScheduleRecommendResp.getData().getScheduleList().size() * item_height + top_height + bottom_height;
                if (shouldHeight > height) {
                    ViewGroup.LayoutParams layoutParams = lv_course.getLayoutParams();
                    layoutParams.height = height - top_height - bottom_height;
                    lv_course.setLayoutParams(layoutParams);
                }
            }
        });

        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.bottom_popupAnimation);
        // Alpha 0 makes the popup's own background fully transparent, so only the inflated layout
        // is visible.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        fillData();
    }

    private void fillData() {
        // Every schedule id is added once, so all rows start selected and repeated ids collapse
        // into a single entry.
        mSelect.clear();
        tv_pop_title.setText(mScheduleRecommendResp.getData().getSceneSource());
        List<ScheduleRecommendResp.ScheduleData.ScheduleItem> data = mScheduleRecommendResp.getData().getScheduleList();
        for (ScheduleRecommendResp.ScheduleData.ScheduleItem item : data) {
            if (!mSelect.contains(item.getScheduleId() + "")) {
                mSelect.add(item.getScheduleId() + "");
            }
        }
        mHelpAppointAdapter = new HelpAppointAdapter(mContext, mScheduleRecommendResp.getData().getScheduleList(), mSelect);
        lv_course.setAdapter(mHelpAppointAdapter);
        mHelpAppointAdapter.setOnSelectStatusChangeListener(this);
    }

    private void findView() {
        lv_course = mRootView.findViewById(R.id.lv_course);
        layout_to_measure = mRootView.findViewById(R.id.layout_to_measure);
        lv_course.setLayoutManager(new LinearLayoutManager(mContext));
        mRootView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In scene "00004", closing the popup also finishes the host activity.
                if ("00004".equals(mSceneSourceId)) {
                    mContext.finish();
                }
                dismiss();
            }
        });
        tv_pop_title = mRootView.findViewById(R.id.tv_pop_title);
        tv_appoint = mRootView.findViewById(R.id.tv_appoint);
        tv_disable = mRootView.findViewById(R.id.tv_disable);

        tv_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRequest<FrontBatchAppointReq> commonRequest = new CommonRequest<>();
                FrontBatchAppointReq req = new FrontBatchAppointReq();
                // The request scene is set to "00001" no matter which scene opened the popup.
                req.sceneSourceId = "00001";
                StringBuilder builder = new StringBuilder();
                // Joins the ids with commas and no trailing separator, so ["12", "34"] becomes
                // "12,34".
                for (int i = 0, size = mSelect.size(); i < size; ++i) {
                    if (i == 0) {
                        builder.append(mSelect.get(i));
                    } else {
                        builder.append(",").append(mSelect.get(i));
                    }
                }

                req.scheduleIds = builder.toString();
                req.sceneSourceId = "00001";
                commonRequest.setUserId("");
                commonRequest.setRequestData(req);
                AppointApi.frontBatchAppoint(commonRequest, new ApiCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                        // On success the popup closes first and the dialog is then shown on the
                        // activity. On error the popup only closes, after the base callback has
                        // handled the error.
                        dismiss();
                        showSucceedDialog();
                    }

                    @Override
                    public void onError(ApiResponse errorResponse) {
                        super.onError(errorResponse);
                        dismiss();
                    }
                });
            }
        });


    }

    /**
     * Confirm opens "/platform/main" with tab_index "1". Cancel calls the popup's dismiss and, in
     * scene "00004", also finishes the activity.
     */
    private void showSucceedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mContext, 0);
        dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("tab_index", "1");
                RouterHelper.goRouter(mContext, "/platform/main", bundle);
            }
        });
        dialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                dismiss();
                if ("00004".equals(mSceneSourceId)) {
                    mContext.finish();
                }
            }
        });
        dialog.show();
        dialog.setTitle("预约成功！");
        dialog.setContent("可以再运动日历查看预约的课程");
        dialog.setConfirmText("去查看");
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSelectStatusChange(int scheduleId) {
        if (mSelect.contains("" + scheduleId)) {
            mSelect.remove("" + scheduleId);
        } else {
            mSelect.add("" + scheduleId);
        }
        mHelpAppointAdapter.update(mSelect);
        // When nothing is selected, the appoint button is hidden and the disabled one is shown, so
        // an empty id string cannot be sent from the visible button.
        if (mSelect.size() == 0) {
            tv_disable.setVisibility(View.VISIBLE);
            tv_appoint.setVisibility(View.GONE);
        } else {
            tv_disable.setVisibility(View.GONE);
            tv_appoint.setVisibility(View.VISIBLE);
        }
    }
}
