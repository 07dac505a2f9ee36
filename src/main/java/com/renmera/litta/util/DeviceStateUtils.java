/*
 * Device state checks: whether any location provider is on, what app-op mode applies to this app,
 * and whether Bluetooth is present and switched on.
 */
package com.renmera.litta.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;

import java.lang.reflect.Method;

public class DeviceStateUtils {


   //获取定位服务状态
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough; true when GPS or network location is enabled.
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Calls AppOpsManager's checkOp(int, int, String) by reflection with the op code, the calling
     * uid and this package, and returns the mode it reports. If reflection throws on API 23 or
     * later, it falls back to AppOpsManagerCompat.noteOp with the permission string and the app's
     * own uid; below API 19, or after a failure below 23, the result is -1.
     */
    public static int checkOp(Context context, int op, String permission) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsClass = object.getClass();
            try {
                Class[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Integer.TYPE;
                paramTypes[2] = String.class;
                Method method = appOpsClass.getDeclaredMethod("checkOp", paramTypes);
                Object[] args = new Object[3];
                args[0] = Integer.valueOf(op);
                args[1] = Binder.getCallingUid();
                args[2] = context.getPackageName();
                return (Integer) method.invoke(object, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 23) {

                return AppOpsManagerCompat.noteOp(context, permission,context.getApplicationInfo().uid, context.getPackageName());
            }
        }
        return -1;
    }



    public static boolean checkBluetoothValid() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, and it is treated the same as
        // Bluetooth being turned off.
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }


}
