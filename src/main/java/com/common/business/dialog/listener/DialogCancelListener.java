package com.common.business.dialog.listener;

import android.view.View;

import com.common.business.dialog.ConfirmDialog;

public interface DialogCancelListener {

    /**
     * Gets the clicked cancel view and the dialog it belongs to; the dialog is already dismissed.
     */
    void onDialogCancleClick(View v, ConfirmDialog dialog);

}
