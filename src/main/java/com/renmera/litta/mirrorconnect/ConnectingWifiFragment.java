/*
 * Waiting screen shown while the device joins Wi-Fi. Each time it becomes visible it arms a
 * 30-second timeout; if no success arrives first, the timeout swaps the connecting layout for a
 * failure layout. BLE messages from the EventBus (registered in onCreate, unregistered in
 * onDestroy) cancel the timeout on status 2. On status 3 with code 10 they show the failure at
 * once. The retry button restores the connecting layout and posts ConnectEvent(6).
 */
package com.renmera.litta.mirrorconnect;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.litta.R;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ConnectingWifiFragment extends ConnectBaseFragment {
    public static ConnectingWifiFragment instance;
    private AnimationDrawable animationDrawable;
    /**
     * Message code for the timeout; arming, cancelling and handling all use this same what value.
     */
    private static final int NETWORK_DISCONNECT = 273;
    private boolean ifShowErrorUi = false;
    ImageView iv_wifi_ani;
    RelativeLayout rl_connecting_wifi;
    LinearLayout ll_bluetooth_connect_failed;
    TextView tv_retry;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the failure check runs after normal dispatch.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull @NotNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == NETWORK_DISCONNECT) {
                showNetConnectFail();
            }
        }
    };

    public static ConnectingWifiFragment createInstance() {
        if (instance == null)
            instance = new ConnectingWifiFragment();
        return instance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_wifi, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        iv_wifi_ani = v.findViewById(R.id.iv_wifi_ani);
        rl_connecting_wifi = v.findViewById(R.id.rl_connecting_wifi);
        ll_bluetooth_connect_failed =v.findViewById(R.id.ll_bluetooth_connect_failed);
        tv_retry =v.findViewById(R.id.tv_retry);

        tv_retry.setOnClickListener(v1->{
            rl_connecting_wifi.setVisibility(View.VISIBLE);
            ll_bluetooth_connect_failed.setVisibility(View.GONE);
            // The retry arms no timeout itself; a new one is queued only on the next visible
            // report.
            EventBus.getInstance().post(new ConnectEvent(6));
        });
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible) {
            // Each visible report queues another delayed message; removeMessages drops every
            // queued copy at once.
            sendMsgDelay();
        } else {
            handler.removeMessages(NETWORK_DISCONNECT);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Dropping pending timeouts here keeps the handler from reaching the views of a destroyed
        // fragment.
        handler.removeMessages(NETWORK_DISCONNECT);
        if (instance == this)
            instance = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(@NotNull BleMessage event) {
        JSONObject json = event.getJsonObject();
        // Only code 10 is handled; statuses other than 2 and 3 leave the timer running.
        if (event.getCode() == 10) {
            LogUtils.e("TAG", "wifi的状态回调了： 2 sucess" + json.getIntValue("status"));

            //Wi-Fi连接成功  手机Wi-Fi状态 2
            if (json.getIntValue("status") == 2) {
                handler.removeMessages(NETWORK_DISCONNECT);
            } else if (json.getIntValue("status") == 3) {
                showNetConnectFail();
                handler.removeMessages(NETWORK_DISCONNECT);
            }

        }
    }

    private void showNetConnectFail() {
        ifShowErrorUi = true;
        ll_bluetooth_connect_failed.setVisibility(View.VISIBLE);
        rl_connecting_wifi.setVisibility(View.GONE);
    }

    private void sendMsgDelay() {
        Message message = new Message();
        message.what = NETWORK_DISCONNECT;
        // 30 * 1000 ms = 30 seconds, counted from the latest visible report.
        handler.sendMessageDelayed(message, 30 * 1000);
    }

}
