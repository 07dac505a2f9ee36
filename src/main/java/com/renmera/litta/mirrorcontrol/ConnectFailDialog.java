/*
 * Shows a full-width dialog with one confirm button. A click first runs the listener set through
 * setConfirmListener, if there is one, and then always dismisses the dialog. The back key can
 * cancel it, but a touch outside it cannot.
 */
package com.renmera.litta.mirrorcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renmera.litta.R;

public class ConnectFailDialog extends Dialog {
    private boolean couldCancel;
    Context mContext;
    TextView btn_confirm;

    public ConnectFailDialog(Context context) {
        super(context, R.style.commonui_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mirror_connet_fail);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        // Stretches the window to the display's width. This runs in onCreate, so the width applies
        // from the first show.
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);
        btn_confirm = this.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(v -> {
            if (ConnectFailDialog.this.onCancelClickListener != null) {
                onCancelClickListener.OnCancelClickListener(v, ConnectFailDialog.this);
            }
            dismiss();
        });
    }

    /**
     * Can be called before or after show, because the click handler reads the field only at click
     * time.
     */
    public void setConfirmListener(final ConfirmClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface ConfirmClickListener {
        void OnCancelClickListener(View v, ConnectFailDialog dialog);
    }

    public ConfirmClickListener onCancelClickListener;

}
