/*
 * Callback that receives the clicked view and the ConfirmDialog it came from.
 */
package com.common.business.dialog.listener;

import android.view.View;

import com.common.business.dialog.ConfirmDialog;

public interface DialogConfirmListener {

    void onDialogConfirmClick(View v, ConfirmDialog dialog);

}
