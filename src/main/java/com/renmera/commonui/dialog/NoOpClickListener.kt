package com.renmera.commonui.dialog

import android.view.View

// Consumes clicks so they do not reach the views beneath.
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Left empty on purpose, because only the click consumption matters.
     */
    override fun onClick(view: View?) {
    }

}
