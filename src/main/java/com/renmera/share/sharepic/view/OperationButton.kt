/*
 * Inflates an icon-and-label button into itself and switches it between a normal look and a
 * dimmed, inert look. setButtonContent sets the icon, text, highlight state and click handler in
 * one call, and the other setters each change one piece afterwards. The isHighlight field is
 * shared state that the click handler reads on every tap. Because of this, setButtonHighlight can
 * later turn taps off or on without rebinding the listener.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.common.business.util.onClick
import com.renmera.share.R
import kotlinx.android.synthetic.main.share_item_wall_opration_button.view.*

class OperationButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var isHighlight = true

    init {
        LayoutInflater.from(context).inflate(R.layout.share_item_wall_opration_button, this)
    }

    fun setButtonContent(imgResId: Int, buttonText: String, listener: ButtonClickListener?, isHighlight: Boolean = true) {
        this.isHighlight = isHighlight
        iv_action_icon.setImageResource(imgResId)
        tv_action_name.text = buttonText
        if (this.isHighlight) {
            iv_action_icon.alpha = 1.0f
            tv_action_name.alpha = 1.0f
        } else {
            // When not highlighted, both the icon and the label are drawn at 30% opacity.
            iv_action_icon.alpha = 0.3f
            tv_action_name.alpha = 0.3f
        }
        layout_operation.onClick {
            // This is checked at tap time, so the latest setButtonHighlight value decides whether
            // the listener runs.
            if (!this.isHighlight) {
                return@onClick
            }
            listener?.onClick()
        }
    }

    fun setButtonImgRes(imgResId: Int) {
        iv_action_icon.setImageResource(imgResId)
    }

    fun setButtonText(buttonText: String) {
        tv_action_name.text = buttonText
    }

    fun setButtonHighlight(isHighlight: Boolean) {
        this.isHighlight = isHighlight
        if (this.isHighlight) {
            iv_action_icon.alpha = 1.0f
            tv_action_name.alpha = 1.0f
        } else {
            iv_action_icon.alpha = 0.3f
            tv_action_name.alpha = 0.3f
        }
    }

    interface ButtonClickListener {
        fun onClick()
    }
}
