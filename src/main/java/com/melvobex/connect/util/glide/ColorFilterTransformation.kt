/*
 * Glide bitmap transformation that draws the source into a pooled bitmap of the same size and
 * paints a colour over it.
 */
package com.melvobex.connect.util.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Lays the colour over the image.
 */
class ColorFilterTransformation(private val color: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The result keeps the source's size whatever outWidth and outHeight are; a source without
        // a config gets ARGB_8888.
        val bitmap = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawBitmap(toTransform, 0f, 0f, null)
            // drawColor blends source-over, so a translucent colour tints the image and an opaque
            // one covers it.
            drawColor(color)
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The cache key, equals and hashCode all depend on color alone, so Glide caches and reuses
        // results per colour.
        messageDigest.update("com.melvobex.connect.util.glide.ColorFilterTransformation($color)".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is ColorFilterTransformation && other.color == color

    override fun hashCode(): Int = color
}
