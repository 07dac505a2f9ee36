/*
 * Drives the Bluetooth step of device setup. It saves the address from the "macAddress" extra
 * under "mirror_address", asks BleClientManager to scan for and connect to it, and then reacts to
 * BleMessage events from the EventBus. A 32-second CountDownTimer and the 3003 event share the
 * ifShowErrorUi flag, so the timer leaves the failure panel alone once the event has shown it.
 * Retry clears the flag, restarts the timer and scans again. Code 2001 sends the session token and
 * opens InputNetworkActivity, status 2 in a code 10 event opens AddWifiSuccessActivity, and 20002
 * closes the screen.
 */
package com.renmera.litta.mirrorconnection;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.litta.R;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 配网那里
 */
public class ConnectingBluetoothActivity extends BaseActivity {
    ImageView iv_connecting;
    TextView tv_connecting_word;
    LinearLayout ll_bluetooth_connect_fail;

    ImageView iv_back;
    TextView tv_retry;

    /**
     * Set by the 3003 event, read by the timer's onFinish and cleared by retry.
     */
    boolean ifShowErrorUi = false;
    /**
     * Created after the retry listener is attached; that listener uses it only on a click, by
     * which point onCreate has assigned it.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_equip);
        iv_connecting = findViewById(R.id.iv_connecting);
        tv_connecting_word = findViewById(R.id.tv_connecting_word);
        ll_bluetooth_connect_fail = findViewById(R.id.ll_bluetooth_connect_fail);
        iv_back = findViewById(R.id.iv_back);
        tv_retry = findViewById(R.id.tv_retry);

        // The toolbar back icon gets a no-op listener, so while connecting the only exit is the
        // system back button and its confirm dialog.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 连接过程中返回按钮不做处理
            }
        });
        // The extra is persisted before the first scan and reused unchanged by every retry.
        String ssid = getIntent().getStringExtra("macAddress");
        AppStorage.getInstance().setString("mirror_address", ssid);
        ConnectingBluetooth(ssid);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts back the connecting views that the failure panel replaced.
                tv_connecting_word.setVisibility(View.VISIBLE);
                iv_connecting.setVisibility(View.VISIBLE);
                ll_bluetooth_connect_fail.setVisibility(View.GONE);
                ifShowErrorUi = false;
                // Cancel then start restarts the countdown from the full 32000 ms, instead of
                // letting the earlier attempt's countdown run on.
                timer.cancel();
                timer.start();
                ConnectingBluetooth(ssid);
            }
        });

        // The total is 32000 ms with 1000 ms ticks. onTick is empty, so only onFinish has an
        // effect, after 32 s with no 3003 event.
        timer = new CountDownTimer(32000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                //错误界面已经显示了，就不再处理
                if (ifShowErrorUi) {
                    return;
                }

                // Hides the spinner and text and shows the failure panel, the same view change as
                // the 3003 case.
                runOnUiThread(() -> {
                    tv_connecting_word.setVisibility(View.GONE);
                    iv_connecting.setVisibility(View.GONE);
                    ll_bluetooth_connect_fail.setVisibility(View.VISIBLE);
                });


            }
        };
        timer.start();


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from changing views after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so events reach this screen only while it is in the
        // foreground.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }

    /**
     * MAIN thread mode delivers each event on the UI thread, so the runOnUiThread call below runs
     * right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(@NotNull BleMessage bleMessage) {
        switch (bleMessage.getCode()) {
            case 2001:
                sendToken();
                break;
            case 10:
                JSONObject jsonObject = bleMessage.getJsonObject();
                int status = jsonObject.getIntValue("status");
                if (status == 2) {//设备配网成功了
                    // The jump happens only when AppManagerHolder reports this activity as the top
                    // one. The NEW_TASK and CLEAR_TASK flags empty the task, so the setup screens
                    // are not left behind it.
                    if (AppManagerHolder.getAppManager().getTopActiveActivity() == this) {
                        startActivity(new Intent(this, AddWifiSuccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
                break;
            case 3003:
                // The flag is set before the panel is shown, so a later timer finish returns
                // without touching the views.
                ifShowErrorUi = true;
                runOnUiThread(() -> {
                    tv_connecting_word.setVisibility(View.GONE);
                    iv_connecting.setVisibility(View.GONE);
                    ll_bluetooth_connect_fail.setVisibility(View.VISIBLE);
                });
                break;
            case 20002:
                finish();
                break;
        }
    }


    /**
     * Returns nothing; the result arrives later as BleMessage events handled in onReceiverEvent.
     */
    public void ConnectingBluetooth(String macAddress) {
        BleClientManager.getInstance().scanAndConnectByName(macAddress);
        LogUtils.e("镜子", "33331wifi" + macAddress);
    }


    /**
     * @describe 发送Token
     */
    private void sendToken() {
        //发送token过去
        if (UserInfoManager.getInstance().getUserInfo().getSso_token() != null) {
            // The token is sent only when non-null, but InputNetworkActivity opens either way,
            // with "fromWhere" naming this screen.
            BleClientManager.getInstance().sendToken(UserInfoManager.getInstance().getUserInfo().getSso_token());
        }
        Intent intent = new Intent(this, InputNetworkActivity.class);
        intent.putExtra("fromWhere", "ConnectingBluetoothActivity");
        startActivity(intent);
    }

    /**
     * Stays true unless the dialog's cancel button was pressed, which sets it false just before
     * finish().
     */
    boolean forbidenBack = true;


    @Override
    public void onBackPressed() {

        // Confirm ("继续") keeps the user on this screen. Cancel ("退出") disconnects Bluetooth and
        // finishes.
        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle("确认退出配网流程吗？");
        dialog.setContent("  ");
        dialog.setConfirmText("继续");
        dialog.setCancelText("退出");
        dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                forbidenBack = true;
            }
        });
        dialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                forbidenBack = false;
                BleClientManager.getInstance().disConnect();
                finish();
            }
        });


        // This check runs right after show(), before any button is pressed. While the flag is true
        // the default back handling is skipped, and leaving happens only through the cancel
        // listener.
        if (forbidenBack) {
            LogUtils.e("connecting", "不应该返回的，截断流程");
        } else {
            super.onBackPressed();
        }

    }


}
