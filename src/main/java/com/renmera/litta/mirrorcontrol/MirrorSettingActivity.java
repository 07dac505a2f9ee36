/*
 * Lets the user adjust a mirror over Bluetooth through BleClientManager and manage the pairing
 * through MirrorApi. BleMessage events on EventBus drive the screen. A disconnect greys out the
 * controls and shows the DisconnectTipsWindow popup. A connect re-enables them and requests device
 * info, and the device-info reply fills the sliders, switches and labels. Slider releases and the
 * sleep switch send commands back to the mirror, the keep-screen-on switch only affects this
 * window and AppStorage, and unbinding calls the server, clears the stored mirror keys and returns
 * to the main route.
 */
package com.renmera.litta.mirrorcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.common.business.base.BaseActivity;
import com.common.business.bean.UpdateInfoResult;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.commonui.view.SwitchButton;
import com.renmera.litta.R;
import com.renmera.litta.mirror.MirrorApi;
import com.renmera.litta.mirrorconnect.MirrorConnectActivity;
import com.renmera.litta.model.bean.UnbindBean;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/littaPlatform/mirrorSetting")
public class MirrorSettingActivity extends BaseActivity {
    private SeekBar sbBrightness;
    private SeekBar sbSound;
    private SeekBar sbDouble;
    private RelativeLayout rlWifi;
    private RelativeLayout rlUpdate;
    private RelativeLayout rlUnBind;
    private TextView tvVersion;
    private TextView tvWifi;
    private TextView tvDeviceName;
    private String versionName = "";
    private String deviceId = "";
    private SwitchButton switchPhone;
    private SwitchButton switchSleep;

    /**
     * Created lazily by showDisconnectTip and then reused. It stays null until the first
     * disconnect tip, so code outside that method checks it for null.
     */
    private DisconnectTipsWindow window;

    /**
     * Lets onWindowFocusChanged show the disconnected state only on the first focus gain, not each
     * time focus comes back after a dialog closes.
     */
    private boolean isFirst = true;

    private RelativeLayout rlTitle;
    private ImageView ivMusic;
    private ImageView ivTeacher;
    private RelativeLayout rlSleep;
    private RelativeLayout rlTop;

    private SwitchButton selectionSB;

    /**
     * Set after a successful unbind. From then on, disconnect events no longer bring up the
     * reconnect tip.
     */
    private boolean isUnbinding = false;

    /**
     * AppStorage key for the keep-screen-on choice, read in initData and written by setPhoneState.
     */
    public static final String FLAG = "keep_screen_on";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_setting);
        // Paired with the unregister in onDestroy; eventReceiver gets BleMessage events on the
        // main thread.
        EventBus.getInstance().register(this);
        initView();
        initData();
    }

    private void initData() {
        // Applies the stored keep-screen-on choice at start, and shows it on its switch. It defaults
        // to true when nothing is stored.
        setPhoneState(AppStorage.getInstance().getBoolean(FLAG, true));
        switchPhone.setChecked(AppStorage.getInstance().getBoolean(FLAG, true));
    }

    private void initView() {

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("健身镜设置");
        rlTop = findViewById(R.id.rl_mirror_setting_top);

        findViewById(R.id.iv_back).setOnClickListener(this);
        sbBrightness = findViewById(R.id.sb_mirror_setting_brightness);

        sbSound = findViewById(R.id.sb_mirror_setting_sound);

        sbDouble = findViewById(R.id.sb_mirror_setting_double);

        rlTitle = findViewById(R.id.rl_mirror_top);

        rlWifi = findViewById(R.id.rl_mirror_setting_wifi);
        rlWifi.setOnClickListener(this);

        rlUpdate = findViewById(R.id.rl_mirror_setting_update);
        rlUpdate.setOnClickListener(this);

        rlUnBind = findViewById(R.id.rl_mirror_setting_unbind);
        rlUnBind.setOnClickListener(this);

        tvVersion = findViewById(R.id.tv_mirror_setting_version);

        tvWifi = findViewById(R.id.tv_mirror_setting_wifi);

        tvDeviceName = findViewById(R.id.tv_mirror_setting_deviceId);

        switchPhone = findViewById(R.id.switch_mirror_setting_phone);
        switchSleep = findViewById(R.id.switch_mirror_setting_sleep);
        selectionSB = findViewById(R.id.switch_mirror_setting_bluetooth);
        // setChecked runs before the listener below is attached, so the background for the
        // starting state has to be chosen here by hand.
        selectionSB.setChecked(MirrorStateManager.getSelectionState());
        if(MirrorStateManager.getSelectionState()){
            selectionSB.setBackDrawableRes(R.drawable.selector_mirror_settting_switch);
        }else{
            selectionSB.setBackDrawableRes(R.drawable.bg_mirror_setting_switch_default);
        }
        switchSleep.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                switchSleep.setBackDrawableRes(R.drawable.selector_mirror_settting_switch);
            }else{
                switchSleep.setBackDrawableRes(R.drawable.bg_mirror_setting_switch_default);
            }
            // Sends the new sleep-screen value to the mirror at once; refreshData also sets this
            // switch from device info.
            BleClientManager.getInstance().showMirrorSleepScreen(isChecked);
        });

        switchPhone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                switchPhone.setBackDrawableRes(R.drawable.selector_mirror_settting_switch);
            }else{
                switchPhone.setBackDrawableRes(R.drawable.bg_mirror_setting_switch_default);
            }

            setPhoneState(isChecked);
        });

        selectionSB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                selectionSB.setBackDrawableRes(R.drawable.selector_mirror_settting_switch);
            }else{
                selectionSB.setBackDrawableRes(R.drawable.bg_mirror_setting_switch_default);
            }
            // Only stores the selection choice in MirrorStateManager; nothing is sent to the
            // mirror here.
            MirrorStateManager.setSelectionState(isChecked);
        });

        ivMusic = findViewById(R.id.iv_mirror_setting_double);
        ivTeacher = findViewById(R.id.iv_mirror_setting_double_right);

        rlSleep = findViewById(R.id.rl_mirror_setting_sleep);

        // Type codes for initSeekBar: 0 is brightness, 1 is sound, and any other value is the
        // multi-track volume.
        initSeekBar(sbBrightness, 0);

        initSeekBar(sbSound, 1);

        initSeekBar(sbDouble, 2);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on this activity's window only, and saves the value so
     * initData applies it on the next launch.
     */
    private void setPhoneState(boolean isChecked) {
        if (isChecked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        AppStorage.getInstance().setBoolean(FLAG, isChecked);
    }

    private void initSeekBar(SeekBar seekBar, final int type) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // A command goes out only when the finger lifts, so a drag from 10 to 60 on brightness
            // sends brightnessControl(60) once. Progress set from code in refreshData never
            // reaches the mirror, because no touch is tracked.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (type == 0) {  //亮度调节
                    BleClientManager.getInstance().brightnessControl(progress);
                } else if (type == 1) {   //音量调节
                    BleClientManager.getInstance().soundControl(progress);
                } else {          //多音轨调节
                    BleClientManager.getInstance().multiTrackVolumeControl(progress);
                }
            }
        });
    }

    /**
     * Builds the popup on the first call. Its reconnect action runs the MirrorHelper check and, if
     * that passes, scans by the value stored under "mirror_address" and takes the popup out of
     * disconnected mode. Every call anchors the popup below rlTitle, offset 2 pixels down.
     */
    private void showDisconnectTip() {
        if (window == null) {
            window = new DisconnectTipsWindow(this, () -> {
                if (MirrorHelper.checkAvailable(MirrorSettingActivity.this)) {
                    BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("mirror_address"));
                    window.showDisconnect(false);
                }
            });
        }
        window.showAsDropDown(rlTitle, 0, 2);
    }


    /**
     * Enables or disables the controls that need a live connection. The row groups go through
     * setEnable, which toggles only direct children, not deeper descendants.
     */
    private void refreshEnable(boolean isClickable) {
        setEnable(rlTop, isClickable);
        setEnable(rlWifi, isClickable);
        setEnable(rlUpdate, isClickable);
        setEnable(rlSleep, isClickable);
        setMusicEnable(isClickable);
    }

    private void setMusicEnable(boolean isClickable) {
        sbDouble.setEnabled(isClickable);
        ivTeacher.setEnabled(isClickable);
        ivMusic.setEnabled(isClickable);
    }

    private void setEnable(ViewGroup rootView, boolean isClickable) {
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = rootView.getChildAt(i);
            v.setEnabled(isClickable);
        }
    }

    /**
     * Sends the versionName last read from device info. The update dialog appears only when the
     * reply has data marked force-update or active. Any other success, and also a network failure,
     * shows the up-to-date toast, while a server error shows the server's message.
     */
    private void checkVersion() {
        pend(MirrorApi.checkeMirrorVersion(versionName, new ApiCallback<UpdateInfoResult>() {
            @Override
            public void onSuccess(UpdateInfoResult result) {
                if (result == null || result.getData() == null) {
                    ToastUtils.showShort("已是最新版本");
                } else {
                    if (result.getData().isForceUpdate() || result.getData().isActive()) {
                        showUpdateDialog(result.getData().getTitle(), result.getData().getContent());
                    } else {
                        ToastUtils.showShort("已是最新版本");
                    }
                }
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                super.onFailure(request, callback, response);
                ToastUtils.showShort("已是最新版本");
            }

            @Override
            public void onError(ApiResponse result) {
                super.onError(result);
                ToastUtils.showShort(result.getMsg());
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiver(@NotNull BleMessage message) {

        Log.e("eventReceiver", message.toString());
        switch (message.getCode()) {
            // disconnected from the mirror
            case 3001:
                // Disconnects that arrive during or after an unbind are ignored.
                if (!isUnbinding) {
                    // Must come first, because it creates window, which the next line uses without
                    // a null check.
                    showDisconnectTip();
                    window.showDisconnect(true);
                    refreshEnable(false);
                }

                break;
            // connected to the mirror
            case 2001:
                refreshEnable(true);
                if (window != null) {
                    window.dismiss();
                } else {
                    LogUtils.e("ble", "window is null");
                }
                // Once connected, asks for device info (answered as code 14) and sends the user's
                // SSO token.
                BleClientManager.getInstance().getServerDeviceInfo();
                BleClientManager.getInstance().sendToken(UserInfoManager.getInstance().getUserInfo().getSso_token());
                break;
            // device info received
            case 14:
                refreshData(message.getJsonObject());
                break;
            // Marks the popup as disconnected if it exists, then tries the fail dialog;
            // showErrorDialog does nothing if the link is already back up.
            case 3003:
                if (window != null) {
                    window.showDisconnect(true);
                }
                showErrorDialog();
                break;
        }
    }

    private String wifiName;

    private void refreshData(JSONObject json) {
        if (json == null) {
            return;
        }

        //亮度进度
        sbBrightness.setProgress(json.getIntValue("brightness"));
        //声音进度
        sbSound.setProgress(json.getIntValue("sound"));
        //多音轨
        sbDouble.setProgress(json.getIntValue("multiTrack"));
        //息屏设置
        switchSleep.setChecked(json.getIntValue("mirrorSleepScreen") == 1);
        //wifi名字
        wifiName = json.getString("wifiName");

        // A Wi-Fi name containing "unknown ssid" means the mirror has no network, so the label is
        // blanked and the reconfigure dialog opens.
        if (wifiName != null && wifiName.contains("unknown ssid")) {
            tvWifi.setText("");
            showNetWorkMiss();
        } else {
            tvWifi.setText(wifiName);
        }

        //版本名
        versionName = json.getString("versionName");
        tvVersion.setText(versionName);
        //设备ID
        deviceId = json.getString("deviceId");
        // Shows the device id with dashes turned into colons, so "AA-BB-CC" becomes "AA:BB:CC".
        tvDeviceName.setText(deviceId.replaceAll("-", ":"));

        String bridgeVersion = json.getString("bridgeVersion");
        // An empty or missing bridgeVersion skips the check. Otherwise BleClientManager decides
        // whether it is too old, and if so the one-time system update dialog opens.
        if (!TextUtils.isEmpty(bridgeVersion)) {
            if (BleClientManager.getInstance().isLower(bridgeVersion)) {
                showUpdateDialog();
            }
        }

    }

    /**
     * Its confirm button only asks the mirror to check for an update, and the dialog is shown
     * before its texts are set.
     */
    private void showUpdateDialog(String title, String content) {
        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.showCancelButton(true);
        dialog.setConfirmText("立即升级");
        dialog.setCancelText("暂不更新");
        dialog.setConfirmListener((v, dialog1) -> {
            BleClientManager.getInstance().noticeCheckVersion();
        });

        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the screen on every resume while connected; the device-info reply is handled
        // as code 14.
        if (BleClientManager.getInstance().isConnect()) {
            BleClientManager.getInstance().getServerDeviceInfo();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!BleClientManager.getInstance().isConnect() && isFirst) {
            isFirst = false;
            showDisconnectTip();
            refreshEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_mirror_setting_wifi:
                toMirrorConnect();
                break;
            case R.id.rl_mirror_setting_update:
                if (BleClientManager.getInstance().isConnect()) {
                    checkVersion();
                }
                break;
            case R.id.rl_mirror_setting_unbind:
                showUnbindDialog();
                break;
            // Same availability check and scan by "mirror_address" as the popup's action, but this
            // one leaves the popup's mode alone.
            case R.id.tv_disconnect_reconnect:
                if (MirrorHelper.checkAvailable(this)) {
                    BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("mirror_address"));
                }
                break;
        }
    }

    private void toMirrorConnect() {
        Intent intent = new Intent(this, MirrorConnectActivity.class);
        intent.putExtra("ChangeWIFI", true);
        intent.putExtra("WIFI_NAME", wifiName);
        startActivity(intent);
    }

    /**
     * Here the cancel button carries the unbind, while the confirm button only closes the dialog.
     */
    private void showUnbindDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle("确认要解绑健身镜吗？");
        dialog.setContent("解绑之后再次扫码绑定即可使用");
        dialog.showCancelButton(true);
        dialog.setConfirmText("我再想想");
        dialog.setCancelText("确认解绑");
        dialog.setCancleListener((v, dialog1) -> unbind());

        dialog.setConfirmListener((v, dialog1) -> {
            dialog1.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
    }


    private void showNetWorkMiss() {
        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle("当前镜子网络不可用");
        dialog.setContent("是否重新对网络进行配置？");
        dialog.showCancelButton(true);
        dialog.setConfirmText("进行配置");
        dialog.setCancelText("取消");
        dialog.setConfirmListener((v, dialog1) -> {
            toMirrorConnect();
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Keeps the bridge-version dialog to once per activity instance, since device info can arrive
     * many times.
     */
    private boolean hasShowVersion = false;

    private void showUpdateDialog() {
        if (hasShowVersion) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
        dialog.setTitle("系统更新");
        dialog.setContent("镜子系统版本过低，请先更新系统");
        dialog.showCancelButton(true);
        dialog.setConfirmText("立即升级");
        dialog.setCancelText("取消");
        dialog.setConfirmListener((v, dialog1) -> {
            BleClientManager.getInstance().noticeCheckVersion();
        });
        hasShowVersion = true;
    }

    private void unbind() {
        // Unbinds on the server the mirror whose address is stored under "mirror_address".
        pend(MirrorApi.unbindMirrors(AppStorage.getInstance().getString("mirror_address"),
                new ApiCallback<UnbindBean>() {
                    @Override
                    public void onSuccess(UnbindBean result) {
                        if (result == null || result.getData() == null || (!result.getData().isSuccess())) {
                            ToastUtils.showShort("解绑失败");
                        } else {
                            // On success, tells the mirror over Bluetooth, sets isUnbinding and
                            // syncs the state if no mirror is connected. It then clears both
                            // stored mirror keys, opens the main route with CLEAR_TOP and finishes
                            // this screen.
                            BleClientManager.getInstance().unbindMirror();
                            ToastUtils.showShort("解绑成功");
                            isUnbinding = true;

                            Bundle bundle = new Bundle();
                            // The main route gets this activity's class name under "from".
                            bundle.putString("from",MirrorSettingActivity.this.getLocalClassName());
                            if(!MirrorStateManager.isMirrorConnect()){
                                //同步到原生
                                MirrorStateManager.syncMirrorState();
                            }
                            AppStorage.getInstance().setString("mirror_address","");
                            AppStorage.getInstance().setString("BLE_DEVICE_NAME","");
                            ARouter.getInstance()
                                    .build("/platform/main")
                                    .with(bundle)
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .navigation(MirrorSettingActivity.this);

                            MirrorSettingActivity.this.finish();

                        }

                    }

                    @Override
                    public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                        super.onFailure(request, callback, response);
                        ToastUtils.showShort("解绑失败,请重试");
                    }

                    @Override
                    public void onError(ApiResponse result) {
                        super.onError(result);
                        ToastUtils.showShort(result.getMsg());
                    }
                }));
        //查询数据和蓝牙状态
        BleClientManager.getInstance().getServerDeviceInfo();
    }

    /**
     * Shown only while still disconnected. Its confirm button retries only when the popup exists
     * and the availability check passes, scanning by the value under "BLE_DEVICE_NAME". The dialog
     * closes either way.
     */
    private void showErrorDialog() {
        if (BleClientManager.getInstance().isConnect()) {
            return;
        }
        ConnectFailDialog dialog = new ConnectFailDialog(this);
        dialog.setConfirmListener((v, dialog1) -> {
            if (window != null) {
                if (MirrorHelper.checkAvailable(MirrorSettingActivity.this)) {
                    BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
                    window.showDisconnect(false);
                }
            }
            dialog1.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void stopPlay() {
        BleClientManager.getInstance().stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the popup so it does not outlive the activity, then stops event
        // delivery to this instance.
        if (window != null) {
            window.dismiss();
            window = null;
        }
        EventBus.getInstance().unregister(this);
    }
}
