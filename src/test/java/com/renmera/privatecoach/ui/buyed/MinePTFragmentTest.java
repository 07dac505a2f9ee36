/*
 * Runs the coach fragment inside a bare AppCompatActivity against a local LittaServer, with user
 * u1 logged in. The server's URL is written into the platform, H5 and public API hosts. The first
 * test follows one session: the panel loads, the awaiting class is confirmed on the server, a
 * comment picture opens the big-picture browser, and the see-all link opens the class list. Each
 * opened screen is checked against the class its ARouter route resolves to, then built from the
 * captured Intent. The second test feeds ClassScheduleAdapter JSON directly to check how it sorts
 * classes and that a recycled row takes on the next class's state.
 */
package com.renmera.privatecoach.ui.buyed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.common.business.BusinessTestSupport;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.api.ApiConstant;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.adapter.ClassScheduleAdapter;
import com.renmera.privatecoach.adapter.FragmentStatePagerItemAdapter;
import com.renmera.privatecoach.bean.ClassCourseModelBean;
import com.renmera.privatecoach.bean.CoachClassInfoBean;
import com.renmera.privatecoach.constants.ParamKeys;
import com.renmera.privatecoach.view.SmartTabLayout;
import com.renmera.sdk.common.tools.json.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.LittaServer;

/** "My coach": the coach panel, the schedule with its "确认完课", actions, comments, all classes and the pictures. */
@RunWith(RobolectricTestRunner.class)
public class MinePTFragmentTest {

    private Application app;
    /**
     * Started on a free port per test and stopped in tearDown.
     */
    private LittaServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LittaServer.start(0);
        BusinessTestSupport.startPlatform(app);
        // Chained assignment points all three hosts at the local server.
        H5Config.HOST_PLATFORM_API = H5Config.HOST_H5 = ApiConstant.PUBLIC_HOST = server.url();
        ARouter.init(app);
        // u1 is the user the server is later asked about when class 5003 is confirmed.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u1\"}", UserInfoBean.class));
        // Reset so no fragment from an earlier test is held in the static field.
        MinePTFragment.instance = null;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity is torn down before the user info is removed and the server stopped.
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Lays the view out tall enough to hold every row. */
    private static void layOut(View view) {
        // A ListView makes child views only for rows that fit after layout. An exact 1080 by 20000
        // measure followed by layout therefore makes every row a child the test can index.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void coachPanelScheduleActionsAndComments() throws Exception {
        MinePTFragment fragment = MinePTFragment.createInstance();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        RecyclerView comments = root.findViewById(R.id.rv_class_evaluation_preview);
        // Loading is asynchronous; the panel is read only after both the comments and the coach
        // icon have appeared.
        BusinessTestSupport.await(() -> comments.getAdapter().getItemCount() > 0
                && root.findViewById(R.id.img_pt_icon).getVisibility() == View.VISIBLE);
        assertEquals("林晓教练", text(root, R.id.tv_name));
        // Four classes in all, two of them finished.
        assertEquals("课时4 ｜ 已完成2", text(root, R.id.tv_pt_course_info));
        // actions of the next class (3), the comments on both finished classes and the start of the journey
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.rv_action_preview)).getAdapter().getItemCount());
        assertEquals(3, comments.getAdapter().getItemCount());

        // the class the coach ended waits on top for "确认完课"
        ListView schedule = root.findViewById(R.id.lv_pt_course);
        layOut(root);
        // All four rows are now laid-out children.
        assertEquals(4, schedule.getChildCount());
        TextView confirm = schedule.getChildAt(0).findViewById(R.id.tv_finish);
        assertEquals("确认完课", confirm.getText().toString());
        confirm.performClick();
        // Waits first for the server to record class 5003 as done for u1, then for the progress
        // view to hide.
        BusinessTestSupport.await(() -> server.coach().isClassDone("u1", "5003"));
        BusinessTestSupport.await(() -> root.findViewById(R.id.rl_progress_view).getVisibility() == View.GONE);
        // Laid out again so the rebuilt rows become children.
        layOut(root);
        assertEquals("已完成", text(schedule.getChildAt(0), R.id.tv_finish));

        // the second of the three pictures of the first comment
        RecyclerView pictures = comments.getChildAt(0).findViewById(R.id.rv_action_preview_img);
        assertEquals(3, pictures.getAdapter().getItemCount());
        // The second picture, index 1, of the first comment.
        pictures.getChildAt(1).performClick();
        Intent big = shadowOf(app).getNextStartedActivity();
        Postcard bigPic = ARouter.getInstance().build("/club/browseBigPic");
        LogisticsCenter.completion(bigPic);
        // The started Intent must target the class the /club/browseBigPic route resolves to.
        assertEquals(bigPic.getDestination().getName(), big.getComponent().getClassName());
        CircleBrowseBigPicActivity browser = Robolectric.buildActivity(CircleBrowseBigPicActivity.class, big).setup().get();
        // Index 1 of 3 reads as 2/3.
        assertEquals("2/3", text(browser.getWindow().getDecorView(), R.id.indicator));

        // "see all": the three status tabs, and the totals as the server has them now
        root.findViewById(R.id.tv_see_all).performClick();
        Intent all = shadowOf(app).getNextStartedActivity();
        Postcard courseList = ARouter.getInstance().build("/LittaTrainer/courseList");
        LogisticsCenter.completion(courseList);
        // Same check for the /LittaTrainer/courseList route.
        assertEquals(courseList.getDestination().getName(), all.getComponent().getClassName());
        ActivityController<MinePTAllClassActivity> listScreen = Robolectric.buildActivity(MinePTAllClassActivity.class, all).setup();
        MinePTAllClassActivity list = listScreen.get();
        SmartTabLayout tabs = list.findViewById(R.id.tab_layout);
        assertEquals("全部", text(tabs.getTabAt(0), R.id.tv_status));
        assertEquals("待完成", text(tabs.getTabAt(1), R.id.tv_status));
        assertEquals("已完成", text(tabs.getTabAt(2), R.id.tv_status));
        BusinessTestSupport.await(() -> text(list.getWindow().getDecorView(), R.id.tv_total).equals("课程共 4节"));
        // Finished is now 2 at load plus class 5003 confirmed above, 3 in all.
        assertEquals("已完成 3节", text(list.getWindow().getDecorView(), R.id.tv_finish));
        ListView allClasses = list.findViewById(R.id.lv_class);
        assertEquals(4, allClasses.getAdapter().getCount());

        // the "已完成" tab asks for its own status and lists only the finished classes
        ViewPager pages = list.findViewById(R.id.vp_content);
        // Moving to page 2 makes the pager create the finished tab's fragment, which then loads
        // its own list.
        pages.setCurrentItem(2);
        ListView doneClasses = ((FragmentStatePagerItemAdapter) pages.getAdapter()).getPage(2).getView().findViewById(R.id.lv_class);
        BusinessTestSupport.await(() -> doneClasses.getAdapter().getCount() > 0);
        // Three of the four classes are finished now.
        assertEquals(3, doneClasses.getAdapter().getCount());

        // handed another coach, the open screen rebuilds its pages for that coach
        listScreen.newIntent(new Intent(all).putExtra(ParamKeys.COACH_ID, "c2"));
        // The adapter is read again from pages because the pages are rebuilt; the finished tab's
        // arguments now carry c2.
        assertEquals("c2", ((FragmentStatePagerItemAdapter) pages.getAdapter()).getPage(2).getArguments().getString(ParamKeys.COACH_ID));
    }

    @Test
    public void aRowReusedForAClassAwaitingConfirmationShowsItsPlainDuration() {
        // No-op callback, since nothing is clicked here.
        ClassScheduleAdapter adapter = new ClassScheduleAdapter(controller.get(), (classId, position) -> { });
        // Class 2 has confirmCourseStatus 1, class 1 has status 2 and shows as finished, and class
        // 3 has no confirm status.
        adapter.notifyData(JsonUtils.deserialize("{\"userCoachModel\":{\"nickName\":\"林晓教练\",\"headImg\":\"\"},"
                + "\"classCourseResponse\":{\"classCourseModelList\":["
                + "{\"classId\":\"1\",\"status\":\"2\",\"classCourseStatus\":\"1\",\"confirmCourseStatus\":\"0\",\"classTime\":\"45\",\"courseLevel\":\"1\"},"
                + "{\"classId\":\"2\",\"status\":\"1\",\"classCourseStatus\":\"0\",\"confirmCourseStatus\":\"1\",\"classTime\":\"30\",\"courseLevel\":\"1\"},"
                + "{\"classId\":\"3\",\"status\":\"1\",\"classCourseStatus\":\"0\",\"classTime\":\"30\",\"courseLevel\":\"1\"}]}}",
                CoachClassInfoBean.class));
        // a class without a confirm status sorts last
        assertEquals("3", ((ClassCourseModelBean) adapter.getItem(2)).getClassId());
        ListView parent = new ListView(controller.get());
        // the awaiting class sorts first; its row is the one the finished class was shown in
        View row = adapter.getView(1, null, parent);
        assertEquals("已完成", text(row, R.id.tv_finish));
        // Rebinds the finished class's row to position 0, class 2.
        adapter.getView(0, row, parent);
        assertEquals("确认完课", text(row, R.id.tv_finish));
        // The plain duration view shows classTime 30 as 30min and the finish duration view is
        // hidden, so nothing from the finished class stays on the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_time_length).getVisibility());
        assertEquals("30min", text(row, R.id.tv_time_length));
        assertEquals(View.GONE, row.findViewById(R.id.tv_time_length_finish).getVisibility());
    }
}
