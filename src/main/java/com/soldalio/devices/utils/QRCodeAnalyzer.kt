/*
 * Scans CameraX analysis frames for a QR code with ZXing and passes the decoded text to
 * onQrCodeDetected. analyze copies the first image plane and turns each sampled byte into an
 * opaque gray ARGB pixel. It wraps that in an RGBLuminanceSource and HybridBinarizer and asks the
 * reader to decode, skipping frames with no code quietly. The isProcessing flag drops frames that
 * arrive while one is being handled, and every path closes the ImageProxy.
 */
package com.soldalio.devices.utils

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import java.nio.ByteBuffer

class QRCodeAnalyzer(
    private val onQrCodeDetected: (String) -> Unit
) : ImageAnalysis.Analyzer {

    private val reader = QRCodeMultiReader()
    /**
     * True for the whole of one analyze call; a frame that arrives while it is set is closed
     * unread.
     */
    private var isProcessing = false

    override fun analyze(image: ImageProxy) {
        if (isProcessing) {
            image.close()
            return
        }
        isProcessing = true

        try {
            // 获取图像数据
            val buffer = image.planes[0].buffer
            // The whole plane is copied, including any row padding, which is why rows are indexed
            // with rowStride rather than width.
            val data = buffer.toByteArray()
            val rowStride = image.planes[0].rowStride
            val pixelStride = image.planes[0].pixelStride

            // 创建 RGB 数组
            val rgbArray = IntArray(image.width * image.height)
            for (i in rgbArray.indices) {
                // Pixel (col, row) sits at row*rowStride + col*pixelStride. With width 640,
                // rowStride 704 and pixelStride 1, i=641 is row 1, col 1, so byte 705. The and
                // 0xFF turns the signed byte into 0–255.
                val gray = data[(i / image.width) * rowStride + (i % image.width) * pixelStride].toInt() and 0xFF
                // The same gray goes into red, green and blue with alpha 0xFF, so the luminance
                // source reads that gray back.
                rgbArray[i] = (0xFF shl 24) or (gray shl 16) or (gray shl 8) or gray
            }

            // 创建 BinaryBitmap
            val source = RGBLuminanceSource(
                image.width, image.height, rgbArray
            )
            val bitmap = BinaryBitmap(HybridBinarizer(source))

            try {
                // 尝试解码
                val result = reader.decode(bitmap)
                Log.d(TAG, "二维码识别成功: ${result.text}")
                // Runs on the thread that called analyze, once for each frame that decodes, so a
                // code seen in consecutive frames is reported each time.
                onQrCodeDetected(result.text)
            } catch (e: NotFoundException) {
                // 未找到二维码，继续处理下一帧
                // 不需要记录日志，因为这是正常情况
            } catch (e: Exception) {
                Log.e(TAG, "二维码识别出错: ${e.message}")
            }

        } catch (e: Exception) {
            Log.e(TAG, "图像处理出错: ${e.message}")
        } finally {
            // Closing the image lets CameraX deliver the next frame; doing it in finally also
            // covers the failure paths.
            isProcessing = false
            image.close()
        }
    }

    private fun ByteBuffer.toByteArray(): ByteArray {
        // Rewinds to position 0 so the copy holds the whole buffer even if it was read before.
        rewind()
        return ByteArray(remaining()).also { get(it) }
    }

    companion object {
        private const val TAG = "QRCodeAnalyzer"
    }
}
