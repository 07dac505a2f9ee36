/*
 * Drives HomePageFragment, hosted in a bare AppCompatActivity, against a local LittaServer. There
 * is no @Config application, so setUp initialises the platform, the hosts and ARouter itself. The
 * server answers asynchronously, so tests poll with await for the hint and tabs, the channel
 * dialog and its five-channel cap, each channel page's lists and booking, the network-error layout
 * and retry, and the mirror entry's routes. Navigation is checked through the started intent or,
 * for a route the build lacks, through ARouter's debug toast.
 */
package com.renmera.litta.home.fragment;

import static com.common.business.BusinessTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.PlatformHelper;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renmera.litta.R;
import com.renmera.litta.home.adapter.RecommendAdapter;
import com.renmera.litta.home.channel.ChannelDialog;
import com.renmera.litta.home.bean.LiveRecommendRoomsRsq;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.tools.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LittaServer;

/** The home page against the server stand-in: bar, channel tabs and their dialog, the channel pages, errors. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    private Application app;
    private LittaServer server;
    private AppCompatActivity host;
    private View root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Uses the same initPlatform call and "release" code as the app's own setup.
        PlatformHelper.getInstance().initPlatform(app, "release");
        server = LittaServer.start(0);
        H5Config.HOST_PLATFORM_API = H5Config.HOST_H5 = ApiConstant.PUBLIC_HOST = server.url();
        await(() -> "1.0.0".equals(PreferenceStore.getInstance().getString("versionName")));
        // openDebug is called before init so that, in debug mode, a path with no route produces
        // the "Path = [" toast that assertNavigatedTo reads.
        ARouter.openDebug();
        ARouter.init(app);
        // Resets static state left by an earlier test: the fragment singleton, and a mirror state
        // of -1, which tests later set themselves.
        HomePageFragment.instance = null;
        MirrorStateManager.mirrorState = -1;
    }

    @After
    public void tearDown() {
        // Undoes the addActivity call made in showHome.
        AppManagerHolder.getAppManager().removeActivity(host);
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    private void signIn(String userId) {
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"" + userId + "\",\"phone\":\"13800000001\",\"sso_token\":\"tok-" + userId + "\"}", UserInfoBean.class));
    }

    private HomePageFragment showHome() {
        // setup takes the activity through create, start and resume, so the commitNow below can
        // attach the fragment.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // As the app's lifecycle callbacks do for every screen (ARouter's interceptor needs a top screen).
        AppManagerHolder.getAppManager().addActivity(host);
        HomePageFragment home = HomePageFragment.createInstance();
        // commitNow runs the transaction synchronously, so getView is available on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        root = home.getView();
        return home;
    }

    private List<String> tabTitles() {
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab has a custom view, and its title is read from tv_title.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> names(ViewGroup flow) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Channel names are read from each chip's tv_channel_name, in the flow layout's child
            // order.
            names.add(((TextView) flow.getChildAt(i).findViewById(R.id.tv_channel_name)).getText().toString());
        }
        return names;
    }

    /** The channel page at the tab position, once its classes are listed. */
    private View page(HomePageFragment home, int position) throws InterruptedException {
        // A one-element array lets the lambda hand back the view.
        View[] found = new View[1];
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // A child fragment matches by its "tabPosition" argument, and only once its view
                // exists and its class list has items; until then await polls again.
                if (f.getArguments().getInt("tabPosition") == position && f.getView() != null
                        && recommendAdapter(f.getView()).getCount() > 0) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static RecommendAdapter recommendAdapter(View page) {
        // The pull-to-refresh ListView wraps its adapter in a HeaderViewListAdapter, so the
        // RecommendAdapter is the wrapped one.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_home_item)).getListView();
        return (RecommendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int itemCount(View page, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(recyclerId)).getAdapter();
        // A missing adapter counts as 0, so polling can start before the list is set up.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * The started screen is the route's (a route in this build) or ARouter's notice names it (not in this build).
     * ARouter runs the app's interceptors on its own thread before it navigates.
     */
    private void assertNavigatedTo(String path) throws InterruptedException {
        // Waits for either outcome, because interceptors run on ARouter's own thread.
        await(() -> shadowOf(app).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Path = ["));
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            // Resolves the path in ARouter's route table so its destination class can be compared
            // with the started intent's component.
            Postcard route = ARouter.getInstance().build(path);
            LogisticsCenter.completion(route);
            assertEquals(route.getDestination().getName(), started.getComponent().getClassName());
        } else {
            // The toast text serves as the failure message.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Path = [" + path + "]"));
        }
        // Clearing the toast keeps the next call from matching this one.
        ShadowToast.reset();
    }

    @Test
    public void hintAndTabsComeFromTheServerAndTheChannelDialogSavesTheTabs() throws InterruptedException {
        signIn("10001");
        showHome();
        // the hint and the tabs come in two answers, in either order
        TextView hint = root.findViewById(R.id.tvSearchText);
        await(() -> tabTitles().size() == 4 && "搜索课程、教练、动作".equals(hint.getText().toString()));
        assertEquals(List.of("推荐", "瑜伽", "燃脂", "塑形"), tabTitles());

        // The dialog opens once the choices (every channel less the shown ones) are in.
        await(() -> {
            root.findViewById(R.id.iv_channel_more).performClick();
            return ShadowDialog.getLatestDialog() instanceof ChannelDialog;
        });
        ChannelDialog dialog = (ChannelDialog) ShadowDialog.getLatestDialog();
        // The search button is hidden while the dialog is open and visible again after finish.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ibHomeSearch).getVisibility());
        ViewGroup shown = dialog.findViewById(R.id.fl_show_channel);
        ViewGroup choices = dialog.findViewById(R.id.fl_filter_channel);
        // Every channel except the four shown ones.
        assertEquals(List.of("舞蹈", "拉伸", "拳击"), names(choices));

        shown.getChildAt(0).performClick(); // the first channel is fixed
        shown.getChildAt(1).performClick(); // 瑜伽 out
        choices.getChildAt(0).performClick(); // 舞蹈 in
        choices.getChildAt(0).performClick(); // 拉伸 in
        choices.getChildAt(0).performClick(); // a sixth is refused
        // The count is 4 shown, minus 瑜伽, plus 舞蹈 and 拉伸, making 5, so the tap on 拳击 is refused.
        assertEquals("最多保存5个频道哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("推荐", "燃脂", "塑形", "舞蹈", "拉伸"), names(shown));
        // 瑜伽 was appended to the end of the choices when it was taken out.
        assertEquals(List.of("拳击", "瑜伽"), names(choices));

        dialog.findViewById(R.id.tv_finish).performClick();
        // Tapping finish saves the five channels and rebuilds the tabs in the same order.
        await(() -> tabTitles().equals(List.of("推荐", "燃脂", "塑形", "舞蹈", "拉伸")));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ibHomeSearch).getVisibility());
    }

    @Test
    public void channelPagesListCoachesRoomsAndClassesAndBookingMarksAClassBooked() throws InterruptedException {
        signIn("10001");
        HomePageFragment home = showHome();

        // The first channel: the coaches, the class live now and every class.
        View first = page(home, 0);
        // The first channel's server answer gives 6 coaches and 1 live room.
        await(() -> itemCount(first, R.id.rv_coach) == 6 && itemCount(first, R.id.rv_live_room) == 1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_content_coach).getVisibility());
        RecommendAdapter classes = recommendAdapter(first);
        assertEquals(8, classes.getCount());

        // 瑜伽: its live class and its two classes, no coach row.
        View yoga = page(home, 1);
        await(() -> itemCount(yoga, R.id.rv_live_room) == 1);
        assertEquals(View.GONE, yoga.findViewById(R.id.ll_content_coach).getVisibility());
        assertEquals(2, recommendAdapter(yoga).getCount());
        assertEquals("晨间流瑜伽", recommendAdapter(yoga).getItem(0).getLiveScheduleName());

        // Booking the bookable class "核心塑形" (status 1) marks it booked on the server and in the row.
        int position = -1;
        // Finds the row by schedule id; if the id appeared twice, the last match would win.
        for (int i = 0; i < classes.getCount(); i++) {
            if ("3003".equals(classes.getItem(i).getScheduleId())) {
                position = i;
            }
        }
        LiveRecommendRoomsRsq.RecommendItem item = classes.getItem(position);
        assertEquals(1, item.getLiveClassButtonResponse().getStatus());
        ListView list = ((PullToRefreshListView) first.findViewById(R.id.lv_home_item)).getListView();
        // getView builds a fresh row for the position, and btn_playback in that row is the booking
        // button.
        classes.getView(position, null, list).findViewById(R.id.btn_playback).performClick();
        await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.home().isBooked("10001", "3003"));
        // The same item object moves from status 1 to 2, and a freshly built row shows 已预约.
        assertEquals(2, item.getLiveClassButtonResponse().getStatus());
        assertEquals("已预约", ((TextView) classes.getView(position, null, list).findViewById(R.id.btn_playback)).getText().toString());
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorLayoutAndRetryLoads() throws InterruptedException {
        signIn("10001");
        // Only the platform API host is changed, to a local address where nothing answers.
        H5Config.HOST_PLATFORM_API = "http://127.0.0.1:1";
        showHome();
        View error = root.findViewById(R.id.fl_network_error_layout);
        await(() -> error.getVisibility() == View.VISIBLE);

        // The working host is restored before the retry.
        H5Config.HOST_PLATFORM_API = server.url();
        root.findViewById(R.id.btn_error_refresh).performClick();
        await(() -> tabTitles().size() == 4);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void theMirrorEntryOpensAddMirrorOrMirrorSettingsAndShowsTheMirrorState() throws InterruptedException {
        showHome();
        View mirror = root.findViewById(R.id.llHomeMirror);

        // A visitor goes to sign-in first.
        mirror.performClick();
        // No user is signed in here, since tearDown removed the previous one.
        assertNavigatedTo("/login/login");

        signIn("10001");
        mirror.performClick();
        assertNavigatedTo("/littaPlatform/addMirrorDevice");

        MirrorStateManager.mirrorState = 2; // a bound mirror, online
        mirror.performClick();
        assertNavigatedTo("/littaPlatform/mirrorSetting");

        // Idling the main looper lets any main-thread handling of the posted event run before the
        // text is checked.
        EventBus.getDefault().post(new KeyValueHolder<>(KeyValueHolder.UPDATE_MIRROR, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在线", ((TextView) root.findViewById(R.id.tvHomeMirrorState)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvHomeMirrorText).getVisibility());
    }
}
