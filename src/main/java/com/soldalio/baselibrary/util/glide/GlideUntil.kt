/*
 * Builds and starts Glide requests that fill an ImageView from a path string, a resource id or a
 * Bitmap, optionally as a GIF, cropped to a circle or with rounded corners. Almost every public
 * overload only fixes the shape flags and forwards to getImageWithPlaceholder. That method picks
 * the source, applies the caller's RequestOptions, then the shape, then the placeholder and error
 * drawables, and then the shared cache, timeout and priority settings before loading into the
 * view. The Bitmap overload of loadCornerImage builds its own request with both caches switched
 * off. Throughout, -1 means "not given" for resource ids, placeholders and error images.
 */
package com.soldalio.baselibrary.util.glide

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideUntil {
    /**
     * 加载普通图片
     */
    @JvmStatic
    fun loadImage(context: Context, path: String?, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        // Passing -1 as resId makes the helper load path; the remaining flags ask for no circle,
        // no corners and no GIF decoding.
        getImageWithPlaceholder(context, -1, path, view, isRound = false, 0, isGif = false, options = null, placeholderRes = placeholderRes, errorRes = errorRes)
    }

    /**
     * 加载普通图片,指定options
     */
    @JvmStatic
    fun loadImage(context: Context, path: String?, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        // options is applied before the placeholder and error settings, so placeholderRes or
        // errorRes given here replaces any set inside options.
        getImageWithPlaceholder(context, -1, path, view, isRound = false, 0, false, options, placeholderRes, errorRes)
    }

    /**
     * 加载普通图片
     */
    @JvmStatic
    fun loadImage(context: Context, resId: Int, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        // path is null here and would be ignored anyway, because any resId other than -1 selects
        // the resource branch.
        getImageWithPlaceholder(context, resId, null, view, isRound = false, 0, false, null, placeholderRes, errorRes)
    }

    /**
     * 加载普通图片
     */
    @JvmStatic
    fun loadImage(context: Context, resId: Int, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, resId, null, view, isRound = false, 0, false, options, placeholderRes, errorRes)
    }

    /**
     * 加载圆图
     */
    @JvmStatic
    fun loadRoundImage(context: Context, resId: Int, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        // isRound makes the helper apply CenterCrop and then CircleCrop; the corner value 0 is
        // never read on this path.
        getImageWithPlaceholder(context, resId, null, view, isRound = true, 0, false, null, placeholderRes, errorRes)
    }

    /**
     * 加载圆图
     */
    @JvmStatic
    fun loadRoundImage(context: Context, resId: Int, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, resId, null, view, isRound = true, 0, false, options, placeholderRes, errorRes)
    }

    /**
     * 加载圆图
     */
    @JvmStatic
    fun loadRoundImage(context: Context, path: String?, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        // An empty path is turned into null by the helper before Glide receives it.
        getImageWithPlaceholder(context, -1, path, view, isRound = true, 0, false, null, placeholderRes, errorRes)
    }

    /**
     * Same as the overload above, but the caller's options are applied first and the circle crop
     * is added after them.
     */
    @JvmStatic
    fun loadRoundImage(context: Context, path: String?, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, -1, path, view, isRound = true, 0, false, options, placeholderRes, errorRes)
    }

    /**
     * 加载圆角图片
     */
    @JvmStatic
    fun loadCornerImage(context: Context, resId: Int, cornerPx: Int, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        // A cornerPx of 0 skips the rounding transform, so the image is shown as options or
        // Glide's defaults leave it.
        getImageWithPlaceholder(context, resId, null, view, isRound = false, cornerPx, isGif = false, options = null, placeholderRes = placeholderRes, errorRes = errorRes)
    }

    /**
     * 显示圆角bitmap,不使用缓存
     */
    @JvmStatic
    fun loadCornerImage(context: Context, bitmap: Bitmap, view: ImageView, cornerPx: Int, placeholderRes: Int = -1, errorRes: Int = -1) {
        // The Bitmap is loaded directly; CenterCrop runs before RoundedCorners, so the corners are
        // cut from the image already cropped to the view's shape.
        var requestBuilder = GlideApp.with(context)
                .asBitmap()
                .load(bitmap)
                .transform(CenterCrop(), RoundedCorners(cornerPx))

        // Set only when the caller passed a real resource; otherwise no placeholder is configured
        // here.
        if (placeholderRes != -1) {
            requestBuilder = requestBuilder.placeholder(placeholderRes)
        }

        if (errorRes != -1) {
            requestBuilder = requestBuilder.error(errorRes)
        }

        // Disk caching is off and the memory cache is skipped, so the bitmap is neither stored nor
        // served from an earlier cached result; the timeout is 30000 ms.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                .timeout(30000)
                .skipMemoryCache(true)
                .priority(Priority.NORMAL)
                .into(view)
    }

    /**
     * 加载圆角图片
     */
    @JvmStatic
    fun loadCornerImage(context: Context, resId: Int, cornerPx: Int, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, resId, null, view, isRound = false, cornerPx, isGif = false, options, placeholderRes, errorRes)
    }

    /**
     * 加载圆角图片
     */
    @JvmStatic
    fun loadCornerImage(context: Context, path: String?, cornerPx: Int, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, -1, path, view, isRound = false, cornerPx, false, null, placeholderRes, errorRes)
    }

    /**
     * 加载圆角图片
     */
    @JvmStatic
    fun loadCornerImage(context: Context, path: String?, cornerPx: Int, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, -1, path, view, isRound = false, cornerPx, false, options, placeholderRes, errorRes)
    }

    /**
     * 加载gif图片
     */
    @JvmStatic
    fun loadGifImage(context: Context, path: String?, cornerPx: Int, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        // asGif() makes Glide decode the source as an animated GIF; a nonzero cornerPx still adds
        // the rounded-corner transform.
        getImageWithPlaceholder(context, -1, path, view, isRound = false, cornerPx, isGif = true, options = null, placeholderRes = placeholderRes, errorRes = errorRes)
    }

    /**
     * 加载gif图片
     */
    @JvmStatic
    fun loadGifImage(context: Context, resId: Int, cornerPx: Int, view: ImageView, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, resId, null, view, isRound = false, cornerPx, isGif = true, options = null, placeholderRes = placeholderRes, errorRes = errorRes)
    }

    /**
     * 加载gif图片
     */
    @JvmStatic
    fun loadGifImage(context: Context, path: String?, cornerPx: Int, view: ImageView, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        getImageWithPlaceholder(context, -1, path, view, isRound = false, cornerPx, isGif = true, options, placeholderRes, errorRes)
    }


    /**
     * 加载图片
     */
    private fun getImage(context: Context, resId: Int, path: String?, view: ImageView, isRound: Boolean = false, roundCorner: Int = 0, isGif: Boolean = false, options: RequestOptions?) {
        // Glide.with(context) ties the request to the lifecycle of that context.
        val glide = GlideApp.with(context)
        // An empty string becomes null, so Glide is given no model rather than an empty one.
        val path = if (TextUtils.isEmpty(path)) null else path

        // Only resId == -1 selects the path source; any other value loads the resource and ignores
        // path.
        var requestBuilder = when {
            resId == -1 -> {
                if (isGif) glide.asGif().load(path)
                else glide.load(path)
            }
            else -> {
                if (isGif) glide.asGif().load(resId)
                else glide.load(resId)
            }
        }

        options?.let {
            requestBuilder = requestBuilder.apply(options)
        }

        // The circle takes precedence over corners: roundCorner is read only when isRound is
        // false.
        if (isRound) {
            requestBuilder = requestBuilder
                    .transform(CenterCrop(), CircleCrop())
        } else {
            if (roundCorner != 0) {
                requestBuilder = requestBuilder
                        .transform(CenterCrop(), RoundedCorners(roundCorner))
            }
        }

        // Unlike getImageWithPlaceholder, this always uses the system ic_menu_gallery drawable for
        // both the placeholder and the error image.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)
                .timeout(30000)
                .priority(Priority.NORMAL)
                .error(android.R.drawable.ic_menu_gallery)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .into(view)
    }

    /**
     * 加载图片,可指定占位图和错误图
     */
    private fun getImageWithPlaceholder(context: Context, resId: Int, path: String?, view: ImageView, isRound: Boolean = false, roundCorner: Int = 0, isGif: Boolean = false, options: RequestOptions?, placeholderRes: Int = -1, errorRes: Int = -1) {
        val glide = GlideApp.with(context)
        val path = if (TextUtils.isEmpty(path)) null else path

        // Example: loadCornerImage(ctx, "", 12, view) arrives with path null and resId -1, so this
        // calls glide.load(null); the later step adds CenterCrop and RoundedCorners(12), and the
        // placeholder and error stay unset.
        var requestBuilder = when {
            resId == -1 -> {
                if (isGif) glide.asGif().load(path)
                else glide.load(path)
            }
            else -> {
                if (isGif) glide.asGif().load(resId)
                else glide.load(resId)
            }
        }

        // Applied first so that the shape and the drawables set below come after anything options
        // contains.
        options?.let {
            requestBuilder = requestBuilder.apply(options)
        }

        when {
            // The checks run in order, so when isRound is true, roundCorner is not read.
            isRound -> {
                requestBuilder = requestBuilder
                        .transform(CenterCrop(), CircleCrop())
            }
            roundCorner != 0 -> {
                requestBuilder = requestBuilder
                        .transform(CenterCrop(), RoundedCorners(roundCorner))
            }
        }

        // A value of -1 means not given; a real id replaces any placeholder carried by options.
        if (placeholderRes != -1) {
            requestBuilder = requestBuilder.placeholder(placeholderRes)
        }

        if (errorRes != -1) {
            requestBuilder = requestBuilder.error(errorRes)
        }

        // DiskCacheStrategy.DATA stores the fetched source data rather than the transformed
        // result, so other shapes of the same source can reuse it; the timeout is 30000 ms.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)
                .timeout(30000)
                .priority(Priority.NORMAL)
                .into(view)
    }
}
