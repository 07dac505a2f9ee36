/*
 * Receives callbacks from the push SDK and turns pass-through messages into either a forced-logout
 * check or a system notification. onReceiveMessageData decodes the payload as JSON into
 * PushMessageBean and branches on its send type, and both branches move to the main thread through
 * a Handler. The logout branch checks that the message targets the logged-in user and that the
 * server's client id differs from the one onReceiveClientId saved, then posts logout and re-login
 * events. Other messages become notifications whose tap starts RenmeraPushIntentHandleService,
 * with the message id used as the PendingIntent request code.
 */
package com.renmera.litta.manager.push;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.common.business.api.PushApi;
import com.common.business.bean.UserInfoBean;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.R;
import com.renmera.litta.model.bean.PushMessageBean;
import com.renmera.litta.model.bean.UserClientResult;
import com.renmera.litta.util.AppUtils;
import com.renmera.login.account.AccountApi;
import com.renmera.net.ApiCallback;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.NotificationUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class RenmeraGTIntentService extends GTIntentService {

    private static final String TAG = "RenmeraGTIntentService";
    /**
     * Preference store fetched when the service object is created; onReceiveClientId writes the
     * client id through it.
     */
    PreferenceStore mSP = PreferenceStore.getInstance();

    public RenmeraGTIntentService() {

    }

    public RenmeraGTIntentService(Context context) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.i(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            LogUtils.i(TAG, "receiver payload is null ");
            return;
        }

        // Decoded with the platform default charset; an empty result is dropped like a null
        // payload.
        String data = new String(payload);
        if (TextUtils.isEmpty(data)) {
            LogUtils.i(TAG, "receiver data is null ");
            return;
        }
        LogUtils.i(TAG, "receiver payload = " + data);

        // Fields are read once here so the main-thread runnables below capture them as effectively
        // final locals.
        PushMessageBean pushResponse = JSON.parseObject(data, PushMessageBean.class);
        String lkMsgId = pushResponse.getMsgid();
        String message_type = pushResponse.getMessage_type();
        String sendType = pushResponse.getSend_type();
        LogUtils.e(TAG, "---------sendType = "+sendType);
        String title = pushResponse.getTitle();;
        String content = pushResponse.getContent();
        final String ext =pushResponse.getExt();

        // TextUtils.equals tolerates null, so a missing send type simply takes the notification
        // branch.
        if(TextUtils.equals(sendType, AppPushEnum.USER_LOGOUT.getType())){
            LogUtils.i(TAG, "=============USER_LOGOUT 1");
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Activity topActiveActivity = AppManagerHolder.getAppManager().getTopActiveActivity();
                    LogUtils.i(TAG, "=============USER_LOGOUT activity = " + topActiveActivity);
                    // With no visible activity the runnable returns early, skipping both the
                    // logout check and the feedback call.
                    if(topActiveActivity==null){
                        return;
                    }
                    LogUtils.i(TAG, "=============USER_LOGOUT 3");
                    if(UserInfoManager.isLogin()){
                        final UserInfoBean userInfo = UserInfoManager.getInstance().getUserInfo();
                        LogUtils.e(TAG,"===================ext = " +ext + " userId = " +userInfo.getUser_id());
                        // The check runs only for a logged-in user when ext is non-empty and
                        // equals that user's id; a message for another account leads only to the
                        // feedback below.
                        if(!TextUtils.isEmpty(ext)&&(userInfo!=null&&userInfo.getUser_id().equals(ext))){
                            // Same test as in AppStatusService: logout happens only when the
                            // server names a non-empty client that differs from the stored
                            // clientId, and only onSuccess is overridden here.
                            AccountApi.INSTANCE.getUserClient(userInfo.getUser_id(), new ApiCallback<UserClientResult>() {
                                @Override
                                public void onSuccess(UserClientResult successResponse) {
                                    if (successResponse != null
                                            && successResponse.getData() != null) {
                                        final String onLineCid = successResponse.getData().getClient();
                                        final String clientId = PreferenceStore.getInstance().getString("clientId");

                                        LogUtils.e(TAG,"===================onLinecClientId = " +onLineCid + " clientId = " +clientId);
                                        if (!TextUtils.isEmpty(onLineCid) && !onLineCid.equals(clientId)) {

                                            // Logout is posted sticky so subscribers that register
                                            // later still see it; ReLoginEvent(true) is then
                                            // posted normally.
                                            EventBus.getInstance().postSticky(new UserEvents.LogoutEvent());
                                            EventBus.getInstance().post(new UserEvents.ReLoginEvent(true));

                                        }

                                    }
                                }
                            });
                        }
                    }
                    // Feedback is sent right after the client request starts, without waiting for
                    // its result.
                    receivedPushCallback(topActiveActivity,msg, 90003);
                }
            });
        }else {
            LogUtils.i(TAG, "=============显示通知 ");
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    showNotification(context, pushResponse ,msg,lkMsgId);
                }
            });
        }

    }

    /**
     * Sends a receipt for the message's task and message ids with the given code; a null message
     * sends nothing.
     */
    public void receivedPushCallback(Context mContext, GTTransmitMessage gtTransmitMessage, int errorCode) {
        if (gtTransmitMessage != null) {
            PushManager.getInstance().sendFeedbackMessage(mContext, gtTransmitMessage.getTaskId(), gtTransmitMessage.getMessageId(), errorCode);
        }
    }


    /**
     * 通知
     */
    private void showNotification(Context context, PushMessageBean pushMessageBean ,GTTransmitMessage message , String lkMsgId) {

        // A null context ends the call without showing a notification.
        if (context == null) {
            Log.e("Mainactivity", "context 在 shownotification中 为空了；");
            return;
        }
        Intent intent = null;
        PendingIntent pendingIntent = null;

        // Both branches build the same service intent; the tap is routed later, in
        // RenmeraPushIntentHandleService, by the stack state at that moment.
        if (AppManagerHolder.getAppManager().isHasStack(MainActivityAll.class)) {

            Bundle bundle = new Bundle();
            // Message id and link are added only when the id is non-empty; lkUrl carries the same
            // ext value that RouteMeta places under path_route.
            if (!TextUtils.isEmpty(lkMsgId)) {
                bundle.putString("lkMsgId", lkMsgId);
                bundle.putString("lkUrl", pushMessageBean.getExt());
                LogUtils.e(TAG,"showNotification111,lkMsgId == "+ lkMsgId);
            }
            intent = RenmeraPushIntentHandleService.getIntentOfActionDoRoute(new RenmeraPushIntentHandleService.RouteMeta(pushMessageBean.getExt()), bundle, context);
            // The request code comes from parseInt(lkMsgId), so each numeric id gets its own
            // PendingIntent; an empty or non-numeric id gives 0, so such messages share one
            // PendingIntent and FLAG_UPDATE_CURRENT gives it the latest extras.
            pendingIntent = PendingIntent.getService(context, parseInt(lkMsgId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {

            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(lkMsgId)) {
                bundle.putString("lkMsgId", lkMsgId);
                bundle.putString("lkUrl", pushMessageBean.getExt());
                LogUtils.e(TAG,"showNotification111,lkMsgId == "+ lkMsgId);
            }

            intent = RenmeraPushIntentHandleService.getIntentOfActionDoRoute(new RenmeraPushIntentHandleService.RouteMeta(pushMessageBean.getExt()), bundle, context);

            pendingIntent = PendingIntent.getService(context, parseInt(lkMsgId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }



        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        final String CHANNEL_ONE_ID = "user_message";
        final String CHANNEL_ONE_NAME = "消息通知";
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; calling this again with the same id does not create
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan1 = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(chan1);
        }

        // Expanded style shows the full content, with the title repeated as the summary line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(pushMessageBean.getTitle())
                // 设置总结
                .setSummaryText(pushMessageBean.getTitle())
                .bigText(pushMessageBean.getContent());
        final PendingIntent finalPendingIntent = pendingIntent;


        // NotificationUtils supplies the builder; the lambda fills in text, icon, tap intent and
        // the user_message channel, and auto-cancel removes the notification once it is tapped.
        NotificationUtils.notify(builder -> {
            builder.setTicker(pushMessageBean.getTitle())
                    .setContentTitle(pushMessageBean.getTitle())
                    .setContentText(pushMessageBean.getContent())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(finalPendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(style)
                    .setChannelId(CHANNEL_ONE_ID);
            return null;
        });

    }


    /**
     * Reports the message as read only while the app is in the foreground and the screen is not
     * locked; with no KeyguardManager the flag stays true and nothing is reported.
     */
    private void readPushWhenForeground(final String lkMsgId) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean keyguardFlag = true;
        if (keyguardManager != null) {
            keyguardFlag = keyguardManager.inKeyguardRestrictedInputMode();
            LogUtils.e(TAG,"keyguardManager 不为空");
        }
        if (!AppUtils.getAppIfInBackground() && !keyguardFlag) {
            PushApi.readPushMessageBack(lkMsgId,null);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        mSP.setString("clientId", clientid);
        if (!TextUtils.isEmpty(clientid)) {
            // Attached to crash reports only when non-empty.
            CrashReport.putUserData(context, "clientId", clientid);
        }
        try {
            // Only logs the PUSH_APPID meta-data entry; a missing package produces just a log
            // line.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            LogUtils.e(TAG, "=================appId = " + applicationInfo.metaData.getString("PUSH_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "=========NameNotFoundException========");
        }
    }

    /**
     * Online state, command results, and notification arrivals and clicks handled by the SDK are
     * only logged.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        LogUtils.i(TAG, "onReceiveOnlineState -> " + (b ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        LogUtils.i(TAG, "onReceiveCommandResult -> " + gtCmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.i(TAG, "onNotificationMessageArrived -> " + gtNotificationMessage.getTitle() + gtNotificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.i(TAG, "onNotificationMessageClicked -> " + gtNotificationMessage.getTitle() + gtNotificationMessage.getContent());
    }

    /**
     * Parses as a long, then narrows to int, keeping the low 32 bits, e.g. "4294967297" gives 1;
     * empty, null or non-numeric input gives 0.
     */
    private int parseInt(String num) {
        if (!TextUtils.isEmpty(num)) {
            try {
                return (int) Long.parseLong(num);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
