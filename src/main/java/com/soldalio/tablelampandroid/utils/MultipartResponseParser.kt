/*
 * Splits a fully buffered response body on the literal bytes "--frame", then reads each part's
 * header lines for a Content-Type and sorts its body into a text list (from a JSON "text" field)
 * or an audio byte list. parseMultipartResponse creates both lists. parseMultipartData walks the
 * markers and hands each slice to parseSinglePart, which appends into those same lists. Audio
 * bodies lose one trailing line break and are copied pair-wise when most odd-indexed bytes are
 * zero. The search, header-end and newline helpers work on raw bytes, so audio is never decoded as
 * text.
 */
package com.soldalio.tablelampandroid.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.soldalio.baselibrary.util.LogUtil
import java.io.InputStream
import java.nio.charset.StandardCharsets
import unnamed.ChatTtsResponse
import unnamed.ChatTtsTextPart

// ============================================================================
// 多部分响应解析器 - 提供本地解析功能
// ============================================================================

class MultipartResponseParser {

    /**
     * BOUNDARY is matched as bytes. The two content types are matched as case-insensitive
     * substrings, so "application/json; charset=utf-8" still selects the JSON branch.
     */
    companion object {
        private const val BOUNDARY = "--frame"
        private const val CONTENT_TYPE_JSON = "application/json"
        private const val CONTENT_TYPE_STREAM = "application/octet-stream"
    }

    /**
     * 从响应流中解析ChatTTS数据
     */
    fun parseMultipartResponse(inputStream: InputStream): ChatTtsResponse {
        // Both lists are created before the try and filled in place, so parts appended before an
        // exception are still returned.
        val textParts = mutableListOf<ChatTtsTextPart>()
        val audioParts = mutableListOf<ByteArray>()

        // The stream is read to its end into memory before any parsing. readBytes does not close
        // it, so the caller still owns it.
        try {
            // 读取所有数据
            val allData = inputStream.readBytes()
            LogUtil.d("MultipartResponseParser", "读取总数据大小: ${allData.size} bytes")

            // 记录数据前32字节用于调试
            if (allData.size >= 32) {
                // Each byte prints as two hex digits, and a negative byte such as -1 prints as
                // "ff". This dump is skipped for bodies shorter than 32 bytes.
                val header = allData.take(32).joinToString(" ") {
                    "%02x".format(it)
                }
                LogUtil.d("MultipartResponseParser", "原始数据头部: $header")
            }

            parseMultipartData(allData, textParts, audioParts)

        } catch (e: Exception) {
            // Errors are logged and swallowed, so callers get a possibly partial response instead
            // of an exception.
            LogUtil.e("MultipartResponseParser", "解析多部分响应失败: ${e.message}")
            e.printStackTrace()
            // 返回已解析的内容而不是抛出异常
        }

        LogUtil.d("MultipartResponseParser", "解析结果: textParts=${textParts.size}, audioParts.size=${audioParts.size}")
        return ChatTtsResponse(textParts, audioParts)
    }

    private fun parseMultipartData(
        data: ByteArray,
        textParts: MutableList<ChatTtsTextPart>,
        audioParts: MutableList<ByteArray>
    ) {
        val boundaryBytes = BOUNDARY.toByteArray()
        // currentPos always sits just past a marker or at a part start. partIndex counts only
        // parts passed to parseSinglePart and labels log lines.
        var currentPos = 0
        var partIndex = 0

        // 查找第一个边界
        val firstBoundaryPos = findByteArrayPosition(data, boundaryBytes, 0)
        // Bytes before the first marker are ignored. With no marker at all, both lists stay empty.
        if (firstBoundaryPos == -1) {
            LogUtil.w("MultipartResponseParser", "未找到边界标记")
            return
        }

        currentPos = firstBoundaryPos + boundaryBytes.size

        while (currentPos < data.size) {
            // 跳过可能的换行符
            while (currentPos < data.size && (data[currentPos] == '\r'.code.toByte() ||
                        data[currentPos] == '\n'.code.toByte())) {
                // Line breaks right after a marker are skipped, so "--frame\r\nContent-Type..."
                // yields a part starting at "Content-Type".
                currentPos++
            }

            if (currentPos >= data.size) break

            // 查找下一个边界
            val nextBoundaryPos = findByteArrayPosition(data, boundaryBytes, currentPos)
            // A part ends at the next occurrence of the marker bytes, wherever they appear. The
            // last part runs to the end of the data.
            val partEnd = if (nextBoundaryPos == -1) data.size else nextBoundaryPos

            // Back-to-back markers give an empty slice, which is skipped without using up an
            // index.
            if (currentPos < partEnd) {
                val partData = data.copyOfRange(currentPos, partEnd)
                LogUtil.d("MultipartResponseParser", "处理部分 $partIndex，大小: ${partData.size}")
                parseSinglePart(partData, textParts, audioParts, partIndex++)
            }

            // Jumping past the marker, or to the end, makes each iteration advance. A closing
            // "--frame--\r\n" leaves "--\r\n" as a last part, which has no blank line and is
            // dropped in parseSinglePart.
            currentPos = if (nextBoundaryPos == -1) data.size else nextBoundaryPos + boundaryBytes.size
        }
    }

    private fun parseSinglePart(
        partData: ByteArray,
        textParts: MutableList<ChatTtsTextPart>,
        audioParts: MutableList<ByteArray>,
        partIndex: Int
    ) {
        if (partData.isEmpty()) return

        // 查找头部结束位置（\r\n\r\n 或 \n\n）
        val headerEndPos = findHeaderEnd(partData)
        // headerEndPos is the index just past the blank line, so a part without one is logged and
        // dropped.
        if (headerEndPos == -1) {
            LogUtil.w("MultipartResponseParser", "部分 $partIndex 未找到头部结束标记")
            return
        }

        // 解析头部
        val headerBytes = partData.copyOfRange(0, headerEndPos)
        // The header bytes include the separator itself, and the split below turns it into
        // harmless empty lines.
        val headerString = String(headerBytes, StandardCharsets.UTF_8)
        LogUtil.d("MultipartResponseParser", "部分 $partIndex 头部: $headerString")

        // 提取Content-Type
        val contentType = headerString
            .split("\r\n", "\n")
            .find { it.trim().startsWith("Content-Type:", ignoreCase = true) }
            ?.substringAfter(":")
            ?.trim()

        // Only the first Content-Type line counts. Its value is everything after the first colon,
        // trimmed, so "Content-Type: application/json" gives "application/json".
        if (contentType == null) {
            LogUtil.w("MultipartResponseParser", "部分 $partIndex 未找到Content-Type")
            return
        }

        LogUtil.d("MultipartResponseParser", "部分 $partIndex Content-Type: $contentType")

        // 提取内容部分
        if (headerEndPos >= partData.size) {
            LogUtil.w("MultipartResponseParser", "部分 $partIndex 没有内容数据")
            return
        }

        // The body runs from after the blank line up to the next marker, so it still carries the
        // line break that preceded the marker.
        val contentData = partData.copyOfRange(headerEndPos, partData.size)
        LogUtil.d("MultipartResponseParser", "部分 $partIndex 内容大小: ${contentData.size}")

        // JSON is tested first, so a type naming both goes to the text branch. Any other type is
        // only logged.
        when {
            contentType.contains(CONTENT_TYPE_JSON, ignoreCase = true) -> {
                val jsonString = String(contentData, StandardCharsets.UTF_8).trim()
                LogUtil.d("MultipartResponseParser", "JSON内容: $jsonString")

                try {
                    val gson = Gson()
                    val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)
                    // A missing "text" key adds a part with null text. A JSON null value, or a
                    // body that is empty or not an object, fails inside the try and falls back to
                    // the raw string.
                    val text = jsonObject.get("text")?.asString
                    textParts.add(ChatTtsTextPart(text))
                    LogUtil.d("MultipartResponseParser", "添加文本部分: $text")
                } catch (e: Exception) {
                    LogUtil.e("MultipartResponseParser", "JSON解析失败: ${e.message}")
                    // 解析失败时将原始JSON字符串作为文本
                    textParts.add(ChatTtsTextPart(jsonString))
                }
            }

            contentType.contains(CONTENT_TYPE_STREAM, ignoreCase = true) -> {
                if (contentData.isNotEmpty()) {
                    LogUtil.d("MultipartResponseParser", "=== 音频数据处理 ===")
                    LogUtil.d("MultipartResponseParser", "原始音频数据大小: ${contentData.size} bytes")

                    // 记录原始音频数据的前32字节Hex值用于调试
                    val originalHeader = contentData.take(32).joinToString(" ") {
                        "%02x".format(it)
                    }
                    LogUtil.d("MultipartResponseParser", "原始音频数据前32字节: $originalHeader")

                    // 步骤1: 去除尾部换行符
                    val trimmedData = removeTrailingNewlines(contentData)

                    // A body ending in 0x0D 0x0A loses those two bytes. A body that was only a
                    // line break becomes empty and is dropped.
                    if (trimmedData.isNotEmpty()) {
                        // 步骤2: 检测是否是UTF-16编码并转换为16位PCM
                        val finalAudioData = if (isUtf16EncodedAudio(trimmedData)) {
                            LogUtil.d("MultipartResponseParser", "检测到UTF-16编码的音频数据，正在转换...")
                            convertUtf16AudioToPcm(trimmedData)
                        } else {
                            LogUtil.d("MultipartResponseParser", "数据已是标准PCM格式")
                            trimmedData
                        }

                        if (finalAudioData.isNotEmpty()) {
                            // One array is appended per part, in the order the parts arrived.
                            audioParts.add(finalAudioData)
                            LogUtil.d("MultipartResponseParser", "添加PCM音频数据，大小: ${finalAudioData.size} bytes")
                            LogUtil.d("MultipartResponseParser", "数据类型: 8位PCM，建议采样率: 22kHz")
                        }
                    }
                }
            }

            else -> {
                LogUtil.w("MultipartResponseParser", "未知的Content-Type: $contentType")
            }
        }
    }

    /**
     * 检测音频数据是否是UTF-16编码
     */
    private fun isUtf16EncodedAudio(data: ByteArray): Boolean {
        // Fewer than 4 bytes is never treated as paired data.
        if (data.size < 4) return false

        // 检查前几个字节是否符合UTF-16的模式
        // UTF-16编码的8位音频数据通常表现为每两个字节中第二个字节固定为0x00
        val checkLength = minOf(32, data.size) // 检查前32字节
        var utf16Pattern = 0

        // Only even indices are visited, each testing whether the next byte is zero. With 32 or
        // more bytes, that is 16 pairs.
        for (i in 0 until checkLength step 2) {
            if (i + 1 < data.size && data[i + 1] == 0.toByte()) {
                utf16Pattern++
            }
        }

        // 如果大部分奇数位置的字节都是0x00，可能是UTF-16编码
        val isUtf16 = utf16Pattern >= (checkLength / 2) * 0.9 // 90%的阈值

        // With 32 bytes the cutoff is 16 * 0.9 = 14.4, so 15 zero bytes are needed. With 5 bytes
        // the cutoff is 2 * 0.9 = 1.8, and index 4 has no partner, so both real pairs must match.
        LogUtil.d("MultipartResponseParser", "UTF-16检测: ${utf16Pattern}/${checkLength/2} 符合模式, 结果: $isUtf16")
        return isUtf16
    }

    /**
     * 将UTF-16编码的音频数据转换为标准16位PCM
     */
    private fun convertUtf16AudioToPcm(utf16Data: ByteArray): ByteArray {
        // Bytes are gathered in a boxed list and turned back into an array at the end.
        val pcmData = mutableListOf<Byte>()

        // 检查是否有BOM（字节顺序标记）
        var startIndex = 0
        // Only a leading 0xFF 0xFE pair is skipped. No other marker is checked.
        if (utf16Data.size >= 2 && utf16Data[0] == 0xFF.toByte() && utf16Data[1] == 0xFE.toByte()) {
            // UTF-16 LE BOM，跳过BOM
            startIndex = 2
        }

        LogUtil.d("MultipartResponseParser", "开始UTF-16转16位PCM转换，数据大小: ${utf16Data.size}")

        // 每次取2个字节：前一个字节是低字节，后一个字节是高字节
        for (i in startIndex until utf16Data.size - 1 step 2) {
            // Each pair is copied in its original order. The output is the input minus a skipped
            // leading pair and, for odd lengths, the last unpaired byte. For example, 7 bytes with
            // no marker yields 6.
            val lowByte = utf16Data[i].toInt() and 0xFF
            val highByte = utf16Data[i + 1].toInt() and 0xFF

            // 直接添加两个字节，保持原始的高低字节顺序
            pcmData.add(lowByte.toByte())
            pcmData.add(highByte.toByte())
        }

        // 记录转换结果
        val originalSize = utf16Data.size
        val convertedSize = pcmData.size
        // The duration is only logged. It assumes 2 bytes per sample at 24000 samples per second,
        // so 48000 bytes gives 1.0 second. The first division is integer division.
        val durationInSeconds = convertedSize / (16 / 8) / 24000.0

        LogUtil.d("MultipartResponseParser", "UTF-16转16位PCM完成: $originalSize -> $convertedSize 字节，预计播放时长: ${durationInSeconds}秒")

        return pcmData.toByteArray()
    }

    /**
     * Returns the index just past the separator. A CRLF CRLF anywhere wins over an LF LF. For data
     * under 4 bytes, the first loop does not run.
     */
    private fun findHeaderEnd(data: ByteArray): Int {
        // 查找 \r\n\r\n 或 \n\n
        for (i in 0 until data.size - 3) {
            if (data[i] == '\r'.code.toByte() && data[i + 1] == '\n'.code.toByte() &&
                data[i + 2] == '\r'.code.toByte() && data[i + 3] == '\n'.code.toByte()) {
                return i + 4
            }
        }

        // For "Content-Type: x\n\nbody", the LF pair sits at indices 15 and 16, so 17 is returned.
        for (i in 0 until data.size - 1) {
            if (data[i] == '\n'.code.toByte() && data[i + 1] == '\n'.code.toByte()) {
                return i + 2
            }
        }

        return -1
    }

    private fun removeTrailingNewlines(data: ByteArray): ByteArray {
        var endIndex = data.size
        // At most one trailing LF is removed, plus a CR right before it. A lone CR or a second LF
        // stays. If nothing is removed, the same array is returned.
        if (endIndex > 0 && data[endIndex - 1] == '\n'.code.toByte()) {
            endIndex--
            if (endIndex > 0 && data[endIndex - 1] == '\r'.code.toByte()) endIndex--
        }
        return if (endIndex < data.size) data.copyOfRange(0, endIndex) else data
    }

    private fun findByteArrayPosition(source: ByteArray, target: ByteArray, startPos: Int = 0): Int {
        // An empty target, or a start at or past the end, gives -1.
        if (target.isEmpty() || startPos >= source.size) return -1

        // The range is empty when the target is longer than the rest of the source, so indexing
        // stays in bounds. A 10-byte source, a 7-byte target and start 5 give 5..3, so no position
        // is tried.
        for (i in startPos..source.size - target.size) {
            var match = true
            for (j in target.indices) {
                if (source[i + j] != target[j]) {
                    match = false
                    break
                }
            }
            if (match) return i
        }
        return -1
    }

    // 辅助函数：整数转小端字节数组
    private fun intToLittleEndian(value: Int): ByteArray {
        // Least significant byte first, so 0x01020304 becomes 04 03 02 01.
        return byteArrayOf(
            (value and 0xFF).toByte(),
            ((value shr 8) and 0xFF).toByte(),
            ((value shr 16) and 0xFF).toByte(),
            ((value shr 24) and 0xFF).toByte()
        )
    }

    // 辅助函数：短整数转小端字节数组
    private fun shortToLittleEndian(value: Short): ByteArray {
        // -2 gives FE FF, because shr on the widened Int keeps the sign bits.
        return byteArrayOf(
            (value.toInt() and 0xFF).toByte(),
            ((value.toInt() shr 8) and 0xFF).toByte()
        )
    }

    /**
     * 将十六进制字符串转换为字节数组
     */
    private fun hexStringToByteArray(hexString: String): ByteArray {
        // 清理字符串：移除所有非十六进制字符（如空格）
        val cleanHex = hexString.filter { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }

        // 检查长度是否为偶数，这是有效十六进制字符串的基本要求
        if (cleanHex.length % 2 != 0) {
            throw IllegalArgumentException("十六进制字符串长度必须是偶数")
        }

        // Non-hex characters are filtered out first, so "0a 1B" becomes "0a1B" and then the bytes
        // 0x0A and 0x1B. The even-length check counts only the kept digits.
        return ByteArray(cleanHex.length / 2) { index ->
            // 每次处理两个字符
            try {
                // Each byte is high shl 4 plus low, so "ff" gives 255, which toByte stores as -1.
                val high = Character.digit(cleanHex[index * 2], 16) // 高4位
                val low = Character.digit(cleanHex[index * 2 + 1], 16) // 低4位
                ((high shl 4) + low).toByte() // (high << 4) + low
            } catch (e: Exception) {
                throw IllegalArgumentException("无效的十六进制字符: ${cleanHex[index * 2]}${cleanHex[index * 2 + 1]}")
            }
        }
    }
}
