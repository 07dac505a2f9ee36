/*
 * Drives PrivateCoachFragment inside a bare AppCompatActivity under Robolectric, against a local
 * LittaServer whose URL replaces the platform, H5 and public API hosts. Each test signs a user in
 * or leaves none, opens the tab, and polls with BusinessTestSupport.await until the expected child
 * fragment or grid contents appear. It then clicks views and checks the Intent that was started.
 * setUp nulls the static instance fields of the three fragments before each test. tearDown
 * destroys the activity, clears the user, tears Glide down, drains the main looper and stops the
 * server, in that order.
 */
package com.renmera.privatecoach.ui.unbuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.common.business.BusinessTestSupport;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.live.AppSdkConfig;
import com.renmera.net.api.ApiConstant;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.ui.buyed.MinePTFragment;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.superplayer.SuperPlayerActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.LittaServer;

/** The private coach tab: the buyer's course panel or, for anyone else, the experience page with the coaches. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCoachFragmentTest {

    private Application app;
    private LittaServer server;
    private ActivityController<AppCompatActivity> controller;
    private PrivateCoachFragment tab;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LittaServer.start(0);
        BusinessTestSupport.startPlatform(app);
        // The chained assignment sets all three host fields to the same server URL, so requests
        // and H5 links built by the fragments point at it; the routed-URL assertions compare
        // against server.url() for this reason.
        H5Config.HOST_PLATFORM_API = H5Config.HOST_H5 = ApiConstant.PUBLIC_HOST = server.url();
        ARouter.init(app);
        // These fragments keep static instance fields; clearing them keeps a fragment tied to an
        // earlier test's destroyed activity from being picked up.
        PrivateCoachFragment.instance = null;
        PrivateCoachUnBuyFragment.instance = null;
        MinePTFragment.instance = null;
        // setup() takes the activity through create, start and resume, so the tab added later
        // attaches to a resumed host.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity and its fragments are torn down before the user is cleared and the server
        // goes away.
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        Glide.tearDown();
        // Runs whatever the destroy and Glide teardown posted to the main looper before the server
        // stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static void signIn(String userId) {
        // The bean holds only user_id; in these tests u2 gets the unbought experience page and u1
        // the course panel, as the server answers for them.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"" + userId + "\"}", UserInfoBean.class));
    }

    private Fragment shownChild() {
        // Returns null until the tab has placed a child in fm_private_coach, which the await
        // lambdas treat as "not yet".
        return tab.getFragmentManager().findFragmentById(R.id.fm_private_coach);
    }

    private void openTab() {
        tab = PrivateCoachFragment.createInstance();
        // commitNow attaches the tab synchronously, so tab.getView() works right away; the
        // server's answer still arrives later, which is why the tests poll.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    /** Lays the grid out tall enough to hold every item. */
    private static void layOut(View view) {
        // Beyond what the Javadoc says, laying out every item makes grid.getChildAt(i) match
        // adapter position i, which the index lookups below depend on.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    private String routedUrl() throws InterruptedException {
        // Blocks until a started Intent is recorded, checks it targets the web view screen, and
        // returns its url extra.
        Intent started = BusinessTestSupport.awaitStarted();
        assertEquals("com.renmera.webview.page.WebviewActivity", started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    @Test
    public void showsTheExperiencePageUntilBoughtThenTheCoursePanel() throws Exception {
        signIn("u2");
        openTab();
        // u2 has not bought, so once the server answers the tab places the unbuy fragment.
        BusinessTestSupport.await(() -> shownChild() instanceof PrivateCoachUnBuyFragment);
        PrivateCoachUnBuyFragment unbuy = (PrivateCoachUnBuyFragment) shownChild();
        RecyclerView grid = unbuy.getView().findViewById(R.id.rv_coach);
        // header + the first page of 10 coaches + the "more" footer, with the intro playing
        BusinessTestSupport.await(() -> grid.getAdapter().getItemCount() == 12);
        // The header view must exist as a child before it can be held and queried.
        layOut(grid);
        View header = grid.getChildAt(0);
        // The video view turns visible only after the header's intro starts playing, which happens
        // later than the adapter fill.
        BusinessTestSupport.await(() -> header.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
        // a layout pass of the window while waiting fits the grid to the screen again, where the tall header fills it
        layOut(grid);
        // Child 1 is the first coach, right after the header at position 0.
        assertEquals("林晓教练", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_coach_name)).getText().toString());

        // the rights open the rights page, the button books an experience class
        header.findViewById(R.id.tv_right_food).performClick();
        // Each click starts exactly one web view screen, so awaitStarted pairs with the click just
        // made.
        assertEquals(server.url() + "/lk-live-applet/packageA/pages/coach/rights", routedUrl());
        unbuy.getView().findViewById(R.id.btn_order_class).performClick();
        assertEquals(server.url() + "/lk-live-applet/packageA/pages/experience/reserve", routedUrl());

        // "more" loads the last 2 coaches, then hides
        layOut(grid);
        // With 12 items the footer sits at position 11: header 0, coaches 1 to 10.
        View more = grid.getChildAt(11).findViewById(R.id.tv_load_more);
        more.performClick();
        // 1 header + 12 coaches + 1 footer = 14, so the footer stays an item while its link is
        // hidden.
        BusinessTestSupport.await(() -> grid.getAdapter().getItemCount() == 14);
        assertEquals(View.GONE, more.getVisibility());

        // once bought, showing the tab again shows the course panel
        signIn("u1");
        // Hiding and then showing the tab makes it check the purchase state again; u1 has bought,
        // so the course panel replaces the unbuy fragment.
        tab.onHiddenChanged(true);
        tab.onHiddenChanged(false);
        BusinessTestSupport.await(() -> shownChild() instanceof MinePTFragment);
    }

    @Test
    public void theFullVideoButtonPlaysTheIntroInItsOwnScreen() throws Exception {
        String intro = server.url() + "/coach/media/intro.mp4";
        // Robolectric's media player needs media info for a data source before it can prepare it;
        // here the duration is 60 000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intro), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        signIn("u2");
        openTab();
        BusinessTestSupport.await(() -> shownChild() instanceof PrivateCoachUnBuyFragment);
        RecyclerView grid = shownChild().getView().findViewById(R.id.rv_coach);
        BusinessTestSupport.await(() -> grid.getAdapter().getItemCount() == 12);
        layOut(grid);
        // In the header, this view starts the full-screen player for the intro rather than a
        // booking.
        grid.getChildAt(0).findViewById(R.id.tv_order_class).performClick();

        Intent started = BusinessTestSupport.awaitStarted();
        assertEquals(SuperPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(intro, started.getStringExtra(AppSdkConfig.EXTRA_VIDEO_URL));
        // Robolectric only records the started Intent, so the player screen is built from that
        // Intent here.
        ActivityController<SuperPlayerActivity> screen = Robolectric.buildActivity(SuperPlayerActivity.class, started).setup();
        // The player is the first child of the content view's first child.
        ViewGroup playerView = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) playerView.getChildAt(0);
        BusinessTestSupport.await(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        // it pauses and resumes with the screen
        screen.pause();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        screen.resume();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Destroys the player screen so its player ends with this test.
        screen.pause().stop().destroy();
    }

    @Test
    public void aFailedRequestOrARefusedOneOffersARetry() throws Exception {
        // signed out: the server refuses
        openTab();
        // Two separate layouts: the error one for a request the server refuses, the failed one for
        // a request that cannot connect.
        View failed = tab.getView().findViewById(R.id.fl_network_failed_layout);
        View error = tab.getView().findViewById(R.id.fl_network_error_layout);
        BusinessTestSupport.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.getVisibility());

        // no server at all: the failure layout, whose retry asks again
        server.stop();
        signIn("u2");
        // The error layout's retry asks again, now with u2 signed in but no server reachable.
        tab.getView().findViewById(R.id.btn_error_refresh).performClick();
        BusinessTestSupport.await(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());

        // The new server may listen on another URL, so all three hosts are set again before the
        // retry.
        server = LittaServer.start(0);
        H5Config.HOST_PLATFORM_API = H5Config.HOST_H5 = ApiConstant.PUBLIC_HOST = server.url();
        tab.getView().findViewById(R.id.btn_failed_refresh).performClick();
        // A successful retry places the unbuy fragment and hides both layouts.
        BusinessTestSupport.await(() -> shownChild() instanceof PrivateCoachUnBuyFragment);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
