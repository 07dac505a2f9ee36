/*
 * Shows a coach's class schedule for the current user in a ListView backed by
 * ClassScheduleAdapter. The coach id, status and appointment id come from fragment arguments, and
 * lazyLoad requests the course list at most once, when the fragment is both visible and not
 * already loading. setData feeds the adapter, switches to an empty placeholder when there are no
 * courses, and, for status "0", caches the class counts and posts them on the event bus. The
 * adapter calls back into onConfirmClassSuccess to confirm a class and refresh that row.
 */
package com.renmera.privatecoach.ui.buyed;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.common.business.base.AbsFragment;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonResponse;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.adapter.ClassScheduleAdapter;
import com.renmera.privatecoach.api2.PrivateCoachApi;
import com.renmera.privatecoach.bean.ClassCourseModelBean;
import com.renmera.privatecoach.bean.CoachClassInfoBean;
import com.renmera.privatecoach.bean.CoachClassInfoBeanResult;
import com.renmera.privatecoach.constants.ParamKeys;
import com.renmera.privatecoach.event.ClassCourseWrapper;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.sdk.common.event.bus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的PT页面里的课程列表Fragment
 */

public class MinePTAllClassListFragment extends AbsFragment implements ClassScheduleAdapter.OnConfirmClassListener {

    private static final String TAG = "MinePTAllClassListFragment";
    ListView lv_class;

    ClassScheduleAdapter minePTClassAdapter;
    private RelativeLayout rl_progress_view;
    private String coachId="";


    /**
     * Defaults to "0". Only a response loaded with status "0" caches the class counts and posts
     * the ClassCourseWrapper event.
     */
    private String status="0";
    private String classSize;
    private String completedClassSize;
    private boolean isUIVisible;

    private String appointmentId="";

    public static MinePTAllClassListFragment newInstance() {

        return new MinePTAllClassListFragment();
    }

    /**
     * lazyLoad sets this to true after the first request, and nothing shown here resets it. Later
     * visibility changes or resumes therefore never reload the list.
     */
    private boolean isLoading = false;

    @Override
    protected void reloadData() {
        super.reloadData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_pt_all_class_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void afterCreate(Bundle savedState) {
        initView();
        initFragment();
        // Registration here pairs with the unregister in onDestroyView.
        EventBus.getInstance().register(this);
    }

    private void initView() {


        lv_class = (ListView) findViewById(R.id.lv_class);
        rl_progress_view = (RelativeLayout) findViewById(R.id.rl_progress_view);


    }

    @Override
    public void onDestroyView() {
        mRootView = null;
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    public void initFragment() {

        minePTClassAdapter = new ClassScheduleAdapter(getActivity(),this);
        lv_class.setAdapter(minePTClassAdapter);

    }


    /**
     * The third argument is the status string from the arguments, passed straight to the API.
     */
    private void getListClassCourseModel(String appointmentId, String coachId, String closes) {
        PrivateCoachApi.getListClassCourseModel(appointmentId, coachId, closes, new ApiCallback<CoachClassInfoBeanResult>() {
            @Override
            public void onSuccess(CoachClassInfoBeanResult coachClassInfoBeanResult) {

                // The content view is shown before the null check. A success with null data leaves
                // the content view up with the adapter unchanged.
                showContentView();

                if (PrivateCoachUtils.isNotNull(coachClassInfoBeanResult.getData())) {
                    setData(coachClassInfoBeanResult);
                }
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                super.onError(apiResponse);
                // Server errors and transport failures both fall back to the same "waiting for the
                // coach to build the schedule" placeholder.
                showEmptyView(R.mipmap.no_class, "请等待教练定制课程表…");
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                showEmptyView(R.mipmap.no_class, "请等待教练定制课程表…");
            }
        });

    }

    /**
     * 设置教练的数据
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setData(CoachClassInfoBeanResult coachClassInfoBeanResult) {
        // The adapter is notified only when a user-coach model is present. The empty check below
        // runs independently, so a present coach model with an empty course list still ends on the
        // empty view.
        CoachClassInfoBean coachClassInfoBean = coachClassInfoBeanResult.getData();
        if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getUserCoachModel())) {
            if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getClassCourseResponse())) {
                classCourseModelBeanList = coachClassInfoBean.getClassCourseResponse().getClassCourseModelList();
            }
            minePTClassAdapter.notifyData(coachClassInfoBean);
        }

        // The placeholder appears when the course response is null or its list is null or empty.
        if (PrivateCoachUtils.isNull(coachClassInfoBean.getClassCourseResponse()) || PrivateCoachUtils.isNullOrZeroSize(coachClassInfoBean.getClassCourseResponse().getClassCourseModelList())) {
            showEmptyView(R.mipmap.no_class, "请等待教练定制课程表…");
        } else {
            //设置数据
            if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getClassCourseResponse())) {
                // Counts from other statuses are ignored, so getTv keeps returning the values from
                // the last status "0" load.
                if (TextUtils.equals("0", status)) {
                    classSize = coachClassInfoBean.getClassCourseResponse().getClassSize();
                    completedClassSize = coachClassInfoBean.getClassCourseResponse().getCompletedClassSize();
                    EventBus.getInstance().post(new ClassCourseWrapper(coachClassInfoBean.getClassCourseResponse()));
                }

            }
        }
    }

    List<ClassCourseModelBean> classCourseModelBeanList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();

        // Resuming triggers a load only if a visibility hint already marked the UI visible and no
        // request has been made yet.
        lazyLoad();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Arguments are read only when this util check on the current coachId passes. Otherwise
        // the defaults stay in place: empty ids and status "0".
        if (PrivateCoachUtils.isNotNullOrZeroByStr(coachId)) {
            if (getArguments() != null) {
                coachId = getArguments().getString(ParamKeys.COACH_ID, "");
                status = getArguments().getString(ParamKeys.CLASS_STATUS, "0");
                appointmentId = getArguments().getString(ParamKeys.APPOINTMENT_ID, "");
            }

        }
        // Becoming visible arms isUIVisible and tries a load. Becoming hidden disarms it, so a
        // later onResume will not fetch.
        if (isVisibleToUser) {
            //可见状态
            isUIVisible = true;
            lazyLoad();
        } else {
            //不可见状态
            isUIVisible = false;
        }
    }

    /**
     * Both flags must allow the call. For example, a visible hint sets isUIVisible to true and the
     * request is sent; isLoading then becomes true and isUIVisible becomes false. A following
     * onResume therefore skips the request.
     */
    private void lazyLoad() {
        if (!isLoading && isUIVisible) {
            getListClassCourseModel(appointmentId, coachId, status);
            isLoading = true;
            isUIVisible = false;
        }
    }

    /**
     * Hands back the cached counts synchronously. Both are null until a status "0" response with
     * courses has arrived.
     */
    public void getTv(ClassSizeListener classSizeListener) {
        classSizeListener.getNum(classSize, completedClassSize);

    }

    @Override
    public void onConfirmClassSuccess(String classId,final int position) {
        // The progress overlay covers the list while the confirm request runs. It is hidden on
        // success, error and failure alike.
        rl_progress_view.setVisibility(View.VISIBLE);
        PrivateCoachApi.userConfirmClass(classId, new ApiCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse o) {
                rl_progress_view.setVisibility(View.GONE);
                // Only a successful confirmation updates the row, using the position the adapter
                // passed in.
                minePTClassAdapter.updateItem(position, lv_class);
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                super.onError(apiResponse);
                rl_progress_view.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                rl_progress_view.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onEvent(Object object) {
    }


    /**
     * Receives the class total and completed count from getTv, both as strings and possibly null.
     */
    public interface ClassSizeListener {
        public void getNum(String classSize, String completedClassSize);
    }
}
