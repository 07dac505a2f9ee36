/*
 * Static helpers that open the account screens with an Intent, attaching extras only when they are
 * non-empty. Most targets get the caller's class name under "from", and backToFrom uses such a
 * name to return to that screen. Every method does nothing when the context is null. The
 * deprecated methods never navigate and only write a debug log line.
 */
package com.renmera.login.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renmera.login.activity.AccountActivity;
import com.renmera.login.activity.CompleteInfoActivity;
import com.renmera.login.activity.CompleteInfoTipActivity;
import com.renmera.login.activity.ModifyPasswordActivity;
import com.renmera.login.activity.NewForgetPwdActivity;
import com.renmera.login.activity.NewModifyPhoneActivity;
import com.renmera.login.activity.SetPwdActivity;
import com.renmera.sdk.common.utils.LogUtils;

public class LoginNavigator {

    public static String TAG = "f";

    /**
     * 跳转到找回密码页面
     *
     * @param context     上下文实体
     * @param classFullName 上一界面类全名
     */
    public static void goToForgetPassword(Context context, String classFullName) {
        // A null context makes the call a no-op rather than throwing.
        if (context != null) {
            Intent intent = new Intent(context, NewForgetPwdActivity.class);
            if (!TextUtils.isEmpty(classFullName)) {
                // The caller's class name travels under "from" so the target screen can know where
                // it was opened from.
                intent.putExtra("from", classFullName);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到找回密码页面，带入手机号码
     *
     * @param context       上下文实体
     * @param classFullName 上一界面类全名
     * @param phoneNumber   手机号码
     */
    public static void goToForgetPassword(Context context, String classFullName, String phoneNumber) {
        if (context != null) {
            Intent intent = new Intent(context, NewForgetPwdActivity.class);
            if (!TextUtils.isEmpty(classFullName)) {
                intent.putExtra("from", classFullName);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                // This screen and SetPwdActivity take the number under "phoneNumber", while the
                // fill-info screens use "phoneNum"; a receiver must read the matching key.
                intent.putExtra("phoneNumber", phoneNumber);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 已废弃，仅输出日志
     *
     * @param context     上下文实体
     * @param phoneNumber 手机号
     * @param captcha     验证码
     */
    @Deprecated
    public static void goToForgetPasswordNext(Context context, String classFullName, String phoneNumber, String captcha) {
        // Deprecated: logs and returns without starting any screen.
        LogUtils.d(TAG, "legacy method: goToForgetPasswordNext");
    }

    /***
     * 返回上一个页面
     * @param context
     * @param classFullName
     */
    public static void backToFrom(Context context, String classFullName) {
        // Needs both a context and a class name; with either missing nothing happens.
        if (context != null && !TextUtils.isEmpty(classFullName)) {

            try {
                // The target class is resolved by reflection from its full name, so a renamed or
                // removed class fails only at run time.
                Intent intent = new Intent(context, Class.forName(classFullName));
                // CLEAR_TOP with SINGLE_TOP finishes the screens stacked above an existing
                // instance of the target and hands this intent to that instance instead of
                // creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                // An unknown class name is logged and no navigation takes place.
                LogUtils.e(TAG, "===========backToFrom ex = " + e);
            }

        }
    }

    /***
     * 跳转去完善资料
     * @param context
     * @param classFullName
     */
    public static void goToFillInfo(Context context, String classFullName, String phoneNum, String loginTargetId) {
        if (context != null) {
            Intent intent = new Intent(context, CompleteInfoActivity.class);
            if (!TextUtils.isEmpty(classFullName)) {
                intent.putExtra("from", classFullName);
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                intent.putExtra("phoneNum", phoneNum);
            }
            if (!TextUtils.isEmpty(loginTargetId)) {
                intent.putExtra("loginTargetId", loginTargetId);
            }
            // Always true here, marking the quick fill-in flow for CompleteInfoActivity.
            intent.putExtra("isFillInfo", true);//是否是快速填写
            context.startActivity(intent);
        }
    }

    /***
     * 跳转去完善资料，微信登录
     * @param context
     * @param classFullName  被登录界面报名类全名
     * @param openId 微信openId
     * @param unionId 微信unionId
     * @param phoneNum 手机号
     */
    public static void goToWeChatFillInfo(Context context, String classFullName, String openId, String unionId, String phoneNum) {
        if (context != null) {
            // Same screen as goToFillInfo, but carries openId and unionId in place of
            // loginTargetId.
            Intent intent = new Intent(context, CompleteInfoActivity.class);
            if (!TextUtils.isEmpty(classFullName)) {
                intent.putExtra("from", classFullName);
            }
            if (!TextUtils.isEmpty(openId)) {
                intent.putExtra("openId", openId);
            }
            if (!TextUtils.isEmpty(unionId)) {
                intent.putExtra("unionId", unionId);
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                intent.putExtra("phoneNum", phoneNum);
            }
            intent.putExtra("isFillInfo", true);//是否是快速填写
            context.startActivity(intent);
        }
    }

    /**
     * 已废弃，仅输出日志
     *
     * @param context
     * @param classFullName 被登录界面报名类全名
     */
    @Deprecated
    public static void goToRegister(Context context, String classFullName) {
        // Deprecated: only logs; no screen opens.
        LogUtils.d(TAG, "legacy method: goToRegister");
    }

    /**
     * 已废弃，仅输出日志
     *
     * @param context
     * @param classFullName 被登录界面报名类全名
     */
    @Deprecated
    public static void goToLogin(Context context, String classFullName) {
        // Deprecated: only logs; no screen opens.
        LogUtils.d(TAG, "legacy method: goToLogin");
    }

    /**
     * 已废弃，仅输出日志
     *
     * @param context
     * @param classFullName
     * @param phoneNum
     */
    @Deprecated
    public static void goToModifyPhoneNext(Context context, String classFullName, String phoneNum) {
        // Deprecated: only logs; no screen opens.
        LogUtils.d(TAG, "legacy method: goToModifyPhoneNext");
    }

    /**
     * 进入修改手机号页面
     *
     * @param context
     */
    public static void goToModifyPhone(Context context, String classFullName) {
        if (context != null) {
            Intent intent = new Intent(context, NewModifyPhoneActivity.class);
            if (!TextUtils.isEmpty(classFullName)) {
                intent.putExtra("from", classFullName);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 进入修改密码页面
     *
     * @param context
     */
    public static void goToModifyPassword(Context context) {

        if (context != null) {
            // Opened with no extras.
            Intent intent = new Intent(context, ModifyPasswordActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 进入设置密码页面
     *
     * @param context
     * @param phoneNum
     */
    public static void goToSetPassword(Context context, String phoneNum) {
        if (context != null) {
            Intent intent = new Intent(context, SetPwdActivity.class);
            if (!TextUtils.isEmpty(phoneNum)) {
                // Empty numbers are left out, so the target must cope with the extra being absent.
                intent.putExtra("phoneNumber", phoneNum);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 进入账号设置
     *
     * @param context
     */
    public static void goToAccount(Context context) {
        if (context != null) {
            // Opened with no extras.
            Intent intent = new Intent(context, AccountActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 完善信息引导页面
     */
    public static void goToCompleteInfo(Context context) {
        if (context != null) {
            // Opened with no extras.
            Intent intent = new Intent(context, CompleteInfoTipActivity.class);
            context.startActivity(intent);
        }
    }
}
