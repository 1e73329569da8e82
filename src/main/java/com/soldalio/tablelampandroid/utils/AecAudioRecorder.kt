package com.soldalio.tablelampandroid.utils

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import com.soldalio.baselibrary.util.LogUtil
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * 回声消除录音器
 * Records 16 kHz mono 16-bit PCM from the voice-communication source with the platform echo
 * canceller and noise suppressor attached where the device has them, so a reply that is playing
 * is not picked up again. Each chunk goes to the listener and into a WAV file.
 */
class AecAudioRecorder(private val listener: RecorderListener) {

    interface RecorderListener {
        /** PCM chunk after echo cancellation (called on the recording thread) */
        fun onAudioData(data: ByteArray)

        /** Volume of the last chunk, 0.0 to 1.0 (called on the recording thread) */
        fun onVolumeChange(volume: Double)

        fun onError(msg: String)
    }

    companion object {
        private const val TAG = "AecAudioRecorder"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val WAV_HEADER_SIZE = 44
    }

    @Volatile
    var isRecording = false
        private set

    private var audioRecord: AudioRecord? = null
    private var echoCanceler: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var recordThread: Thread? = null

    /**
     * 开始录音，写入 WAV 文件
     * A recording already running is stopped first.
     */
    @SuppressLint("MissingPermission")
    fun startRecording(file: File) {
        stopRecording()
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        if (minBuffer <= 0) {
            listener.onError("不支持的录音参数")
            return
        }
        val bufferSize = maxOf(minBuffer, SAMPLE_RATE / 10 * 2)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        } catch (e: Exception) {
            listener.onError("创建录音器失败: ${e.message}")
            return
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            listener.onError("录音器初始化失败")
            return
        }
        attachEffects(record.audioSessionId)
        try {
            record.startRecording()
        } catch (e: Exception) {
            releaseRecord(record)
            listener.onError("开始录音失败: ${e.message}")
            return
        }
        audioRecord = record
        isRecording = true
        recordThread = Thread({ readLoop(record, file, bufferSize) }, TAG).apply { start() }
    }

    /**
     * 停止录音；WAV 文件在录音线程结束时补全文件头
     */
    fun stopRecording() {
        if (!isRecording && audioRecord == null) return
        isRecording = false
        recordThread?.let {
            if (it != Thread.currentThread()) it.join(1000)
        }
        recordThread = null
        audioRecord?.let { releaseRecord(it) }
        audioRecord = null
    }

    private fun readLoop(record: AudioRecord, file: File, bufferSize: Int) {
        val buffer = ByteArray(bufferSize)
        var dataLength = 0L
        try {
            file.parentFile?.mkdirs()
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(0)
                out.write(ByteArray(WAV_HEADER_SIZE))
                while (isRecording) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read <= 0) {
                        if (read < 0) {
                            listener.onError("读取录音数据失败: $read")
                            break
                        }
                        continue
                    }
                    val chunk = buffer.copyOf(read)
                    out.write(chunk)
                    dataLength += read
                    listener.onVolumeChange(volumeOf(chunk))
                    listener.onAudioData(chunk)
                }
                out.seek(0)
                out.write(wavHeader(dataLength))
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "录音写入失败: ${e.message}")
            listener.onError("录音写入失败: ${e.message}")
        }
    }

    private fun attachEffects(sessionId: Int) {
        if (AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create(sessionId)?.apply { enabled = true }
        }
        if (NoiseSuppressor.isAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(sessionId)?.apply { enabled = true }
        }
    }

    private fun releaseRecord(record: AudioRecord) {
        try {
            if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) record.stop()
        } catch (e: Exception) {
            LogUtil.e(TAG, "停止录音失败: ${e.message}")
        }
        record.release()
        echoCanceler?.release()
        echoCanceler = null
        noiseSuppressor?.release()
        noiseSuppressor = null
    }

    /**
     * Loudness of a 16-bit little-endian chunk: its RMS level from 30 dB (0.0) to 90 dB (1.0).
     */
    private fun volumeOf(chunk: ByteArray): Double {
        var sum = 0.0
        val samples = chunk.size / 2
        if (samples == 0) return 0.0
        for (i in 0 until samples) {
            val sample = (chunk[2 * i].toInt() and 0xFF) or (chunk[2 * i + 1].toInt() shl 8)
            sum += sample.toDouble() * sample
        }
        val rms = sqrt(sum / samples)
        if (rms < 1.0) return 0.0
        return ((20 * log10(rms) - 30) / 60).coerceIn(0.0, 1.0)
    }

    private fun wavHeader(dataLength: Long): ByteArray {
        val byteRate = SAMPLE_RATE * 2
        val header = ByteArray(WAV_HEADER_SIZE)
        fun putInt(offset: Int, value: Long) {
            for (i in 0 until 4) header[offset + i] = (value shr (8 * i) and 0xFF).toByte()
        }
        fun putShort(offset: Int, value: Int) {
            header[offset] = (value and 0xFF).toByte()
            header[offset + 1] = (value shr 8 and 0xFF).toByte()
        }
        "RIFF".toByteArray().copyInto(header, 0)
        putInt(4, dataLength + 36)
        "WAVE".toByteArray().copyInto(header, 8)
        "fmt ".toByteArray().copyInto(header, 12)
        putInt(16, 16)
        putShort(20, 1)
        putShort(22, 1)
        putInt(24, SAMPLE_RATE.toLong())
        putInt(28, byteRate.toLong())
        putShort(32, 2)
        putShort(34, 16)
        "data".toByteArray().copyInto(header, 36)
        putInt(40, dataLength)
        return header
    }
}
