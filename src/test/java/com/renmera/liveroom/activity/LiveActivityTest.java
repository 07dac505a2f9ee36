/*
 * Tests the live class screen that the route "/livePlay/livePlay" opens. The screen gets member
 * identity and class info from the test server, and by the class's state it shows a countdown, the
 * replay or the live stream. In the tests, schedule 1001 has not started, 1002 is running, 1003
 * has ended with a replay, and 1004 has ended with a replay address too short to play.
 * ShadowMediaPlayer gets a media entry registered for each stream or replay URL. The GSY player
 * built on it then moves forward only as the main looper's clock is advanced. IM events, play-URL
 * answers and casting-search results are fed in by calling ImListener, PlayUrlCallback2 and
 * BrowseListener directly with the activity. open() destroys any earlier screen, so only one
 * LiveActivity is live at a time.
 */
package com.renmera.liveroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.manager.UserInfoManager;
import com.renmera.liveroom.R;
import com.renmera.liveroom.model.PlayUrlModel;
import com.renmera.liveroom.view.DanmakuVideoPlayer;
import com.renmera.net.api.ApiConstant;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LittaServer;

/**
 * The live class "/livePlay/livePlay": member identity and class info from the server, then by the class's state a
 * countdown, the replay or the live stream. Tencent IM runs without its native part (instrumented): it is
 * initialised, but no login ever completes, so a sent danmaku is refused by the SDK ("user not logged in").
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.imsdk"})
public class LiveActivityTest {

    private LittaServer server;
    private Application app;
    private ActivityController<LiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Same start as the coach test: a free port, both hosts pointed at the server, ARouter,
        // then a signed-in user.
        server = LittaServer.start(0);
        app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        ARouter.init(app);
        signIn("u1");
        // the app is open: ARouter's RedirectInterceptor routes only from a live activity
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // Null only if a test fails before its first open().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // GSYVideoManager is a process-wide instance, so its players are released here and are not
        // handed to the next test.
        GSYVideoManager.releaseAllVideos();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    private static void signIn(String userId) {
        // Besides user_id, sets the user name under userInfoDetail.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize(
                "{\"user_id\":\"" + userId + "\",\"userInfoDetail\":{\"user_name\":\"小林\"}}", UserInfoBean.class));
    }

    /** Opens the class as the home list does. */
    private LiveActivity open(String scheduleId) throws InterruptedException {
        // Destroys the earlier screen before routing, so tearDown only ever has the last one left
        // to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // classType and courseTitle go along with scheduleId, as the route needs them.
        ARouter.getInstance().build("/livePlay/livePlay").withString("scheduleId", scheduleId)
                .withString("classType", "1").withString("courseTitle", "直播课").navigation(app);
        Intent intent = BusinessTestSupport.awaitStarted();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean shown(LiveActivity activity, int id) {
        // isShown is true only when the view and all its ancestors are visible and attached.
        return activity.findViewById(id).isShown();
    }

    private static String text(LiveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageOf(LiveActivity activity, int id) {
        // The drawable's creating resource id, so that icons can be compared with R.drawable
        // values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap; the player's seek lands on the next main-loop pass. */
    private static void click(LiveActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DanmakuVideoPlayer player(LiveActivity activity) {
        // The GSY player that the screen plays streams and replays in.
        return activity.findViewById(R.id.videoPlayer);
    }

    @Test
    public void aClassNotStartedCountsDownAndANonMemberIsOfferedMembership() throws Exception {
        LiveActivity activity = open("1001");

        // starts in 30 minutes: the countdown ticks each second
        BusinessTestSupport.await(() -> shown(activity, R.id.ll_state2));
        assertFalse(shown(activity, R.id.ll_state6));
        // The IM room id follows from the schedule id.
        assertEquals("@TGS#live1001", activity.getRoomId());
        // Starting 30 minutes out, the first value shown is 29 minutes and some seconds. The text
        // is the failure message.
        assertTrue(text(activity, R.id.tv_time), text(activity, R.id.tv_time).matches("29:\\d\\d"));
        String before = text(activity, R.id.tv_time);
        idleFor(1000);
        // One second of looper time is enough to change the countdown.
        assertFalse(before.equals(text(activity, R.id.tv_time)));
        // Opening the class also joins u1 to its chatroom on the server.
        BusinessTestSupport.await(() -> server.live().inChatroom("u1", 1001));

        signIn("u2");
        LiveActivity other = open("1001");
        // u2 is not a member, so the membership offer shows in place of the countdown.
        BusinessTestSupport.await(() -> shown(other, R.id.ll_state9));
        assertEquals("开通会员即可观看全部直播课", text(other, R.id.tv_pay_menber));
        assertFalse(shown(other, R.id.ll_state2));
    }

    @Test
    public void aFinishedClassPlaysItsReplayWithSeekFavouriteAndAConfirmedBack() throws Exception {
        // Registers a 120 000 ms replay with no preparation delay, so the replay can play and
        // reach its end in looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/live/vod/h1003.mp4"),
                new ShadowMediaPlayer.MediaInfo(120_000, 0));
        LiveActivity activity = open("1003");
        DanmakuVideoPlayer player = player(activity);
        // Polls until the replay is playing.
        BusinessTestSupport.await(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("回看中", text(activity, R.id.tv_live_or_record));
        assertFalse(shown(activity, R.id.ll_project_bg));
        // Seek buttons show for a replay. For a live stream iv_forward is GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_forward).getVisibility());

        // ±15 s, never before the start
        idleFor(40_000);
        // After 40 s of looper time the position is at least 40 000 ms.
        int at = player.getCurrentPositionWhenPlaying();
        assertTrue(at >= 40_000);
        click(activity, R.id.iv_forward);
        // One step is 15 000 ms: at + 15 000. Two steps back from there give at − 15 000.
        assertEquals(at + 15_000, player.getCurrentPositionWhenPlaying());
        click(activity, R.id.iv_fall_back);
        click(activity, R.id.iv_fall_back);
        assertEquals(at - 15_000, player.getCurrentPositionWhenPlaying());
        player.seekTo(10_000);
        // seekTo also lands only after a looper pass.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.iv_fall_back);
        // From 10 000 a 15 s step back would give −5 000. The position lands at 1 000 instead.
        assertEquals(1_000, player.getCurrentPositionWhenPlaying());

        // a favourite of u1: the tap takes it away on the server, the next one puts it back
        assertEquals(R.drawable.video_favourate, imageOf(activity, R.id.iv_fav));
        activity.findViewById(R.id.iv_fav).performClick();
        // The icon changes on the tap, before the server has answered. The server's state is then
        // polled.
        assertEquals(R.drawable.video_collection, imageOf(activity, R.id.iv_fav));
        BusinessTestSupport.await(() -> !server.live().isFavourite("u1", 1003));
        activity.findViewById(R.id.iv_fav).performClick();
        BusinessTestSupport.await(() -> server.live().isFavourite("u1", 1003));

        // the coach's group events concern live classes only
        new ImListener(activity).onReceiveRESTCustomData(activity.getRoomId(), "notifyLeave".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(activity, R.id.ll_state7));

        // played to its end
        idleFor(120_000);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        // The end of the replay shows ll_state8.
        assertTrue(shown(activity, R.id.ll_state8));

        // leaving a class in progress asks first
        activity.findViewById(R.id.back).performClick();
        // The back button shows a ConfirmDialog. The screen stays open until that dialog is
        // answered.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出训练吗？", ((TextView) dialog.findViewById(com.common.business.R.id.confirm_title)).getText().toString());
        assertFalse(activity.isFinishing());
        // In this dialog confirm_cancel is the button that leaves the class.
        dialog.findViewById(com.common.business.R.id.confirm_cancel).performClick();
        assertTrue(activity.isFinishing());

        // a replay whose address is too short shows "暂无直播回放"
        LiveActivity noReplay = open("1004");
        BusinessTestSupport.await(() -> shown(noReplay, R.id.ll_state4));
        // No replay is started for 1004, so its player stays NORMAL.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player(noReplay).getCurrentState());
    }

    @Test
    public void aRunningClassPlaysTheLiveStreamAndSwitchesQuality() throws Exception {
        String stream = server.url() + "/live/stream/h1002_";
        // Registers types 0 to 3 of the stream, each lasting an hour, at URLs of the form h1002_
        // followed by the type number and ".m3u8".
        for (int type = 0; type < 4; type++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream + type + ".m3u8"), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        }
        LiveActivity activity = open("1002");
        DanmakuVideoPlayer player = player(activity);
        // the play URLs come, then the check 0.5 s later opens the default (标清) stream once it answers
        BusinessTestSupport.await(() -> activity.getLiveStardUrls() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.projection).getVisibility());
        assertTrue(shown(activity, R.id.ll_state6));
        assertEquals("视频加载中", text(activity, R.id.tv_loading_now));
        // 500 ms lets the first check run and open the default stream.
        idleFor(500);
        BusinessTestSupport.await(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("• 直播中", text(activity, R.id.tv_live_or_record));
        // The default stream is level "2".
        assertEquals("2", activity.getVideoLevel());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_forward).getVisibility());
        // the next check sees it playing: the loading state goes
        assertTrue(shown(activity, R.id.ll_state6));
        // The next check, 2 s later, sees playback and takes the loading state away.
        idleFor(2000);
        assertFalse(shown(activity, R.id.ll_project_bg));

        activity.findViewById(R.id.iv_level).performClick();
        assertTrue(shown(activity, R.id.ll_video_quality));
        activity.findViewById(R.id.tv_low_quality).performClick();
        assertFalse(shown(activity, R.id.ll_video_quality));
        // The low-quality choice sets level "1", changes the icon and closes the quality list.
        assertEquals("1", activity.getVideoLevel());
        assertEquals(R.drawable.low_level, imageOf(activity, R.id.iv_level));
        // The player now reads the type-1 stream.
        assertEquals(DataSource.toDataSource(stream + "1.m3u8"),
                shadowOf(GSYVideoManager.instance().playerOf(player)).getDataSource());
        // The new stream is prepared again on the next looper pass and plays.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // the same quality again only says so
        activity.findViewById(R.id.tv_low_quality).performClick();
        // This toast has a custom view, so its text is read from the view.
        assertEquals("当前已经是流畅模式", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void imGroupEventsChangeTheScreenAndADanmakuGoesToTheGroup() throws Exception {
        LiveActivity activity = open("1002");
        BusinessTestSupport.await(() -> activity.getLiveStardUrls() != null);
        ImListener im = new ImListener(activity);
        String room = activity.getRoomId();

        // An event for another room changes nothing.
        im.onReceiveRESTCustomData("@TGS#other", "notifyLeave".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(activity, R.id.ll_state7));
        // The JSON cmd notifyLeave for this room shows the leave state.
        im.onReceiveRESTCustomData(room, "{\"cmd\":\"notifyLeave\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.ll_state7));

        // the coach is back: loading, then the member identity and class are asked again
        im.onReceiveRESTCustomData(room, "{\"cmd\":\"notifyPusherchange\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        // notifyPusherchange switches to the loading state.
        assertTrue(shown(activity, R.id.ll_state6));
        assertEquals("视频加载中", text(activity, R.id.tv_loading_now));

        im.onReceiveRESTCustomData(room, "{\"cmd\":\"userJoinRoom\",\"ext1\":\"阿明\"}".getBytes(StandardCharsets.UTF_8));
        ViewGroup danmaku = player(activity).getDanmakuView();
        // The name in ext1 shows up as the newest danmaku line.
        assertEquals("阿明来了", ((TextView) danmaku.getChildAt(danmaku.getChildCount() - 1)).getText().toString());

        im.onReceiveRESTCustomData(room, "{\"cmd\":\"letPusherOffline\"}".getBytes(StandardCharsets.UTF_8));
        // letPusherOffline shows the leave state at once, with no looper run.
        assertTrue(shown(activity, R.id.ll_state7));

        // a danmaku is handed to the IM SDK for the class's group; without a completed login it refuses it
        EditText input = activity.findViewById(R.id.send_danmaku);
        // The input is focused both on the view and in the shadow's current focus before sending.
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        // The text is padded with spaces on both sides.
        input.setText("  加油  ");
        activity.findViewById(R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast joins its own prefix to the SDK's error text.
        assertEquals("发送失败user not logged in", ShadowToast.getTextOfLatestToast());
        // The input is emptied even though sending failed.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void shortAnswersFromTheServerAndTheCastingSearchLeaveTheScreenStanding() throws Exception {
        LiveActivity activity = open("1001");
        BusinessTestSupport.await(() -> shown(activity, R.id.ll_state2));

        // only two play addresses: no default stream is chosen
        PlayUrlModel model = new PlayUrlModel();
        // PlayUrlData and PlayUrl are inner classes, so each one is built on the model instance.
        PlayUrlModel.PlayUrlData data = model.new PlayUrlData();
        List<PlayUrlModel.PlayUrl> urls = new ArrayList<>();
        for (int type = 1; type <= 2; type++) {
            PlayUrlModel.PlayUrl url = model.new PlayUrl();
            url.setType(type);
            url.setUrl(server.url() + "/live/stream/h1001_" + type + ".m3u8");
            // Type 2 is marked default, yet with only types 1 and 2 present no stream is chosen.
            url.setTheDefault(type == 2);
            urls.add(url);
        }
        data.setUrls(urls);
        model.setData(data);
        // The answer is handed straight to the callback, bypassing the server.
        new PlayUrlCallback2(activity).onSuccess(model);
        // The play URLs stay unset.
        assertNull(activity.getLiveStardUrls());

        // a search that answers without a list shows "no equipment"
        new BrowseListener(activity).onBrowse(1, null);
        // The list result is applied within 2 s of looper time.
        idleFor(2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_equipment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_equipment_list).getVisibility());
    }

    @Test
    public void theBackKeyLeavesAClassThatHasNotStarted() throws Exception {
        LiveActivity activity = open("1001");
        BusinessTestSupport.await(() -> shown(activity, R.id.ll_state2));
        // Both the down and the up of the back key are sent, as a real press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The key leaves a class that has not started, with no confirm dialog.
        assertTrue(activity.isFinishing());
    }
}
