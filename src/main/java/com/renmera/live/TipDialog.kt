/*
 * Shows a centered confirm-or-cancel dialog with a dimmed background. Its texts are plain fields:
 * cancel and confirm start from string resources, and content starts empty. Callers set the fields
 * and the listener, then call showSuspend, which shows the dialog and only then finds the views,
 * wires the clicks and writes the texts.
 */
package com.renmera.live

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class TipDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    var content: String? = ""
    var cancel: String? = ""
    var confirm: String? = ""
    private var dialogClickListener: TipDialogListener? = null

    init {
        cancel = context.getString(R.string.live_tip_cancel)
        confirm = context.getString(R.string.live_tip_confirm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.dialog_tip)
        setBgAlpha(0.7f)
        window!!.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.commonbns_anim_inout_dialog)
    }

    /**
     * Sets how strongly the area behind the dialog is dimmed, from 0 for none to 1 for opaque.
     * Reassigning the attributes makes the window apply the change.
     */
    fun setBgAlpha(alpha: Float) {
        val lp = window!!.attributes
        lp.dimAmount = alpha
        window!!.attributes = lp
    }

    /**
     * show() must come first because it runs onCreate, which sets the content view. Field changes
     * made after this call reach the screen only when showSuspend runs again. The clicks read the
     * listener when tapped, so setting it later still works.
     */
    fun showSuspend() {
        show()
        val tvContent = findViewById<TextView>(R.id.tvTipContent)
        val tvCancel = findViewById<TextView>(R.id.tvTipCancel)
        val tvConfirm = findViewById<TextView>(R.id.tvTipConfirm)
        tvCancel.setOnClickListener { dialogClickListener?.onCancel() }
        tvConfirm.setOnClickListener { dialogClickListener?.onConfirm() }
        tvCancel.text = cancel
        tvConfirm.text = confirm
        tvContent.text = content
    }

    /**
     * The buttons only notify the listener and never dismiss on their own, so the listener must
     * call this to close the dialog.
     */
    fun dismissSuspend() {
        super.dismiss()
    }

    fun setDialogClickListener(dialogClickListener: TipDialogListener) {
        this.dialogClickListener = dialogClickListener
    }

    interface TipDialogListener {
        fun onCancel()
        fun onConfirm()
    }
}
