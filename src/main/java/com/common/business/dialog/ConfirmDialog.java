package com.common.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.business.R;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;

/**
 * Type 0: title, content and a confirm and a cancel button. Type 7: a loading spinner only.
 * The views are built in the constructor, so the setters work before and after show().
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private static final int TYPE_LOADING = 7;

    private final View alertView;
    private final View loadingView;
    private final TextView tv_title;
    private final TextView tv_content;
    private final LinearLayout contentLayout;
    private final TextView tv_cancel;
    private final TextView tv_confirm;
    private final View btnDivider;

    private DialogConfirmListener confirmListener;
    private DialogCancelListener cancelListener;

    public ConfirmDialog(Context context, int type) {
        this(context, type, false);
    }

    /**
     * @param littaStyle the confirm button takes the Litta colour instead of the default one
     */
    public ConfirmDialog(Context context, int type, boolean littaStyle) {
        super(context, R.style.commonui_dialog);
        setContentView(R.layout.dialog_confirm);
        alertView = findViewById(R.id.confirm_alert_view);
        loadingView = findViewById(R.id.confirm_loading_view);
        tv_title = findViewById(R.id.confirm_title);
        tv_content = findViewById(R.id.confirm_content);
        contentLayout = findViewById(R.id.confirm_content_layout);
        tv_cancel = findViewById(R.id.confirm_cancel);
        tv_confirm = findViewById(R.id.confirm_ok);
        btnDivider = findViewById(R.id.confirm_btn_divider);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        if (littaStyle) {
            tv_confirm.setTextColor(ContextCompat.getColor(context, R.color.business_confirm_litta));
        }
        changeAlertType(type);
    }

    /**
     * Switches between the loading spinner (type 7) and the title/content/buttons panel (any
     * other type).
     */
    public void changeAlertType(int type) {
        boolean loading = type == TYPE_LOADING;
        alertView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty title hides the title line.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty content hides the content line; views added by appendContentView stay.
     */
    public void setContent(String content) {
        tv_content.setText(content);
        tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(String text) {
        tv_confirm.setText(text);
    }

    public void setCancelText(String text) {
        tv_cancel.setText(text);
    }

    public void setConfirmListener(DialogConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setCancleListener(DialogCancelListener listener) {
        this.cancelListener = listener;
    }

    public void showCancelButton(boolean show) {
        tv_cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        updateDivider();
    }

    public void showConfirmButton(boolean show) {
        tv_confirm.setVisibility(show ? View.VISIBLE : View.GONE);
        updateDivider();
    }

    /**
     * Adds the view below the content text.
     */
    public void appendContentView(View view) {
        contentLayout.addView(view);
    }

    public TextView getTv_title() {
        return tv_title;
    }

    /**
     * The line between the buttons shows only while both buttons do.
     */
    private void updateDivider() {
        boolean both = tv_cancel.getVisibility() == View.VISIBLE && tv_confirm.getVisibility() == View.VISIBLE;
        btnDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    /**
     * Either button closes the dialog first and then tells its listener, if one is set; the
     * listener may show the dialog again.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onDialogConfirmClick(v, this);
            }
        } else if (cancelListener != null) {
            cancelListener.onDialogCancleClick(v, this);
        }
    }
}
