/*
 * Activity extension properties for the share-gather screen. Each runs findViewById on every read
 * with no caching, so they work only after that layout is the content view.
 */
package kotlinx.android.synthetic.main.share_activity_gather

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renmera.commonui.view.LKNavigationBar
import com.renmera.share.R
import com.renmera.share.sharepic.view.LKShareView

/**
 * The views of layout share_activity_gather by id, as the Android extensions plugin would give them.
 */
val Activity.navbar: LKNavigationBar get() = findViewById(R.id.navbar)

/**
 * The getter's declared class, not the id's prefix, sets the cast, so this view must be a
 * ConstraintLayout in the layout.
 */
val Activity.fl_root: ConstraintLayout get() = findViewById(R.id.fl_root)

val Activity.ll_content: FrameLayout get() = findViewById(R.id.ll_content)

val Activity.layout_top_tip: LinearLayout get() = findViewById(R.id.layout_top_tip)

val Activity.layout_operation_list: LinearLayout get() = findViewById(R.id.layout_operation_list)

val Activity.shareview: LKShareView get() = findViewById(R.id.shareview)
