package com.renmera.login.secure

import android.view.View
import com.common.business.dialog.ConfirmDialog

/**
 * 对话框-取消
 */
internal object DialogCancelListener : com.common.business.dialog.listener.DialogCancelListener {
    /**
     * A null dialog makes the !! assertion throw.
     */
    override fun onDialogCancleClick(v: View?, dialog: ConfirmDialog?) {
        dialog!!.dismiss()
    }
}
