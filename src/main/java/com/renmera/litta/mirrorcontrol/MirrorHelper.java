/*
 * Static helpers for the mirror feature. One is a gate that checks Bluetooth, location permission
 * and the GPS provider before a scan. The other three read MirrorStateManager's selection and
 * connection state and pass it on, to the web layer through EventBus or to Flutter through
 * FlutterBridgeManager.
 */
package com.renmera.litta.mirrorcontrol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.common.business.permission.PermissionManager;
import com.renmera.bluetooth.common.BleUtils;
import com.renmera.renmera_flutter.router.FlutterBridgeManager;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.webview.bridge.KeyValuePair;
import com.renmera.webview.bridge.StringKeyValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MirrorHelper {

    /**
     * Returns true only when BleUtils reports none of the three handled codes and the GPS provider
     * is on. Each failing branch starts a permission request, a prompt or a settings screen and
     * returns false at once, so the caller must call again after the user acts. Any code other
     * than 1002, 1003 and 1004 falls through to the GPS check.
     */
    public static boolean checkAvailable(Activity activity){
        switch (BleUtils.checkBleEnable()){
            // coarse location permission missing
            case 1002:
                PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissionList) {

                        }

                        @Override
                        public void onGranted(List<String> permissionList) {
                        }
                    }, "android.permission.ACCESS_COARSE_LOCATION");

                // The callbacks are empty, so a grant does not resume the caller's work; the
                // caller gets false straight away.
                return false;
            // fine location permission missing
            case 1003:
                PermissionManager.requestPermission(activity, new PermissionManager.PermissionResultCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissionList) {

                        }

                        @Override
                        public void onGranted(List<String> permissionList) {
                        }
                    }, "android.permission.ACCESS_FINE_LOCATION");
                return false;
            // Opens the system prompt to turn Bluetooth on.
            case 1004:
                activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return false;
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            ToastUtils.showShort("请检查,手机的定位服务是否开启");
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return false;
        }
        return true;
    }

    public static boolean isSelection(){
        return MirrorStateManager.getSelectionState() && MirrorStateManager.isMirrorConnect();
    }

    /**
     * Uses the same condition as isSelection. It posts "true" only when selection is on and the
     * mirror is connected; with selection on but no connection it posts "false".
     */
    public static void notifyH5(){
        if(MirrorStateManager.getSelectionState() && MirrorStateManager.isMirrorConnect()){
            EventBus.getDefault().post(new KeyValuePair<>("callJsSwitchEvent",
                    new StringKeyValue("selection",
                            "true")));
        }else{
            EventBus.getDefault().post(new KeyValuePair<>("callJsSwitchEvent",
                    new StringKeyValue("selection",
                            "false")));
        }
    }


    public static void notifyFlutter(){
        Map<String, Object> map = new HashMap<>();
        map.put("name", "LTAFilterCourseCheckChanged");
        Map<String, Object> argumentsMap = new HashMap<>();
        // isClose is the inverse of the selection state alone, whatever the connection: selection
        // on gives 0, off gives 1.
        argumentsMap.put("isClose", !MirrorStateManager.getSelectionState() ? 1 : 0);
        map.put("arguments", argumentsMap);
        FlutterBridgeManager.callMethod(map);
    }
}
