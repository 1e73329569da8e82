/*
 * Wraps a LibVLC MediaPlayer for Android views. The constructor builds LibVLC with larger caching
 * options and registers itself as the player's event listener. setVideoSurface binds a TextureView
 * or SurfaceView and keeps the output window sized to the view's layout. setDataSource loads a
 * local path or a URI, and play starts it. Player events pass through onEvent to the optional
 * VLCPlayerCallback; the Vout event records the video track size, which every snapshot method
 * needs to be non-zero, and reapplies the saved volume. release frees the media, then the player,
 * then LibVLC.
 */
package com.soldalio.baselibrary.ui.view.player

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView

import com.soldalio.baselibrary.util.LogUtil

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia

/**
 * Implements MediaPlayer.EventListener so the player built in init reports its events to this same
 * object; each instance owns one LibVLC and one MediaPlayer.
 */
class VLCPlayer(val context: Context) : MediaPlayer.EventListener {

    //回调
    interface VLCPlayerCallback {
        /**
         * 缓冲
         */
        fun onBuffering(bufferPercent: Float)

        /**
         * 位置变化
         */
        fun onPositionChanged(position: Float)

        /**
         * 时间变化
         */
        fun onTimeChanged(currentTime: Long)


        /**
         * Raised from onEvent on EncounteredError, and from setDataSource when a local file fails
         * its checks or media creation throws; it carries no detail, and the reason goes only to
         * the log.
         */
        fun onError()

        /**
         * Called from onEvent when the player reports EndReached; nothing here restarts or clears
         * the player, so the receiver decides what follows.
         */
        fun onEndReached()

    }


    /**
     * Created once in init from the caching options and released only in release(); every Media
     * built by setDataSource is created from it.
     */
    private val libVLC: LibVLC
    /**
     * Public and mutable so callers can reach player features not wrapped here; the event listener
     * is registered only on the player created in init.
     */
    var mediaPlayer: MediaPlayer

    /**
     * Size of the selected video track, filled on the Vout event; it stays 0 until then, and while
     * either is 0 every snapshot method returns false or null at once.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    //音量数值
    var playerVolume = 100

    /**
     * At most one receiver; while it is null, events and errors are only logged.
     */
    private var callback: VLCPlayerCallback? = null

    init {



        // LibVLC caching values are in milliseconds, so these request 3 s of buffering for live,
        // file, disc and mux input and 5 s for network input, plus fast seeking.
        val options = ArrayList<String>().apply {
            // 增大缓存
            add("--live-caching=3000")            // 直播缓存3秒
            add("--file-caching=3000")            // 文件缓存3秒
            add("--network-caching=5000")         // 网络缓存5秒
            add("--disc-caching=3000")            // 磁盘缓存3秒
            add("--sout-mux-caching=3000")        // 输出多路复用缓存3秒
            add("--input-fast-seek")              // 启用快速跳转
        }

        // LibVLC has to exist before the MediaPlayer, which is built from it; both live until
        // release().
        libVLC = LibVLC(context, options)
        mediaPlayer = MediaPlayer(libVLC)

        // Registered before any media is loaded, so onEvent sees every event from the first source
        // onward.
        mediaPlayer.setEventListener(this)
    }

    /**
     * 设置播放显示区域为TextureView
     */
    fun setVideoSurface(textureView: TextureView) {
        // surfaceTexture is null until the TextureView's texture is available, so this call
        // belongs after that point.
        mediaPlayer.vlcVout.setVideoSurface(textureView.surfaceTexture)
        // The first window size uses the view's current width and height, which are 0 before the
        // first layout; the layout listener added next resets it on each pass, e.g. left 0, right
        // 1080, top 0, bottom 608 gives a 1080x608 window.
        mediaPlayer.vlcVout.setWindowSize(textureView.width, textureView.height)

        // TextureView尺寸变化监听
        textureView.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            mediaPlayer.vlcVout.setWindowSize(right - left, bottom - top)
        }

        // attachViews comes last, after the surface and window size are set.
        mediaPlayer.vlcVout.attachViews()
    }

    /**
     * 设置播放显示区域为SurfaceView
     */
    fun setVideoSurface(surfaceView: SurfaceView) {
        val surfaceHolder = surfaceView.holder
        // Unlike the TextureView overload, this passes both the Surface and its SurfaceHolder to
        // the video output; the window size then follows the view's layout in the same way, e.g.
        // bounds 0..720 by 0..1280 give 720x1280.
        mediaPlayer.vlcVout.setVideoSurface(surfaceHolder.surface, surfaceHolder)
        mediaPlayer.vlcVout.setWindowSize(surfaceView.width, surfaceView.height)

        // SurfaceView尺寸变化监听
        surfaceView.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            mediaPlayer.vlcVout.setWindowSize(right - left, bottom - top)
        }

        mediaPlayer.vlcVout.attachViews()
    }

    /**
     * SurfaceView截图
     * 使用PixelCopy复制SurfaceView的内容
     */
    fun takeSnapShot(surfaceView: SurfaceView, path: String): Boolean {
        // Before any Vout event there is no video size, so false comes back without touching the
        // view.
        if (videoHeight == 0 || videoWidth == 0) return false

        try {
            // Android O及以上使用PixelCopy API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The bitmap has the SurfaceView's size, not the video's, so any bars inside the
                // view are copied too; no cropping is done, unlike the TextureView overload.
                val bitmap = Bitmap.createBitmap(
                    surfaceView.width,
                    surfaceView.height,
                    Bitmap.Config.ARGB_8888
                )

                // PixelCopy is asynchronous: the lambda runs later on the main looper and only
                // then writes the JPEG, so the true returned below means the request was made, not
                // that the file exists yet.
                PixelCopy.request(
                    surfaceView.holder.surface,
                    bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            // Only a successful copy is written; on any other result nothing is
                            // saved and the caller is not told.
                            try {
                                val file = File(path)
                                FileOutputStream(file).use { fos ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                }
                                bitmap.recycle()
                            } catch (e: Exception) {
                                LogUtil.e("VlcPlayer", "截图保存失败: ${e.message}", e)
                            }
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
                return true
            } else {
                // Android O以下不支持SurfaceView截图
                LogUtil.e("VlcPlayer", "SurfaceView截图需要API 24+")
                // Below Android O this path has no way to copy a SurfaceView, so the call fails at
                // once.
                return false
            }
        } catch (e: Exception) {
            LogUtil.e("VlcPlayer", "截图失败: ${e.message}", e)
            return false
        }
    }


    /**
     * Loads a source without starting it; play() has to follow. Failures reach callback.onError
     * instead of being thrown, and any previous Media is released first, so only one is attached
     * at a time.
     */
    fun setDataSource(url: String) {
        try {
            // 释放之前的Media对象
            mediaPlayer.media?.let { oldMedia ->
                LogUtil.d("VLCPlayer", "释放旧的Media对象: ${oldMedia.uri}")
                try {
                    oldMedia.release()
                } catch (e: Exception) {
                    LogUtil.e("VLCPlayer", "释放旧Media对象失败: ${e.message}", e)
                }
                // Clearing the media here means that if every attempt below fails, the player
                // holds no media rather than the released one.
                mediaPlayer.media = null
            }

            LogUtil.d("VLCPlayer", "原始URL: $url")

            when {
                // 检测是否为本地文件路径（以/开头，表示Linux/Android文件系统路径）
                url.startsWith("/") && !url.startsWith("file://") -> {
                    val file = File(url)
                    LogUtil.d("VLCPlayer", "检测到本地文件路径: $url")
                    LogUtil.d("VLCPlayer", "文件存在: ${file.exists()}")
                    LogUtil.d("VLCPlayer", "文件可读: ${file.canRead()}")
                    LogUtil.d("VLCPlayer", "文件大小: ${file.length()} bytes")

                    // The three checks run in order and each ends with onError: missing file, then
                    // unreadable file, then zero-length file, so an empty file never reaches
                    // LibVLC.
                    if (!file.exists()) {
                        LogUtil.e("VLCPlayer", "文件不存在: $url")
                        callback?.onError()
                        return
                    }
                    if (!file.canRead()) {
                        LogUtil.e("VLCPlayer", "文件无法读取: $url")
                        callback?.onError()
                        return
                    }
                    if (file.length() == 0L) {
                        LogUtil.e("VLCPlayer", "文件为空: $url")
                        callback?.onError()
                        return
                    }

                    // 尝试三种方式播放本地文件
                    try {
                        // 方式1：直接使用绝对路径（不使用Uri包装）
                        LogUtil.d("VLCPlayer", "尝试方法1：直接使用文件路径")
                        // First attempt passes the absolute path string itself. The nested tries
                        // move on only when creating the Media or assigning it throws, so a path
                        // accepted here that cannot be played is reported later through
                        // EncounteredError.
                        val media = Media(libVLC, file.absolutePath)
                        mediaPlayer.media = media
                        LogUtil.d("VLCPlayer", "方法1成功，Media URI: ${media.uri}")
                    } catch (e: Exception) {
                        LogUtil.e("VLCPlayer", "方法1失败: ${e.message}")

                        try {
                            // 方式2：使用file://协议
                            LogUtil.d("VLCPlayer", "尝试方法2：使用file://协议")
                            val fileUri = "file://${file.absolutePath}"
                            LogUtil.d("VLCPlayer", "构造的URI: $fileUri")
                            val media = Media(libVLC, Uri.parse(fileUri))
                            mediaPlayer.media = media
                            LogUtil.d("VLCPlayer", "方法2成功，Media URI: ${media.uri}")
                        } catch (e2: Exception) {
                            LogUtil.e("VLCPlayer", "方法2失败: ${e2.message}")

                            try {
                                // 方式3：使用Uri.fromFile
                                LogUtil.d("VLCPlayer", "尝试方法3：使用Uri.fromFile()")
                                // Third attempt lets Uri.fromFile build the file URI instead of
                                // joining strings.
                                val uri = Uri.fromFile(file)
                                LogUtil.d("VLCPlayer", "Uri.fromFile结果: $uri")
                                val media = Media(libVLC, uri)
                                mediaPlayer.media = media
                                LogUtil.d("VLCPlayer", "方法3成功，Media URI: ${media.uri}")
                            } catch (e3: Exception) {
                                LogUtil.e("VLCPlayer", "方法3失败: ${e3.message}")
                                LogUtil.e("VLCPlayer", "所有本地文件播放方法都失败")
                                // onError is raised only after all three attempts throw; the
                                // player then has no media, since the old one was cleared above.
                                callback?.onError()
                            }
                        }
                    }
                }

                else -> {
                    // 处理网络地址或其他协议（http://, https://, rtsp://等）
                    LogUtil.d("VLCPlayer", "处理网络地址或其他协议: $url")
                    // Anything that is not a path is parsed as a URI unchanged; if Media throws on
                    // it, the outer catch handles it.
                    val media = Media(libVLC, Uri.parse(url))
                    mediaPlayer.media = media
                    LogUtil.d("VLCPlayer", "网络地址设置成功，Media URI: ${media.uri}")
                }
            }
        } catch (e: Exception) {
            LogUtil.e("VLCPlayer", "设置数据源失败: ${e.message}", e)
            try {
                // The outer catch covers anything thrown outside the nested tries, such as the
                // file checks or the URI branch; it drops whatever media may have been set, then
                // reports onError once.
                mediaPlayer.media?.release()
                mediaPlayer.media = null
            } catch (e2: Exception) {
                LogUtil.e("VLCPlayer", "清理Media对象失败: ${e2.message}", e2)
            }
            callback?.onError()
        }
    }


    /**
     * 开始播放
     */
    fun play() {
        // Plays the media last given to setDataSource; state changes come back through onEvent.
        mediaPlayer.play()
    }


    /**
     * 暂停播放
     */
    fun pause() {
        mediaPlayer.pause()
    }


    /**
     * 停止播放
     */
    fun stop() {
        mediaPlayer.stop()
    }


    /**
     * Tears down in dependency order: stop playback, release the Media, the MediaPlayer, then the
     * LibVLC it was built from. An exception is logged, and the steps after it in the try are
     * skipped.
     */
    fun release() {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }

            // 释放Media对象
            mediaPlayer.media?.let { media ->
                LogUtil.d("VLCPlayer", "释放Media对象: ${media.uri}")
                media.release()
                mediaPlayer.media = null
            }

            mediaPlayer.release()
            libVLC.release()

            LogUtil.d("VLCPlayer", "VLCPlayer资源释放完成")
        } catch (e: Exception) {
            LogUtil.e("VLCPlayer", "释放资源时发生错误: ${e.message}", e)
        }
    }

    /**
     * Forwards player events to the callback; event types not listed here are ignored, and all log
     * lines share one tag whatever the event.
     */
    override fun onEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.EndReached -> {
                LogUtil.e(
                    "MediaPlayer.Event.Playing",
                    "${mediaPlayer.media?.uri},EndReached"
                )
                callback?.onEndReached()
            }

            MediaPlayer.Event.Playing -> {
                LogUtil.e(
                    "MediaPlayer.Event.Playing",
                    "${mediaPlayer.media?.uri},播放ing"
                )
            }

            MediaPlayer.Event.Vout -> {
                LogUtil.e(
                    "MediaPlayer.Event.Playing",
                    "${mediaPlayer.media?.uri},Vout"
                )
                // Vout signals that a video output exists, the first point where the selected
                // track's size is read; if no video track is selected, the cast yields null and
                // the saved size stays as it was.
                val videoTrack = mediaPlayer.getSelectedTrack(IMedia.Track.Type.Video) as? IMedia.VideoTrack
                videoTrack?.let {
                    videoWidth = it.width
                    videoHeight = it.height
                }
                // Reapplies the saved volume, because setVolume only records the value when called
                // while not playing.
                setVolume(playerVolume)
            }

            MediaPlayer.Event.EncounteredError -> {
                LogUtil.e(
                    "MediaPlayer.Event.Playing",
                    "${mediaPlayer.media?.uri},EncounteredError"
                )
                callback?.onError()
            }

            MediaPlayer.Event.Buffering -> {
                LogUtil.e("MediaPlayer.Event.Playing", "${mediaPlayer.media?.uri},Buffering  ${event.buffering}")
                // The buffering value is passed on as given, a float percentage.
                callback?.onBuffering(event.buffering)
            }

            MediaPlayer.Event.PositionChanged -> {
                // positionChanged is the fraction of the whole length played, from 0 to 1;
                // timeChanged below is in milliseconds.
                callback?.onPositionChanged(event.positionChanged)
            }

            MediaPlayer.Event.TimeChanged -> {
                callback?.onTimeChanged(event.timeChanged)
            }
        }

    }

    /**
     * Replaces any earlier receiver; the parameter is non-null, so the callback can't be reset to
     * null through this method.
     */
    fun setCallback(callback: VLCPlayerCallback) {
        this.callback = callback
    }

    fun startRecording(filePath: String): Boolean {
        // Returns LibVLC's result for starting the recording. stopRecording passes enable=false to end it.
        return mediaPlayer.record(filePath, true)
    }

    fun stopRecording() {
        mediaPlayer.record(null, false)
    }

    /**
     * 截图功能
     */
    fun takeSnapShot(textureView: TextureView, path: String): Boolean {
        // Crops the TextureView frame to the area the video fills and writes it as JPEG at quality
        // 100. Returns false when there is no video size yet, no bitmap, an empty crop or any
        // exception.
        if (videoHeight == 0 || videoWidth == 0) return false

        try {
            LogUtil.e(
                "takeSnapShot",
                "${textureView.measuredHeight},${textureView.measuredWidth}"
            )
            // TextureView.bitmap copies the current frame at the view's size and is null when the
            // texture is unavailable, which also ends in false.
            val bitmap = textureView.bitmap ?: return false

            // 计算实际视频在TextureView中的显示区域
            val viewWidth = textureView.width
            val viewHeight = textureView.height
            // Comparing aspect ratios tells which axis has bars, on the assumption that the video
            // is scaled to fit inside the view with its ratio kept.
            val viewRatio = viewWidth.toFloat() / viewHeight.toFloat()
            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()

            // 计算实际显示区域的坐标和尺寸
            val coords: Array<Int> = if (viewRatio > videoRatio) {
                // 视图更宽，视频在中间，左右有黑边
                val targetWidth = Math.round(viewHeight * videoRatio)
                // Example: a 1920x1080 view (ratio 1.78) with 640x480 video (ratio 1.33) takes
                // this branch: targetWidth = round(1080 * 1.333) = 1440 and x = (1920 - 1440) / 2
                // = 240, giving crop (240, 0, 1440, 1080).
                val x = (viewWidth - targetWidth) / 2
                arrayOf(x, 0, targetWidth, viewHeight)
            } else {
                // 视图更高，视频在中间，上下有黑边
                val targetHeight = Math.round(viewWidth / videoRatio)
                // Example: a 1080x1920 view with 1000x500 video (ratio 2.0): targetHeight =
                // round(1080 / 2) = 540 and y = (1920 - 540) / 2 = 690, giving crop (0, 690, 1080,
                // 540). Equal ratios also land here, with y = 0.
                val y = (viewHeight - targetHeight) / 2
                arrayOf(0, y, viewWidth, targetHeight)
            }

            // 有黑边时向内收缩2个像素
            val x = coords[0]
            val y = coords[1]
            val width = coords[2]
            val height = coords[3]

            // One pixel is taken off each end of the axis that has bars: in the first example, x
            // 240 becomes 241 and width 1440 becomes 1438. When x and y are both 0, nothing
            // shrinks.
            val adjustedX = if (x > 0) x + 1 else x
            val adjustedY = if (y > 0) y + 1 else y
            val adjustedWidth = if (x > 0) width - 2 else width
            val adjustedHeight = if (y > 0) height - 2 else height

            // 确保坐标在bitmap范围内
            val safeX = Math.max(0, adjustedX)
            val safeY = Math.max(0, adjustedY)
            val safeWidth = Math.min(adjustedWidth, viewWidth - safeX)
            val safeHeight = Math.min(adjustedHeight, viewHeight - safeY)

            // 验证裁剪参数是否有效
            if (safeWidth <= 0 || safeHeight <= 0) {
                LogUtil.e(
                    "VlcPlayer",
                    "截取区域无效: width=$safeWidth, height=$safeHeight"
                )
                bitmap.recycle()
                return false
            }

            // 截取有效区域
            val resultBitmap =
                Bitmap.createBitmap(bitmap, safeX, safeY, safeWidth, safeHeight)

            // 保存到文件
            val file = File(path)
            // use closes the stream even when compress throws; an existing file at the path is
            // overwritten.
            FileOutputStream(file).use { fos ->
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            }

            // 回收bitmap
            bitmap.recycle()
            resultBitmap.recycle()

            return true
        } catch (e: Exception) {
            LogUtil.e("VlcPlayer", "截图失败: ${e.message}", e)
            return false
        }
    }

    /**
     * TextureView截图并返回Bitmap
     */
    fun takeSnapShotBitmap(textureView: TextureView): Bitmap? {
        // Same crop as the file-writing overload, but the cropped bitmap goes back to the caller,
        // who then owns it; only the full-frame source is recycled here.
        if (videoHeight == 0 || videoWidth == 0) return null

        try {
            LogUtil.e(
                "takeSnapShot",
                "${textureView.measuredHeight},${textureView.measuredWidth}"
            )
            val bitmap = textureView.bitmap ?: return null

            // 计算实际视频在TextureView中的显示区域
            val viewWidth = textureView.width
            val viewHeight = textureView.height
            val viewRatio = viewWidth.toFloat() / viewHeight.toFloat()
            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()

            // 计算实际显示区域的坐标和尺寸
            val coords: Array<Int> = if (viewRatio > videoRatio) {
                // 视图更宽，视频在中间，左右有黑边
                val targetWidth = Math.round(viewHeight * videoRatio)
                val x = (viewWidth - targetWidth) / 2
                arrayOf(x, 0, targetWidth, viewHeight)
            } else {
                // 视图更高，视频在中间，上下有黑边
                val targetHeight = Math.round(viewWidth / videoRatio)
                val y = (viewHeight - targetHeight) / 2
                arrayOf(0, y, viewWidth, targetHeight)
            }

            // 有黑边时向内收缩2个像素
            val x = coords[0]
            val y = coords[1]
            val width = coords[2]
            val height = coords[3]

            val adjustedX = if (x > 0) x + 1 else x
            val adjustedY = if (y > 0) y + 1 else y
            val adjustedWidth = if (x > 0) width - 2 else width
            val adjustedHeight = if (y > 0) height - 2 else height

            // 确保坐标在bitmap范围内
            val safeX = Math.max(0, adjustedX)
            val safeY = Math.max(0, adjustedY)
            val safeWidth = Math.min(adjustedWidth, viewWidth - safeX)
            val safeHeight = Math.min(adjustedHeight, viewHeight - safeY)

            // 验证裁剪参数是否有效
            if (safeWidth <= 0 || safeHeight <= 0) {
                LogUtil.e(
                    "VlcPlayer",
                    "截取区域无效: width=$safeWidth, height=$safeHeight"
                )
                bitmap.recycle()
                return null
            }

            // 截取有效区域
            val resultBitmap =
                Bitmap.createBitmap(bitmap, safeX, safeY, safeWidth, safeHeight)

            // 回收原始bitmap
            bitmap.recycle()

            return resultBitmap
        } catch (e: Exception) {
            LogUtil.e("VlcPlayer", "截图失败: ${e.message}", e)
            return null
        }
    }

    /**
     * SurfaceView截图并返回Bitmap
     */
    fun takeSnapShotBitmap(surfaceView: SurfaceView): Bitmap? {
        // Unlike the file-writing SurfaceView overload, this blocks until PixelCopy answers and
        // returns the whole view-sized frame uncropped. It returns null on a failed copy, below
        // Android O, or before the video size is known.
        if (videoHeight == 0 || videoWidth == 0) return null

        try {
            // Android O及以上使用PixelCopy API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val bitmap = Bitmap.createBitmap(
                    surfaceView.width,
                    surfaceView.height,
                    Bitmap.Config.ARGB_8888
                )

                // PixelCopy answers on a thread of its own, so the copy is waited for here and a
                // failed copy gives null.
                val copyThread = HandlerThread("VlcPlayerSnapshot").apply { start() }
                // The listener counts the latch down once; copyResult starts as ERROR_UNKNOWN, so
                // the check below passes only if the listener reported SUCCESS.
                val copied = CountDownLatch(1)
                var copyResult = PixelCopy.ERROR_UNKNOWN
                try {
                    PixelCopy.request(
                        surfaceView.holder.surface,
                        bitmap,
                        { result -> copyResult = result; copied.countDown() },
                        Handler(copyThread.looper)
                    )
                    // await has no timeout, so the caller waits until PixelCopy calls back; the
                    // listener runs on copyThread, so the wait does not depend on the caller's own
                    // looper.
                    copied.await()
                } finally {
                    // quitSafely in finally stops the helper thread even if request throws,
                    // letting any callback already queued run first.
                    copyThread.quitSafely()
                }
                return if (copyResult == PixelCopy.SUCCESS) bitmap else null
            } else {
                // Android O以下不支持SurfaceView截图
                LogUtil.e("VlcPlayer", "SurfaceView截图需要API 24+")
                return null
            }
        } catch (e: Exception) {
            LogUtil.e("VlcPlayer", "截图失败: ${e.message}", e)
            return null
        }
    }

    /**
     * 获取总时长（毫秒）
     */
    fun getDuration(): Long {
        // Length in milliseconds as LibVLC reports it; seekTo treats 0 or less as unknown.
        return mediaPlayer.length
    }

    /**
     * 获取当前播放时间（毫秒）
     */
    fun getCurrentPosition(): Long {
        return mediaPlayer.time
    }

    // 跳转节流控制：使用时间戳控制连续拖动时的跳转频率
    private var lastSeekTime = 0L

    /**
     * 跳转到指定位置（毫秒）
     * 两次跳转之间设置最小间隔
     */
    fun seekTo(position: Long) {
        try {
            // Throttling uses wall-clock time: a call within 100 ms of the last accepted one is
            // dropped, not queued. During a drag sending a call every 16 ms, the call at 112 ms is
            // the next one accepted, and a final call inside the window is dropped as well.
            val currentTime = System.currentTimeMillis()

            // 设置节流：跳转间隔至少100毫秒
            if (currentTime - lastSeekTime < 100) {
                LogUtil.d("VLCPlayer", "跳转过于频繁，忽略本次跳转")
                return
            }

            // The timestamp is stored before the seek runs, so a seek that throws still starts a
            // new 100 ms window.
            lastSeekTime = currentTime
            LogUtil.d("VLCPlayer", "开始跳转到位置: $position")

            // 有时长时按比例设置相对位置
            val duration = mediaPlayer.length
            // A fraction seek is used only when the length is positive, e.g. 30000 ms of a 120000
            // ms media gives 0.25; with a length of 0 or less, the branch below sets the time in
            // milliseconds instead.
            if (duration > 0) {
                val positionRatio = position.toFloat() / duration
                mediaPlayer.position = positionRatio
                LogUtil.d("VLCPlayer", "跳转到相对位置: $positionRatio")
            } else {
                // 如果无法获取duration，直接设置时间
                mediaPlayer.time = position
                LogUtil.d("VLCPlayer", "跳转到时间位置: $position")
            }
        } catch (e: Exception) {
            LogUtil.e("VLCPlayer", "跳转失败: ${e.message}", e)
        }
    }

    /**
     * 格式化时间（毫秒转成 mm:ss 格式）
     */
    fun formatTime(timeMs: Long): String {
        // Zero and negative times show 00:00. Minutes do not roll over into hours, so 3725000 ms
        // becomes 3725 s, 62 min and 5 s, printed as 62:05; partial seconds are dropped.
        if (timeMs <= 0) return "00:00"

        val totalSeconds = timeMs / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * 设置音量 - 通过音频轨道控制静音
     * 未在播放时只记录音量，不做设置
     * @param volume 音量值，0为静音（取消选择音频轨道），其他值为正常播放
     */
    fun setVolume(volume: Int) {
        // The value is saved before anything else, and while the player is not playing nothing
        // more happens; onEvent calls this again with the saved value on Vout. Volume 0 mutes by
        // both volume and track, while any other value reselects a track and sets the volume.
        LogUtil.e("VLCPlayer", "设置音量" + volume)
        playerVolume = volume
        try {
            // 安全检查：确保MediaPlayer正在播放
            if (!mediaPlayer.isPlaying) {
                LogUtil.e("VLCPlayer", "MediaPlayer未准备好，延迟设置音量")
                return
            }

            if (volume == 0) {
                // 静音：设置音量为0并停用音频轨道
                mediaPlayer.volume = 0

                // The volume drops to 0 at once, and track removal is posted 100 ms later on the
                // main looper; the audio tracks are looked up when the post runs, not now.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        mediaPlayer.getTracks(IMedia.Track.Type.Audio)?.let { tracks ->
                            if (tracks.isNotEmpty()) {
                                mediaPlayer.unselectTrackType(IMedia.Track.Type.Audio)
                                LogUtil.d("VLCPlayer", "已静音 - 取消选择音频轨道")
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.e("VLCPlayer", "取消音频轨道失败: ${e.message}", e)
                    }
                }, 100L) // 延迟100毫秒

            } else {
                // 取消静音：选择音频轨道
                mediaPlayer.getTracks(IMedia.Track.Type.Audio)?.let { tracks ->
                    if (tracks.isNotEmpty()) {
                        // Unmuting always selects the first audio track returned, tracks[0],
                        // whichever track was active before muting.
                        mediaPlayer.selectTrack(tracks[0].id)
                        LogUtil.d("VLCPlayer", "已取消静音 - 选择音频轨道: ${tracks[0].id}")
                    }
                }
                mediaPlayer.volume = volume
            }


        } catch (e: Exception) {
            LogUtil.e("VLCPlayer", "设置音量失败: ${e.message}", e)
            try {
                // If any step above throws, only the plain volume is set as a fallback, without
                // touching tracks.
                mediaPlayer.volume = volume
            } catch (fallbackException: Exception) {
                LogUtil.e("VLCPlayer", "降级设置音量也失败: ${fallbackException.message}",fallbackException)
            }
        }
    }

    /**
     * Reads the player's live volume, which differs from playerVolume when setVolume was called
     * while not playing.
     */
    fun getVolume(): Int {
        return mediaPlayer.volume
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }
}
