/*
 * Shows a four-item readiness checklist before mirror setup: WiFi connected, location service on,
 * fine location allowed and Bluetooth valid. checkAllRight reads each condition into a boolean,
 * sets each row's icon, requests missing permissions and styles the next-step button. It runs on
 * every onResume, so coming back from any settings screen that a row opens refreshes the list.
 * Next step runs the check again and opens WifiScannerActivity only when all four conditions hold.
 * While alive, the screen finishes on BleMessage 20002 and opens ConnectingBluetoothActivity on
 * ConnectEvent code 1.
 */
package com.renmera.litta.mirrorconnection;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.permission.PermissionManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.litta.R;
import com.renmera.litta.mirrorconnect.ConnectEvent;
import com.renmera.litta.util.DeviceStateUtils;
import com.renmera.liveroom.network.NetworkUtils;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * A single onClick serves all six clickable views and dispatches on the view id.
 */
public class AddEquipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 互联网通
     */
    ImageView iv_wifi_connected;
    /**
     * 位置服务开启
     */
    ImageView iv_location_server;
    /**
     * 返回
     */
    ImageView iv_back;
    /**
     * 位置信息权限
     */
    ImageView iv_location_info_right;
    /**
     * 手机蓝牙
     */
    ImageView iv_bluetooth;
    /**
     * 下一步
     */
    TextView tv_next_step;


    /**
     * 互联网通的组件
     */
    LinearLayout ll_wifi_connected;
    /**
     * 位置服务
     */
    LinearLayout ll_location_server;
    /**
     * 位置信息权限
     */
    LinearLayout ll_location_info_right;
    /**
     * 手机蓝牙
     */
    LinearLayout ll_bluetooth;


    /**
     * 互联网是否联通
     */
    boolean netConnect = false;
    /**
     * 位置服务是否开启
     */
    boolean locationServe = false;
    /**
     * 定位权限查看
     */
    boolean positionInfo = false;
    /**
     * 定位权限是否已申请过
     */
    private boolean locationPermissionRequested = false;
    /**
     * 蓝牙是否开启
     */
    boolean bluetooth = false;
    /**
     * Passed to applyUnNecessaryPermission: fine location from the location branch of
     * checkAllRight, and the two Bluetooth permissions whenever Bluetooth is not valid.
     */
    private String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private String bluetooThPermission = Manifest.permission.BLUETOOTH;
    private String BluetoothAdmin = Manifest.permission.BLUETOOTH_ADMIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_addequip_layout);
        // The views must be bound before onResume calls checkAllRight, which sets their icons.
        initView();
        // Registered until onDestroy, so the scanner's ConnectEvent and BleMessage code 20002 reach
        // this screen while it is under them.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including returns from the WiFi, location and Bluetooth screens
        // that onClick opens, so the checklist reflects changes made there.
        checkAllRight();

    }

    private void initView() {
        iv_wifi_connected = (ImageView) findViewById(R.id.iv_wifi_connected);
        iv_location_server = (ImageView) findViewById(R.id.iv_location_server);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_location_info_right = (ImageView) findViewById(R.id.iv_location_info_right);
        iv_bluetooth = (ImageView) findViewById(R.id.iv_bluetooth);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);

        ll_wifi_connected = (LinearLayout) findViewById(R.id.ll_wifi_connected);
        ll_location_server = (LinearLayout) findViewById(R.id.ll_location_server);
        ll_location_info_right = (LinearLayout) findViewById(R.id.ll_location_info_right);
        ll_bluetooth = (LinearLayout) findViewById(R.id.ll_bluetooth);

        ll_wifi_connected.setOnClickListener(this);
        ll_location_server.setOnClickListener(this);
        ll_location_info_right.setOnClickListener(this);
        ll_bluetooth.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The dialog is shown before its texts are set. Only the cancel button ("退出") has
                // a listener, and it finishes this screen.
                final ConfirmDialog dialog = new ConfirmDialog(this, 0);
                dialog.show();
                dialog.setTitle("确认退出配网流程吗？");
                dialog.setContent("  ");
                dialog.setConfirmText("继续");
                dialog.setCancelText("退出");
                dialog.setCancleListener(new DialogCancelListener() {
                    @Override
                    public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                        finish();
                    }

                });
                break;
            case R.id.ll_wifi_connected:
                // Unlike the other rows, this one opens WiFi settings even when WiFi is already
                // connected.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.ll_location_server:
                if (!locationServe) {
                    openLocation(this);
                }
                break;
            case R.id.ll_location_info_right:
                // A missing location permission also opens location settings rather than
                // requesting the permission. The request itself is made from checkAllRight.
                if (!positionInfo) {
                    openLocation(this);
                }
                break;
            case R.id.ll_bluetooth:
                if (!bluetooth) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // Started with startActivity, so no result comes back here. The check in
                    // onResume picks up the new state.
                    if (!adapter.isEnabled()) {
                        Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(bluetoothIntent);
                    }
                }
                break;
            case R.id.tv_next_step:
                // The conditions are recomputed before the gate below, so the gate uses the
                // current state and not the state from the last resume.
                locationPermissionRequested = false;
                checkAllRight();
                if (netConnect && locationServe && positionInfo && bluetooth) {
                    Intent intent2 = new Intent(this, WifiScannerActivity.class);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开位置信息
     */
    public static void openLocation(Context context) {
        // Static, so it can open the system location settings from any context.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((Context) context).startActivity(intent);
    }

    /**
     * 申请指定权限
     */
    private void applyUnNecessaryPermission(String permission) {
        // Both callbacks only log. The flags and icons change on the next checkAllRight.
        PermissionManager.requestPermission(this, new PermissionManager.PermissionResultCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                LogUtils.d(TAG, "权限->onGranted");
            }

            @Override
            public void onDenied(List<String> permissions) {
                LogUtils.d(TAG, "权限->onDenied");
            }
        }, permission);
    }

    /**
     * 判断互联网通,位置服务是否开启,定位权限,手机蓝牙
     */
    public void checkAllRight() {
        /**
         * 校验WiFi是否连接
         */
        netConnect = NetworkUtils.isWifiConnected(this);
        /**
         * 校验位置服务是否开启
         */
        locationServe = DeviceStateUtils.isLocServiceEnable(this);
        /**
         * 校验定位权限是否ok
         */
        int FineLocation = DeviceStateUtils.checkOp(this, 2, "android:fine_location");
        /**
         * 校验蓝牙是否ok
         */
        bluetooth = DeviceStateUtils.checkBluetoothValid();

        // Only a result of 0 counts as allowed. A result of 1, and every other value, leaves
        // positionInfo false, so the first and last branches behave the same.
        if (FineLocation == 1) {
            positionInfo = false;
        } else if (FineLocation == 0) {
            positionInfo = true;
        } else {
            positionInfo = false;
        }


        // Each row shows the checked icon when its condition holds, and the grey icon otherwise.
        if (netConnect) {
            iv_wifi_connected.setImageResource(R.mipmap.icon_checked);
        } else {
            iv_wifi_connected.setImageResource(R.mipmap.icon_grey_more);
        }

        if (locationServe) {
            iv_location_server.setImageResource(R.mipmap.icon_checked);
        } else {
            iv_location_server.setImageResource(R.mipmap.icon_grey_more);
        }


        if (positionInfo) {
            iv_location_info_right.setImageResource(R.mipmap.icon_checked);
        } else {
            // This request fires once while the permission is missing, and again on each
            // next-step tap.
            if (!locationPermissionRequested) {
                locationPermissionRequested = true;
                applyUnNecessaryPermission(locationPermission);
            }

            iv_location_info_right.setImageResource(R.mipmap.icon_grey_more);
        }


        if (bluetooth) {
            iv_bluetooth.setImageResource(R.mipmap.icon_checked);

        } else {
            iv_bluetooth.setImageResource(R.mipmap.icon_grey_more);
            // Unlike the location request, these two requests have no guard flag. Both are made on
            // every check while Bluetooth is not valid, including each onResume.
            applyUnNecessaryPermission(bluetooThPermission);
            applyUnNecessaryPermission(BluetoothAdmin);

        }

        // The button style follows the same four-way condition that gates next step. The button
        // stays clickable either way, and onClick repeats the check.
        if (netConnect && locationServe && positionInfo && bluetooth) {
            tv_next_step.setBackgroundResource(R.drawable.know_mirror_botton_bg);
            tv_next_step.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_next_step.setBackgroundResource(R.drawable.next_shape);
            tv_next_step.setTextColor(Color.parseColor("#FFBBBBBB"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends delivery of the 20002 and ConnectEvent messages once the screen is gone.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(@NotNull BleMessage bleMessage) {
        switch (bleMessage.getCode()) {
            // Same code that AddWifiSuccessActivity passes to BroadcastSender as it opens. All
            // other codes are ignored.
            case 20002: // 绑定成功，结束配网准备页面
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent event) {
        // 1: WifiScannerActivity read the mirror's name from its code; connect to it by that name.
        if (event.getCode() == 1) {
            // The id from the event travels under the extra key "macAddress".
            startActivity(new Intent(this, ConnectingBluetoothActivity.class).putExtra("macAddress", event.getMac()));
        }
    }
}
