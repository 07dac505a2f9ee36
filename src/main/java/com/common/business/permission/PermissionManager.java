/*
 * Wraps runtime permission handling in static methods. It checks grant state through
 * ContextCompat, requests missing permissions through AndPermission, and relays the outcome to a
 * PermissionResultCallback. It can also show a tip dialog that points the user to settings.
 * showStoragePerssionSettingDialog shows the pairing of the last two steps: it asks
 * hasAlwaysDeniedPermission for storage and, only if that is true, calls showSettingDialog.
 */
package com.common.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.PermissionTipDialog;
import com.common.business.event.PermissionSettingEvent;
import com.renmera.sdk.common.event.bus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {


    /**
     * Receives the permission lists from requestPermission. onGranted can run synchronously,
     * before requestPermission returns, when everything is already granted.
     */
    public static interface PermissionResultCallback {

        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }


    private static ConfirmDialog customDialog;
    private static final String TAG="LkPermissionManager";

    /**
     * 是否已经有相应的权限
     *
     * @param context    上下文
     * @param permission 要检车的权限
     * @return
     */
    public static boolean checkHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. With an empty array the loop never runs,
     * so the result is true.
     */
    public static boolean checkHasPermission(Context context, String... permissions) {
        boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 用户申请权限
     *
     * @param activity
     * @param resultCallBcak
     * @param permissions
     */
    public static void requestPermission(final Activity activity, final PermissionResultCallback resultCallBcak, final String... permissions) {
        // Skips the library request when all permissions are held. For example, requesting an
        // already granted CAMERA calls onGranted with [CAMERA] at once.
        if (checkHasPermission(activity, permissions)) {
            // An empty array passes the check above, so this length test stops onGranted from
            // firing with an empty list; the method still returns without requesting anything.
            if (resultCallBcak != null&&permissions.length>0) {
                resultCallBcak.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        // Reached only when at least one permission is missing. The library then reports the
        // granted and denied lists, and each callback call is null-guarded.
        com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(permissions)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (resultCallBcak != null) {
                            resultCallBcak.onGranted(data);
                        }

                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                if (resultCallBcak != null) {
                    resultCallBcak.onDenied(permissions);
                }
            }
        }).start();

    }

    /**
     * 引导用户去设置页面开启这个权限
     *
     * @param activity 上下文
     * @param tip      设置提示
     */
    public static void showSettingDialog(Activity activity, String tip) {
        // Uses true for isCanceledOnTouchOutside.
        showSettingDialog(activity, tip, true);

    }

    /**
     * 是否能够在点击框外区域响应框的点击事件
     *
     * @param activity
     * @param tip
     * @param isCanceledOnTouchOutside 是否能够在点击框外区域响应框的点击事件
     */
    public static void showSettingDialog(Activity activity, String tip, boolean isCanceledOnTouchOutside) {
        // Returns before creating anything for a null or finishing activity, so no dialog is shown
        // and no event is posted.
        if(activity==null || activity.isFinishing()){
            return;
        }
            PermissionTipDialog dialog = new PermissionTipDialog(activity);
        dialog.show();
        dialog.setTitle(tip);
        dialog.setCanceledOutSide(isCanceledOnTouchOutside);
        dialog.setActionText("去设置");
        // Posts a PermissionSettingEvent each time the dialog is actually shown.
        EventBus.getInstance().post(new PermissionSettingEvent());

    }

    /**
     * Delegates directly to AndPermission's check on the given denied permissions.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    /**
     * Does nothing unless storage is always denied. When it is, shows the storage tip through the
     * two-argument overload, so touching outside can cancel the dialog.
     */
    public static void showStoragePerssionSettingDialog(Activity activity) {
        if (hasAlwaysDeniedPermission(activity, PermissionConstants.STORAGE)) {
            PermissionManager.showSettingDialog(activity, PermissionConstants.STORAGE_SETTING_DIALOG_TIP);
        }
    }

}
