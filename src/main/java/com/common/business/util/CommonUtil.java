/*
 * Static helpers for sign-in forms, masking, app-install checks, banner tips and money display.
 * The isX validators return plain booleans. Each checkInputX wraps one of them: it rejects empty
 * input first, then a bad format, and shows a long toast for whichever check fails. The money
 * methods take an integer count of hundredths, divide it by 100.0 and pick a DecimalFormat pattern
 * from the last two digits so trailing zeros are dropped, except getFormatSymbolMoney, which
 * always shows two decimals.
 */
package com.common.business.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.common.business.AppConfig;
import com.common.business.R;
import com.renmera.commonui.view.sneaker.Sneaker;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

public class CommonUtil {
    private static long lastClickTime;//最后点击的时间

    public final static int MIN_PASSWORD_LENGTH = 6;
    public final static int MAX_PASSWORD_LENGTH = 16;
    public final static int CAPTCHA_LENGTH = 4;

    /**
     * 转化为整型
     */
    public static final int convertToInt(Object object, int defaultValue) {
        // Null and blank input both give the default without any parse attempt.
        if (object == null || "".equals(object.toString().trim())) {
            return defaultValue;
        }

        try {
            // Parsed untrimmed, so " 5" fails here, but Double.valueOf below ignores surrounding
            // whitespace and gives 5.
            return Integer.valueOf(object.toString());
        } catch (Exception e1) {
            try {
                // Fallback for decimals and out-of-range values: "12.7" truncates to 12, and
                // "3000000000" narrows to Integer.MAX_VALUE.
                return Double.valueOf(object.toString()).intValue();
            } catch (Exception e2) {
                return defaultValue;
            }
        }
    }

    /**
     * 判断手机正则
     */
    public static boolean isPhoneNum(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Accepts exactly eleven digits with a leading 1, so "13812345678" passes while a
            // ten-digit string or one with a "+86" prefix fails.
            if (phone.matches("^[1][0-9]{10}$")) {

                return true;//正确
            }
        }
        return false;

    }

    /**
     * 判断密码长度正则
     *
     * @return 长度： 6 ~ 16， return true
     */
    public static boolean isRulePassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            int length = password.length();
            if (length >= MIN_PASSWORD_LENGTH && length <= MAX_PASSWORD_LENGTH) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断验证码长度正则
     *
     * @return 长度： 4， return true
     */
    public static boolean isRuleCaptcha(String code) {
        if (!TextUtils.isEmpty(code)) {
            int length = code.length();
            if (length == CAPTCHA_LENGTH) {
                return true;
            }
        }
        return false;
    }

    //隐藏手机号
    public static String hidePhoneNum(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Masks every run of eleven digits as first three, four asterisks, last four:
            // "13812345678" becomes "138****5678". Input without such a run is returned as is.
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            return phone;
        }

        return "";
    }

    /**
     * 隐藏邮箱
     */
    public static String hideMail(String mail) {
        if (!TextUtils.isEmpty(mail)) {
            /*正则表达式，拆分组合*/
            mail = mail.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
            return mail;
        }
        return "";
    }

    /**
     * 检测密码是否符合格式， 显示 toast
     * 密码格式： 6位 ~ 16位
     *
     * @param pwd 密码
     */
    public static boolean checkInputPassword(Context mContext, String pwd) {
        // The empty check runs before isRulePassword so empty input gets its own message rather
        // than the length one.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLong("密码不能为空", mContext);
            return false;
        }

        if (!isRulePassword(pwd)) {
            ToastUtils.showLong("请输入6-16位的密码", mContext);
            return false;
        }
        return true;
    }

    /**
     * 检测验证码 是否符合格式
     */
    public static boolean checkInputCaptcha(Context mContext, String str) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showLong("验证码不能为空", mContext);
            return false;
        }
        if (!isRuleCaptcha(str)) {
            ToastUtils.showLong("请输入4位的验证码", mContext);
            return false;
        }
        return true;
    }

    /**
     * 检测手机号， 显示 toast
     *
     * @return 手机号码 合法返回 true
     */
    public static boolean checkInputPhoneNum(Context mContext, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showLong("手机号不能为空", mContext);
            return false;
        }

        if (!isPhoneNum(phoneNum)) {
            ToastUtils.showLong("请输入正确的手机号", mContext);
            return false;
        }
        return true;
    }

    /**
     * 检测是否安装微信
     */

    public static boolean isWXAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        // 判断微信是否安装了
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        // A fresh API object is created on each call, and the release app id is registered before
        // asking whether the client is installed.
        wxapi.registerApp(AppConfig.WX_APPID_RELEASE);
        return wxapi.isWXAppInstalled();
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean isAliPayAppInstall(Context context) {
        return ProcessUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * Shows a banner on the activity with white text on the success color; TipError differs only
     * in the background color.
     */
    public static void TipSuccess(Activity activity, String text) {
        Sneaker.with(activity)
                .setMessage(text, R.color.white)
                .sneak(R.color.color_tips_success);
    }

    public static void TipError(Activity activity, String text) {
        Sneaker.with(activity)
                .setMessage(text, R.color.white)
                .sneak(R.color.color_tips_error);
    }


    public static void setMoney(TextView view, int price) {
        if (null == view) {
            return;
        }
        DecimalFormat format = null;
        // The three branches cover every integer: 300 uses "0" and shows "3", 150 uses "0.0" and
        // shows "1.5", and 1205 uses "0.00" and shows "12.05".
        if (price % 100 == 0) {
            format = new DecimalFormat("0");
        } else if (price % 100 != 0 && price % 10 == 0) {
            format = new DecimalFormat("0.0");
        } else if (price % 10 != 0) {
            format = new DecimalFormat("0.00");
        }

        if (null != format) {
            view.setText(format.format(price / 100.0));
        }
    }


    /**
     * Uses the same pattern choice as setMoney but returns the text instead of setting it on a
     * view.
     */
    public static String getFormatMoney(int price) {
        DecimalFormat format = null;
        if (price % 100 == 0) {
            format = new DecimalFormat("0");
        } else if (price % 100 != 0 && price % 10 == 0) {
            format = new DecimalFormat("0.0");
        } else if (price % 10 != 0) {
            format = new DecimalFormat("0.00");
        }

        if (null != format) {
            return format.format(price / 100.0);
        } else {
            return "";
        }
    }

    public static String getFormatSymbolMoney(int price) {
        return getFormatSymbolMoney(price, true);
    }

    public static String getFormatSymbolMoney(int price, boolean isAddYuan) {
        // The sign is taken before Math.abs so the prefix can carry it: -150 gives "-¥ 1.50" and
        // 300 gives "¥ 3.00". With isAddYuan false, only the magnitude is returned.
        boolean isPlus = price >= 0;
        price = Math.abs(price);
        DecimalFormat format = null;
        if (price % 100 == 0) {
            format = new DecimalFormat("0.00");
        } else if (price % 100 != 0 && price % 10 == 0) {
            format = new DecimalFormat("0.00");
        } else if (price % 10 != 0) {
            format = new DecimalFormat("0.00");
        }

        if (null != format) {
            if (isPlus) {
                return (isAddYuan ? "¥ " : "") + format.format(price / 100.0);
            } else {
                return (isAddYuan ? "-¥ " : "") + format.format(price / 100.0);
            }
        } else {
            return "";
        }
    }

    public static void getSmallSymbolMoney(int price, TextView view) {
        boolean isPlus = price >= 0;
        price = Math.abs(price);
        DecimalFormat format = null;
        if (price % 100 == 0) {
            format = new DecimalFormat("0");
        } else if (price % 100 != 0 && price % 10 == 0) {
            format = new DecimalFormat("0.0");
        } else if (price % 10 != 0) {
            format = new DecimalFormat("0.00");
        }

        if (null != format) {
            if (isPlus) {
                String currentText = "¥" + format.format(price / 100.0);
                SpannableString ss = new SpannableString(currentText);
                // Shrinks the symbol to 70% of the text size. The span covers the first character
                // "¥" for non-negative amounts and the first two, "-¥", for negative ones; 1205
                // shows "¥12.05" with a small symbol.
                ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, 0);
                view.setText(ss);
            } else {
                String currentText = "-¥" + format.format(price / 100.0);
                SpannableString ss = new SpannableString(currentText);
                ss.setSpan(new RelativeSizeSpan(0.7f), 0, 2, 0);
                view.setText(ss);
            }
        } else {
            view.setText("");
        }
    }

    /**
     * Only 1 maps to true; 0, 2 and negative values all give false.
     */
    public static boolean getBoolaean(int value) {
        return 1 == value;
    }
}
