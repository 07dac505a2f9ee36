/*
 * Wi-Fi credentials screen: it shows the phone's current SSID and takes a password. It posts
 * ConnectEvent(5) with the SSID and password when the password has at least 8 characters and a
 * network is shown. onVisibleChange refreshes the SSID each time the page becomes visible and
 * hides the keyboard when it leaves. The password watcher and the send tap apply the same two-part
 * test, one for styling and one for sending. The not-connected label written into tv_wifi_name is
 * the marker both tests compare against.
 */
package com.renmera.litta.mirrorconnect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.permission.PermissionManager;
import com.renmera.litta.R;
import com.renmera.liveroom.network.NetworkUtils;
import com.renmera.sdk.common.event.bus.EventBus;

import java.util.List;

public class InputNetWorkFragment extends ConnectBaseFragment implements View.OnClickListener {
    public static InputNetWorkFragment instance;
    boolean netConnect = false;
    /**
     * True while the password is masked, meaning the next eye tap will reveal it.
     */
    boolean canVisiable = true;
    TextView tv_connect_w, tv_connect_net, tv_wifi_name;
    EditText et_code;
    ImageView iv_eye;

    public static InputNetWorkFragment createInstance() {
        if (instance == null)
            instance = new InputNetWorkFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_network, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    private void initView(View v) {
        tv_connect_w = v.findViewById(R.id.tv_connect_w);
        iv_eye = v.findViewById(R.id.iv_eye);
        tv_connect_net = v.findViewById(R.id.tv_connect_net);
        tv_wifi_name = v.findViewById(R.id.tv_wifi_name);
        et_code = v.findViewById(R.id.et_code);

        tv_connect_net.setOnClickListener(this);
        tv_connect_w.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        // Starts masked, matching the initial true of canVisiable.
        et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // length > 7 means 8 or more characters: 7 gives the grey style, 8 the active one,
                // as long as the name shown is not the not-connected label. The style changes only
                // on typing, so a later SSID change does not restyle the button until the text
                // changes.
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
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible) {
            netConnect = NetworkUtils.isWifiConnected(getContext());
            if (!netConnect) {
                // This exact text is what onTextChanged and onClick compare against to block
                // sending.
                tv_wifi_name.setText("未连接到WiFi");
                tv_connect_w.setText("连接");
            } else {
                tv_connect_w.setText("更换");
                // The SSID is filled in only from the grant callback; on denial the name view
                // keeps whatever it showed before.
                PermissionManager.requestPermission(getActivity(), new PermissionManager.PermissionResultCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        // Surrounding quotes are stripped, so a reported "Home" in quotes becomes
                        // Home before it is shown and later sent.
                        tv_wifi_name.setText(NetworkUtils.getConnectWifiSsids(getContext()).replace("\"", ""));
                    }

                    @Override
                    public void onDenied(List<String> list) {
                    }
                }, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
                NetworkUtils.getConnectWifiSsids(getContext());
            }
        } else {
            // Runs whenever the page is reported hidden, including on pause, to close the keyboard
            // tied to the password field.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);           //强制隐藏键盘
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connect_w:
                Intent intent0 = new Intent();
                // Opens the system Wi-Fi picker; coming back resumes the fragment, which reads the
                // SSID again.
                intent0.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent0);
                break;

            case R.id.tv_connect_net:
                // Re-checks the watcher's condition, so a tap on the grey button posts nothing.
                if (et_code.getText().toString().length() > 7 && !"未连接到WiFi".contentEquals(tv_wifi_name.getText())) {
                    EventBus.getInstance().post(new ConnectEvent(5, tv_wifi_name.getText().toString(), et_code.getText().toString()));
                }
                break;
            case R.id.iv_eye:
                if (canVisiable) {
                    iv_eye.setImageResource(R.mipmap.icon_check_code);
                    // The visible variation is set with TYPE_CLASS_TEXT, like the masked state.
                    et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_eye.setImageResource(R.mipmap.iv_eye_no);
                    et_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Flipped after the branch, so the next tap reverses whatever this one did.
                canVisiable = !canVisiable;
                break;
        }
    }


}
