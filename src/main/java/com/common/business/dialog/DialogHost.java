/*
 * Declares the operations for showing an error-driven confirm dialog, dismissing it and reading it
 * back.
 */
package com.common.business.dialog;

public interface DialogHost {
    void showDialog(com.renmera.net.model.ErrorInfo dialogData);

    void dismissDialog();

    ConfirmDialog getCurrentDialog();
}
