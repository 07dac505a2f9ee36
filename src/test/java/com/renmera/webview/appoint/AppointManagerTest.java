/*
 * Drives AppointManager.showHelpAppointPop against a local LittaServer, first signed out and then
 * signed in. setUp points both API hosts at the server, and tearDown removes the signed-in user
 * and stops the server, so each run begins signed out with nothing booked. The signed-in part
 * walks the popup: its title, its rows, unticking and reticking them, then booking. The bookings
 * the server recorded for DEVICE are checked last.
 */
package com.renmera.webview.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.business.BusinessTestSupport;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.webview.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.LittaServer;

/** "帮我预约": the recommended schedules from the server are listed in the popup and the chosen ones booked. */
@RunWith(RobolectricTestRunner.class)
public class AppointManagerTest {

    /**
     * Sent as the app MAC through ApiSDK.setAppMac; the same value is the key that
     * server.web().isBooked checks bookings under at the end.
     */
    private static final String DEVICE = "02:00:00:00:00:09";

    private LittaServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LittaServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        BusinessTestSupport.startPlatform(app);
        // Chained assignment: both host constants get the server's url, so requests built from
        // either one reach the local server.
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        ApiSDK.setAppMac(DEVICE);
        // setup() takes the activity through create, start and resume, so the popup is shown from
        // a resumed activity.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    @Test
    public void listsTheRecommendedSchedulesAndBooksTheChosenOnes() throws Exception {
        AppCompatActivity activity = controller.get();
        // only for a signed-in user
        AppointManager.showHelpAppointPop(activity, new AppointParams("00001", null));
        // idle() runs what showHelpAppointPop posted to the main looper, so any popup it would
        // show exists before the check below.
        shadowOf(activity.getMainLooper()).idle();
        // Signed out, the latest popup must not be a HelpAppointPopup; none at all (null) also
        // passes this check.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof HelpAppointPopup);

        // A user with only user_id and phone is enough for the popup to go on to the server.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u1\",\"phone\":\"13800000001\"}", UserInfoBean.class));
        AppointManager.showHelpAppointPop(activity, new AppointParams("00001", null));
        // Waits on the condition rather than idling once, because the popup follows a server round
        // trip.
        BusinessTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof HelpAppointPopup);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();

        // city 2 has three schedules, one of them full
        assertEquals("为你推荐以下课程", ((TextView) content.findViewById(R.id.tv_pop_title)).getText().toString());
        RecyclerView list = content.findViewById(R.id.lv_course);
        // Two rows from three schedules: the full one is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // The list has no parent layout, so it is measured (1080 exactly wide, height spec 0,
        // which is UNSPECIFIED) and laid out by hand to create the child views that getChildAt
        // returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("核心塑形", ((TextView) list.getChildAt(1).findViewById(R.id.tv_course_name)).getText().toString());

        // both start chosen; untick the second, then untick the first: nothing left to book
        list.getChildAt(1).performClick();
        // With both rows unticked, the disabled label takes the booking button's place.
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_disable).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.tv_appoint).getVisibility());
        // Reticks the first row, so it is the only one chosen when booking.
        list.getChildAt(0).performClick();

        // Booking closes the popup and ends in a ConfirmDialog, awaited because the booking
        // request goes to the server first.
        content.findViewById(R.id.tv_appoint).performClick();
        BusinessTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertFalse(popup.isShowing());
        // Only the reticked row (101) is booked; the row left unticked (102) is not.
        assertTrue(server.web().isBooked(DEVICE, 101));
        assertFalse(server.web().isBooked(DEVICE, 102));
    }
}
