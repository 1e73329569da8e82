/*
 * A Glide transformation that rounds all four corners of a bitmap by a fixed radius in pixels. The
 * radius goes into the disk cache key, equals and hashCode, so instances with equal radii share
 * cache entries.
 */
package com.soldalio.cloudspace.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide图片圆角转换：按 radius（像素）裁出四个圆角
 */
class RoundedCornersTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // outWidth and outHeight are ignored, so the bitmap keeps its size; the output bitmap is
        // taken from pool.
        return TransformationUtils.roundedCorners(pool, toTransform, radius)
    }

    // The radius is part of the cache key, so thumbnails cut with different radii are cached apart.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        // For radius 8 this gives ID.hashCode() * 31 + 8.
        return ID.hashCode() * 31 + radius
    }

    companion object {
        private const val ID = "com.soldalio.cloudspace.util.RoundedCornersTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
