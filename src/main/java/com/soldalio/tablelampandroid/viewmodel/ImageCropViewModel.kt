/*
 * Keeps a list of images to crop, each with one crop rectangle, tracks which image is shown, and
 * turns the final rectangles into cropped files. initCropImageList fills cropImageList, pathList
 * and totalCount from an IO coroutine and selects the first path. updateSelectedImage and the
 * previous/next methods then move the selection, writing the rectangle the view currently shows
 * into the bean of the image being left. processAndSaveImages first folds the last on-screen
 * rectangle in through updateCropList, then crops on IO and publishes processedImageUrls before
 * processingComplete. Beans are matched to images by path, so until initCropImageList has
 * published its lists, lookups find nothing.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.graphics.Rect
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.CropImageBean
import com.soldalio.tablelampandroid.bean.SerializableRect
import com.soldalio.tablelampandroid.ui.view.CustomCropImageView
import com.soldalio.tablelampandroid.utils.BitmapCache
import com.soldalio.tablelampandroid.utils.ImageProcessUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片裁剪ViewModel，管理图片裁剪相关的业务逻辑。
 * 主要功能包括：
 * 1. 图片列表的加载和管理
 * 2. 裁剪框的状态维护
 * 3. 图片选择和切换逻辑
 * 4. 裁剪后的图片保存
 */
class ImageCropViewModel : BaseViewModel() {
    // LiveData定义
    /** 裁剪图片列表，存储所有待处理的图片信息 */
    val cropImageList = MutableLiveData<List<CropImageBean>>(mutableListOf())
    /** 当前选中的图片URL */
    val currentImageUrl = MutableLiveData<String>("")
    /** 所有图片的路径列表 */
    val pathList = MutableLiveData<List<String>>(mutableListOf())
    /** 当前图片在列表中的索引位置 */
    val currentIndex = MutableLiveData<Int>(0)
    /** 图片总数 */
    val totalCount = MutableLiveData<Int>(0)
    /** 图片处理状态，包含是否完成和结果信息 */
    val processingComplete = MutableLiveData<Pair<Boolean, String?>>(Pair(false, null))
    /** 处理后的图片URL数组 */
    val processedImageUrls = MutableLiveData<Array<String>>(arrayOf())

    /**
     * 初始化裁剪列表，为每张图片创建对应的裁剪信息。
     * 为没有裁剪区域的图片设置默认裁剪区域（中心区域的60%）。
     *
     * @param cropImages 图片信息列表
     */
    fun initCropImageList(cropImages: MutableList<CropImageBean>?) {
        // A null list returns without touching any LiveData, so earlier values stay.
        if (cropImages == null) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val list: MutableList<CropImageBean> = mutableListOf()
                var index = 0
                val pathsList: MutableList<String> = mutableListOf()
                for (imgBean in cropImages) {
                    pathsList.add(imgBean.path)
                    // Only beans with a null rect get a default box; a rect passed in is kept as
                    // it is.
                    if (imgBean.rect == null) {
                        // 为没有裁剪区域的图片创建默认裁剪框（中心区域的60%）
                        val drawable = BitmapCache.getBitmap(getRealPath(imgBean.path))
                        // If the bitmap cannot be loaded, a bean without a rect is added for this
                        // image; its path stays in pathsList and index still advances, so bean
                        // indices keep matching positions in pathsList.
                        if (drawable != null) {
                            // For a 1000x800 bitmap this gives Rect(200, 160, 800, 640), a centred
                            // 600x480 box; toInt truncates fractions.
                            val defaultRect = Rect(
                                (drawable.width * 0.2f).toInt(),
                                (drawable.height * 0.2f).toInt(),
                                (drawable.width * 0.8f).toInt(),
                                (drawable.height * 0.8f).toInt()
                            )
                            // The index is the position in the input list, not one read from the
                            // incoming bean; later it keys croppedPaths and is passed to
                            // cropAndSaveImage.
                            list.add(CropImageBean(SerializableRect(defaultRect), index, imgBean.path))
                        } else {
                            list.add(CropImageBean(null, index, imgBean.path))
                        }
                    } else {
                        //上一次传入的数据，还原之前的状态
                        list.add(CropImageBean(imgBean.rect, index, imgBean.path))
                    }
                    index++
                }

                // 更新UI
                withContext(Dispatchers.Main) {
                    // LiveData.value may only be set on the main thread, which is why this block
                    // switches to Dispatchers.Main.
                    cropImageList.value = list
                    pathList.value = pathsList
                    totalCount.value = pathsList.size
                    // 如果有图片，默认选择第一张
                    if (pathsList.isNotEmpty()) {
                        // With an empty input, currentImageUrl and currentIndex keep their old
                        // values.
                        currentImageUrl.value = pathsList[0]
                        currentIndex.value = 0
                    }
                }
            } catch (e: Exception) {
                // A failure is only printed; none of the LiveData is updated, so observers see no
                // change.
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新选中的图片。
     * 处理图片切换时的裁剪框状态保存和加载。
     *
     * @param url 新选中的图片URL
     * @param currentRect 当前图片的裁剪框
     */
    fun updateSelectedImage(url: String, currentRect: Rect?) {
        // An empty url or the image already shown is ignored, so no rectangle is written back.
        if (TextUtils.isEmpty(url) || url == currentImageUrl.value) return

        // 保存当前图片的裁剪框
        val oldImageUrl = currentImageUrl.value
        if (oldImageUrl != null) {
            val list = cropImageList.value ?: mutableListOf()
            for (cropImageBean in list) {
                // Matching is by path, so every bean sharing the old path gets the rectangle; a
                // null currentRect leaves the stored rect untouched.
                if (cropImageBean.path == oldImageUrl && currentRect != null) {
                    cropImageBean.rect = SerializableRect(currentRect)
                }
            }
            // The beans were changed in place; assigning the same list again is what notifies
            // observers.
            cropImageList.value = list
        }

        // 加载新图片的裁剪框
        val list = cropImageList.value ?: mutableListOf()
        for (cropImageBean in list) {
            if (cropImageBean.path == url) {
                cropImageBean.rect?.toRect()
                break
            }
        }

        // 更新当前图片
        currentImageUrl.value = url

        // 更新索引
        val paths = pathList.value ?: mutableListOf()
        // indexOf gives the first match, or -1 when the url is not in pathList; then the url still
        // changes but currentIndex stays where it was.
        val newIndex = paths.indexOf(url)
        if (newIndex >= 0) {
            currentIndex.value = newIndex
        }
    }

    /**
     * 移动到上一张图片。
     *
     * @param currentRect 当前图片的裁剪框
     */
    fun moveToPreviousImage(currentRect: Rect?) {
        val oldIndex = currentIndex.value ?: 0
        val paths = pathList.value ?: mutableListOf()
        // 检查当前索引是否有效
        if (oldIndex > 0 && paths.isNotEmpty()) {
            val newIndex = oldIndex - 1
            val newImage = paths[newIndex]
            updateSelectedImage(newImage, currentRect)
        }
    }

    /**
     * 移动到下一张图片。
     *
     * @param currentRect 当前图片的裁剪框
     */
    fun moveToNextImage(currentRect: Rect?) {
        val oldIndex = currentIndex.value ?: 0
        val paths = pathList.value ?: mutableListOf()
        // 检查当前索引是否有效
        if (oldIndex < paths.size - 1) {
            val newIndex = oldIndex + 1
            val newImage = paths[newIndex]
            updateSelectedImage(newImage, currentRect)
        }
    }

    /**
     * 处理并保存所有图片。
     * 这个方法会：
     * 1. 更新当前图片的裁剪框
     * 2. 处理并保存所有有效的裁剪图片
     * 3. 发布处理后的图片路径和处理状态
     *
     * @param currentRect 当前图片的裁剪框
     */
    fun processAndSaveImages(currentRect: Rect?) {
        // Runs on the caller's thread before the coroutine starts, so LiveData is read
        // synchronously and the beans already hold the final rectangles.
        val resultBeans = updateCropList(currentRect)
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "处理并保存图片：${resultBeans}")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 处理并保存所有裁剪后的图片
                val croppedPaths = mutableMapOf<Int, String>()
                for (cropImageBean in resultBeans) {
                    val rect = cropImageBean.rect?.toRect()
                    // Beans without a rect are not cropped; below, their original path is used
                    // instead.
                    if (rect != null) {
                        // 裁剪并保存图片
                        val newImage = ImageProcessUtil.cropAndSaveImage(
                            getRealPath(cropImageBean.path),
                            rect,
                            cropImageBean.index
                        )
                        newImage?.let {
                            // Keyed by the bean index; when cropAndSaveImage returns null, no
                            // entry is made and the original path is used.
                            croppedPaths[cropImageBean.index] = it
                        }
                    }
                }
                
                // 过滤并准备结果
                val resultPaths = mutableListOf<String>()
                for (bean in resultBeans) {
                    // Output order follows resultBeans, and empty paths are dropped. Example: bean
                    // 0 cropped to a new file and bean 1 without a rect give [new file, path of
                    // bean 1].
                    val path = croppedPaths[bean.index] ?: bean.path
                    if (!TextUtils.isEmpty(path)) {
                        resultPaths.add(path)
                    }
                }
                
                // 回到主线程更新UI
                withContext(Dispatchers.Main) {
                    // The urls are set before processingComplete, so an observer reacting to
                    // completion reads the new array.
                    processedImageUrls.value = resultPaths.toTypedArray()
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "处理后图片：${resultPaths}")
                    processingComplete.value = Pair(true, null)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Failure publishes false with the exception message, which can itself be
                    // null.
                    processingComplete.value = Pair(false, e.message)
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新裁剪列表，将最后编辑的图片裁剪框更新进来
     *
     * @param currentRect 当前图片的裁剪框
     * @return 有效的裁剪图片列表
     */
    fun updateCropList(currentRect: Rect?): MutableList<CropImageBean> {
        // 创建新的结果列表
        val resultBeans = mutableListOf<CropImageBean>()

        // 获取当前图片和裁剪列表
        val currentUrl = currentImageUrl.value ?: ""
        val cropList = cropImageList.value ?: mutableListOf()
        val paths = pathList.value ?: mutableListOf()

        // 更新最后编辑的图片的裁剪框
        for (cropImageBean in cropList) {
            // isFromApi is set on every bean in cropList, while the rectangle goes only to beans
            // matching the current url.
            if (cropImageBean.path == currentUrl && currentRect != null) {
                cropImageBean.rect = SerializableRect(currentRect)
            }
            cropImageBean.isFromApi = true

            // 只添加有图片的部分
            for (path in paths) {
                // A bean is added once per matching entry in pathList, so duplicate paths add it
                // more than once, and beans whose path is absent are left out.
                if (cropImageBean.path == path) {
                    resultBeans.add(cropImageBean)
                }
            }
        }

        return resultBeans
    }

    /**
     * 获取图片的真实路径，路径中含有"remangremang"时取其之前的部分
     *
     * @param path 原图片路径
     * @return 真实的本地图片的路径
     */
    fun getRealPath(path: String): String {
        // Keeps only the text before the first marker, so "/x/a.jpgremangremang1" becomes
        // "/x/a.jpg"; paths without the marker pass through unchanged.
        return if (path.contains("remangremang")) path.split("remangremang")[0] else path
    }

    /**
     * 预览图片
     *
     * @param url 图片URL
     * @param rect 初始裁剪框
     * @return 图片加载状态结果
     */
    fun loadImageForPreview(url: String, rect: Rect?): Pair<Boolean, String?> {
        // 加载图片
        val drawable = BitmapCache.getBitmap(getRealPath(url))
        // The result only reports whether BitmapCache could return a bitmap for the real path.
        if (drawable == null) {
            // 处理加载失败
            LogUtil.e("ImageCropViewModel", "Failed to load bitmap for $url")
            return Pair(false, "Failed to load bitmap")
        }

        // 成功加载图片
        return Pair(true, null)
    }

    /**
     * 通过反射获取裁剪框的背景图ImageView
     *
     * @param cropImageView 裁剪框
     * @return 当前裁剪的背景图
     */
    fun getImageViewFromCropImageView(cropImageView: CustomCropImageView): ImageView? {
        // Reads the private image view of the cropper library's CropImageView by reflection.
        try {
            // Class with target field
            val aClass = Class.forName("com.theartofdev.edmodo.cropper.CropImageView")
            // Getting the field
            val field = aClass.getDeclaredField("mImageView")
            // Lifts Java access checks so a non-public field can be read.
            field.isAccessible = true
            // If cropImageView is not an instance of the reflected class, get throws
            // IllegalArgumentException, which the catch below handles.
            val imageView = field.get(cropImageView)
            return if (imageView is ImageView) {
                imageView
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure, such as a missing class or field, ends here and returns null.
        return null
    }

    /**
     * 请求获取信息失败
     */
    override fun requestError(throwable: Throwable, method: String, tag: String) {
    }

    /**
     * 请求获取信息成功
     */
    override fun requestSuccess(responseBean: ResponseBean) {
    }
}
