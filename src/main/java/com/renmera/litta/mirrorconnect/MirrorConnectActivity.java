/*
 * Drives the whole mirror setup flow inside one activity. A single container swaps among five
 * pages (entry/permission, Bluetooth connecting, WiFi input, WiFi connecting and bind), keyed by
 * int constants, and currentFragment records the page on screen. Progress arrives as bus events:
 * BleMessage codes from the Bluetooth client move the flow from the connection to WiFi input and
 * start the server bind, ConnectEvent codes from the pages carry WiFi credentials and navigation
 * requests, and a QR scan result supplies the device name to scan for. Every scan passes through
 * checkAvailable first. The device name is kept in AppStorage under BLE_DEVICE_NAME and reused for
 * rescans and for the bind request.
 */
package com.renmera.litta.mirrorconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.permission.PermissionManager;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.bluetooth.common.BleUtils;
import com.renmera.litta.R;
import com.renmera.litta.mirror.MirrorApi;
import com.renmera.litta.mirrorcontrol.ConnectFailDialog;
import com.renmera.litta.model.bean.MirrorBindModel;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * desc     : 添加设备首页
 */
public class MirrorConnectActivity extends BaseActivity {
    private ImageView ivBack;
    /**
     * Page ids shared by showFragment and getFragment. The values only need to be distinct, and
     * getFragment turns any unknown id into the bind page.
     */
    private static final int FRAGMENT_BLUETOOTH_CONNECTING = 1;
    private static final int FRAGMENT_PERMISSION = 2;
    private static final int FRAGMENT_INPUT_NETWORK = 3;
    private static final int FRAGMENT_WIFI_CONNECTING = 4;
    private static final int FRAGMENT_BIND = 5;
    /**
     * Read once from the ChangeWIFI extra. In that mode the flow starts on WiFi input, back closes
     * without asking, and the bind page is created with this flag.
     */
    private boolean isChangeWifi = false;
    /**
     * Message id that is cleared from mHandler once the Bluetooth link reports success with code
     * 2001.
     */
    private static final int CONNECT_TIMEOUT = 0x1001;
    /**
     * Credentials from the last code 5 event, kept so that code 4 can resend them. Both stay null
     * until that event arrives.
     */
    private String ssid;
    private String pwd;
    /**
     * Limits binding to one request per activity instance when several status-2 replies arrive.
     * Nothing in this class resets it.
     */
    private boolean isBinding = false;
    /**
     * Passed only in change-WiFi mode, so it is null during first-time setup.
     */
    private String wifiName;
    private ConnectFailDialog errorDialog; // 连接失败dialog
    /**
     * Page now on screen. showFragment compares against it and hides it, and showExitDialog
     * branches on it.
     */
    private int currentFragment = FRAGMENT_PERMISSION;
    private final Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull @NotNull Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_connect);
        // Registration lasts until onDestroy. The BLE, connect and scan-result subscribers below
        // depend on it.
        EventBus.getInstance().register(this);
        ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        ivBack.setOnClickListener(view -> {
            showExitDialog();
        });
        isChangeWifi = getIntent().getBooleanExtra("ChangeWIFI", false);
        if (isChangeWifi) { // 更换WIFI
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mirror_connect, InputNetWorkFragment.createInstance()).commit();
            tvTitle.setText("更换WIFI");
            wifiName = getIntent().getStringExtra("WIFI_NAME");
            // Written after the add so that later showFragment calls hide this page and skip a
            // request to show it again.
            currentFragment = FRAGMENT_INPUT_NETWORK;
        } else { // 首次配网
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mirror_connect, AddEquipFragment.createInstance()).commit();
            // Same value as the default, written again so that both branches leave currentFragment
            // naming the page just added.
            currentFragment = FRAGMENT_PERMISSION;
        }
    }

    /**
     * 展示弹窗确认退出弹窗
     */
    private void showExitDialog() {
        if (currentFragment == FRAGMENT_WIFI_CONNECTING) { // WiFi连接页面，跳转到输入页
            showFragment(FRAGMENT_INPUT_NETWORK);
            return;
        }

        // 更换WiFi或已到绑定页面时直接关闭页面，否则弹窗确认是否停止配网
        if (isChangeWifi || currentFragment == FRAGMENT_BIND) {
            finish();
        } else {
            // The dialog is shown before its texts and listener are set. No confirm listener is
            // set here, so only the cancel button ("退出") disconnects and finishes.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 0);
            confirmDialog.show();
            confirmDialog.setTitle("确认退出吗？");
            confirmDialog.setContent("退出后将无法使用健身镜");
            confirmDialog.setConfirmText("继续");
            confirmDialog.setCancelText("退出");
            confirmDialog.setCancleListener(((view, dialog) -> {
                // Drops the Bluetooth link before closing, because leaving by cancel abandons the
                // setup.
                BleClientManager.getInstance().disConnect();
                finish();
            }));
        }
    }

    /**
     * Delivered on the main thread because every branch may switch pages or show dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeBLE(BleMessage event) {
        switch (event.getCode()) {
            case 10: // 蓝牙连接成功返回token
                // Code 10 carries a JSON body. Only status 2 starts the bind, and any other status
                // is ignored.
                int status = event.getJsonObject().getIntValue("status");
                if (status == 2 && !isBinding) {
                    bindMirror();
                    isBinding = true;
                }
                break;
            case 3001: // 服务端连接不上
            case 3003: // 客户端连接失败
                showErrorDialog();
                break;
            case 2001: // 服务端连接客户端成功
                if (currentFragment == FRAGMENT_BLUETOOTH_CONNECTING || currentFragment == FRAGMENT_PERMISSION) { // 配网成功进入设置WIFI页面
                    showFragment(FRAGMENT_INPUT_NETWORK);
                }
                // Clears a pending timeout message once the link is up.
                mHandler.removeMessages(CONNECT_TIMEOUT);
                BleClientManager.getInstance().getServerDeviceInfo();
                // Device info is requested and the user's token is sent on every 2001, whichever
                // page is showing. A reconnect during later pages therefore sends the token again.
                BleClientManager.getInstance().sendToken(UserInfoManager.getInstance().getUserInfo().getSso_token()); // 发送token
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙未连接时展示连接失败弹窗
     */
    private void showErrorDialog() {
        // Shows nothing when a failure code arrives while the client still reports a connection.
        if (!BleClientManager.getInstance().isConnect()) { // 展示蓝牙连接失败弹窗
            errorDialog = new ConnectFailDialog(this);
            errorDialog.setConfirmListener((view, dialog) -> {
                // checkAvailable runs here and again inside scanByName. When a permission is
                // missing, its grant callback starts the scan instead.
                if (checkAvailable(this)) {
                    scanByName(""); // 重新扫描
                }
            });
            errorDialog.show();
        }
    }

    /**
     * 输入wifi密码后发送至服务端进行配网
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeConnect(ConnectEvent event) {
        LogUtils.e("subscribeConnect", "event is " + event.toString());
        switch (event.getCode()) {
            case 3: // 绑定健身镜或者配网成功
                showFragment(FRAGMENT_BIND);
                break;
            case 4: // 重新发送WiFi信息进行配网
                // Resends the credentials saved by the last code 5 event. They are null if no code
                // 5 has arrived yet.
                BleClientManager.getInstance().connectNetWork(ssid, pwd);
                break;
            case 5: // 输入账密进行热点连接
                ssid = event.getSsid();
                pwd = event.getPwd();
                // wifiName is null outside change-WiFi mode, so there the comparison is false and
                // the credentials are always sent. In change-WiFi mode, entering the network
                // already in use only shows a notice.
                if (ssid.equals(wifiName)) {
                    showWifiDialog();
                } else {
                    BleClientManager.getInstance().connectNetWork(ssid, pwd);
                    // The page switches after sending, so back from the connecting page returns to
                    // input (see showExitDialog).
                    showFragment(FRAGMENT_WIFI_CONNECTING);
                }
                break;
            case 6: // 修改名称页面返回设置WiFi页面
                showFragment(FRAGMENT_INPUT_NETWORK);
                break;
            case 7: // 扫描二维码获取蓝牙信息
                Intent intent = new Intent(this, QRCodeScannerActivity.class);
                // Started with startActivity, so no activity result comes back here. The scanned
                // text arrives in onEvent below.
                intent.putExtra("needResult", 1);
                intent.putExtra("type", QrCodeTypeEnum.TYPE_H5_OR_RN.getCode());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * WiFi已连接，无法连接
     */
    private void showWifiDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 0);
        confirmDialog.show();
        confirmDialog.setTitle("当前 WiFi 已连接");
        confirmDialog.setContent("请更换其他 WiFi");
        confirmDialog.showConfirmButton(true);
        confirmDialog.showCancelButton(false);
        confirmDialog.setConfirmText("知道了");
        confirmDialog.setConfirmListener((view, dialog) -> {
            dialog.dismiss();
        });
    }

    /**
     * 接收二维码扫描结果，通过蓝牙进行连接
     *
     * @param event 扫描结果
     */
    @Subscribe
    public void onEvent(com.renmera.qrscanner.event.ScanEvents.ScanResultEvent event) {
        if (event instanceof com.renmera.qrscanner.event.ScanEvents.ScanResultEvent) {
            String codeStr = event.getCodeString();
            LogUtils.e("mirrorconnect", "二维码内容：  " + codeStr);
            // The device name is whatever follows the last "mac" plus one more character. For
            // "xmac:AB12", lastIndexOf gives 1, 1+4 = 5, and the name is "AB12". The length check
            // keeps substring in range: "xmac" gives 5 > 4 and is rejected, while "xmac:" gives an
            // empty name, which scanByName replaces with the stored one.
            if (!TextUtils.isEmpty(codeStr) && codeStr.contains("mac") && codeStr.lastIndexOf("mac") + 4 <= codeStr.length()) {
                String substring = codeStr.substring(codeStr.lastIndexOf("mac") + 4);
                scanByName(substring);
                // The page switches whether or not scanByName passed its checks.
                showFragment(FRAGMENT_BLUETOOTH_CONNECTING);
            } else {
                ToastUtils.showLong("请扫描健身镜屏幕上的二维码");
            }
        }
    }

    /**
     * 展示指定的fragment
     *
     * @param showIndex Fragment的标识常量
     */
    private void showFragment(int showIndex) {
        if (showIndex == currentFragment) return; // 已经展示不需要重复加载

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // getFragment is called separately for the show-or-add step and for the hide step, each
        // time through the page's createInstance. The show-or-add choice depends on whether the
        // returned fragment is already attached.
        if (getFragment(showIndex).isAdded()) {
            ft.show(getFragment(showIndex));
        } else {
            ft.add(R.id.fl_mirror_connect, getFragment(showIndex));
        }
        if (showIndex == FRAGMENT_BIND) { // 绑定页面隐藏返回按钮
            // INVISIBLE keeps the back icon's space in the header while hiding it on the bind
            // page.
            ivBack.setVisibility(View.INVISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
        }
        ft.hide(getFragment(currentFragment));
        // commitAllowingStateLoss lets calls from bus events and network callbacks commit even
        // after the activity state was saved. The cost is that such a change is lost if the
        // activity is recreated.
        ft.commitAllowingStateLoss();
        // Updated only after the hide above, because that hide looks up the page by the previous
        // value.
        currentFragment = showIndex;
    }

    /**
     * 新建对应标识的fragment
     *
     * @param index Fragment的标识常量
     * @return 对应Fragment
     */
    private Fragment getFragment(int index) {
        Fragment fragment;
        switch (index) {
            case FRAGMENT_BLUETOOTH_CONNECTING: // 配网连接中
                fragment = ConnectBluetoothFragment.createInstance();
                break;
            case FRAGMENT_PERMISSION: // 首次配网流程入口页
                fragment = AddEquipFragment.createInstance();
                break;
            case FRAGMENT_INPUT_NETWORK: // 输入网络信息页面
                fragment = InputNetWorkFragment.createInstance();
                break;
            case FRAGMENT_WIFI_CONNECTING: // WiFi连接中
                fragment = ConnectingWifiFragment.createInstance();
                break;
            case FRAGMENT_BIND: // 绑定成功页面
            default:
                // The default branch also catches unknown ids. isChangeWifi tells the success page
                // which flow it ends.
                fragment = AddWifiSuccessFragment.createInstance(isChangeWifi);
                break;
        }
        return fragment;
    }

    /**
     * 蓝牙连接前前置条件校验
     *
     * @param act 当前Activity
     * @return 条件是否满足
     */
    private boolean checkAvailable(Activity act) {
        boolean res;
        // Codes 1002, 1003 and 1004 all return false. Any other code goes on to the GPS check,
        // which is the only path that returns true.
        switch (BleUtils.checkBleEnable()) {
            case 1002: // 缺少模糊定位权限
                // Returns false at once. The scan resumes from onGranted, which calls scanByName
                // and so runs this check again.
                PermissionManager.requestPermission(act, new PermissionManager.PermissionResultCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        scanByName("");
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // A denial sends the user back to the entry page.
                        showFragment(FRAGMENT_PERMISSION);
                    }
                }, "android.permission.ACCESS_COARSE_LOCATION");
                res = false;
                break;
            case 1003: // 缺少精确定位权限
                PermissionManager.requestPermission(act, new PermissionManager.PermissionResultCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        scanByName("");
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        showFragment(FRAGMENT_PERMISSION);
                    }
                }, "android.permission.ACCESS_FINE_LOCATION");
                res = false;
                break;
            case 1004: // 蓝牙未打开
                res = false;
                // With Bluetooth off, no request is made here; the entry page is shown.
                showFragment(FRAGMENT_PERMISSION);
                break;
            default:
                // 校验定位服务是否开启
                LocationManager mLocationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked. With GPS off, the user is sent to location
                // settings and false is returned.
                boolean local = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!local) {
                    ToastUtils.showShort("请检查,手机的定位服务是否开启");
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    act.startActivity(intent);
                    res = false;
                } else {
                    res = true;
                }
                break;
        }
        return res;
    }

    /**
     * 绑定镜子
     */
    private void bindMirror() {
        // Binds with the name stored by scanByName, not with a value from the BLE reply. On
        // success it closes any leftover failure dialog and moves to the bind page. On failure or
        // error it shows a toast and closes the whole activity.
        pend(MirrorApi.bindMirrors(AppStorage.getInstance().getString("BLE_DEVICE_NAME"), new ApiCallback<MirrorBindModel>() {
            @Override
            public void onSuccess(MirrorBindModel model) {
                Log.e("TAG_Mirror", "绑定镜子服务端返回成功");
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                showFragment(FRAGMENT_BIND);
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                super.onFailure(request, callback, response);
                ToastUtils.showLong("服务端错误");
                finish();
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                super.onError(apiResponse);
                // Concatenating with "" turns a null message into the text "null".
                ToastUtils.showLong("" + apiResponse.getMsg());
                finish();
            }
        }));
    }

    /**
     * 根据广播的名字，或者上一次连接镜子广播名字进行蓝牙连接
     *
     * @param name 广播名称
     */
    private void scanByName(String name) {
        if (checkAvailable(this)) {
            if (TextUtils.isEmpty(name)) { // 无法获取二维码的广播信息，则使用上一次连接镜子的广播信息进行扫描连接
                BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
            } else {
                BleClientManager.getInstance().scanAndConnectByName(name);
                // The name is stored only when non-empty, so later calls with "" and bindMirror
                // reuse the last scanned name.
                AppStorage.getInstance().setString("BLE_DEVICE_NAME", name);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rules as the header back icon.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that the destroyed activity receives no further events.
        EventBus.getInstance().unregister(this);
    }
}
