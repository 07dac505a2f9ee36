/*
 * Collects the Wi-Fi password for the phone's current network and hands the SSID, password and
 * title to ConnectingWifiActivity. onResume reads the Wi-Fi state and, once the Wi-Fi and location
 * permissions are granted, shows the SSID. The text watcher and the connect click apply the same
 * rule: a password of at least eight characters and a real network name. The activity listens on
 * the EventBus only between onResume and onPause, where BLE messages lead to the success screen,
 * an error dialog or closing. Both the back arrow and the system back key ask for confirmation
 * before leaving.
 */
package com.renmera.litta.mirrorconnection;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.permission.PermissionManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.litta.R;
import com.renmera.litta.mirrorcontrol.ConnectFailDialog;
import com.renmera.litta.mirrorcontrol.MirrorHelper;
import com.renmera.liveroom.network.NetworkUtils;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class InputNetworkActivity extends BaseActivity implements View.OnClickListener {

   TextView tv_wifi_name;
   EditText et_code;
   ImageView iv_back, iv_eye;
    TextView tv_connect_net, tv_connect_w;
    /**
     * Refreshed on each onResume from the Wi-Fi check and read only there.
     */
    boolean netConnect = false;
    /**
     * True means the next eye tap reveals the password; it starts true because the field begins
     * masked.
     */
    boolean canVisiable = true;
    /**
     * Defaults to empty, so the equals check in the back-arrow dialog never runs on null when the
     * extra is absent.
     */
    String fromTag = "";
    /**
     * Starts true and changes only inside dialog callbacks, which run after onBackPressed has
     * already returned.
     */
    boolean forbidenBack = true;
    /**
     * Optional title from the launching intent, shown here and forwarded to the next screens.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_network);
        tv_connect_w = findViewById(R.id.tv_connect_w);
        iv_eye = findViewById(R.id.iv_eye);
        tv_connect_net = findViewById(R.id.tv_connect_net);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        et_code = findViewById(R.id.et_code);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_connect_net.setOnClickListener(this);
        tv_connect_w.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        // Masked input, matching canVisiable starting as true.
        et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (getIntent().getStringExtra("fromWhere") != null) {
            fromTag = getIntent().getStringExtra("fromWhere");
        }

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Active styling needs more than seven characters plus a real SSID: 7 characters
                // keeps the grey style and 8 switches it. Only typing re-runs this check, so a
                // later change to the SSID text does not restyle the button.
                if (s.length() > 7 && !"未连接到WiFi".contentEquals(tv_wifi_name.getText())) {
                    tv_connect_net.setBackgroundResource(R.drawable.know_mirror_botton_bg);
                    tv_connect_net.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tv_connect_net.setBackgroundResource(R.drawable.next_shape);
                    tv_connect_net.setTextColor(Color.parseColor("#FFBBBBBB"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        title = getIntent().getStringExtra("title");
        // Without a non-empty title the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the system Wi-Fi picker updates both the SSID
        // and the connect/change label.
        netConnect = NetworkUtils.isWifiConnected(this);
        if (!netConnect) {
            tv_wifi_name.setText("未连接到WiFi");
            tv_connect_w.setText("连接");
        } else {
            tv_connect_w.setText("更换");
            // The SSID is filled in only after both permissions are granted; on denial the label
            // keeps its previous text.
            PermissionManager.requestPermission(this, new PermissionManager.PermissionResultCallback() {
                @Override
                public void onGranted(List<String> authorizedList) {
                    LogUtils.d(TAG, "权限->onGranted");
                    // Double quotes are stripped, so a returned name of "Home" in quotes becomes
                    // Home, and that unquoted value is later sent as the ssid extra.
                    tv_wifi_name.setText(NetworkUtils.getConnectWifiSsids(InputNetworkActivity.this).replace("\"", ""));
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    LogUtils.d(TAG, "权限->onDenied");
                }
            }, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            NetworkUtils.getConnectWifiSsids(this);
        }
        // Paired with the unregister in onPause, so BLE events reach this screen only while it is
        // in the foreground.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                final ConfirmDialog dialog = new ConfirmDialog(this, 0);
                dialog.show();
                 dialog.setTitle("确认退出配网流程吗？");
                 dialog.setContent("  ");
                 dialog.setConfirmText("继续");
                 dialog.setCancelText("退出");
                 // Only the cancel button is handled. Coming from ConnectingBluetoothActivity, it
                 // drops the BLE link and opens AddWifiSuccessActivity; from anywhere else it
                 // simply finishes.
                 dialog.setCancleListener(new DialogCancelListener() {
                     @Override
                     public void onDialogCancleClick(View view, ConfirmDialog cDialog) {
                         if (fromTag.equals("ConnectingBluetoothActivity")) {
                             // 退出连接
                             BleClientManager.getInstance().disConnect();
                             Intent intent = new Intent(InputNetworkActivity.this, AddWifiSuccessActivity.class);
                             startActivity(intent);
                         } else {
                             finish();
                         }
                     }
                 });
                break;
            case R.id.iv_eye:
                // Each tap flips between visible and masked input and swaps the eye icon to match.
                if (canVisiable) {
                    iv_eye.setImageResource(R.mipmap.icon_check_code);
                    et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_eye.setImageResource(R.mipmap.iv_eye_no);
                    et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                canVisiable = !canVisiable;
                break;
            case R.id.tv_connect_net:
                // Same rule as the text watcher; when it fails, the tap does nothing.
                if (et_code.getText().toString().length() > 7 && !"未连接到WiFi".contentEquals(tv_wifi_name.getText())) {
                    Intent intent = new Intent(InputNetworkActivity.this, ConnectingWifiActivity.class);
                    intent.putExtra("ssid", tv_wifi_name.getText().toString());
                    intent.putExtra("pwd", et_code.getText().toString());
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                break;
            case R.id.tv_connect_w:
                // Opens the system Wi-Fi picker; onResume re-reads the network when the user comes
                // back.
                Intent wifiIntent = new Intent();
                wifiIntent.setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(wifiIntent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(@NotNull BleMessage message) {
        // Codes not listed here are ignored.
        switch (message.getCode()) {
            case 10:
                // Status 2 under code 10 opens the success screen only when this activity is on
                // top. NEW_TASK with CLEAR_TASK discards the back stack, so back cannot return
                // into the setup flow.
                if (message.getJsonObject().getIntValue("status") == 2) {
                    if (AppManagerHolder.getAppManager().getTopActiveActivity() == this) {
                        Intent intent = new Intent(this, AddWifiSuccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("title", title);
                        startActivity(intent);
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


    private void showErrorDialog() {
        ConnectFailDialog connectFailDialog = new ConnectFailDialog(this);
        connectFailDialog.setConfirmListener(((view, dialog1) -> {
            // Retry rescans for the device name stored under BLE_DEVICE_NAME only when
            // MirrorHelper.checkAvailable passes; the dialog closes either way.
            if (MirrorHelper.checkAvailable(this)) {
                BleClientManager.getInstance().scanAndConnectByName(AppStorage.getInstance().getString("BLE_DEVICE_NAME"));
            }
            dialog1.dismiss();
        }));
        connectFailDialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops event delivery while the screen is not in the foreground.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        final ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.show();
         dialog.setTitle("确认退出配网流程吗？");
         dialog.setContent("  ");
         dialog.setConfirmText("继续");
         dialog.setCancelText("退出");
         dialog.setConfirmListener(new DialogConfirmListener() {
             @Override
             public void onDialogConfirmClick(View view, ConfirmDialog cDialog) {
                 // Continuing keeps the user on this screen.
                 forbidenBack = true;
             }
         });
         dialog.setCancleListener(new DialogCancelListener() {
             @Override
             public void onDialogCancleClick(View view, ConfirmDialog cDialog) {
                 // Exiting drops the BLE link and finishes directly rather than going through
                 // super.onBackPressed.
                 forbidenBack = false;
                 BleClientManager.getInstance().disConnect();
                 finish();
             }
         });
         // forbidenBack is still true at this point, because the dialog callbacks only run after a
         // later tap. This press therefore never reaches super, and leaving happens through the
         // cancel listener's finish().
         if(forbidenBack){
             LogUtils.e("connecting","不应该返回的，截断流程");
             return;
         }
        super.onBackPressed();
    }
}
