/*
 * Holds request codes, user-facing tip texts for permission dialogs, and permission groups that
 * are passed to PermissionManager.
 */
package com.common.business.permission;

import android.Manifest;

public class PermissionConstants {
    /**
     * Distinct ints, so results coming back for the two request codes can be told apart.
     */
    public static final int REQUEST_CODE_SETTING = 1;
    public static final int REQUEST_CODE_SHARE = 2;
    /**
     * 相机设置弹窗提示语
     */
    public static final String CAREMA_SETTING_DIALOG_TIP = "您拒绝了系统授权摄像头权限，将不能正常使用相机。请在应用权限中打开权限";
    public static final String LOCATION_SETTING_DIALOG_TIP = "星火健身需要您的位置信息，为您提供准确的服务";
    /**
     * Single permission strings rather than arrays, matching the one-permission checkHasPermission
     * overload.
     */
    public static final String PHONE = "android.permission.READ_PHONE_STATE";
    public static final String WIFI = "android.permission.ACCESS_WIFI_STATE";
    public static final String PHONE_APPLY_DIALOG_TIP = "为了您安全正常使用星火健身，需要您授权我们读取本机识别码。";
    public static final String PHONE_STATE_SETTING_DIALOG_TIP = "未取得您的使用权限，星火健身无法开启，请在应用权限设置中打开权限";
    public static final String STORAGE_SETTING_DIALOG_TIP = "为了您正常使用星火健身，需要您授权我们读取存储权限。";

    /**
     * Arrays, so each group can be handed straight to the varargs methods of PermissionManager.
     */
    public static final String[] CAREMA = {Manifest.permission.CAMERA};
    /**
     * STORAGE and SHARE_PERMISSION list the same two permissions in opposite order, so a grant
     * check over either gives the same answer.
     */
    public static final String[] STORAGE ={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static String[] SHARE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

}
