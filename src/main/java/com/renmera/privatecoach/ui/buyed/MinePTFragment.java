/*
 * Shows the user's private-coach page (coach card with level badge, booking banner, class
 * schedule, action preview strip and class evaluations) and routes taps to native or H5 pages.
 * onResume, pull-down refresh and reloadData all run initData, which fires two independent
 * requests: coach levels and a class overview. setData fills the views from the overview and
 * stores coachId, classType, expStatus, orderNo, appointmentId, ctime and the class counts in
 * fields that onClick later reads to build routes. The two responses may arrive in either order,
 * so both callbacks call setCoachLevelData, which draws the badge only once both inputs are
 * present.
 */
package com.renmera.privatecoach.ui.buyed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.business.base.AbsFragment;
import com.common.business.config.H5Config;
import com.common.business.router.UrlRouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonResponse;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.adapter.ClassScheduleAdapter;
import com.renmera.privatecoach.adapter.MinePTAcitonPreviewListAdapter;
import com.renmera.privatecoach.adapter.MinePTClassEvaluationListAdapter;
import com.renmera.privatecoach.api2.PrivateCoachApi;
import com.renmera.privatecoach.bean.ClassCourseModelBean;
import com.renmera.privatecoach.bean.CoachClassInfoBean;
import com.renmera.privatecoach.bean.CoachClassInfoBeanResult;
import com.renmera.privatecoach.bean.CoachLevelBean;
import com.renmera.privatecoach.bean.CoashLevelBeanResult;
import com.renmera.privatecoach.bean.CommentModelBean;
import com.renmera.privatecoach.bean.CoursewareActionModelBean;
import com.renmera.privatecoach.bean.UserCoachModelBean;
import com.renmera.privatecoach.constants.ParamKeys;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.privatecoach.view.AllExpandListView;
import com.renmera.privatecoach.view.CircleImageView;
import com.renmera.sdk.common.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MinePTFragment extends AbsFragment implements View.OnClickListener, ClassScheduleAdapter.OnConfirmClassListener {
    /**
     * Static handle to the shared fragment. It is set by createInstance and cleared only by
     * onDestroy of that same object, so fields such as coachId and the lists outlive one view and
     * carry into the next use.
     */
    public static MinePTFragment instance;
    TextView tv_click_go_on, tv_click, tv_service_end_time, tv_name, tv_renew, tv_see_all, tv_pt_course_info, tv_no_data;
    TextView tv_pt_course, tv_action_preview, tv_class_evaluation;
    CircleImageView riv_head;
    ImageView img_pt_icon;
    PullToRefreshScrollView nsv_data;
    LinearLayout ll_show_data, ll_sports_archives, ll_diet_management, ll_training_program, ll_comments_after_class, ll_no_coach, ll_coach_data;
    RelativeLayout rl_no_data, rl_click_go_on_no_data;
    AllExpandListView lv_pt_course;
    RecyclerView rv_action_preview;
    RecyclerView rv_class_evaluation_preview;

    String levelUrl;
    List<CoachLevelBean> levelList = new ArrayList<>();
    UserCoachModelBean coachModelBean;

    ClassScheduleAdapter minePTClassAdapter;

    List<ClassCourseModelBean> classCourseModelBeanList = new ArrayList<>();
    MinePTAcitonPreviewListAdapter minePTAcitonPreviewListAdapter;
    List<CoursewareActionModelBean> coursewareActionModelList = new ArrayList<>();

    MinePTClassEvaluationListAdapter minePTClassEvaluationListAdapter;
    /**
     * Route and banner state filled in by setData and read by onClick. appointmentId, ClassSize
     * and CompletedClassSize start as "0", so the all-classes screen receives "0" until a response
     * supplies a value. expStatus and orderNo start as null; TextUtils.equals returns false
     * against null, so tv_click does nothing for expStatus-based branches before the first
     * response.
     */
    private String appointmentId = "0", coachId = "",ctime="",classType="",ClassSize = "0", CompletedClassSize = "0",expStatus,orderNo;

    private RelativeLayout rl_progress_view;


    /**
     * Returns one shared fragment held in a static field. Until that fragment is destroyed, every
     * caller gets the same object, along with its coachId, lists and views.
     */
    public static MinePTFragment createInstance() {
        if (instance == null) {
            instance = new MinePTFragment();
        }
        return instance;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine_personal_training;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Only binds views and adapters here. Data is fetched from onResume, which runs after view
        // creation, so no request is issued in this method.
        initView();
    }

    private void initView() {
        riv_head = findViewById(R.id.riv_head);
        rl_progress_view = findViewById(R.id.rl_progress_view);
        tv_name = findViewById(R.id.tv_name);
        img_pt_icon = findViewById(R.id.img_pt_icon);
        tv_service_end_time = findViewById(R.id.tv_service_end_time);
        tv_renew = findViewById(R.id.tv_renew);
        ll_show_data = findViewById(R.id.ll_show_data);
        rl_no_data = findViewById(R.id.rl_no_data);
        rl_click_go_on_no_data = findViewById(R.id.rl_click_go_on_no_data);
        nsv_data = findViewById(R.id.nsv_data);
        // Only pull-down gestures start a refresh; with this mode the pull-up callback below is
        // not the path that reloads data.
        nsv_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ll_no_coach = findViewById(R.id.ll_no_coach);
        ll_coach_data = findViewById(R.id.ll_coach_data);

        tv_click_go_on = findViewById(R.id.tv_click_go_on);
        tv_click = findViewById(R.id.tv_click);


        tv_no_data = findViewById(R.id.tv_no_data);

        ll_sports_archives = findViewById(R.id.ll_sports_archives);
        ll_diet_management = findViewById(R.id.ll_diet_management);
        ll_training_program = findViewById(R.id.ll_training_program);
        ll_comments_after_class = findViewById(R.id.ll_comments_after_class);

        tv_pt_course = findViewById(R.id.tv_pt_course);
        tv_pt_course_info = findViewById(R.id.tv_pt_course_info);
        tv_see_all = findViewById(R.id.tv_see_all);

        lv_pt_course = findViewById(R.id.lv_pt_course);
        // Passing this fragment as the listener routes the adapter's confirm action to
        // onConfirmClassSuccess, which calls the API and then updates the row.
        minePTClassAdapter = new ClassScheduleAdapter(getActivity(), this);
        lv_pt_course.setAdapter(minePTClassAdapter);

        tv_action_preview = findViewById(R.id.tv_action_preview);

        rv_action_preview = findViewById(R.id.rv_action_preview);
        minePTAcitonPreviewListAdapter = new MinePTAcitonPreviewListAdapter(getActivity());
        LinearLayoutManager pModelLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        /*设置LayoutManager*/
        rv_action_preview.setLayoutManager(pModelLinearLayoutManager);
        // Disabling nested scrolling lets the enclosing pull-to-refresh scroll view handle
        // vertical drags over this list, so the page scrolls as one unit.
        rv_action_preview.setNestedScrollingEnabled(false);
        rv_action_preview.setAdapter(minePTAcitonPreviewListAdapter);

        tv_class_evaluation = findViewById(R.id.tv_class_evaluation);
        rv_class_evaluation_preview = findViewById(R.id.rv_class_evaluation_preview);
        minePTClassEvaluationListAdapter = new MinePTClassEvaluationListAdapter(getActivity());
        LinearLayoutManager pModelLinearLayoutManager1 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        /*设置LayoutManager*/
        rv_class_evaluation_preview.setLayoutManager(pModelLinearLayoutManager1);
        // Same reason as the action preview list: the evaluation list scrolls with the outer page
        // instead of on its own.
        rv_class_evaluation_preview.setNestedScrollingEnabled(false);
        rv_class_evaluation_preview.setAdapter(minePTClassEvaluationListAdapter);



        tv_renew.setOnClickListener(this);
        riv_head.setOnClickListener(this);
        tv_click.setOnClickListener(this);
        tv_see_all.setOnClickListener(this);
        ll_sports_archives.setOnClickListener(this);
        ll_diet_management.setOnClickListener(this);
        ll_training_program.setOnClickListener(this);
        ll_comments_after_class.setOnClickListener(this);

        nsv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // refreshComplete is called right after the requests are fired, not from their
                // callbacks. The spinner therefore closes on a fixed one-second delay whether or
                // not the responses have arrived.
                initData();
                refreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Only closes the refresh indicator; no data is reloaded on this path.
                refreshComplete();
            }
        });

    }

    private void initData() {
        // The two requests run independently with no ordering between them. Either response can
        // come first, which is why the level badge is drawn from both callbacks.
        getCoachLevel();
        // An empty string is passed as the coach id for the overview request.
        getCoachClassInfo("");
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        initData();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_renew) {
            // Uses the same check that setData uses to show tv_renew, so the renew route is only
            // built with a coachId that passed that check.
            if(PrivateCoachUtils.isNotNullOrZeroByStr(coachId)){
                new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/coach/coursePay?coachId=" + coachId);

            }

        } else if (i == R.id.riv_head) {
            if(PrivateCoachUtils.isNotNullOrZeroByStr(coachId)){
                new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/coach/index?coachId=" + coachId);

            }
        } else if (i == R.id.tv_click) {
            // classType "1" and "5" share the same three outcomes. expStatus "5" opens coach
            // selection with orderNo, "0" shows a toast, and any other value opens the reserve
            // page. For example, classType "1" with expStatus "5" and orderNo "A1" routes to the
            // choose-coach page with orderNo=A1. Any other classType makes the tap do nothing.
            if(TextUtils.equals("1",classType)){
                if(TextUtils.equals("5",expStatus)){
                    new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/trialclass/choosecoach?orderNo="+orderNo);

                }else if(TextUtils.equals("0",expStatus)){
                    Toast.makeText(this.getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
                }else{
                    new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/experience/reserve");
                }

            }else if(TextUtils.equals("5",classType)){
                if(TextUtils.equals("5",expStatus)){
                    new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/trialclass/choosecoach?orderNo="+orderNo);

                }else if(TextUtils.equals("0",expStatus)){

                    Toast.makeText(this.getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();


                }else{
                    new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/experience/reserve");
                }

            }
        } else if (i == R.id.tv_see_all) {
            // Passes the counts and ids as strings exactly as last stored by setData, or their "0"
            // and empty defaults if no overview has filled them yet.
            Intent intent = new Intent(getActivity(), MinePTAllClassActivity.class);
            intent.putExtra(ParamKeys.CLASS_SIZE, ClassSize);
            intent.putExtra(ParamKeys.COMPLETED_CLASS_SIZE, CompletedClassSize);
            intent.putExtra(ParamKeys.COACH_ID, coachId);
            intent.putExtra(ParamKeys.APPOINTMENT_ID, appointmentId);
            getActivity().startActivity(intent);
        } else if (i == R.id.ll_sports_archives) {
            new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/exercise-files/exercise-files");
        } else if (i == R.id.ll_diet_management) {
            // classType "1" only shows a toast. "2" and "5" open the same fixed page. Any other
            // value, including the empty default, does nothing.
            if(TextUtils.equals("1",classType)){

                Toast.makeText(this.getActivity(),"开通正式私教权益后，即可享受此专属服务",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.equals("2",classType)){
                new UrlRouter(this.getActivity()).router("https://h5.app.example/render/prod/d/h/rc0e0hi/FGFYdFrxbj.html");


            }else if(TextUtils.equals("5",classType)){

                new UrlRouter(this.getActivity()).router("https://h5.app.example/render/prod/d/h/rc0e0hi/FGFYdFrxbj.html");
            }

        } else if (i == R.id.ll_training_program) {
            // Opening the training plan requires both a non-empty course list and a non-empty
            // classType. Each response with a course section replaces the course list, even with
            // an empty one.
            if (PrivateCoachUtils.isNotNullOrZeroSize(classCourseModelBeanList)) {
                if (PrivateCoachUtils.isNotNullOrZeroLenght(classType)) {
                    // appointmentId and coachId may still hold defaults or earlier values here.
                    // Only the course list and classType are checked before routing.
                    new UrlRouter(this.getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/exercise-plan/exercise-plan?status="+classType+"&appointmentId="+appointmentId+"&coachId="+coachId);
                }
            } else {
                // The toast shows only when the course list is empty. A non-empty list with an
                // empty classType does nothing at all.
                Toast.makeText(this.getActivity(),"请等待教练安排课程",Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.ll_comments_after_class) {

            Toast.makeText(this.getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
        }
    }

    //课程总览
    public void getCoachClassInfo(String coachIdP) {
        PrivateCoachApi.getCoachClassInfo(coachIdP, new ApiCallback<CoachClassInfoBeanResult>() {
            @Override
            public void onSuccess(CoachClassInfoBeanResult result) {
                // The content view is shown even when getData() is null. In that case no view or
                // field is touched, and the page keeps whatever an earlier response left.
                showContentView();
                if (PrivateCoachUtils.isNotNull(result.getData())) {
                    setData(result);
                }
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                super.onError(apiResponse);
                // onError and onFailure both swap in the same error view with a retry button.
                // Neither clears the stored route fields.
                showEmptyView(R.mipmap.load_error, "哎呀～加载失败了，请重试", (CharSequence) null, "重新加载");
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request response) {
                showEmptyView(R.mipmap.load_error, "哎呀～加载失败了，请重试", (CharSequence) null, "重新加载");
            }
        });
    }

    public void getCoachLevel() {
        PrivateCoachApi.getCoachLevel(new ApiCallback<CoashLevelBeanResult>() {
            @Override
            public void onSuccess(CoashLevelBeanResult result) {
                // showContentView runs here too. Whichever of the two requests answers first
                // switches from the loading state.
                showContentView();
                if (PrivateCoachUtils.isNotNull(result)) {
                    // The stored list is replaced even when getData() returns null or empty.
                    // setCoachLevelData re-checks the list, so a later overview response cannot
                    // draw a badge from a null list.
                    levelList = result.getData();
                    if (PrivateCoachUtils.isNotNullOrZeroSize(levelList)) {
                        setCoachLevelData();
                    }
                }
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                // A failed level request leaves levelList and the badge as they were. The overview
                // request still updates the rest of the page.
                super.onError(apiResponse);

            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request response) {

            }
        });
    }

    /**
     * Draws the coach's level badge. It needs both coachModelBean from the overview and levelList
     * from the level request, and does nothing until both are present. It picks the image of the
     * first level whose type equals the coach's getLittaLevel(). For example, a coach level "2"
     * matched against types "1","2","3" picks the second entry's image.
     */
    private void setCoachLevelData() {
        if (PrivateCoachUtils.isNotNull(coachModelBean) && PrivateCoachUtils.isNotNullOrZeroSize(levelList)) {
            // Reset before the search so a badge URL from an earlier coach cannot survive when no
            // level matches; the icon is then hidden.
            levelUrl = null;
            for (CoachLevelBean coachLevelBean : levelList) {
                // TextUtils.equals treats two nulls as equal, so a coach with no level would match
                // a level entry that also has a null type.
                if (TextUtils.equals(coachModelBean.getLittaLevel(), coachLevelBean.getType())) {
                    levelUrl = coachLevelBean.getImgUrl();
                    break;
                }
            }
            if (PrivateCoachUtils.isNotNullOrZeroLenght(levelUrl)) {
                Glide.with(AppContextHolder.getApplicationContext()).load(levelUrl).into(img_pt_icon);
                img_pt_icon.setVisibility(View.VISIBLE);
            } else {
                img_pt_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies one overview response section by section. Each section is null-checked on its own:
     * coach model, appointment order, course response, action previews, comments. A missing
     * section leaves its views and fields from the previous response, except the action preview
     * and comment sections, which always update.
     */
    private void setData(CoachClassInfoBeanResult result) {
        CoachClassInfoBean coachClassInfoBean = result.getData();
        if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getUserCoachModel())) {
            // Stored so that setCoachLevelData can draw the badge when the level list arrives
            // later or on the next call.
            coachModelBean = coachClassInfoBean.getUserCoachModel();

            ll_no_coach.setVisibility(View.GONE);
            ll_coach_data.setVisibility(View.VISIBLE);

            // Default banner text. The appointment-order branches below override it with
            // status-specific text when classType and expStatus match.
            tv_click_go_on.setText("您还有一节体验课没有完成预约");
            tv_click.setText("点击继续");

            coachId = coachModelBean.getCoachId();
            if(PrivateCoachUtils.isNotNullOrZeroByStr(coachId)){
                tv_renew.setVisibility(View.VISIBLE);
            }else {
                tv_renew.setVisibility(View.GONE);
            }
            // The avatar is only shown and loaded when a head image exists. Otherwise it keeps its
            // previous image and visibility.
            if (PrivateCoachUtils.isNotNullOrZeroLenght(coachModelBean.getHeadImg())) {
                Glide.with(AppContextHolder.getApplicationContext()).load(coachModelBean.getHeadImg()).into(riv_head);
                riv_head.setVisibility(View.VISIBLE);
            }
            tv_name.setText(coachModelBean.getNickName());
            setCoachLevelData();
            // The end time is formatted with the pattern yyyy-MM-dd, and a fixed label is appended
            // after two spaces.
            tv_service_end_time.setText(PrivateCoachUtils.getStrTime(coachModelBean.getEndTime(), "yyyy-MM-dd") + "  服务到期");
            minePTClassAdapter.notifyData(coachClassInfoBean);
        }else {
            // With no coach model only the layout is switched. coachId and coachModelBean keep any
            // values from an earlier response, so the renew and avatar routes can still use them.
            ll_no_coach.setVisibility(View.VISIBLE);
            ll_coach_data.setVisibility(View.GONE);

        }
        if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getAppointmentOrderModel())) {
            // All five order fields are overwritten together from the same model. onClick reads
            // them to choose the banner route and to build the training-plan query.
            appointmentId = coachClassInfoBean.getAppointmentOrderModel().getAppointmentId();
            classType = coachClassInfoBean.getAppointmentOrderModel().getClassType();
            ctime = coachClassInfoBean.getAppointmentOrderModel().getCtime();
            expStatus = coachClassInfoBean.getAppointmentOrderModel().getExpStatus();
            orderNo = coachClassInfoBean.getAppointmentOrderModel().getOrderNo();
            // For classType "1" or "5", expStatus "5" or "0" shows the banner with matching text,
            // and any other status hides it. For example, classType "5" with expStatus "0" shows
            // the waiting text and sets tv_click to the stay-tuned label. Other class types leave
            // the banner as it was.
            if(TextUtils.equals("1",classType)){
                if(TextUtils.equals("5",expStatus)){
                    nsv_data.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_click_go_on.setText("*您还有一节体验课没有完成预约");
                    tv_click.setText("点击继续");
                }else if(TextUtils.equals("0",expStatus)){
                    nsv_data.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_click_go_on.setText("*等待工作人员派单");
                    tv_click.setText("敬请期待");
                }else {
                    rl_no_data.setVisibility(View.GONE);
                }
            }
            if(TextUtils.equals("5",classType)){
                if(TextUtils.equals("5",expStatus)){
                    nsv_data.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_click_go_on.setText("*您还有一节在线私教没有完成预约");
                    tv_click.setText("点击继续");
                }else if(TextUtils.equals("0",expStatus)){
                    nsv_data.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_click_go_on.setText("*等待工作人员派单");
                    tv_click.setText("敬请期待");
                }else {
                    rl_no_data.setVisibility(View.GONE);
                }
            }
        }

        if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getClassCourseResponse())) {
            // Counts are only replaced when the response supplies a non-empty string. Otherwise
            // the previous value, or the "0" default, is kept and shown. For example, classSize
            // "12" with completed missing after an earlier "3" renders the counts 12 and 3.
            if (PrivateCoachUtils.isNotNullOrZeroLenght(coachClassInfoBean.getClassCourseResponse().getClassSize())) {
                ClassSize = coachClassInfoBean.getClassCourseResponse().getClassSize();
            }
            if (PrivateCoachUtils.isNotNullOrZeroLenght(coachClassInfoBean.getClassCourseResponse().getCompletedClassSize())) {
                CompletedClassSize = coachClassInfoBean.getClassCourseResponse().getCompletedClassSize();
            }
            tv_pt_course_info.setText("课时" + ClassSize + " ｜ 已完成" + CompletedClassSize);

            // The schedule adapter was already given the whole bean in the coach-model branch.
            // This list is kept for the training-plan check in onClick and for toggling the
            // schedule and no-data views.
            if (PrivateCoachUtils.isNotNullOrZeroSize(coachClassInfoBean.getClassCourseResponse().getClassCourseModelList())) {
                classCourseModelBeanList = coachClassInfoBean.getClassCourseResponse().getClassCourseModelList();
                ll_show_data.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
            } else {
                //显示无课表
                classCourseModelBeanList = new ArrayList<>();
                ll_show_data.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }
        }

        // An empty or missing action list hides the title and the strip but leaves the adapter's
        // previous list in place.
        if (PrivateCoachUtils.isNotNullOrZeroSize(coachClassInfoBean.getCoursewareActionModelList())) {
            //预览动作数据
            coursewareActionModelList = coachClassInfoBean.getCoursewareActionModelList();
            minePTAcitonPreviewListAdapter.setShowList(coursewareActionModelList);
            tv_action_preview.setVisibility(View.VISIBLE);
            rv_action_preview.setVisibility(View.VISIBLE);
        } else {
            tv_action_preview.setVisibility(View.GONE);
            rv_action_preview.setVisibility(View.GONE);

        }
        if (PrivateCoachUtils.isNotNullOrZeroSize(coachClassInfoBean.getCoachCommentModelList())) {
            //课后评价数据
            List<CommentModelBean> showList = coachClassInfoBean.getCoachCommentModelList();
            // When the order has a non-empty ctime, one extra entry is appended after the returned
            // comments. It carries the raw ctime, ctime formatted as yyyy.MM.dd, and the current
            // classType.
            if(PrivateCoachUtils.isNotNullOrZeroLenght(ctime)){
                CommentModelBean commentModelBean = new CommentModelBean();
                commentModelBean.setCtimeValue(ctime);
                commentModelBean.setCtime(PrivateCoachUtils.getStrTime(ctime,"yyyy.MM.dd"));
                commentModelBean.setClassType(classType);
                showList.add(commentModelBean);
            }
            // The adapter receives the list object returned by the bean, including the appended
            // entry.
            minePTClassEvaluationListAdapter.setCommentModel(showList);

        }else {
            // With no comments from the server, the list holds only the entry built from ctime. If
            // ctime is also empty, an empty list is passed and the adapter shows nothing.
            List<CommentModelBean> showList = new ArrayList<>();
            if(PrivateCoachUtils.isNotNullOrZeroLenght(ctime)){
                CommentModelBean commentModelBean = new CommentModelBean();
                commentModelBean.setCtimeValue(ctime);
                commentModelBean.setCtime(PrivateCoachUtils.getStrTime(ctime,"yyyy.MM.dd"));
                commentModelBean.setClassType(classType);
                showList.add(commentModelBean);
            }
            minePTClassEvaluationListAdapter.setCommentModel(showList);
        }
    }

    /**
     * Same toggle as the empty-course branch in setData.
     */
    private void showNoData() {
        ll_show_data.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches both requests every time the fragment resumes, so returning from a routed page
        // shows updated data.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when this object is the stored one, so destroying a different instance does
        // not drop the current shared fragment.
        if (instance == this) {
            instance = null;
        }
    }

    public void refreshComplete() {
        // A Handler created without a Looper binds to the calling thread's looper. Here that is
        // the main thread, so onRefreshComplete runs on it after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                nsv_data.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onConfirmClassSuccess(String classId,final int position) {

        // The progress overlay stays up until one of the three callbacks hides it. Every outcome
        // hides it, but only success changes the row.
        rl_progress_view.setVisibility(View.VISIBLE);
        PrivateCoachApi.userConfirmClass(classId, new ApiCallback<CommonResponse>() {
            @Override
            public void onSuccess( CommonResponse response) {
                rl_progress_view.setVisibility(View.GONE);
                // Only the confirmed row is updated. No overview reload is triggered, so counts
                // and other sections stay unchanged until the next initData.
                minePTClassAdapter.updateItem(position,lv_pt_course);
            }

            @Override
            public void onError( ApiResponse apiResponse) {
                super.onError(apiResponse);
                rl_progress_view.setVisibility(View.GONE);
            }

            @Override
            public void onFailure( ApiRequest apiRequest,  ApiCallback apiCallback,  Request response) {
                rl_progress_view.setVisibility(View.GONE);
            }
        });
    }
}
