package kotlinx.android.synthetic.main.share_item_wall_opration_button.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renmera.share.R

/**
 * The views of layout share_item_wall_opration_button by id, as the Android extensions plugin would give them.
 */
val View.layout_operation: LinearLayout get() = findViewById(R.id.layout_operation)

val View.iv_action_icon: ImageView get() = findViewById(R.id.iv_action_icon)

val View.tv_action_name: TextView get() = findViewById(R.id.tv_action_name)
