/*
 * Runs the app's Getui intent service the way the SDK would, by building it with Robolectric and
 * starting it with one report intent, then checks what the app does with each report. Transmitted
 * payloads become notifications on the "user_message" channel. The content intent of each
 * notification starts the push-handling service, which the test runs by hand before following the
 * activity starts that result. A client-id report is written to the preference store. A payload
 * with send_type 17 that names the signed-in user publishes a logout event and a re-login event
 * and records one feedback through the shadowed push manager. The test instance is on the event
 * bus between setUp and tearDown, so its two subscribers collect those events.
 */
package com.renmera.litta.manager.push;

import static com.common.business.BusinessTestSupport.await;
import static com.common.business.BusinessTestSupport.awaitStarted;
import static com.renmera.litta.LittaTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.common.business.event.UserEvents;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renmera.litta.LittaTestSupport;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.SplashActivity;
import com.renmera.litta.TestLittaApplication;
import com.renmera.litta.host.ShadowPushManager;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.webview.page.WebviewActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.LittaServer;

/** Getui's reports, handed to the app's push service as the SDK hands them: messages and the client id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLittaApplication.class, shadows = ShadowPushManager.class, instrumentedPackages = "com.igexin.sdk")
public class PushTest {

    /**
     * Sent as the message's ext; the tests expect it unchanged as the splash intent's data and as
     * the web view's "url" extra.
     */
    private static final String ROUTE = "https://h5.fitclub.example/lk-live-applet/packageA/pages/class-detail/index?scheduleId=7";

    private Application app;
    private LittaServer server;
    /**
     * Filled by the two subscribers in delivery order; the logout test expects exactly two
     * entries, the logout before the re-login.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Every activity built through open, kept so tearDown can take each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Receives events only while this instance is registered, which is from setUp to tearDown.
     */
    @Subscribe
    public void onLogout(UserEvents.LogoutEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onReLogin(UserEvents.ReLoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Process state is reset before the server starts and the bus registration, so nothing
        // from an earlier test carries over.
        LittaTestSupport.freshProcess();
        server = LittaTestSupport.startServer();
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering first means events raised while the opened activities are destroyed are
        // not added to the list.
        EventBus.getInstance().unregister(this);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // A second reset after the activities are gone leaves a clean process for the next test.
        LittaTestSupport.freshProcess();
        server.stop();
    }

    /** The SDK starts the app's GTIntentService with one report. */
    private void deliver(Intent report) {
        // The explicit class sends the report to RenmeraGTIntentService; startCommand(0, 1) runs
        // onStartCommand with flags 0 and start id 1.
        report.setClass(app, RenmeraGTIntentService.class);
        Robolectric.buildIntentService(RenmeraGTIntentService.class, report).create().startCommand(0, 1);
    }

    private void transmit(String taskId, String messageId, String payload) {
        // The payload goes in as UTF-8 bytes, because GTTransmitMessage carries a byte array; the
        // titles checked later depend on that encoding.
        deliver(new Intent().putExtra(GTIntentService.EXTRA_MESSAGE,
                new GTTransmitMessage(taskId, messageId, payload.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * A tap on the notification: its PendingIntent starts the handling service. Services the app started before (the
     * main page starts the offline-package service once its queue goes idle) are passed over.
     */
    private void tap(Notification notification) throws Exception {
        // Clearing first makes the next started service the one this tap started, not one the main
        // page started earlier.
        shadowOf(app).clearStartedServices();
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RenmeraPushIntentHandleService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly with the same intent, so the handling has finished
        // when tap returns.
        Robolectric.buildIntentService(RenmeraPushIntentHandleService.class, started).create().get().onHandleIntent(started);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void aMessageBecomesANotificationWhoseTapOpensItsRoute() throws Exception {
        // User 10001 is signed in before the message arrives.
        signIn("10001");
        transmit("task-1", "9001", "{\"msgid\":\"9001\",\"message_type\":\"1\",\"send_type\":\"1\",\"title\":\"课程提醒\","
                + "\"content\":\"晨间流瑜伽 10 分钟后开始\",\"ext\":\"" + ROUTE + "\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled, because the service may post the notification after deliver returns.
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("课程提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("晨间流瑜伽 10 分钟后开始", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("user_message", notification.getChannelId());

        // The app is not running: the tap starts it through the splash, and the main page opens the route.
        tap(notification);
        Intent splash = awaitStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(ROUTE, splash.getDataString());
        open(SplashActivity.class, splash);
        Intent main = awaitStarted();
        assertEquals(MainActivityAll.class.getName(), main.getComponent().getClassName());
        open(MainActivityAll.class, main);
        Intent page = awaitStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ROUTE, page.getStringExtra("url"));

        // The main page is running: the tap opens the route at once.
        tap(notification);
        Intent again = awaitStarted();
        assertEquals(WebviewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(ROUTE, again.getStringExtra("url"));
    }

    @Test
    public void theClientIdIsStoredAndALogoutMessageSignsOutWhenSignedInElsewhere() throws Exception {
        // The client id arrives with no user signed in.
        deliver(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, "cid-this-phone"));
        // The id is stored under the "clientId" preference key.
        await(() -> "cid-this-phone".equals(PreferenceStore.getInstance().getString("clientId")));

        // The server has user 10001 signed in on another client.
        signIn("10001");
        open(Activity.class, new Intent());
        // send_type 17, with ext naming the user who is signed in on this phone.
        transmit("task-2", "9002", "{\"msgid\":\"9002\",\"send_type\":\"17\",\"ext\":\"10001\"}");
        await(() -> events.size() == 2);
        assertTrue(events.get(0) instanceof UserEvents.LogoutEvent);
        assertTrue(((UserEvents.ReLoginEvent) events.get(1)).isReLogin());
        // Exactly one feedback is recorded: the task id, the message id and a third number, joined
        // by slashes.
        assertEquals(Collections.singletonList("task-2/9002/90003"), ShadowPushManager.feedbacks);
    }

    @Test
    public void aMessageWithoutASendTypeStillBecomesANotification() throws Exception {
        // No send_type and no sign-in; the title still reaches the notification.
        transmit("task-3", "9003", "{\"msgid\":\"9003\",\"title\":\"课程提醒\",\"content\":\"晨间流瑜伽\",\"ext\":\"" + ROUTE + "\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("课程提醒", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
