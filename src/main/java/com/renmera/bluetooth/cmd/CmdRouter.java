/*
 * Takes JSON command strings received over Bluetooth and turns them into in-app broadcasts without
 * parsing them. serverDispatch sends the text through LocalBroadcastManager under a fixed action
 * with a "broadcast_content" extra, while clientDispatch hands it to BroadcastSender.
 * cmdNotContain goes the other way and writes a CMD_NOT_CONTAIN reply to the peer through
 * BleServerManager.
 */
package com.renmera.bluetooth.cmd;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.client.BroadcastSender;
import com.renmera.bluetooth.server.BleServerManager;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 【功能】:
 * *  接受客户端和服务端广播的json消息，然后方法分发到 BroadcastReceiver 中，进行消息的解析处理
 */
public class CmdRouter {
    private static final String TAG = "CmdDispatcherHelper";

    /**
     * 【说明】:
     * *  蓝牙服务器广播  （客户端蓝牙管理机 接收到服务端广播）
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void serverDispatch(String cmdEntity) {
        LogUtils.e(TAG, "serverDispatch start msg is " + cmdEntity);
        sendBroadcast(cmdEntity);
    }


    /**
     * 【说明】:
     *  向application内发送广播, 通知客户端
     */
    private static void sendBroadcast(String broadcast_content) {
        // Receivers must register for this exact action and read this extra key; a local broadcast
        // is delivered only inside this app's process.
        Intent intent = new Intent("com.litta.mirror.BLE_BROADCAST");
        intent.putExtra("broadcast_content", broadcast_content);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void cmdNotContain(String cmd) {
        JSONObject payload = new JSONObject();
        payload.put("content", cmd);
        // Produces {"cmd": 11, "payload": {"content": cmd}} and writes it through the
        // BleServerManager singleton.
        BleServerManager.getInstance().write(CmdRequest.buildRequest(CmdConstants.CMD_NOT_CONTAIN, payload));
    }


    /**
     * 【说明】:
     *  App端蓝牙客户端  管理蓝牙总连接 获取到的是蓝牙发出的所有回调透传过来
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void clientDispatch(String cmdEntity) {
        LogUtils.e(TAG, "clientDispatch start msg is " + cmdEntity);
        // Client-side messages go through BroadcastSender rather than the local sendBroadcast
        // above.
        BroadcastSender.sendBroadcast( cmdEntity);
    }
}
