/*
 * Loads bitmaps from local file paths through Glide and keeps them in one process-wide map keyed
 * by path. Each bitmap is held by soft reference, so the garbage collector can reclaim it under
 * memory pressure. getBitmapAsync and getBitmap share the map and the same lookup order: a live
 * cached bitmap is returned, a recycled one is dropped, the file is checked, and only then does
 * Glide decode it and store the result back. Lookups, removals and inserts are wrapped in
 * synchronized(bitmapCache). Size trimming happens only inside getBitmap, so async loads by
 * themselves never evict entries.
 */
package com.soldalio.tablelampandroid.utils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import java.io.File
import java.lang.ref.SoftReference

object BitmapCache {
    /**
     * Trim threshold used by getBitmap. Trimming fires only when the size exceeds it, so the map
     * can hold 11 entries before one is removed, and each call removes at most one entry.
     */
    private const val MAX_CACHE_SIZE = 10
    /**
     * The third argument true puts the map in access order: every get or put moves that key to the
     * end, so the first entry in iteration is the least recently used. The first argument is only
     * the initial capacity, not a limit.
     */
    private val bitmapCache = LinkedHashMap<String, SoftReference<android.graphics.Bitmap>>(MAX_CACHE_SIZE, 0.75f, true)

    // 异步获取bitmap
    fun getBitmapAsync(imageUrl: String, callback: (android.graphics.Bitmap?) -> Unit) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 开始异步加载图片: $imageUrl")
        try {
            // 首先检查缓存
            val cachedBitmap = synchronized(bitmapCache) { bitmapCache[imageUrl]?.get() }
            // A cache hit runs callback directly on the calling thread. Every other outcome,
            // including each failure, is posted to the main looper, so the callback thread depends
            // on whether the path was cached.
            if (cachedBitmap != null) {
                if (!cachedBitmap.isRecycled) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 从缓存中获取图片成功，尺寸: ${cachedBitmap.width}x${cachedBitmap.height}")
                    callback(cachedBitmap)
                    return
                } else {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 缓存中的图片已被回收，需要重新加载")
                    // A recycled bitmap cannot be drawn, so its entry is dropped and the call
                    // falls through to a fresh decode.
                    synchronized(bitmapCache) { bitmapCache.remove(imageUrl) }
                }
            }

            // imageUrl is treated as a local file path. A missing or unreadable file ends with
            // null before Glide is involved.
            val file = File(imageUrl)
            if (!file.exists()) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 图片文件不存在: $imageUrl")
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    callback(null)
                }
                return
            }
            if (!file.canRead()) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 图片文件无法读取: $imageUrl")
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    callback(null)
                }
                return
            }
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 文件检查通过，文件大小: ${file.length()} bytes")

            // 检查内存状态
            val runtime = Runtime.getRuntime()
            // These are whole megabytes by integer division, e.g. 268435456 bytes / 1024 / 1024 =
            // 256. They are only logged and do not affect loading.
            val maxMemory = runtime.maxMemory() / 1024 / 1024
            val totalMemory = runtime.totalMemory() / 1024 / 1024
            val freeMemory = runtime.freeMemory() / 1024 / 1024
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 内存状态 - 最大: ${maxMemory}MB, 已用: ${totalMemory - freeMemory}MB, 可用: ${freeMemory}MB")

            // 如果缓存中没有或者已被回收，异步加载
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 开始使用Glide异步加载图片")
            // If MyApplication.instance is null, the !! throws, and the outer catch logs the error
            // and posts null.
            Glide.with(MyApplication.instance!!)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<android.graphics.Bitmap>() {
                    // The bitmap is stored before the callback is posted, so a later call for the
                    // same path can hit the cache.
                    override fun onResourceReady(
                        resource: android.graphics.Bitmap,
                        transition: Transition<in android.graphics.Bitmap>?
                    ) {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - Glide加载图片成功，尺寸: ${resource.width}x${resource.height}, 配置: ${resource.config}")
                        try {
                            // 检查bitmap是否有效
                            if (resource.isRecycled) {
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 警告：Glide返回的bitmap已被回收")
                                android.os.Handler(android.os.Looper.getMainLooper()).post {
                                    callback(null)
                                }
                                return
                            }

                            // Replaces any earlier entry for this path and, because of access
                            // order, moves it to the end of the map.
                            synchronized(bitmapCache) { bitmapCache[imageUrl] = java.lang.ref.SoftReference(resource) }
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 图片已缓存，当前缓存数量: ${bitmapCache.size}")
                            android.os.Handler(android.os.Looper.getMainLooper()).post {
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 在主线程执行回调，传递bitmap")
                                callback(resource)
                            }
                        } catch (e: Exception) {
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 处理Glide加载结果时出错: ${e.message}")
                            android.os.Handler(android.os.Looper.getMainLooper()).post {
                                callback(null)
                            }
                        }
                    }

                    // The caller receives null here through the same main-thread path as a load
                    // failure.
                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - Glide加载被清除: $imageUrl")
                        android.os.Handler(android.os.Looper.getMainLooper()).post {
                            callback(null)
                        }
                    }

                    override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - Glide加载失败: $imageUrl")
                        android.os.Handler(android.os.Looper.getMainLooper()).post {
                            callback(null)
                        }
                    }
                })
        } catch (e: Exception) {
            // Catches errors raised while checking the file or starting the Glide request. Errors
            // inside onResourceReady are handled by its own try block.
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - getBitmapAsync异常: ${e.message}, 路径: $imageUrl")
            e.printStackTrace()
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                callback(null)
            }
        }
    }

    // 同步获取bitmap
    fun getBitmap(imageUrl: String): android.graphics.Bitmap? {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 开始同步加载图片: $imageUrl")
        try {
            // 限制缓存大小，当缓存超过最大容量时，移除最旧的缓存
            synchronized(bitmapCache) {
            // Runs before the lookup. With access order, the iterator's first entry is the least
            // recently used path, so with 11 entries one call removes that single entry and leaves
            // 10.
            if (bitmapCache.size > MAX_CACHE_SIZE) {
                val iterator = bitmapCache.entries.iterator()
                iterator.next() // 获取最旧的缓存项
                iterator.remove() // 移除最旧的缓存项
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 缓存已满，移除最旧的缓存项")
            }
            }

            // 首先检查缓存
            val cachedBitmap = synchronized(bitmapCache) { bitmapCache[imageUrl]?.get() }
            if (cachedBitmap != null) {
                if (!cachedBitmap.isRecycled) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 从缓存中获取图片成功")
                    LogUtil.e("getBitmap", "有缓存直接返回")
                    // The same Bitmap object stays in the map and is returned on the caller's
                    // thread.
                    return cachedBitmap
                } else {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 缓存中的图片已被回收")
                    synchronized(bitmapCache) { bitmapCache.remove(imageUrl) }
                }
            }

            val file = File(imageUrl)
            // Only existence is checked here. Unlike getBitmapAsync, an unreadable file reaches
            // Glide, and its failure ends in the catch.
            if (!file.exists()) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 同步加载失败，文件不存在: $imageUrl")
                return null
            }

            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - 开始使用Glide同步加载图片")
            // submit().get() blocks the current thread until Glide finishes decoding and throws if
            // the load fails, so this method belongs on a background thread.
            val bitmap = Glide.with(MyApplication.instance!!)
                .asBitmap()
                .load(imageUrl)
                .submit()
                .get()

            if (bitmap != null) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - Glide同步加载成功，尺寸: ${bitmap.width}x${bitmap.height}")
                synchronized(bitmapCache) { bitmapCache[imageUrl] = java.lang.ref.SoftReference(bitmap) }
            } else {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - Glide同步加载返回null")
            }
            return bitmap
        } catch (e: Exception) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG,"BitmapCache - Glide同步加载bitmap失败: ${e.message}，路径: $imageUrl")
            LogUtil.e("BitmapCache", "Glide加载bitmap失败: ${e.message}，路径: $imageUrl")
            e.printStackTrace()
            // Every failure, including a null MyApplication.instance, is reported as null rather
            // than thrown.
            return null
        }
    }
}
