package com.renmera.live.util.image

import android.widget.ImageView

/**
 * Has an empty body; calling it leaves the ImageView unchanged.
 */
fun ImageView.load() {
    // does nothing yet
}
