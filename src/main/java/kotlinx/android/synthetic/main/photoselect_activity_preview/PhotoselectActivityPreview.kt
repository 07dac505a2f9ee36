package kotlinx.android.synthetic.main.photoselect_activity_preview

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.renmera.photoselector.R

/**
 * The views of layout photoselect_activity_preview by id, as the Android extensions plugin would give them.
 */
val Activity.vp_img: ViewPager get() = findViewById<ViewPager>(R.id.vp_img)

val Activity.iv_image_back: ImageView get() = findViewById<ImageView>(R.id.iv_image_back)

val Activity.iv_image_select: ImageView get() = findViewById<ImageView>(R.id.iv_image_select)
