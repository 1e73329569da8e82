/*
 * Sends user feedback with optional images. Each image is compressed to JPEG on an IO coroutine,
 * and the compressed path is stored against the original path. Each file is then uploaded
 * separately, and the returned image URLs are collected. Once every upload has succeeded, the
 * feedback is posted with mobile, content and the comma-joined URLs. Calls run in the order
 * compressImageAndUpload, uploadImage, submitFeedback. compressedPathMap must be filled before
 * uploadImage reads it, and uploadedImageUrls must be filled before submitFeedback joins it. The
 * feedback result comes back through requestSuccess or requestError, which set submitSuccess and a
 * toast.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.ImageCompressUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.UpLoadImgBean
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeedBackViewModel: BaseViewModel() {
    val content = MutableLiveData<String>()
    val uploadSuccess = MutableLiveData<Boolean>()
    val submitSuccess = MutableLiveData<Boolean>()
    /**
     * Upload callbacks add to this in the order uploads finish, not the order images were picked.
     * It is cleared at the start of each uploadImage call and on any upload error.
     */
    val uploadedImageUrls = mutableListOf<String>()
    // 保存压缩后的图片路径，用于后续上传
    private val compressedPathMap = mutableMapOf<String, String>()
    
    /**
     * With no images, nothing is compressed or uploaded and the feedback is posted at once.
     * Otherwise the loading flag uses postValue because this block runs on an IO thread.
     */
    fun compressImageAndUpload(images: List<LocalMedia>, phone: String, content: String?) {
        if (images.isEmpty()) {
            submitFeedback(phone, content)
            return
        }
        
        // 使用协程在IO线程中执行图片压缩
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // 通过isShowLoading LiveData通知UI显示loading状态
                isShowLoading().postValue(true)
                // Clearing here keeps paths from an earlier call from being reused.
                compressedPathMap.clear()
                
                // 在IO线程上处理图片压缩
                for (image in images) {
                    val originPath = image.realPath
                    // Each image has its own try, so one failure falls back to the original path
                    // while the other images still get compressed entries.
                    try {
                        // Images are scaled to at most 1280 pixels wide as JPEG at quality 75, and
                        // the original file is kept.
                        val compressPath = ImageCompressUtil.compressImage(
                            imgPath = originPath!!,
                            folderPathName = CookieUtil.IMAGE_COMPRESS_PATH,
                            smallImgFileName = "feedback_cache",
                            maxWidth = 1280,
                            quality = 75,
                            compressFormat = Bitmap.CompressFormat.JPEG,
                            deleteOrigin = false  // 不删除原文件
                        )
                        
                        // 保存压缩后的路径
                        if (!compressPath.isNullOrEmpty() && File(compressPath).exists()) {
                            compressedPathMap[originPath] = compressPath
                        } else {
                            // 如果压缩失败，使用原图
                            compressedPathMap[originPath] = originPath
                        }
                    } catch (e: Exception) {
                        // 单张图片压缩出错时使用原图
                        compressedPathMap[originPath] = originPath
                    }
                }
            } catch (e: Exception) {
                // 压缩失败时使用原图
                compressedPathMap.clear()
            }
            
            // This runs after the loop on the same IO coroutine, so the map is complete before any
            // upload reads it.
            uploadImage(images, phone, content)
        }
    }

    /**
     * Only the feedback endpoint is handled here. Status 1 means success; any other status shows
     * the server message, or a default text when the message is null.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        Log.d("FeedBackViewModel", "requestSuccess: method=${responseBean.requestMethod}, status=${responseBean.status}, msg=${responseBean.msg}")
        when (responseBean.requestMethod) {
            "https://api.lamp.example/api/v1/users/feedback" -> {
                if (responseBean.status == 1) {
                    submitSuccess.value = true
                    showToastInfo.value = "反馈提交成功"
                } else {
                    submitSuccess.value = false
                    showToastInfo.value = responseBean.msg ?: "提交反馈失败"
                }
            }
        }
    }

    /**
     * Only feedback-endpoint failures set submitSuccess and show a toast. Other methods are only
     * logged.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        Log.e("FeedBackViewModel", "requestError: method=$method, error=${t.message}, tag=$tag")
        when (method) {
            "https://api.lamp.example/api/v1/users/feedback" -> {
                submitSuccess.value = false
                showToastInfo.value = "提交反馈失败：${t.message}"
            }
        }
    }
    
    /**
     * If this is called without compression first, each compressedPathMap lookup misses and the
     * realPath is uploaded.
     */
    fun uploadImage(images: List<LocalMedia>, phone: String, content: String?) {
        uploadedImageUrls.clear()
        if (images.isEmpty()) {
            submitFeedback(phone, content)
            return
        }
        
        // 创建一个映射来记录每个图片的上传状态
        val uploadStatus = Collections.synchronizedMap(mutableMapOf<String, Boolean>())
        // Read and set only inside the synchronized block, so submitFeedback runs at most once per
        // batch.
        var submitted = false
        images.forEach { media ->
            uploadStatus[compressedPathMap[media.realPath] ?: media.realPath] = false
        }
        
        images.forEach { media ->
            val map = HashMap<String, String>()
            val path = media.realPath
            // 优先使用压缩后的图片，如果没有则使用原图
            val compressPath = compressedPathMap[path] ?: path
            
            val file = File(compressPath)
            // Every image starts its upload right away with an empty parameter map, and the
            // uploads run side by side.
            HttpUntils.upLoadFile(map, "https://api.lamp.example/api/v1/images", file.absolutePath, object : UpLoadCallBack {
                override fun upLoadSuccess(filePath: String, response: String) {
                    // The image counts as done even if the response has no imageUrl, so the
                    // feedback can carry fewer URLs than there are images.
                    uploadStatus[compressPath] = true
                    
                    // 统一使用 parseObject 方法解析图片上传结果
                    val uploadImgBean = parseObject(response, UpLoadImgBean::class.java)
                    
                    uploadImgBean?.data?.imageUrl?.let { imageUrl ->
                        uploadedImageUrls.add(imageUrl)
                    }
                    
                    // 检查是否所有图片都已上传完成
                    val allDone = synchronized(uploadStatus) {
                        !submitted && uploadStatus.all { it.value }.also { if (it) submitted = true }
                    }
                    if (allDone) {
                        // 所有图片上传完成，提交反馈
                        submitFeedback(phone, content)
                    }
                    // This is set after every successful image, not only after the last one.
                    uploadSuccess.value = true
                }

                // The failed image's entry stays false, so allDone can never be true for this
                // batch and no feedback is posted from it. The upload tag is passed as the method
                // argument.
                override fun upLoadError(throwable: Throwable, tag: String, filePath: String) {
                    requestError(throwable, tag, "uploadImage")
                    uploadSuccess.value = false
                    uploadedImageUrls.clear()
                }

                override fun upLoadProgress(progress: Int, currentSize: Long, totalSize: Long) {
                }
            })
        }
    }
    
    /**
     * content is sent only when it is non-null, and images only when URLs were collected. mobile
     * is always sent. Example: URLs a and b become "a,b".
     */
    fun submitFeedback(phone: String, content: String?) {
        val map = hashMapOf<String, String>()
        content?.let {
            map["content"] = it
        }
        map["mobile"] = phone
        if (uploadedImageUrls.isNotEmpty()) {
            map["images"] = uploadedImageUrls.joinToString(",")
        }
        getConnectByPostJson(map, "https://api.lamp.example/api/v1/users/feedback")
    }
}
