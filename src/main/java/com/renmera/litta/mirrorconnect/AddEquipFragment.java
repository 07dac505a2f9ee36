/*
 * Pre-flight checklist screen for adding a device. It checks four things: Wi-Fi connection,
 * location service, the fine-location app-op status and Bluetooth. Each gets a checked or grey
 * icon, and the next-step button posts ConnectEvent(7) on the shared EventBus only when all four
 * pass. checkAllRight is the hub: onResume and the next-step tap both call it, and it rewrites the
 * four flags. onClick reads those flags to decide whether to open the Wi-Fi, location or Bluetooth
 * settings. checkAllRight also fires the permission requests for missing location or Bluetooth, so
 * the views bound in initView must exist before it runs.
 */
package com.renmera.litta.mirrorconnect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.business.base.BaseFragment;
import com.common.business.permission.PermissionManager;
import com.renmera.litta.R;
import com.renmera.litta.util.DeviceStateUtils;
import com.renmera.liveroom.network.NetworkUtils;
import com.renmera.sdk.common.event.bus.EventBus;

import java.util.List;

public class AddEquipFragment extends BaseFragment {
    /**
     * Shared cached instance handed out by createInstance; onDestroy clears it only when it still
     * points at the fragment being destroyed.
     */
    public static AddEquipFragment instance;
    TextView tv_next_step;
    ImageView iv_wifi_connected, iv_location_server, iv_location_info_right, iv_bluetooth;
    LinearLayout ll_wifi_connected, ll_location_server, ll_location_info_right, ll_bluetooth;
    /**
     * Results of the latest checkAllRight; onClick trusts them as of the last resume or next-step
     * tap.
     */
    boolean netConnect = false;
    boolean locationServe = false;
    boolean positionInfo = false;
    boolean bluetooth = false;
    /**
     * Guards the location permission request, so checkAllRight asks at most once until a next-step
     * tap resets it.
     */
    private boolean locationPermissionRequested = false;
    private String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private String bluetooThPermission = Manifest.permission.BLUETOOTH;
    private String BluetoothAdmin = Manifest.permission.BLUETOOTH_ADMIN;

    /**
     * Creates the fragment lazily and returns the same object on later calls until onDestroy
     * clears the field.
     */
    public static AddEquipFragment createInstance() {
        if (instance == null) {
            instance = new AddEquipFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready_addequip_layout, container, false);
        initView(view);
        return view;
    }

    public void initView(View v) {
        iv_wifi_connected = v.findViewById(R.id.iv_wifi_connected);
        iv_location_server = v.findViewById(R.id.iv_location_server);
        iv_location_info_right = v.findViewById(R.id.iv_location_info_right);
        iv_bluetooth = v.findViewById(R.id.iv_bluetooth);

        tv_next_step = v.findViewById(R.id.tv_next_step);
        ll_wifi_connected = v.findViewById(R.id.ll_wifi_connected);
        ll_location_server = v.findViewById(R.id.ll_location_server);
        ll_location_info_right = v.findViewById(R.id.ll_location_info_right);
        ll_bluetooth = v.findViewById(R.id.ll_bluetooth);


        ll_wifi_connected.setOnClickListener(this);
        ll_location_server.setOnClickListener(this);
        ll_location_info_right.setOnClickListener(this);
        ll_bluetooth.setOnClickListener(this);

        tv_next_step.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        checkAllRight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance, created after this one, from being cleared.
        if (instance == this)
            instance = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wifi_connected:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.ll_location_server:
                // Location service and position info both lead to the system location settings;
                // nothing opens when the flag is already true.
                if (!locationServe) openLocation(requireActivity());

                break;
            case R.id.ll_location_info_right:
                if (!positionInfo) openLocation(requireActivity());
                break;
            case R.id.ll_bluetooth:
                // The cached flag is checked first, so the adapter is queried only when the last
                // check found Bluetooth unusable; the enable dialog opens only if the adapter is
                // also off right now.
                if (!bluetooth && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(turnOn);
                }

                break;
            case R.id.tv_next_step:
                // Resetting the guard before the refresh lets this tap ask for the location
                // permission again; the freshly read flags then decide whether to move on.
                locationPermissionRequested = false;
                checkAllRight();
                if (netConnect && locationServe && positionInfo && bluetooth) {
                    // Posts only when all four checks passed in the refresh just above, not on
                    // values left from an earlier resume.
                    EventBus.getInstance().post(new ConnectEvent(7));
                }
                break;
        }
    }


    /**
     * Static so it works with any Context; it opens the system location source settings page.
     */
    public static void openLocation(Context context) {
        Intent settintInt = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(settintInt);
    }


    /**
     * Grant and denial are not handled here; the next checkAllRight reads the live state again and
     * picks up the outcome.
     */
    private void applyUnNecessaryPermission(String permission) {
        PermissionManager.requestPermission(getActivity(), new PermissionManager.PermissionResultCallback() {
            @Override
            public void onGranted(List<String> list) {

            }

            @Override
            public void onDenied(List<String> list) {

            }
        }, permission);
    }

    /**
     * Refreshes all four flags first, then the icons and the button style. This runs on every
     * resume and on every next-step tap; the location permission is asked once, and again on
     * each next-step tap.
     */
    public void checkAllRight() {
        netConnect = NetworkUtils.isWifiConnected(getContext());
        locationServe = DeviceStateUtils.isLocServiceEnable(getContext());
        int status = DeviceStateUtils.checkOp(getContext(), 2, "android:fine_location");
        bluetooth = DeviceStateUtils.checkBluetoothValid();
        // Only a status of 0 counts as granted; 1 and any other value both leave positionInfo
        // false.
        if (status == 1)
            positionInfo = false;
        else if (status == 0)
            positionInfo = true;
        else {
            positionInfo = false;
        }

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
            // Asked once, so a refusal does not bring the dialog back on every resume; a next-step
            // tap asks again.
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
            // Unlike location, these two requests have no guard, so they are made on every refresh
            // while Bluetooth checks as invalid.
            applyUnNecessaryPermission(bluetooThPermission);
            applyUnNecessaryPermission(BluetoothAdmin);
        }

        // The button style uses the same four-flag test that onClick uses to post; a grey button
        // still takes taps, but they post nothing.
        if (netConnect && locationServe && positionInfo && bluetooth) {
            tv_next_step.setBackgroundResource(R.drawable.know_mirror_botton_bg);
            tv_next_step.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_next_step.setBackgroundResource(R.drawable.next_shape);
            tv_next_step.setTextColor(Color.parseColor("#FFBBBBBB"));
        }


    }
}
