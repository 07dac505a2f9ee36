/*
 * Stacks one bitmap above another in a new ARGB_8888 bitmap, returning null when either input is
 * missing.
 */
package com.renmera.share.sharepic.image

import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapMerger{
    fun mergeBitmap(top: Bitmap?, bottom: Bitmap?): Bitmap? {

        if (top == null || bottom == null) {
            return null
        }
        // For example, 100x50 over 80x30 gives 100x80, and the narrower image leaves its right
        // strip transparent.
        val width: Int = Math.max(top.width, bottom.width)
        val height: Int = top.height + bottom.height

        val newBitmap: Bitmap
        newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)

        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)

        return newBitmap
    }
}
