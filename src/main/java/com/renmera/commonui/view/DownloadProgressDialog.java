/*
 * Modal download progress dialog that neither the back key nor an outside touch can dismiss. Its
 * views exist only after onCreate. The cancel button closes the dialog and then notifies an
 * optional listener.
 */
package com.renmera.commonui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.renmera.commonui.R;

/**
 * 自实现的下载进度Dialog
 */
public class DownloadProgressDialog extends Dialog {
    Context mContext;
    ProgressBar progress;
    Button btn_cancer;
    /**
     * Optional; while null, the cancel button only dismisses the dialog.
     */
    public OnCancelClickListener onCancelClickListener;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.commonui_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容
        setContentView(R.layout.download_progress);
        //禁止后退键取消
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The views are looked up here, so getPro returns null until onCreate has run.
        progress = (ProgressBar) findViewById(R.id.progress);
        btn_cancer = (Button) findViewById(R.id.btn_cancer);
        btn_cancer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses first, so the listener runs with the dialog already closed and
                // receives the dialog as an argument.
                dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.OnCancelClickListener(v, DownloadProgressDialog.this);
                }
            }
        });
    }

    public void setCancleListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public ProgressBar getPro() {
        return progress;
    }

    public interface OnCancelClickListener {
        public void OnCancelClickListener(View v, DownloadProgressDialog dialog);
    }
}
