/*
 * Extension properties on Activity, each looking up one view of the live screen by resource id and
 * typed as the view class the screen expects. Nothing is cached: every read runs findViewById
 * again over the activity's current content view. Reads therefore find views only after
 * setContentView has run, and a view that has the id but is of another class fails the cast at the
 * moment it is read.
 */
package kotlinx.android.synthetic.main.activity_live

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renmera.liveroom.R
import com.renmera.liveroom.view.DanmakuVideoPlayer

/**
 * The views of layout activity_live by id, as the Android extensions plugin would give them (layout_top and
 * layout_bottom are the player's controls, in the player's layout inside it).
 */
val Activity.videoPlayer: DanmakuVideoPlayer get() = findViewById(R.id.videoPlayer)

/**
 * Typed as EditText, so a read where this id belongs to another kind of widget throws
 * ClassCastException rather than returning a view.
 */
val Activity.send_danmaku: EditText get() = findViewById(R.id.send_danmaku)

val Activity.ib_bg: ImageButton get() = findViewById(R.id.ib_bg)

val Activity.ib_bg_keybord: ImageButton get() = findViewById(R.id.ib_bg_keybord)

val Activity.ll_ed_text: LinearLayout get() = findViewById(R.id.ll_ed_text)

/**
 * Found only once the player has inflated its own layout, because the lookup walks the activity's
 * view tree at the time of the read.
 */
val Activity.layout_top: LinearLayout get() = findViewById(R.id.layout_top)

val Activity.layout_bottom: LinearLayout get() = findViewById(R.id.layout_bottom)

val Activity.tv_live_or_record: TextView get() = findViewById(R.id.tv_live_or_record)

val Activity.title_with_ring: TextView get() = findViewById(R.id.title_with_ring)

val Activity.iv_play_pouse: ImageView get() = findViewById(R.id.iv_play_pouse)

val Activity.ll_progress: LinearLayout get() = findViewById(R.id.ll_progress)

val Activity.iv_level: ImageView get() = findViewById(R.id.iv_level)

val Activity.iv_fall_back: ImageView get() = findViewById(R.id.iv_fall_back)

val Activity.iv_forward: ImageView get() = findViewById(R.id.iv_forward)

val Activity.tv_low_quality: TextView get() = findViewById(R.id.tv_low_quality)

val Activity.tv_high_quality: TextView get() = findViewById(R.id.tv_high_quality)

val Activity.tv_origin_quality: TextView get() = findViewById(R.id.tv_origin_quality)

val Activity.projection: ImageView get() = findViewById(R.id.projection)

val Activity.ll_state7: LinearLayout get() = findViewById(R.id.ll_state7)

val Activity.ll_projection: LinearLayout get() = findViewById(R.id.ll_projection)

val Activity.ll_wifi: LinearLayout get() = findViewById(R.id.ll_wifi)

val Activity.ll_wifi_useless: LinearLayout get() = findViewById(R.id.ll_wifi_useless)

val Activity.ll_equipment_list: LinearLayout get() = findViewById(R.id.ll_equipment_list)

val Activity.ll_share_type: LinearLayout get() = findViewById(R.id.ll_share_type)

val Activity.iv_fav: ImageView get() = findViewById(R.id.iv_fav)

/**
 * Each read repeats the tree search, so when the view is used several times in one place, keep the
 * result in a local.
 */
val Activity.rl_play_parent1: RelativeLayout get() = findViewById(R.id.rl_play_parent1)

val Activity.ll_no_equipment: LinearLayout get() = findViewById(R.id.ll_no_equipment)
