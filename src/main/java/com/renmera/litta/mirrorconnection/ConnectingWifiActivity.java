/*
 * Shows progress while the device joins a Wi-Fi network. It sends the "ssid" and "pwd" extras
 * through BleClientManager.connectNetWork, starts a frame animation and posts a 30-second delayed
 * Handler message, then waits for BleMessage events. A code 10 event with status 2 removes the
 * pending message and opens AddWifiSuccessActivity, passing on the optional "title". Status 3, or
 * the delayed message firing, swaps in the failure panel, whose retry button repeats the same
 * send. Code 3001 offers a reconnect dialog and 20002 closes the screen.
 */
package com.renmera.litta.mirrorconnection;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.common.business.base.BaseActivity;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.litta.R;
import com.renmera.litta.mirrorcontrol.ConnectFailDialog;
import com.renmera.litta.mirrorcontrol.MirrorHelper;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 配网后连接wifi的界面
 */
public class ConnectingWifiActivity extends BaseActivity {

    /**
     * The what value of the delayed timeout message; it is the only message this handler acts on.
     */
    private final static int NETWORK_DISCONNECT = 0x111;
    private AnimationDrawable ani;
    private String title;
    ImageView iv_wifi_ani;
    ImageView iv_back;
    RelativeLayout rl_connecting_wifi;
    LinearLayout ll_bluetooth_connect_failed;
    TextView tv_retry;

    boolean ifShowErrorUi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);
        iv_wifi_ani = findViewById(R.id.iv_wifi_ani);
        iv_back = findViewById(R.id.iv_back);
        rl_connecting_wifi = findViewById(R.id.rl_connecting_wifi);
        ll_bluetooth_connect_failed = findViewById(R.id.ll_bluetooth_connect_failed);
        tv_retry = findViewById(R.id.tv_retry);
        //动画
        ani = (AnimationDrawable) iv_wifi_ani.getBackground();
        iv_back.setOnClickListener(v -> {
            finish();
        });

        //让设备连接wifi，结果通过回调返回
        String ssid = getIntent().getStringExtra("ssid");
        String pwd = getIntent().getStringExtra("pwd");
        title = getIntent().getStringExtra("title");
        TextView tv_title = findViewById(R.id.tv_title);
        // The title is optional; when it is null or empty, the layout's own text stays.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        ani.start();
        // The timeout is armed before the request, so a device that never reports back still leads
        // to the failure panel after 30 s.
        sendMsgDelay();
        BleClientManager.getInstance().connectNetWork(ssid, pwd);

        // Retry reuses the ssid and pwd captured in onCreate and arms a fresh 30 s timeout.
        tv_retry.setOnClickListener(v -> {
            rl_connecting_wifi.setVisibility(View.VISIBLE);
            ll_bluetooth_connect_failed.setVisibility(View.GONE);
            if (ani != null) {
                ani.start();
            }
            sendMsgDelay();
            BleClientManager.getInstance().connectNetWork(ssid, pwd);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(@NotNull BleMessage bleMessage) {
        // The JSON payload is read once, before the switch, for every event code.
        JSONObject jsonObject = bleMessage.getJsonObject();
        switch (bleMessage.getCode()) {
            case 10:
                LogUtils.e("TAG", "wifi的状态回调了： 2 sucess" + jsonObject.getIntValue("status"));
                if (jsonObject.getIntValue("status") == 2) {
                    // Removing the pending timeout keeps the failure panel from appearing after
                    // success.
                    handler.removeMessages(NETWORK_DISCONNECT);
                    if (ani != null) {
                        ani.stop();
                    }
                    //连接wifi成功
                    Intent intent = new Intent(this, AddWifiSuccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else {
                    //3 连接路由器失败
                    if (jsonObject.getIntValue("status") == 3) {
                        showNetConnectFail();
                        handler.removeMessages(NETWORK_DISCONNECT);
                    }

                }

                break;
            case 3001:

                showErrorDialog();
                break;
            case 20002:
                finish();
                break;
        }

    }


    /**
     * @describe 链接失败的弹框
     */
    private void showErrorDialog() {
        // On confirm, a reconnect to the name stored under "BLE_DEVICE_NAME" runs only if
        // MirrorHelper.checkAvailable passes. The dialog is dismissed either way.
        ConnectFailDialog dialog = new ConnectFailDialog(this);
        dialog.setConfirmListener((view, dialog1) -> {

            if (MirrorHelper.checkAvailable(this)) {
                BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
            }
            dialog1.dismiss();
        });
        dialog.show();
    }

    /**
     * Called both from the status 3 event and from the timeout message; both run on the main
     * thread.
     */
    private void showNetConnectFail() {
        ifShowErrorUi = true;

        // The animation is stopped only if running, so a second call after it has stopped is
        // harmless.
        if (ani != null && ani.isRunning()) {
            ani.stop();
        }
        runOnUiThread(() -> {
            ll_bluetooth_connect_failed.setVisibility(View.VISIBLE);
            rl_connecting_wifi.setVisibility(View.GONE);
        });
    }

    /**
     * Created without a Looper argument, it binds to the thread that builds the activity, the main
     * thread. dispatchMessage first runs the default dispatch, then checks what.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull @NotNull Message msg) {
            super.dispatchMessage(msg);

            final int what = msg.what;
            if (what == NETWORK_DISCONNECT) {
                showNetConnectFail();
            }
        }
    };

    private void sendMsgDelay() {
        Message msg = new Message();
        msg.what = NETWORK_DISCONNECT;
        // 1000 * 30 = 30000 ms before the failure panel is shown.
        handler.sendMessageDelayed(msg, 1000 * 30);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message keeps showNetConnectFail from running on a destroyed
        // activity.
        handler.removeMessages(NETWORK_DISCONNECT);
        if (ani != null) {
            if (ani.isRunning()) {
                ani.stop();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);

    }
}
