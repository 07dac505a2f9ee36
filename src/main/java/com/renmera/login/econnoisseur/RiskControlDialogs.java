/*
 * Builds the blocking "account abnormal" dialog shown when risk control refuses a login, with one
 * overload adding a confirm listener.
 */
package com.renmera.login.econnoisseur;

import android.app.Activity;
import android.text.TextUtils;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.renmera.login.econnoisseur.bean.RiskControlBean;

/**
 * 弹框汇总
 */

public final class RiskControlDialogs {

    public static ConfirmDialog showRiskControlDialog(Activity activity, RiskControlBean.RiskControlData data) {
        ConfirmDialog dialog = new ConfirmDialog(activity, 0);
        // The dialog is shown first and its texts are set afterwards.
        dialog.show();        dialog.setConfirmText("好的");
        dialog.setTitle("账号异常");
        // A null data or an empty message falls back to the fixed risk text.
        if (data == null || TextUtils.isEmpty(data.getMessage())) {
            dialog.setContent("您的账号存在风险，暂时无法登录");
        } else {
            dialog.setContent(data.getMessage());
        }
        dialog.showCancelButton(false);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close it, so the confirm button is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    public static ConfirmDialog showRiskControlDialog(Activity activity, RiskControlBean.RiskControlData data, DialogConfirmListener listener) {
        ConfirmDialog dialog = showRiskControlDialog(activity, data);
        // The listener is attached after the dialog is already visible.
        dialog.setConfirmListener(listener);
        return dialog;
    }
}
