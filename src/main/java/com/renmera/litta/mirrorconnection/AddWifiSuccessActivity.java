/*
 * Success page shown after WiFi setup. On creation it sends code 20002 through BroadcastSender and
 * starts a server bind for the device name stored under BLE_DEVICE_NAME. The bind outcome is only
 * logged or shown as a toast and never changes the screen. Back is blocked by hiding the header
 * icon and by swallowing the back key, so the only way on is the button that returns to the main
 * activity.
 */
package com.renmera.litta.mirrorconnection;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.base.BaseActivity;
import com.renmera.bluetooth.client.BroadcastSender;
import com.renmera.litta.ContextUtils;
import com.renmera.litta.R;
import com.renmera.litta.mirror.MirrorApi;
import com.renmera.litta.model.bean.MirrorBindModel;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.ToastUtils;

import okhttp3.Request;

/**
 * 配置网络成功
 */
public class AddWifiSuccessActivity extends BaseActivity {
    TextView tv_connect_net;
    ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wifi_success);
        initView();
    }


    private void initView() {
        tv_connect_net = (TextView) findViewById(R.id.tv_connect_net);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // A non-empty title extra also replaces the top line with the WiFi-configured wording.
        // Without it, the layout's texts stay as they are.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            TextView tv_content_top = (TextView) findViewById(R.id.tv_content_top);
            tv_content_top.setText("WiFi配置成功，开始体验吧");
        }
        tv_connect_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextUtils.backToMainActivity(AddWifiSuccessActivity.this, 1);
            }
        });
        // Alpha 0 hides the icon but keeps it in the layout, and no click listener is set on it
        // here.
        iv_back.setAlpha(0.0F);
        // Sent before the bind request below starts, so listeners for 20002 are told of success
        // whatever the bind result.
        BroadcastSender.sendBroadcast(20002, "bind mirror success");
        bindMirror();
    }

    /**
     * 绑定镜子
     */
    private void bindMirror() {
        // Same request and stored name as the bind in MirrorConnectActivity, but failures here
        // only show a toast and the user stays on this page.
        pend(MirrorApi.bindMirrors(AppStorage.getInstance().getString("BLE_DEVICE_NAME"), new ApiCallback<MirrorBindModel>() {
            @Override
            public void onSuccess(MirrorBindModel model) {
                Log.e("TAG_Mirror", "绑定镜子服务端返回成功");
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                super.onFailure(request, callback, response);
                ToastUtils.showLong("服务端错误");
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                super.onError(apiResponse);
                ToastUtils.showLong("" + apiResponse.getMsg());
            }
        }));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consumes both the down and up back events, so neither onBackPressed nor the default
            // back handling runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
