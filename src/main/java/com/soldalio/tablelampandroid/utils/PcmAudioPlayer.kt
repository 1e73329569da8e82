/*
 * Plays raw PCM byte arrays through an AudioTrack built from a mutable AudioConfig, either on a
 * background IO coroutine or inside the caller's coroutine. Every playback releases the previous
 * track and creates a new one under the object lock. It then writes the data in chunks until the
 * data runs out, the track is replaced or playback stops. playPcmDataSmart first logs an analysis
 * of the input and saves a copy, then turns odd-length input meant for 16-bit output into samples
 * using one of three byte-to-sample mappings. The audioTrack and playbackJob fields are shared by
 * play, stop and release.
 */
package com.soldalio.tablelampandroid.utils

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PcmAudioPlayer {
    private val tag = "PcmAudioPlayer"
    /**
     * The track now in use. It is swapped only under the object lock, and the write loop compares
     * against it to notice when another playback or a release has replaced it.
     */
    private var audioTrack: AudioTrack? = null
    /**
     * Holds only the latest job from playPcmDataAsync or playPcmDataSmart. The suspend playPcmData
     * never sets it.
     */
    private var playbackJob: Job? = null
    data class AudioConfig(
        val sampleRate: Int = 16000,
        val channelConfig: Int = AudioFormat.CHANNEL_OUT_MONO,
        val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT,
        val byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN
    )
    /**
     * Read each time a track is built and by the conversions, so setAudioConfig only affects the
     * next playback, not a track that is already playing.
     */
    private var currentConfig = AudioConfig()
    fun setAudioConfig(config: AudioConfig) {
        currentConfig = config
        Log.d(tag, "音频配置已更新: 采样率=${config.sampleRate}, " +
                "声道=${getChannelName(config.channelConfig)}, " +
                "格式=${getFormatName(config.audioFormat)}, " +
                "字节序=${config.byteOrder}")
    }
    private fun getChannelName(channelConfig: Int): String {
        return when (channelConfig) {
            AudioFormat.CHANNEL_OUT_MONO -> "单声道"
            AudioFormat.CHANNEL_IN_STEREO -> "立体声"
            else -> "未知($channelConfig)"
        }
    }
    private fun getFormatName(audioFormat: Int): String {
        return when (audioFormat) {
            AudioFormat.ENCODING_PCM_8BIT -> "8位PCM"
            AudioFormat.ENCODING_PCM_16BIT -> "16位PCM"
            AudioFormat.ENCODING_PCM_FLOAT -> "32位浮点PCM"
            else -> "未知($audioFormat)"
        }
    }
    // Runs all three conversions, dumps each to a debug file and returns the first one
    private fun convertToPcmData(rawData: ByteArray): ByteArray {
        // All three conversions always run and are saved to disk, whatever the result; only the
        // first is returned.
        Log.d(tag, "开始智能数据转换，原始大小: ${rawData.size} 字节")
        val method1 = convertCharactersToPcm(rawData)
        val method2 = reinterpretAsAudioSamples(rawData)
        val method3 = generateSineWaveFromData(rawData)
        savePcmToFile(method1, "method1_chars_${System.currentTimeMillis()}.pcm")
        savePcmToFile(method2, "method2_reinterpret_${System.currentTimeMillis()}.pcm")
        savePcmToFile(method3, "method3_sine_${System.currentTimeMillis()}.pcm")
        return method1
    }
    // Maps each input byte to one 16-bit little-endian sample whose frequency and amplitude depend on the byte value
    private fun convertCharactersToPcm(data: ByteArray): ByteArray {
        val pcmData = ByteArray(data.size * 2)
        for (i in data.indices) {
            val charValue = data[i].toInt() and 0xFF
            // Values are measured from 78. For example, byte 83 gives (83-78)*50 = 250, so the
            // frequency is 690 Hz, and the amplitude below is 5/5*16000 = 16000.
            val normalizedValue = (charValue - 78) * 50
            val baseFreq = 440.0
            val frequency = baseFreq + normalizedValue
            val sampleIndex = i * 2
            // The phase uses the output byte index 2i, not i, so it advances twice per input byte.
            // For example, i=1 at 690 Hz and 16000 Hz gives 2π·690/16000 ≈ 0.271 rad.
            val angle = sampleIndex * Math.PI * frequency / currentConfig.sampleRate
            // Byte 78 gives amplitude 0, and bytes far from 78 give amplitudes well beyond 16-bit
            // range. Byte 0 gives -249600, which the clamp then limits.
            val amplitude = ((charValue - 78.0) / 5.0 * 16000).toInt()
            val sampleValue = (sin(angle) * amplitude).toInt()
            val clampedValue = sampleValue.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            // Samples are written low byte first (little-endian) no matter what the config says.
            pcmData[sampleIndex] = (clampedValue and 0xFF).toByte()
            pcmData[sampleIndex + 1] = ((clampedValue shr 8) and 0xFF).toByte()
        }
        Log.d(tag, "字符转PCM完成，输出大小: ${pcmData.size} 字节")
        return pcmData
    }
    // Treats each byte as an unsigned 8-bit sample and widens it to 16-bit little-endian
    private fun reinterpretAsAudioSamples(data: ByteArray): ByteArray {
        val pcmData = ByteArray(data.size * 2)
        for (i in data.indices) {
            val byteValue = data[i].toInt() and 0xFF
            // Byte 0 maps to -32768, byte 128 to 0 and byte 255 to 32512, so every result already
            // fits in a Short. For example, -32768 is written as 0x00 0x80.
            val sampleValue = (byteValue - 128) * 256
            val clampedValue = sampleValue.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            pcmData[i * 2] = (clampedValue and 0xFF).toByte()
            pcmData[i * 2 + 1] = ((clampedValue shr 8) and 0xFF).toByte()
        }
        Log.d(tag, "重新解释完成，输出大小: ${pcmData.size} 字节")
        return pcmData
    }
    private fun generateSineWaveFromData(data: ByteArray): ByteArray {
        val pcmData = ByteArray(data.size * 2)
        for (i in data.indices) {
            val byteValue = data[i].toInt() and 0xFF
            // Each byte shifts a 440 Hz tone by 2 Hz per step away from 128. For example, byte 200
            // gives 440 + 144 = 584 Hz.
            val frequency = 440.0 + (byteValue - 128) * 2
            val angle = i * 2 * Math.PI * frequency / currentConfig.sampleRate
            // The amplitude is fixed, so samples stay within ±16000 and the clamp never changes
            // them.
            val amplitude = 16000
            val sampleValue = (sin(angle) * amplitude).toInt()
            val clampedValue = sampleValue.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            pcmData[i * 2] = (clampedValue and 0xFF).toByte()
            pcmData[i * 2 + 1] = ((clampedValue shr 8) and 0xFF).toByte()
        }
        Log.d(tag, "正弦波生成完成，输出大小: ${pcmData.size} 字节")
        return pcmData
    }
    fun analyzePcmData(pcmData: ByteArray): String {
        val analysis = StringBuilder()
        analysis.append("=== PCM数据分析 ===\n")
        analysis.append("数据大小: ${pcmData.size} 字节\n")
        // Inputs shorter than 32 bytes get only the header and size lines.
        if (pcmData.size >= 32) {
            analysis.append("前32字节十六进制: ")
            analysis.append(pcmData.take(32).joinToString(" ") { "%02x".format(it) })
            analysis.append("\n")
            // Statistics treat up to the first 100 bytes as unsigned values from 0 to 255.
            val values = pcmData.take(100).map { it.toInt() and 0xFF }
            val min = values.minOrNull() ?: 0
            val max = values.maxOrNull() ?: 0
            val avg = values.average()
            analysis.append("数据范围分析(前100字节):\n")
            analysis.append("  最小值: $min\n")
            analysis.append("  最大值: $max\n")
            analysis.append("  平均值: ${"%.1f".format(avg)}\n")
            // The ASCII check runs first, so small-range data made of values between 33 and 127
            // gets only the ASCII warning.
            if (max < 128 && min > 32) {
                analysis.append("⚠️ 数据疑似ASCII字符，需要转换\n")
            } else if (max - min < 50) {
                analysis.append("⚠️ 数据变化范围小，可能需要放大\n")
            }
            // Assumes 16-bit mono at 16 kHz whatever currentConfig holds. For example, 32000 bytes
            // gives 1.00 s.
            val duration = pcmData.size / 2.0 / 16000
            analysis.append("预计播放时长(16kHz): ${"%.2f".format(duration)}秒\n")
        }
        return analysis.toString()
    }
    fun savePcmToFile(pcmData: ByteArray, filename: String = "debug_audio.pcm"): String? {
        return try {
            // Writes to a fixed directory. Any failure, such as a missing directory or permission,
            // is logged and returns null; callers in this class ignore the result.
            val file = File("/sdcard/Download/$filename")
            file.writeBytes(pcmData)
            val path = file.absolutePath
            Log.d(tag, "PCM数据已保存到: $path")
            path
        } catch (e: Exception) {
            Log.e(tag, "保存PCM文件失败", e)
            null
        }
    }
    fun playPcmDataSmart(
        audioData: ByteArray,
        method: Int = 1,
        onComplete: (() -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        val pcmData = audioData
        val conversionMethod = method
        // Cancelling the old job does not stop a write loop that is already running. That loop
        // ends when the new playback replaces audioTrack.
        playbackJob?.cancel()
        playbackJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(tag, "开始智能播放PCM数据，当前配置: $currentConfig")
                val analysis = analyzePcmData(pcmData)
                Log.d(tag, analysis)
                savePcmToFile(pcmData, "original_${System.currentTimeMillis()}.pcm")
                // Conversion happens only for 16-bit output with an odd byte count. Even-length
                // data is assumed to already be 16-bit samples, and every other encoding gets the
                // raw bytes.
                val convertedData = if (currentConfig.audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
                    if (pcmData.size % 2 != 0) {
                        Log.d(tag, "数据大小不符合16位PCM格式，进行转换")
                        when (conversionMethod) {
                            1 -> convertCharactersToPcm(pcmData)
                            2 -> reinterpretAsAudioSamples(pcmData)
                            3 -> generateSineWaveFromData(pcmData)
                            else -> convertToPcmData(pcmData)
                        }
                    } else {
                        Log.d(tag, "数据大小符合16位PCM格式，直接使用")
                        pcmData
                    }
                } else {
                    Log.d(tag, "使用8位PCM格式，直接播放原始数据")
                    pcmData
                }
                Log.d(tag, "最终播放数据大小: ${convertedData.size} 字节")
                playPcmDataInternal(convertedData)
                // Both callbacks are posted to the main thread after playback ends or fails, so
                // they may touch UI.
                withContext(Dispatchers.Main) {
                    onComplete?.invoke()
                }
            } catch (e: Exception) {
                Log.e(tag, "智能播放失败", e)
                withContext(Dispatchers.Main) {
                    onError?.invoke(e)
                }
            }
        }
    }
    private fun initAudioTrack(): AudioTrack? {
        return try {
            val minBufferSize = AudioTrack.getMinBufferSize(
                currentConfig.sampleRate,
                currentConfig.channelConfig,
                currentConfig.audioFormat
            )
            // Returning null here makes playPcmDataInternal throw its initialization error.
            if (minBufferSize == AudioTrack.ERROR || minBufferSize == AudioTrack.ERROR_BAD_VALUE) {
                Log.e(tag, "无法获取AudioTrack缓冲区大小")
                return null
            }
            Log.d(tag, "AudioTrack缓冲区大小: $minBufferSize 字节")
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            val audioFormat = AudioFormat.Builder()
                .setSampleRate(currentConfig.sampleRate)
                .setEncoding(currentConfig.audioFormat)
                .setChannelMask(currentConfig.channelConfig)
                .build()
            AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat)
                .setBufferSizeInBytes(minBufferSize * 2)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
        } catch (e: Exception) {
            Log.e(tag, "初始化AudioTrack失败", e)
            null
        }
    }
    fun playPcmDataAsync(
        pcmData: ByteArray,
        onComplete: (() -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        playbackJob?.cancel()
        playbackJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                playPcmDataInternal(pcmData)
                withContext(Dispatchers.Main) {
                    onComplete?.invoke()
                }
            } catch (e: Exception) {
                Log.e(tag, "播放PCM数据时发生错误", e)
                withContext(Dispatchers.Main) {
                    onError?.invoke(e)
                }
            }
        }
    }
    suspend fun playPcmData(pcmData: ByteArray) {
        withContext(Dispatchers.IO) {
            playPcmDataInternal(pcmData)
        }
    }
    private fun playPcmDataInternal(pcmData: ByteArray) {
        try {
            Log.d(tag, "开始播放PCM数据，大小: ${pcmData.size} 字节，配置: $currentConfig")
            // Releasing and creating the track under the same lock as releaseAudioTrack stops two
            // playbacks or a release from interleaving and leaving an orphaned track.
            val track = synchronized(this) {
                releaseAudioTrack()
                initAudioTrack().also { audioTrack = it }
            }
            if (track == null) {
                throw Exception("AudioTrack初始化失败")
            }
            // The track stays assigned after the loop finishes. It is freed only by the next
            // playback, releaseAudioTrack or release.
            track.play()
            var offset = 0
            val chunkSize = 4096
            // The loop exits early when another call replaces or clears audioTrack, or when stop()
            // takes the track out of the playing state.
            while (offset < pcmData.size && audioTrack === track &&
                track.playState == AudioTrack.PLAYSTATE_PLAYING) {
                val remainingBytes = pcmData.size - offset
                val currentChunkSize = minOf(chunkSize, remainingBytes)
                // In stream mode, write blocks until the chunk is queued and returns the number of
                // bytes accepted, or a negative error code.
                val result = track.write(pcmData, offset, currentChunkSize)
                if (result < 0) {
                    throw Exception("写入音频数据失败: $result")
                }
                // Advances by what was actually written, so a partial write is retried from the
                // right offset.
                offset += result
                Log.v(tag, "已写入: $offset / ${pcmData.size} 字节")
            }
            Log.d(tag, "PCM数据播放完成")
        } catch (e: Exception) {
            Log.e(tag, "播放PCM数据时发生错误", e)
            // Rethrown so the async wrappers can report it through onError and the suspend caller
            // sees it.
            throw e
        }
    }
    fun stop() {
        try {
            playbackJob?.cancel()
            // Stopping the track ends the write loop, because its play state is no longer PLAYING.
            // The track is kept, not released.
            audioTrack?.stop()
            Log.d(tag, "音频播放已停止")
        } catch (e: Exception) {
            Log.e(tag, "停止播放时发生错误", e)
        }
    }
    /**
     * Shares the object lock with the swap in playPcmDataInternal.
     */
    @Synchronized
    fun releaseAudioTrack() {
        try {
            audioTrack?.let { track ->
                if (track.state == AudioTrack.STATE_INITIALIZED) {
                    track.stop()
                }
                track.release()
            }
            audioTrack = null
        } catch (e: Exception) {
            Log.e(tag, "释放AudioTrack时发生错误", e)
        }
    }
    fun isPlaying(): Boolean {
        // Returns false when there is no track.
        return audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING
    }
    fun release() {
        // Cancels the job first, then frees the track. Clearing audioTrack also makes any running
        // write loop exit.
        playbackJob?.cancel()
        releaseAudioTrack()
    }
    enum class ByteOrder {
        LITTLE_ENDIAN,
        BIG_ENDIAN
    }
}
