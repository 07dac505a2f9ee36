/*
 * Full-width permission prompt that asks the user to allow reading the device identifier and shows
 * one action button. Its views exist only after onCreate, so the text setters work only once the
 * dialog has been shown. A click sends the user to the app settings page when the button reads the
 * settings label, and otherwise passes the dialog to the registered callback. The static setWindow
 * helper strips padding, sizes the window and blocks closing on an outside touch.
 */
package com.common.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.business.R;

public class PermissionTipDialog extends Dialog {
    Activity activity;
    TextView tv_action;
    TextView tv_title;

    public PermissionTipDialog(@NonNull Context context) {
        this(context, 0);
    }


    public PermissionTipDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.commonui_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            getWindow().setWindowAnimations(R.style.commonbns_anim_inout_dialog);
        }
        // The context must be an Activity, or this cast throws ClassCastException; the settings
        // page is started from it.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tip);
        setWindow(getWindow(), this, activity);
        // Runs after setWindow, which had set the window animations to the dialog style, so the
        // in/out animation applies in the end.
        getWindow().setWindowAnimations(R.style.commonbns_anim_inout_dialog);
        initView();
    }

    private void initView() {
        tv_action = findViewById(R.id.tv_action);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("为了您安全正常使用示例应用，需要您授权我们读取本机识别码。");
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The behaviour depends on the button text. After setActionText with the settings
                // label, a click opens the settings page with request code 1 and closes the
                // dialog. Any other text goes to the callback.
                if ("去设置".equals(tv_action.getText().toString())) {
                    new com.yanzhenjie.permission.runtime.setting.SettingPage(new com.yanzhenjie.permission.source.ActivitySource(activity)).start(1);
                    dismiss();
                } else if (dialogCallBack != null) {
                    dialogCallBack.action(PermissionTipDialog.this);
                }
            }
        });
    }

    /**
     * tv_action is only set in onCreate, so calling this before the first show throws
     * NullPointerException.
     */
    public void setActionText(String action) {
        tv_action.setText(action);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setCanceledOutSide(boolean is) {
        setCanceledOnTouchOutside(is);
    }


    public static void setWindow(Window window, Dialog dialog, Activity activity) {
        //去掉 Dialog 的内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.commonui_dialog);
        //设置 Dialog 的宽高
        WindowManager.LayoutParams wlp = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: the dialog is as wide as the screen and as
        // tall as its content.
        wlp.width = -1;
        wlp.height = -2;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setCanceledOnTouchOutside(false);//禁止点击外部让Dialog 消失
    }


    /**
     * With no callback set, clicks on a button that does not show the settings label do nothing.
     */
    ActionCallback dialogCallBack;

    public void setDialogCallBack(ActionCallback dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    public interface ActionCallback {
        void action(Dialog dialog);
    }
}
