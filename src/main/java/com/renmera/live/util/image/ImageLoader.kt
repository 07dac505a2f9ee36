/*
 * Loads images into an ImageView through Glide and clears Glide's caches and per-view requests.
 * All loads go through loadImage, which builds a Bitmap request, picks the load overload for the
 * resource's runtime type in resType, and then applies any extra options. circleCrop checks the
 * url and adds a circle-crop transform before delegating to loadImage.
 */
package com.renmera.live.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.renmera.live.util.LogLitta
import java.io.File
import java.net.URL

object ImageLoader {

    private val tag = ImageLoader::class.java.simpleName

    @JvmStatic
    fun circleCrop(context: Context, url: String?, imageView: ImageView) {
        // A null or empty url only logs and returns, so the view keeps whatever it was showing.
        if (TextUtils.isEmpty(url)) {
            LogLitta.d(tag, "url is null")
            return
        }
        // optionalTransform applies CircleCrop to the resource types Glide can transform, and
        // skips the others instead of failing.
        loadImage(context, url!!, RequestOptions().optionalTransform(CircleCrop()), imageView)
    }

    @JvmStatic
    fun loadImage(context: Context, res: Any, imageView: ImageView) {
        loadImage(context, res, null, imageView)
    }

    @JvmStatic
    fun loadImage(
        context: Context,
        res: Any,
        options: BaseRequestOptions<*>? = null,
        imageView: ImageView
    ) {
        // asBitmap makes every source decode to a Bitmap, including Drawables and byte arrays.
        val requestBuilder = Glide.with(context).asBitmap()
        if (options == null) {
            resType(requestBuilder, res).into(imageView)
        } else {
            // Options are applied after load, so they add to this request's settings.
            resType(requestBuilder, res).apply(options).into(imageView)
        }
    }

    // Picks the load overload matching the runtime type of the resource
    private fun resType(requestBuilder: RequestBuilder<Bitmap>, res: Any): RequestBuilder<Bitmap> {
        // Each branch smart-casts res so Glide's typed load overload is chosen. Any other type
        // falls through to load(Any).
        when (res) {
            is String -> return requestBuilder.load(res)
            is Bitmap -> return requestBuilder.load(res)
            is Drawable -> return requestBuilder.load(res)
            is Uri -> return requestBuilder.load(res)
            is URL -> return requestBuilder.load(res)
            is File -> return requestBuilder.load(res)
            is Int -> return requestBuilder.load(res)
            is ByteArray -> return requestBuilder.load(res)
            else -> return requestBuilder.load(res)
        }
    }

    @JvmStatic
    fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    @JvmStatic
    fun clearImage(context: Context, imageView: ImageView?) {
        // A null imageView throws NullPointerException here, because of the non-null assertion.
        Glide.get(context).requestManagerRetriever.get(context).clear(imageView!!)
    }

}
