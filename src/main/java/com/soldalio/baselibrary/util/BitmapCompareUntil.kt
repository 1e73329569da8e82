/*
 * Decides whether four same-sized frames pass a change check by comparing their grayscale pixels.
 * startComparison rejects a call while the previous job is still active or any bitmap is null.
 * Otherwise it launches on the main dispatcher and calls compareBitmapsAsync, which scales the
 * bitmaps and then, on the IO dispatcher, scores pairs 1–2, 2–3 and 2–4 with compareTwoBitmaps.
 * The shared compareJob field is what blocks overlapping runs, and results and errors reach the
 * callbacks on the main thread.
 */
package com.soldalio.baselibrary.util

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BitmapCompareUntil {

    // 定义 Job 对象，用于控制协程任务
    private var compareJob: Job? = null

    // 第一、二张图的相似度需低于此值
    val CURRENT_BITMAP_SIMILAR : Float = 0.16f
    // 第二张图与第三、四张图的相似度需高于此值
    val PASS_BITMAP_SIMILAR : Float = 0.4f



    /**
     * Returns three similarity ratios in the fixed order pair 1–2, 2–3, 2–4. Scaling runs on the
     * caller's dispatcher before the switch to IO; with the default 0.25, a 400x300 bitmap becomes
     * 100x75.
     */
    suspend fun compareBitmapsAsync(
        bitmap1: Bitmap,
        bitmap2: Bitmap,
        bitmap3: Bitmap,
        bitmap4: Bitmap,
        scaleFactor: Float = 0.25f
    ): List<Float> {
        LogUtil.e("bitmapCompare","compareBitmapsAsync1")
        val bitmaps = listOf(bitmap1, bitmap2, bitmap3, bitmap4)
        // 如果使用缩放，创建缩小后的 Bitmap 列表
        val scaledBitmaps = bitmaps.map {
            if (scaleFactor != 1.0f) {
                Bitmap.createScaledBitmap(it, (it.width * scaleFactor).toInt(), (it.height * scaleFactor).toInt(), true)
            } else {
                it
            }
        }
        LogUtil.e("bitmapCompare","compareBitmapsAsync2")

        return withContext(Dispatchers.IO) {
            // 检查所有 Bitmap 是否尺寸相同
            val firstWidth = scaledBitmaps[0].width
            val firstHeight = scaledBitmaps[0].height
            for (bitmap in scaledBitmaps) {
                // Sizes are checked after scaling; a mismatch throws IllegalArgumentException,
                // which startComparison turns into an onError call.
                if (bitmap.width != firstWidth || bitmap.height != firstHeight) {
                    throw IllegalArgumentException("所有 Bitmap 必须具有相同的大小")
                }
            }

            val totalPixels = firstWidth * firstHeight
            val results = mutableListOf<Float>()

            LogUtil.e("bitmapCompare","compareBitmapsAsync4")


            results.add(compareTwoBitmaps(scaledBitmaps[0], scaledBitmaps[1], totalPixels))
            results.add(compareTwoBitmaps(scaledBitmaps[1], scaledBitmaps[2], totalPixels))
            results.add(compareTwoBitmaps(scaledBitmaps[1], scaledBitmaps[3], totalPixels))
            LogUtil.e("bitmapCompare","compareBitmapsAsync5")


            // 释放中间生成的缩小后的 Bitmap 资源
            if (scaleFactor != 1.0f) {
                scaledBitmaps.forEach { it.recycle() }
            }
            results
        }
    }

    /**
     * Returns the share of positions whose gray values match exactly, so 1500 matches out of 7500
     * pixels gives 0.2. bitmap2 must be at least as large as bitmap1. Any exception while reading
     * pixels returns 1.0, which means the pair is treated as fully similar.
     */
    fun compareTwoBitmaps(bitmap1: Bitmap, bitmap2: Bitmap, totalPixels: Int): Float {
        LogUtil.e("bitmapCompare","compareBitmapsAsync6")

        var sameCount = 0
        try {
            for (x in 0 until bitmap1.width) {
                for (y in 0 until bitmap1.height) {
                    val pixel1 = bitmap1.getPixel(x, y)
                    val pixel2 = bitmap2.getPixel(x, y)
                    if (getGrayValue(pixel1) == getGrayValue(pixel2)) {
                        sameCount++
                    }
                }
            }
        }catch (e :Exception){
            LogUtil.e("bitmapCompare",e.message.toString())
            LogUtil.e("bitmapCompare","compareBitmapsAsync7")
            return 1.0f
        }
        return sameCount.toFloat() / totalPixels
    }

    /**
     * The luma weights sum to 1, so gray stays within 0..255; pixel 0xFF808080 gives 128, and
     * alpha is ignored.
     */
    private fun getGrayValue(pixel: Int): Int {
        val r = (pixel shr 16) and 0xFF
        val g = (pixel shr 8) and 0xFF
        val b = pixel and 0xFF
        return (0.299 * r + 0.587 * g + 0.114 * b).toInt()
    }

    fun startComparison(
        bitmap1: Bitmap?,
        bitmap2: Bitmap?,
        bitmap3: Bitmap?,
        bitmap4: Bitmap?,
        onResult: (Boolean, Long) -> Unit,
        onError: (String) -> Unit,
        scaleFactor: Float = 0.5f
    ) {
        // 检查上一个任务是否未完成，如果未完成则放弃本次比较
        compareJob?.let {
            if (it.isActive) {
                LogUtil.e("bitmapCompare","上一个比较任务尚未完成，新的比较被放弃")
                onError("上一个比较任务尚未完成，新的比较被放弃")
                return
            }
        }

        if (bitmap1 == null || bitmap2 == null
            || bitmap3 == null || bitmap4 == null ){
            LogUtil.e("bitmapCompare","传入数据不全，暂不检测")
            onError("传入数据不全，暂不检测")
            return
        }
        // The timestamp is taken when the request is accepted, not when the comparison finishes,
        // and is passed back with the result.
        val currentTimeMills = System.currentTimeMillis()
        // 启动一个新的协程
        compareJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                LogUtil.e("bitmapCompare","开始比较")
                // 在 IO 线程中执行比较操作
                val similarities = compareBitmapsAsync(
                    bitmap1, bitmap2,bitmap3,bitmap4,
                    scaleFactor = scaleFactor
                )
                LogUtil.e("bitmapCompare","开始比较"+similarities.size)
                // Passes only when frames 1 and 2 differ (below 0.16) while frame 2 matches both 3
                // and 4 (above 0.4). For example, 0.1, 0.5, 0.45 gives true and 0.2, 0.5, 0.45
                // gives false.
                if (similarities.size == 3) {
                    val firstPhoto = similarities[0]
                    val secondPhoto = similarities[1]
                    val thirdPhoto = similarities[2]
                    LogUtil.e("bitmapCompare","第一个:$firstPhoto,第二个:$secondPhoto,第三个:$thirdPhoto")
                    if (
                        similarities[0] < CURRENT_BITMAP_SIMILAR
                        && similarities[1] > PASS_BITMAP_SIMILAR
                        && similarities[2] > PASS_BITMAP_SIMILAR
                    ) {
                        onResult(true,currentTimeMills)
                    }else{
                        onResult(false,currentTimeMills)
                    }
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                onError(e.message?:"未知错误")
                LogUtil.e("bitmapCompare","未知错误")
            }
        }
    }
}
