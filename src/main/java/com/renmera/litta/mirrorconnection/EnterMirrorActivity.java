/*
 * First screen of the device-setup flow, reachable through the "/littaPlatform/addMirrorDevice"
 * route. On a first visit it asks the user to agree to Bluetooth use and records agreement in
 * AppStorage; refusing closes the screen. The add button opens MirrorConnectActivity and finishes
 * this one, and a second text view opens a web page in WebviewActivity. It stays subscribed to
 * BleMessage events from onCreate to onDestroy and closes on code 20002, unless the message is
 * "toEnterMirrorpage".
 */
package com.renmera.litta.mirrorconnection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.litta.R;
import com.renmera.litta.mirrorconnect.MirrorConnectActivity;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.webview.page.WebviewActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 配网流程的第一个界面
 */
@Route(path = "/littaPlatform/addMirrorDevice")
public class EnterMirrorActivity extends BaseActivity {
    ImageView iv_back;
    TextView ll_add_equipment;
    /**
     * AppStorage key for the agreement; once it holds true, the dialog is never shown again.
     */
    private final String bluetoothPermissionKey = "bluetoothPermission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mirror);
        ll_add_equipment = findViewById(R.id.ll_add_equipment);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_add_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterMirrorActivity.this, MirrorConnectActivity.class);
                startActivity(intent);
                // Finishing here means back from MirrorConnectActivity does not return to this
                // screen.
                finish();
            }
        });

        //进入天猫产品页

        TextView tvEnterMirror = findViewById(R.id.tv_enter_mirror);

        tvEnterMirror.setOnClickListener(v -> {
            Intent intent = new Intent(EnterMirrorActivity.this, WebviewActivity.class);
            // The page address goes to WebviewActivity through the "url" extra.
            intent.putExtra("url", "https://detail.tmall.com/item.htm?spm=a212k0.12153887.0.0.4d7c687dQN1bnI&id=646951237892&skuId=4668469021747");
            startActivity(intent);
        });
        // Registered until onDestroy, so 20002 (sent while another screen is on top) still
        // closes this one.
        EventBus.getInstance().register(this);
        // Runs on every create, and returns at once when agreement is already stored.
        bluetoothPermissionDialog();


    }


    /**
     * @describe 如果还没询问过蓝牙权限，就弹框告诉是需要蓝牙权限才能使用的
     */
    private void bluetoothPermissionDialog() {
        // Defaults to false when nothing has been stored, so a first launch shows the dialog.
        boolean bluetoothPermission = AppStorage.getInstance().getBoolean(bluetoothPermissionKey, false);

        if (bluetoothPermission) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 0);
        // The dialog is shown before its texts are set, the same order as the other ConfirmDialog
        // uses in this flow.
        confirmDialog.show();
        confirmDialog.setTitle("\"LITTA\" 想要使用蓝牙");
        confirmDialog.setContent("通过蓝牙连接，与健身镜进行信息传输");
        confirmDialog.showCancelButton(true);
        confirmDialog.setConfirmText("同意");
        confirmDialog.setCancelText("拒绝");

        // Refusal stores nothing, so the dialog returns on the next visit.
        confirmDialog.setCancleListener((View view, ConfirmDialog dialog) -> {
            finish();
        });
        confirmDialog.setConfirmListener((View view, ConfirmDialog dialog) -> {
            // Only agreement is persisted; the dialog's own dismissal is left to ConfirmDialog.
            AppStorage.getInstance().setBoolean(bluetoothPermissionKey, true);

        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(@NotNull BleMessage bleMessage) {
        switch (bleMessage.getCode()) {
            case 20002:
                // A 20002 event carrying "toEnterMirrorpage" leaves this screen open; any other
                // 20002 message closes it.
                if (bleMessage.getMessage().equals("toEnterMirrorpage")) {
                    return;
                }
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the subscription lasts for the activity's whole
        // life.
        EventBus.getInstance().unregister(this);
    }


}
