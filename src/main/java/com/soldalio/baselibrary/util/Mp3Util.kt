/*
 * Plays one audio clip at a time through a single shared MediaPlayer, from a raw resource id, a
 * file path, or a byte array written to a cache file. Every play call first tears down the current
 * player through stopInternal, then creates the new player in a delayed main-thread task that is
 * dropped if playGeneration has changed in the meantime. State changes go through updatePlayState,
 * which posts a PlayStateInfo snapshot to the state listeners on the main thread. Completion and
 * error listeners are called directly from the player callbacks. init must be called before play
 * or playAudioData, since both need the stored context.
 */
package com.soldalio.baselibrary.util

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * MP3播放工具类
 * 支持播放资源音频和音频文件的工具类
 * 支持播放状态跟踪和错误监听
 * 支持销毁时释放资源
 */
object Mp3Util {
    /**
     * 播放状态枚举
     */
    enum class PlayState {
        IDLE, // 空闲状态
        PREPARING, // 准备中
        PLAYING, // 播放中
        PAUSED, // 暂停
        STOPPED, // 停止
        ERROR // 错误状态
    }

    /**
     * 播放状态信息类
     */
    data class PlayStateInfo(
        val state: PlayState,
        val resId: Int? = null,
        val filePath: String? = null,
        val progress: Int = 0,
        val duration: Int = 0,
        val errorCode: Int? = null,
        val errorMessage: String? = null
    )

    /**
     * The only live player; a play task replaces it, and stopInternal releases it and sets it to
     * null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set by init; while it is null, play and playAudioData report an ERROR state and return.
     */
    private var context: Context? = null
    /**
     * A play task sets either currentResId or currentFilePath and clears the other, and
     * stopInternal clears both.
     */
    private var currentResId: Int? = null
    /**
     * The JvmName rename keeps this property's getter from clashing on the JVM with the explicit
     * getCurrentFilePath function below, which would otherwise have the same signature.
     */
    @get:JvmName("currentFilePathValue")
    var currentFilePath: String? = null
        private set
    /**
     * True from creating a player until it is ready to start; while it is set, duration, position,
     * progress and seekTo do not touch the player.
     */
    private var isPreparing = false
    /**
     * Each stopInternal increments this, and a delayed play task quits if it no longer matches the
     * value it captured. Example: play(A) moves it from 0 to 1 and captures 1, then play(B) within
     * the delay moves it to 2, so A's task sees 1 != 2 and returns.
     */
    private var playGeneration = 0

    // 播放完成监听器列表
    private val completionListeners = mutableListOf<(Int) -> Unit>()
    /**
     * File completion listeners get the path, and resource completion listeners get the resource
     * id; both sets are called directly inside the player callbacks, not posted.
     */
    private val fileCompletionListeners = mutableListOf<(String) -> Unit>()
    
    // 播放错误监听器列表
    private val errorListeners = mutableListOf<(Int, Int, Int) -> Unit>() // resId, what, extra
    /**
     * Besides player errors, playFile passes its own codes here with the same value as both what
     * and extra: -1 for a missing file, -3 for an empty file, -2 for an exception during setup and
     * -4 when start fails.
     */
    private val fileErrorListeners = mutableListOf<(String, Int, Int) -> Unit>() // filePath, what, extra
    
    // 播放状态监听器列表
    private val playStateListeners = mutableListOf<(PlayStateInfo) -> Unit>()
    /**
     * Written only inside the task posted by updatePlayState, so it lags behind each call until
     * the main looper runs that task.
     */
    private var currentPlayState: PlayState = PlayState.IDLE
    
    // 主线程Handler，用于切换到主线程执行回调
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 初始化Mp3Util
     * @param context 上下文
     */
    fun init(context: Context) {
        // Only the application context is kept, so holding it in this object does not tie it to an
        // Activity's lifetime.
        this.context = context.applicationContext
    }

    /**
     * 更新播放状态并通知监听器
     * @param state 播放状态
     * @param errorCode 错误码（可选）
     * @param errorMessage 错误消息（可选）
     */
    private fun updatePlayState(state: PlayState, errorCode: Int? = null, errorMessage: String? = null) {
        // 确保在主线程中执行回调
        mainHandler.post {
            // This runs later on the main thread, so the snapshot below reads mediaPlayer and the
            // current ids as they are then. A stopInternal made right after the updatePlayState
            // call therefore shows up here as a null player, cleared ids and zero progress.
            currentPlayState = state
            
            // 安全获取duration信息
            val duration = try {
                // Since currentPlayState was just set to state, duration is read only for PLAYING
                // or PAUSED; other states report 0, and a player that throws also yields 0.
                if (mediaPlayer != null && !isPreparing && (state == PlayState.PLAYING || currentPlayState == PlayState.PAUSED)) {
                    mediaPlayer?.duration ?: 0
                } else {
                    0
                }
            } catch (e: Exception) {
                LogUtil.w("Mp3Util", "获取duration失败: ${e.message}")
                0
            }
            
            // 安全获取currentPosition信息
            val currentPosition = try {
                // Same guard as for duration, so progress is 0 outside PLAYING and PAUSED and
                // while preparing.
                if (mediaPlayer != null && !isPreparing && (currentPlayState == PlayState.PLAYING || currentPlayState == PlayState.PAUSED)) {
                    mediaPlayer?.currentPosition ?: 0
                } else {
                    0
                }
            } catch (e: Exception) {
                LogUtil.w("Mp3Util", "获取currentPosition失败: ${e.message}")
                0
            }
            
            val stateInfo = PlayStateInfo(
                state = state,
                resId = currentResId,
                filePath = currentFilePath,
                progress = currentPosition,
                duration = duration,
                errorCode = errorCode,
                errorMessage = errorMessage
            )
            
            LogUtil.d("Mp3Util", "播放状态更新: $state, 进度: ${currentPosition}ms/${duration}ms")
            
            // Each listener runs in its own try, so one that throws does not keep the rest from
            // getting the snapshot.
            playStateListeners.forEach { listener ->
                try {
                    listener(stateInfo)
                } catch (e: Exception) {
                    LogUtil.e("Mp3Util", "状态监听器回调异常: ${e.message}")
                }
            }
        }
    }

    /**
     * 播放资源音频
     * @param resId 资源ID
     * @param isOnResume 是否是页面Resume时播放，为false时不播放
     */
    fun play(resId: Int, isOnResume: Boolean = true) {
        // With isOnResume false the call does nothing at all: current playback is not stopped and
        // no state change is sent.
        if (!isOnResume) {
            return
        }

        val ctx = context ?: run {
            LogUtil.e("Mp3Util", "Mp3Util未初始化，请先调用init()方法")
            updatePlayState(PlayState.ERROR, errorMessage = "Mp3Util未初始化")
            return
        }

        try {
            // 停止当前播放
            stopInternal()
            // Captured after stopInternal has incremented playGeneration, so only a later stop or
            // play can change it before the task runs.
            val generation = playGeneration

            // 延时创建MediaPlayer
            mainHandler.postDelayed({
                // A stop() or another play call during the 50 ms delay increments playGeneration,
                // so this task exits without creating a player.
                if (generation != playGeneration) return@postDelayed
                try {
                    updatePlayState(PlayState.PREPARING)
                    isPreparing = true
                    // MediaPlayer.create returns an already prepared player or null, so there is
                    // no prepare step here, and start follows right after the listeners are set.
                    mediaPlayer = MediaPlayer.create(ctx, resId)
                    currentResId = resId
                    currentFilePath = null

                    if (mediaPlayer == null) {
                        LogUtil.e("Mp3Util", "创建MediaPlayer失败: $resId")
                        isPreparing = false
                        updatePlayState(PlayState.ERROR, errorMessage = "创建MediaPlayer失败")
                        return@postDelayed
                    }

                    // 设置播放完成监听器
                    mediaPlayer?.setOnCompletionListener { mp ->
                        LogUtil.d("Mp3Util", "播放完成: $resId")
                        // Completion listeners run after the player is released, so a listener can
                        // start a new play at once without this handler stopping it.
                        updatePlayState(PlayState.STOPPED)
                        stopInternal()
                        completionListeners.forEach { it(resId) }
                    }

                    // 设置错误监听器
                    mediaPlayer?.setOnErrorListener { mp, what, extra ->
                        LogUtil.e("Mp3Util", "播放出错: $resId, 错误码: $what, 额外信息: $extra")
                        isPreparing = false
                        updatePlayState(PlayState.ERROR, errorCode = what, errorMessage = "播放出错: 错误码=$what, 额外信息=$extra")
                        // Error listeners are called before stopInternal, so during their call
                        // getCurrentResId still returns this id.
                        errorListeners.forEach { it(resId, what, extra) }
                        stopInternal()
                        // Returning true tells MediaPlayer the error was handled, so the
                        // completion listener is not called as well.
                        true // 表示错误已处理
                    }

                    isPreparing = false
                    LogUtil.d("Mp3Util", "开始播放: $resId")
                    mediaPlayer?.start()
                    updatePlayState(PlayState.PLAYING)
                } catch (e: Exception) {
                    LogUtil.e("Mp3Util", "播放失败: $resId, 错误: ${e.message}")
                    isPreparing = false
                    updatePlayState(PlayState.ERROR, errorMessage = "播放失败: ${e.message}")
                    e.printStackTrace()
                }
            }, 50) // 延时50ms

        } catch (e: Exception) {
            // This catch covers only the synchronous part; failures inside the delayed task are
            // caught by that task's own try.
            LogUtil.e("Mp3Util", "播放失败: $resId, 错误: ${e.message}")
            isPreparing = false
            updatePlayState(PlayState.ERROR, errorMessage = "播放失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 播放音频文件
     * @param filePath 音频文件路径
     */
    fun playFile(filePath: String) {
        try {
            // 检查文件是否存在
            val audioFile = java.io.File(filePath)
            // Missing and empty files are reported at once, before stopInternal, so whatever is
            // already playing keeps playing.
            if (!audioFile.exists()) {
                LogUtil.e("Mp3Util", "音频文件不存在: $filePath")
                updatePlayState(PlayState.ERROR, errorMessage = "音频文件不存在")
                fileErrorListeners.forEach { it(filePath, -1, -1) }
                return
            }

            // 检查文件大小
            val fileSize = audioFile.length()
            if (fileSize == 0L) {
                LogUtil.e("Mp3Util", "音频文件为空: $filePath, 大小: $fileSize bytes")
                updatePlayState(PlayState.ERROR, errorMessage = "音频文件为空")
                fileErrorListeners.forEach { it(filePath, -3, -3) }
                return
            }

            LogUtil.d("Mp3Util", "准备播放音频文件: $filePath, 大小: $fileSize bytes")

            // 停止当前播放
            stopInternal()
            val generation = playGeneration

            // 延时创建MediaPlayer
            mainHandler.postDelayed({
                // Same generation check as in play, but after an 80 ms delay.
                if (generation != playGeneration) return@postDelayed
                try {
                    updatePlayState(PlayState.PREPARING)
                    isPreparing = true
                    // A player built with the constructor needs a data source and a prepare before
                    // start; prepareAsync below does the prepare, and the prepared listener starts
                    // playback.
                    mediaPlayer = MediaPlayer()
                    currentFilePath = filePath
                    currentResId = null

                    // 设置数据源
                    mediaPlayer?.setDataSource(filePath)

                    // 设置播放完成监听器
                    mediaPlayer?.setOnCompletionListener { mp ->
                        LogUtil.d("Mp3Util", "文件播放完成: $filePath")
                        updatePlayState(PlayState.STOPPED)
                        currentFilePath = ""
                        stopInternal()
                        fileCompletionListeners.forEach { it(filePath) }
                    }

                    // 设置错误监听器
                    mediaPlayer?.setOnErrorListener { mp, what, extra ->
                        currentFilePath = ""
                        LogUtil.e("Mp3Util", "文件播放出错: $filePath, 错误码: $what, 额外信息: $extra")
                        
                        // 记录文件信息用于调试
                        LogUtil.e("Mp3Util", "文件信息: 存在=${audioFile.exists()}, 大小=${audioFile.length()}, 可读=${audioFile.canRead()}")
                        
                        // 尝试读取文件头部信息
                        try {
                            // Logs up to the first 16 bytes of the file as two-digit hex values
                            // separated by spaces.
                            val header = audioFile.readBytes().take(16).joinToString(" ") { "%02x".format(it) }
                            LogUtil.e("Mp3Util", "文件头部信息: $header")
                        } catch (e: Exception) {
                            LogUtil.e("Mp3Util", "无法读取文件头部: ${e.message}")
                        }
                        
                        isPreparing = false
                        updatePlayState(PlayState.ERROR, errorCode = what, errorMessage = "文件播放出错: 错误码=$what, 额外信息=$extra")
                        fileErrorListeners.forEach { it(filePath, what, extra) }
                        stopInternal()
                        true // 表示错误已处理
                    }

                    // 设置准备完成监听器
                    mediaPlayer?.setOnPreparedListener { mp ->
                        LogUtil.d("Mp3Util", "音频文件准备完成，开始播放: $filePath")
                        // Cleared before start so that the PLAYING snapshot is allowed to read
                        // duration and position.
                        isPreparing = false
                        try {
                            mediaPlayer?.start()
                            updatePlayState(PlayState.PLAYING)
                        } catch (e: Exception) {
                            currentFilePath = ""
                            LogUtil.e("Mp3Util", "启动播放失败: ${e.message}")
                            updatePlayState(PlayState.ERROR, errorMessage = "启动播放失败: ${e.message}")
                            fileErrorListeners.forEach { it(filePath, -4, -4) }
                        }
                    }

                    // 开始准备
                    LogUtil.d("Mp3Util", "开始异步准备音频文件: $filePath")
                    // Returns at once; the result arrives later through the prepared or error
                    // listener set above.
                    mediaPlayer?.prepareAsync()

                } catch (e: Exception) {
                    currentFilePath = ""
                    LogUtil.e("Mp3Util", "播放文件失败: $filePath, 错误: ${e.message}")
                    isPreparing = false
                    updatePlayState(PlayState.ERROR, errorMessage = "播放文件失败: ${e.message}")
                    e.printStackTrace()
                    fileErrorListeners.forEach { it(filePath, -2, -2) }
                }
            }, 80) // 延时80ms

        } catch (e: Exception) {
            LogUtil.e("Mp3Util", "播放文件失败: $filePath, 错误: ${e.message}")
            isPreparing = false
            updatePlayState(PlayState.ERROR, errorMessage = "播放文件失败: ${e.message}")
            e.printStackTrace()
            fileErrorListeners.forEach { it(filePath, -2, -2) }
        }
    }

    /**
     * 播放音频数据
     * @param audioData 音频数据
     * @param tag 标识符，用于区分不同的音频
     */
    fun playAudioData(audioData: ByteArray, tag: String) {
        val ctx = context ?: run {
            LogUtil.e("Mp3Util", "Mp3Util未初始化，请先调用init()方法")
            updatePlayState(PlayState.ERROR, errorMessage = "Mp3Util未初始化")
            return
        }

        try {
            // 删除之前的临时文件
            ctx.cacheDir.listFiles()?.filter { it.name.startsWith("temp_audio_") }?.forEach { it.delete() }
            // 创建临时文件
            val tempFile = java.io.File(ctx.cacheDir, "temp_audio_${tag}_${System.currentTimeMillis()}.wav")
            tempFile.writeBytes(audioData)
            LogUtil.d("Mp3Util", "临时音频文件创建成功: ${tempFile.absolutePath}")
            // 播放临时文件
            playFile(tempFile.absolutePath)

        } catch (e: Exception) {
            LogUtil.e("Mp3Util", "播放音频数据失败: $tag, 错误: ${e.message}")
            updatePlayState(PlayState.ERROR, errorMessage = "播放音频数据失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // Only a player that reports isPlaying is paused, so calling this while preparing or after
        // completion changes nothing.
        try {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    player.pause()
                    updatePlayState(PlayState.PAUSED)
                    LogUtil.d("Mp3Util", "暂停播放")
                }
            }
        } catch (e: Exception) {
            LogUtil.e("Mp3Util", "暂停播放失败: ${e.message}")
            updatePlayState(PlayState.ERROR, errorMessage = "暂停播放失败: ${e.message}")
        }
    }

    /**
     * 恢复播放
     */
    fun resume() {
        try {
            // Requires the posted PAUSED state to have reached currentPlayState. A resume made
            // before the main looper runs pause's update finds the older state and does nothing.
            mediaPlayer?.let { player ->
                if (!player.isPlaying && currentPlayState == PlayState.PAUSED) {
                    player.start()
                    updatePlayState(PlayState.PLAYING)
                    LogUtil.d("Mp3Util", "恢复播放")
                }
            }
        } catch (e: Exception) {
            LogUtil.e("Mp3Util", "恢复播放失败: ${e.message}")
            updatePlayState(PlayState.ERROR, errorMessage = "恢复播放失败: ${e.message}")
        }
    }

    /**
     * 获取当前播放状态信息
     * @return PlayStateInfo 当前播放状态信息
     */
    fun getCurrentPlayStateInfo(): PlayStateInfo {
        // Same guards as in updatePlayState, but read at once on the calling thread instead of
        // through mainHandler; errorCode and errorMessage are always null here.
        val duration = try {
            if (mediaPlayer != null && !isPreparing && (currentPlayState == PlayState.PLAYING || currentPlayState == PlayState.PAUSED)) {
                mediaPlayer?.duration ?: 0
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
        
        val currentPosition = try {
            if (mediaPlayer != null && !isPreparing && (currentPlayState == PlayState.PLAYING || currentPlayState == PlayState.PAUSED)) {
                mediaPlayer?.currentPosition ?: 0
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
        
        return PlayStateInfo(
            state = currentPlayState,
            resId = currentResId,
            filePath = currentFilePath,
            progress = currentPosition,
            duration = duration
        )
    }

    /**
     * 内部停止播放方法
     */
    private fun stopInternal() {
        // The player is stopped only while it is playing, and release follows in either case, so a
        // player that was prepared but never started is freed too.
        mediaPlayer?.let { player ->
            try {
                if (player.isPlaying) {
                    player.stop()
                }
                player.release()
            } catch (e: Exception) {
                LogUtil.e("Mp3Util", "释放MediaPlayer失败: ${e.message}")
            }
        }
        // Incremented even when no player exists, so a call made during a play task's delay still
        // cancels that task.
        playGeneration++
        mediaPlayer = null
        currentResId = null
        currentFilePath = null
        isPreparing = false
    }

    /**
     * 停止播放并释放资源
     */
    fun stop() {
        // Unlike stopInternal, this reports IDLE to state listeners; the completion and error
        // paths call stopInternal directly, so the STOPPED or ERROR state they sent is kept.
        stopInternal()
        updatePlayState(PlayState.IDLE)
        LogUtil.d("Mp3Util", "停止播放并释放资源")
    }

    /**
     * 根据资源ID停止播放
     * @param resId 资源ID
     */
    fun stop(resId: Int) {
        LogUtil.d("Mp3Util", "stop(resId: $resId), currentResId: $currentResId")
        // Stops only if this id is the current one; a different id, or a call after the ids were
        // cleared, does nothing.
        if (currentResId == resId) {
            stop()
        }
    }

    /**
     * 根据文件路径停止播放
     * @param filePath 文件路径
     */
    fun stopFile(filePath: String) {
        LogUtil.d("Mp3Util", "stopFile(filePath: $filePath), currentFilePath: $currentFilePath")
        if (currentFilePath == filePath) {
            stop()
        }
    }

    /**
     * 添加播放完成监听器
     * @param listener 监听器回调，参数为资源ID
     */
    fun addOnCompletionListener(listener: (Int) -> Unit) {
        // Duplicates are found by equals, which for a lambda object is identity, so removal needs
        // the same instance that was added.
        if (!completionListeners.contains(listener)) {
            completionListeners.add(listener)
        }
    }

    /**
     * 移除播放完成监听器
     * @param listener 监听器回调
     */
    fun removeOnCompletionListener(listener: (Int) -> Unit) {
        completionListeners.remove(listener)
    }

    /**
     * 添加文件播放完成监听器
     * @param listener 监听器回调，参数为文件路径
     */
    fun addOnFileCompletionListener(listener: (String) -> Unit) {
        if (!fileCompletionListeners.contains(listener)) {
            fileCompletionListeners.add(listener)
        }
    }

    /**
     * 移除文件播放完成监听器
     * @param listener 监听器回调
     */
    fun removeOnFileCompletionListener(listener: (String) -> Unit) {
        fileCompletionListeners.remove(listener)
    }

    /**
     * 添加播放错误监听器
     * @param listener 监听器回调，参数为资源ID、错误码、额外信息
     */
    fun addOnErrorListener(listener: (Int, Int, Int) -> Unit) {
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener)
        }
    }

    /**
     * 移除播放错误监听器
     * @param listener 监听器回调
     */
    fun removeOnErrorListener(listener: (Int, Int, Int) -> Unit) {
        errorListeners.remove(listener)
    }

    /**
     * 添加文件播放错误监听器
     * @param listener 监听器回调，参数为文件路径、错误码、额外信息
     */
    fun addOnFileErrorListener(listener: (String, Int, Int) -> Unit) {
        if (!fileErrorListeners.contains(listener)) {
            fileErrorListeners.add(listener)
        }
    }

    /**
     * 移除文件播放错误监听器
     * @param listener 监听器回调
     */
    fun removeOnFileErrorListener(listener: (String, Int, Int) -> Unit) {
        fileErrorListeners.remove(listener)
    }

    /**
     * 添加播放状态监听器
     * @param listener 监听器回调，参数为PlayStateInfo
     */
    fun addOnPlayStateListener(listener: (PlayStateInfo) -> Unit) {
        // The new listener is also called at once on the caller's thread with the current state,
        // while later updates arrive on the main thread.
        if (!playStateListeners.contains(listener)) {
            playStateListeners.add(listener)
        }
        // 立即回调当前状态
        listener(getCurrentPlayStateInfo())
    }

    /**
     * 移除播放状态监听器
     * @param listener 监听器回调
     */
    fun removeOnPlayStateListener(listener: (PlayStateInfo) -> Unit) {
        playStateListeners.remove(listener)
    }

    /**
     * 清除所有监听器
     */
    fun clearListeners() {
        // Listeners are dropped but playback is not stopped; a running player goes on, and its
        // callbacks then notify no one.
        completionListeners.clear()
        errorListeners.clear()
        fileCompletionListeners.clear()
        fileErrorListeners.clear()
        playStateListeners.clear()
    }

    /**
     * 检查是否正在播放
     * @return true: 正在播放, false: 未播放
     */
    fun isPlaying(): Boolean {
        return try {
            // isPlaying on a player in an invalid state can throw, which is reported as not
            // playing.
            mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取当前播放信息
     * @return 播放信息字符串
     */
    fun getPlaybackInfo(): String {
        return when {
            // A resource id wins when both are set; after stopInternal both are null and the last
            // branch is taken.
            currentResId != null -> "正在播放资源: $currentResId"
            currentFilePath != null -> "正在播放文件: $currentFilePath"
            else -> "未播放任何内容"
        }
    }

    /**
     * 获取播放进度百分比
     * @return 播放进度百分比 (0-100)
     */
    fun getProgressPercent(): Float {
        return try {
            // Example: a duration of 200000 ms and a position of 50000 ms give 25.0; with no
            // player or a duration of 0 the result is 0.
            if (isPreparing) return 0f
            val total = mediaPlayer?.duration ?: 0
            val current = mediaPlayer?.currentPosition ?: 0
            if (total > 0) (current.toFloat() / total.toFloat()) * 100f else 0f
        } catch (e: Exception) {
            0f
        }
    }

    /**
     * 获取当前播放的资源ID
     * @return 资源ID，null表示未播放资源
     */
    fun getCurrentResId(): Int? = currentResId

    /**
     * 获取当前播放的文件路径
     * @return 文件路径，null表示未播放文件
     */
    fun getCurrentFilePath(): String? = currentFilePath

    /**
     * 获取当前播放状态
     * @return 播放状态
     */
    fun getCurrentPlayState(): PlayState = currentPlayState

    /**
     * 跳转到指定位置
     * @param position 位置（毫秒）
     */
    fun seekTo(position: Int) {
        try {
            // Ignored while preparing or when no player exists; the position in milliseconds is
            // passed on unchecked.
            if (isPreparing) return
            mediaPlayer?.seekTo(position)
            LogUtil.d("Mp3Util", "跳转到位置: ${position}ms")
        } catch (e: Exception) {
            LogUtil.e("Mp3Util", "跳转失败: ${e.message}")
        }
    }
}
