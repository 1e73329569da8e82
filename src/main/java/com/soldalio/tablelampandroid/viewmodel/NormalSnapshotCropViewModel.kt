/*
 * Holds the state of the crop screen: it decodes a local image off the main thread into bitmap,
 * proposes a default crop box, and crops the selected regions into files. Those file paths are
 * published in selection order through cropResults. Empty input and failures go to the toast
 * LiveData from BaseViewModel, and the loading flag is shown around the crop work.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.ui.view.CropImageData
import com.soldalio.tablelampandroid.utils.ImageProcessUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 常规拍题自定义截图ViewModel
 * 管理ImageCropView的数据模型和业务逻辑
 */
class NormalSnapshotCropViewModel : BaseViewModel() {

    // Bitmap数据
    val bitmap = MutableLiveData<Bitmap>()
    // 图片URL
    val imageUrl = MutableLiveData<String>()
    // 截取的图片结果
    val cropResults = MutableLiveData<Array<String>>()

    /**
     * 初始化图片
     * @param url 图片路径（文件路径或网络URL）
     */
    fun initializeImage(url: String?) {
        // A null or empty url only shows a toast; imageUrl is set only when there is a path to
        // load.
        if (!url.isNullOrEmpty()) {
            imageUrl.value = url

            // 在协程中加载图片
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Paths starting with "http" give a null bitmap, so observers get null and
                    // should fall back to the view-size box from createDefaultRect.
                    val loadedBitmap = if (url.startsWith("http")) {
                        // 网络图片不在此处加载
                        null
                    } else {
                        // 本地文件路径
                        BitmapFactory.decodeFile(url)
                    }
                    
                    // 切换到主线程更新UI
                    kotlinx.coroutines.withContext(Dispatchers.Main) {
                        // decodeFile returns null for a file it cannot decode, and that null is
                        // posted as well, with no toast.
                        bitmap.postValue(loadedBitmap)
                    }
                } catch (e: Exception) {
                    kotlinx.coroutines.withContext(Dispatchers.Main) {
                        // Setting value directly needs the main thread, which is why the
                        // withContext(Dispatchers.Main) switch is required here.
                        getShowToastInfo().value = "图片加载失败：${e.message}"
                    }
                }
            }
        } else {
            getShowToastInfo().value = "图片路径为空"
        }
    }

    /**
     * 创建默认的截图框
     * @param sourceBitmap 图片，如果为null则使用视图尺寸
     * @param viewWidth 视图宽度
     * @param viewHeight 视图高度
     * @return 默认框的位置信息
     */
    fun createDefaultRect(sourceBitmap: Bitmap?, viewWidth: Int, viewHeight: Int): RectF {
        // The box is in bitmap pixels, not view coordinates; a 1000x800 bitmap gives RectF(200,
        // 160, 800, 640).
        return if (sourceBitmap != null) {
            val imageWidth = sourceBitmap.width.toFloat()
            val imageHeight = sourceBitmap.height.toFloat()
            
            // 创建一个居中且合适大小的框（四边各留20%）
            RectF(
                imageWidth * 0.2f,   // left
                0.2f * imageHeight,  // top
                imageWidth * 0.8f,   // right
                imageHeight * 0.8f   // bottom
            )
        } else {
            // 图片未加载完成时，基于视图尺寸创建默认框
            val width = viewWidth.toFloat()
            // The fallback uses the same 20% margins on the view size, so 0 or negative sizes give
            // a degenerate box.
            val height = viewHeight.toFloat()
            
            RectF(
                width * 0.2f,
                0.2f * height,
                width * 0.8f,
                height * 0.8f
            )
        }
    }

    /**
     * 处理AI答疑请求的业务逻辑
     * @param cropList 截图数据列表
     * @param imageUrl 原始图片路径
     */
    fun processAiRequest(cropList: List<CropImageData>, imageUrl: String) {
        // 验证数据
        if (cropList.isEmpty()) {
            // postValue lets this be called from any thread; the early return happens before
            // loading is shown.
            getShowToastInfo().postValue("请先选择题目")
            return
        }
        
        // 显示加载状态
        isShowLoading().postValue(true)
        
        // 在协程中处理图片
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception while cropping ends here, which hides loading and shows a toast
            // instead of setting cropResults.
            try {
                // 按选择先后顺序排序
                val sortedList = cropList.sortedBy { it.selectTime }
                
                // 准备结果数组
                val results = Array(sortedList.size) { "" }
                
                // 更新selectIndex
                sortedList.forEachIndexed { index, data ->
                    data.selectIndex = index + 1
                }
                
                // 裁剪图片
                for (index in sortedList.indices) {
                    // The callers' CropImageData objects have just had selectIndex rewritten as
                    // 1-based ranks by selectTime, and the 0-based index goes to the crop call.
                    val croppedPath = ImageProcessUtil.cropAndSaveImage(
                        imageUrl,
                        sortedList[index].rect,
                        index
                    )
                    
                    // A failed crop leaves "" in that slot, so the results always match cropList
                    // in size and selection order.
                    if (croppedPath != null) {
                        results[index] = croppedPath
                    }
                }
                
                // 切换到主线程更新UI
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    // 隐藏加载状态
                    isShowLoading().postValue(false)
                    
                    // 传递结果
                    cropResults.value = results
                }
            } catch (e: Exception) {
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    // 隐藏加载状态
                    isShowLoading().postValue(false)
                    
                    // 显示错误提示
                    getShowToastInfo().value = "图片处理失败：${e.message}"
                }
            }
        }
    }

    /**
     * Request failures only hide loading and show no message.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        // 隐藏加载状态
        isShowLoading().postValue(false)
    }

    /**
     * Successful responses are ignored.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
    }
}
