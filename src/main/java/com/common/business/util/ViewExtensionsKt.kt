/*
 * Extension helpers for views and contexts: click setters that return the view, a visibility
 * switch, toasts sent through ToastUtils, and margins given in dp and converted to pixels.
 */
package com.common.business.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.sdk.common.utils.ToastUtils

/**
 * Returns the receiver so calls can be chained.
 */
fun View.onClick(listener: View.OnClickListener) = this.also {
    this.setOnClickListener(listener)
}

fun View.onClick(method: () -> Unit): View {
    return onClick(View.OnClickListener { _ -> method() })
}

fun View.setVisible(visible: Boolean) {
    // False maps to GONE, so the hidden view also gives up its layout space.
    if (visible) visibility = View.VISIBLE else visibility = View.GONE
}

fun Context.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT){

    // Any duration other than LENGTH_LONG gives a short toast.
    if (Toast.LENGTH_LONG == duration){
        ToastUtils.showLong(message)
    }else{
        ToastUtils.showShort(message)
    }
}

/**
 * Sets the view's margins in dp; does nothing unless its layout params are margin layout params.
 */
fun View.setMargins(leftMar: Float = 0f, topMar: Float = 0f, rightMar: Float = 0f, bottomMar: Float = 0f) {
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        (this.layoutParams as ViewGroup.MarginLayoutParams).setMargins(DensityUtils.dip2px(context, leftMar), DensityUtils.dip2px(context, topMar), DensityUtils.dip2px(context, rightMar), DensityUtils.dip2px(context, bottomMar))
        requestLayout()
    }
}
