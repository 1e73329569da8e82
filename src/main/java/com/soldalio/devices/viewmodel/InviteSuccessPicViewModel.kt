/*
 * Builds and exports an invitation poster. It composes the greeting text, draws a QR code from a
 * URL with ZXing, and snapshots a poster View into a bitmap with rounded corners. That bitmap can
 * then be saved to the photo gallery or shared through the IWXAPI SDK. Results reach the UI
 * through the LiveData fields, and save or share failures arrive as (success, message) pairs.
 * initWxApi must run before shareToWechat, because the API field starts as null and a null API
 * counts as a failed send.
 */
package com.soldalio.devices.viewmodel

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.devices.model.PosterConfigData
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InviteSuccessPicViewModel : BaseViewModel() {
    
    /**
     * Null until initWxApi runs; shareToWechat reads it with ?. so an uninitialised API makes
     * sendReq count as false.
     */
    private var wxApi: IWXAPI? = null
    
    // 二维码图片
    val qrCodeBitmap = MutableLiveData<Bitmap>()
    
    // 海报信息配置
    val posterConfig = MutableLiveData<PosterConfigData>()
    
    // 邀请消息
    val inviteMessage = MutableLiveData<String>()
    
    // 保存海报结果
    val saveResult = MutableLiveData<Pair<Boolean, String>>() // Boolean: 是否成功, String: 消息
    
    // 分享到微信结果
    val shareResult = MutableLiveData<Pair<Boolean, String>>()
    
    /**
     * 初始化微信API
     */
    fun initWxApi(context: Context) {
        // The same app id must be used for createWXAPI and registerApp, since the SDK matches
        // share requests to the registered app.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
    }
    
    /**
     * 更新邀请消息
     */
    fun updateInviteMessage(nickname: String) {
        val message = "Hi，我是${nickname}\n邀你一起陪伴孩子的成长❤"
        inviteMessage.postValue(message)
    }
    
    /**
     * 生成二维码图片
     */
    fun generateQRCode(url: String, size: Int = 200): Bitmap? {
        return try {
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, size, size)
            val width = bitMatrix.width
            val height = bitMatrix.height
            // RGB_565 is enough for pure black and white and uses 2 bytes per pixel instead of 4,
            // so 200 × 200 takes 80,000 bytes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // A true matrix cell is a dark module.
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 处理二维码URL并生成图片
     */
    fun handleQrCodeUrl(url: String) {
        // If encoding fails, nothing is posted, so observers keep any earlier QR image.
        val bitmap = generateQRCode(url)
        if (bitmap != null) {
            qrCodeBitmap.postValue(bitmap)
        }
    }
    
    /**
     * 生成海报Bitmap（协程在IO线程执行，View操作在主线程）
     */
    suspend fun generatePosterBitmap(posterContainer: View): Bitmap {
        // Allocation, clipping and copying run on Dispatchers.IO, and only View.draw moves to
        // Main. A view that has not been laid out has width or height 0, and then
        // Bitmap.createBitmap throws IllegalArgumentException.
        return withContext(Dispatchers.IO) {
            // 在IO线程准备Bitmap
            val width = posterContainer.width
            val height = posterContainer.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            
            // View绘制必须在主线程执行
            withContext(Dispatchers.Main) {
                // The view renders itself into the first bitmap through its canvas, after which
                // that bitmap holds the full rectangular snapshot.
                posterContainer.draw(canvas)
            }
            
            // 应用圆角 - 创建新的带圆角的Bitmap
            val cornerRadius = 24f
            // ARGB_8888 keeps an alpha channel, so the corners left outside the clip stay
            // transparent instead of turning black.
            val roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val roundedCanvas = Canvas(roundedBitmap)
            // CLEAR sets every pixel to fully transparent, so anything not drawn through the clip
            // stays see-through.
            roundedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val path = Path()
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
            // Clipping to a rounded rect with a 24 px radius means the drawBitmap below only
            // paints inside the rounded shape.
            roundedCanvas.clipPath(path)
            roundedCanvas.drawBitmap(bitmap, 0f, 0f, null)
            
            // 回收原始bitmap
            bitmap.recycle()
            
            // The rectangular snapshot is recycled once it has been copied, so only this rounded
            // bitmap is returned, and the caller owns it.
            roundedBitmap
        }
    }
    
    /**
     * 保存海报到相册
     */
    fun savePosterToGallery(context: Context, posterBitmap: Bitmap) {
        try {
            // 生成文件名
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // Names use the yyyyMMdd_HHmmss pattern in local time, so two saves in the same second
            // get the same name.
            val imageFileName = "poster_$timeStamp.png"
            
            // 保存到相册
            val saved = saveBitmapToGallery(context, posterBitmap, imageFileName)
            
            // A false return and a thrown exception both post a failure pair; only the exception
            // path adds the exception text to the message.
            if (saved) {
                saveResult.postValue(Pair(true, "海报已保存到相册"))
            } else {
                saveResult.postValue(Pair(false, "保存失败，请重试"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            saveResult.postValue(Pair(false, "保存失败：${e.message}"))
        }
    }
    
    /**
     * 保存Bitmap到相册（支持Android Q+）
     */
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String): Boolean {
        return try {
            // From Android 10 the image goes through MediaStore into a subfolder of Pictures, so
            // no file path or storage permission handling is done here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 (Q) 及以上版本使用MediaStore API
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/示例应用")
                }
                
                val uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                
                // A null insert URI returns false; a null output stream throws, and the catch
                // below turns that into false too.
                uri?.let {
                    val outputStream = context.contentResolver.openOutputStream(it)
                    outputStream?.use { stream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    } ?: throw Exception("无法打开输出流")
                    true
                } ?: false
            } else {
                // Android 9 (P) 及以下版本使用传统文件操作
                @Suppress("DEPRECATION")
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val appDir = File(picturesDir, "示例应用")
                
                // Failure to create the folder throws, and the outer catch turns that into a false
                // return.
                if (!appDir.exists()) {
                    if (!appDir.mkdirs()) {
                        throw Exception("无法创建目录: ${appDir.absolutePath}")
                    }
                }
                
                val imageFile = File(appDir, fileName)
                // use closes the stream even if compress throws.
                FileOutputStream(imageFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }
                
                // 通知相册更新
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(imageFile.absolutePath),
                    arrayOf("image/png"),
                    null
                )
                
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 分享海报到微信（直接传递bitmap）
     */
    fun shareToWechat(posterBitmap: Bitmap) {
        try {
            // 缩小图片作为缩略图
            val thumbBmp = Bitmap.createScaledBitmap(posterBitmap, posterBitmap.width / 10, posterBitmap.height / 10, true)
            
            val imgObj = WXImageObject(posterBitmap)
            
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            msg.title = "示例应用邀请函"
            msg.description = "邀请您一起陪伴孩子的成长"
            
            val stream = java.io.ByteArrayOutputStream()
            // JPEG at quality 60 keeps thumbData small, since the SDK carries the thumbnail as raw
            // bytes.
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 60, stream)
            msg.thumbData = stream.toByteArray()
            
            val req = SendMessageToWX.Req()
            // The millisecond timestamp makes each transaction id differ between sends.
            req.transaction = "img" + System.currentTimeMillis()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession // 分享到好友
            
            // Both a false sendReq and a null wxApi count as failure. On success nothing is
            // posted, so shareResult only ever carries failures.
            val success = wxApi?.sendReq(req) == true
            if (!success) {
                shareResult.postValue(Pair(false, "分享失败，请检查微信是否安装"))
            }
            // 成功时不发送结果
        } catch (e: Exception) {
            e.printStackTrace()
            shareResult.postValue(Pair(false, "分享失败：${e.message}"))
        }
    }
    
    /**
     * 处理网络请求成功
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        // No request is made in this class, so both callbacks only clear the loading flag.
        isShowLoading().postValue(false)
    }
    
    /**
     * 处理网络请求失败
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        isShowLoading().postValue(false)
    }
}
