/*
 * Shows one confirm dialog at a time, built from an ErrorInfo, and acts on its confirm click.
 * showDialog replaces any visible dialog and keeps the ErrorInfo, which onDialogConfirmClick later
 * reads to decide on routing. The dialog lives in a static field, so every DialogManager instance
 * shares it, while context and errorInfo belong to each instance.
 */
package com.common.business.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.router.UrlRouter;

public class DialogManager implements DialogConfirmListener, DialogHost {

    private Context context;
    /**
     * Static, so a dialog shown by one manager is dismissed or returned by any other manager.
     */
    private static ConfirmDialog confirmDialog;
    private com.renmera.net.model.ErrorInfo errorInfo;

    public DialogManager(Context context) {
        this.context = context;
    }

    @Override
    public void showDialog(com.renmera.net.model.ErrorInfo dialogData) {
        if (context == null) {
            return;
        }
        // Only a dialog still on screen is dismissed before it is replaced, so two never overlap.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog(context, 0);
        confirmDialog.show();
        // When any title is present, a fixed heading is shown instead of the given title's text.
        if (dialogData.getTitle() != null) {
            confirmDialog.setTitle("网络请求出错");
        } else {
            confirmDialog.setTitle("");
        }
        errorInfo = dialogData;
        confirmDialog.setContent(errorInfo.getContent());
        confirmDialog.showCancelButton(false);
        confirmDialog.setConfirmText(errorInfo.getConfirmText() != null ? errorInfo.getConfirmText() : "确定");
        // The listener is not attached when ifJump is 1, so a confirm click then never reaches
        // onDialogConfirmClick.
        if (1 != dialogData.getIfJump()) {
            confirmDialog.setConfirmListener(this);
        }
    }

    @Override
    public void dismissDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
            // Clearing context makes every later showDialog on this instance return at once, so a
            // dismissed manager cannot be reused.
            context = null;
            System.gc();
        }
    }

    @Override
    public ConfirmDialog getCurrentDialog() {
        return confirmDialog;
    }

    @Override
    public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
        // 路由跳转相关
        if (2 == errorInfo.getIfJump()) {
            //重新覆盖 Dialog 监听
            confirmDialog.setConfirmListener(this);
            // Routing needs an Activity, and anotherData must hold a String or the cast throws
            // ClassCastException.
            if (context instanceof Activity) {
                new UrlRouter((Activity) context).router((String) errorInfo.getAnotherData());
            }
        }
    }

    /**
     * 是否显示取消按钮
     */
    public void showCancelBtn(boolean showCancelBtn) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.showCancelButton(showCancelBtn);
        }
    }

    public void showConfirmBtn(boolean show) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.showConfirmButton(show);
        }
    }

    /**
     * 设置样式类型
     */
    public void setType(int type) {
        if (confirmDialog != null) {
            confirmDialog.changeAlertType(type);
        }
    }
}
