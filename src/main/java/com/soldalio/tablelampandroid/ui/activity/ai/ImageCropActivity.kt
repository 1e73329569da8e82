/*
 * Shows a list of captured images one at a time in a crop preview, lets the user step between
 * them, and then either processes the crops or goes back to the camera with the list. The list
 * arrives in the intent and is handed to the view model. LiveData observers then drive the
 * thumbnail adapter, the preview bitmap, the index label and the arrow icons. Before any action
 * that leaves the current image (switching, processing or returning to the camera), the preview's
 * current crop rectangle is passed to the view model. Arrow clicks and thumbnail taps share one
 * timestamp, which throttles the arrows.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.os.Build
import android.text.TextUtils
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.CropImageBean
import com.soldalio.tablelampandroid.databinding.ActivityImageCropBinding
import com.soldalio.tablelampandroid.ui.adapter.ImageListAdapter
import com.soldalio.tablelampandroid.utils.BitmapCache
import com.soldalio.tablelampandroid.viewmodel.ImageCropViewModel

class ImageCropActivity : BaseActivity<ActivityImageCropBinding, ImageCropViewModel>() {
    /**
     * Millisecond time of the last image switch. It starts at 0, so the first arrow click always
     * passes. Thumbnail taps also set it, so a tap blocks the arrows for the next second.
     */
    private var lastSwitchTime: Long = 0

    override fun setViewModel(viewmodel: ImageCropViewModel) {
        binding.viewmodel = viewmodel
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - ViewModel设置完成")
    }

    override fun initViewAndData() {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 开始初始化界面和数据")

        // Any exception is logged and swallowed, so the activity stays open with only the steps
        // done so far; if it fails before setupClickListeners, no button responds.
        try {
            setStatusBarColor(R.color.bg_color, true)
            // Reading imageAdapter here creates the lazy adapter. Its click lambda reads viewmodel
            // and binding only when a click happens.
            binding.rvImages.adapter = imageAdapter

            // 初始化数据
            @Suppress("UNCHECKED_CAST")
            val cropList = intent.getSerializableExtra("cropImageList") as MutableList<CropImageBean>?
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 获取传入的图片列表，数量: ${cropList?.size ?: 0}")

            // A null list is only logged; it is still passed on to initCropImageList unchanged.
            if (cropList == null) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 警告：传入的图片列表为空")
            }

            viewmodel?.initCropImageList(cropList)

            setupClickListeners()

            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 界面和数据初始化完成")
        } catch (e: Exception) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 初始化失败: ${e.message}")
            e.printStackTrace()
        }
    }

    override fun setObserve() {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 开始设置观察者")

        try {
            viewmodel?.pathList?.observe(this) { pathList ->
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片路径列表更新，数量: ${pathList?.size ?: 0}")
                // The view model must emit a non-null list here, because the !! throws on null.
                imageAdapter.submitList(pathList!!)
            }

            viewmodel?.currentImageUrl?.observe(this) { url ->
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 当前选中图片URL变化: $url")

                if (!TextUtils.isEmpty(url)) {
                    // If viewmodel is null, realPath becomes the empty string and is still used
                    // for loading.
                    val realPath = viewmodel?.getRealPath(url!!) ?: ""
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 开始加载图片，真实路径: $realPath")

                    // 添加设备信息日志
                    val deviceInfo = "设备型号: ${Build.MODEL}, 制造商: ${Build.MANUFACTURER}, Android版本: ${Build.VERSION.RELEASE}"
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - $deviceInfo")

                    // 使用BitmapCache异步加载图片
                    BitmapCache.getBitmapAsync(realPath) { bitmap ->
                        val cropRect = viewmodel?.cropImageList?.value?.find { it.path == url }?.rect?.toRect()

                        if (bitmap != null) {
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片加载成功，开始设置到预览控件，图片尺寸: ${bitmap.width}x${bitmap.height}")
                            try {
                                binding.ivPreview.setImageBitmapAndCropRect(bitmap, cropRect)
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片设置到预览控件成功")
                            } catch (e: Exception) {
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 设置图片到预览控件失败: ${e.message}")
                                e.printStackTrace()
                            }
                        } else {
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片加载失败，bitmap为null，路径: $realPath")
                            // 降级处理：使用CustomCropImageView内置的URL加载方式，设置裁剪矩形
                            try {
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 尝试降级处理，使用CustomCropImageView的URL加载方式")
                                binding.ivPreview.setImageUrlAndCropRect(realPath, cropRect)
                            } catch (e: Exception) {
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 降级处理也失败: ${e.message}")
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 当前选中图片URL为空")
                }
            }

            viewmodel?.currentIndex?.observe(this) { index ->
                val totalCount = viewmodel?.totalCount?.value ?: 0
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 当前索引更新: ${index + 1}/$totalCount")

                updateIndexDisplay(index, totalCount)
                updateButtonState(index, totalCount)
            }

            viewmodel?.processingComplete?.observe(this) { result ->
                val (success, errorMessage) = result
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片处理完成，成功: $success, 错误信息: $errorMessage")

                // This pairs with showLoading in the llGoAi listener, so the loader is hidden for
                // both outcomes.
                hideLoading()
                if (success) {
                    // 处理成功，跳转到AI页面
                    val params = HashMap<String, Any?>()
                    // If processedImageUrls holds no value, a success neither navigates nor
                    // finishes, and the activity stays open.
                    viewmodel?.processedImageUrls?.value?.let { imageUrls ->
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 处理成功，准备跳转，处理后图片数量: ${imageUrls.size}")
                        params["image_urls"] = imageUrls
                        startActivityClass(params, PhoneChatMutiPicBySocketActivity::class.java)
                        finish()
                    }
                } else {
                    // 处理失败，显示错误信息
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片处理失败，显示错误信息: $errorMessage")
                    // A failure with a null message only hides the loader and shows no error.
                    errorMessage?.let { showError("图片处理失败：$it") }
                }
            }

            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 观察者设置完成")
        } catch (e: Exception) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 设置观察者失败: ${e.message}")
            e.printStackTrace()
        }
    }

    private val imageAdapter by lazy {
        // The callback receives the tapped url and a collection; only its size is used. An empty
        // url marks the add-image tile.
        ImageListAdapter { url, totalCount ->
            if (TextUtils.isEmpty(url)) {
                // 点击添加图片按钮，跳转到相机页面
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户点击添加图片按钮，跳转到相机页面")
                // Only an empty map is passed here, so the camera page does not get the current
                // list, unlike the llGoPhoto path.
                startActivityClass(HashMap(), CustomCameraActivity::class.java)
                finish()
            } else {
                // 点击选择图片，切换到对应位置
                lastSwitchTime = System.currentTimeMillis()
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户选择图片: $url, 总数: ${totalCount.size}")

                // The total is set before updateSelectedImage, so the index observer that may
                // follow reads the new count.
                viewmodel?.totalCount?.value = totalCount.size
                // The rectangle still shown for the image being left is passed along with the new
                // url.
                viewmodel?.updateSelectedImage(url, binding.ivPreview.currentCropRect)
            }
        }
    }

    private fun setupClickListeners() {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 开始设置点击事件监听器")

        try {
            binding.ivLeft.setOnClickListener {
                // Clicks within 1000 ms of the last switch are ignored. Example: a switch at 10
                // 000 and a click at 10 600 gives 600, so the click is dropped; a click at 11 000
                // passes and becomes the new time. The time is stored before the move, so a move
                // that throws still starts the cooldown.
                if (System.currentTimeMillis() - lastSwitchTime >= 1000) {
                    lastSwitchTime = System.currentTimeMillis()
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户点击左箭头，切换到上一张图片")
                } else {
                    return@setOnClickListener
                }
                try {
                    // The current preview rectangle goes with the move, so the view model receives
                    // the crop of the image being left.
                    viewmodel?.moveToPreviousImage(binding.ivPreview.currentCropRect)
                } catch (e: Exception) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 切换到上一张图片失败: ${e.message}")
                    e.printStackTrace()
                }
            }

            binding.ivRight.setOnClickListener {
                if (System.currentTimeMillis() - lastSwitchTime >= 1000) {
                    lastSwitchTime = System.currentTimeMillis()
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户点击右箭头，切换到下一张图片")
                } else {
                    return@setOnClickListener
                }
                try {
                    viewmodel?.moveToNextImage(binding.ivPreview.currentCropRect)
                } catch (e: Exception) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 切换到下一张图片失败: ${e.message}")
                    e.printStackTrace()
                }
            }

            binding.ivClose.setOnClickListener {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户点击关闭按钮")
                finish()
            }

            // The loader is not cancelable. It is hidden by the processingComplete observer, or in
            // the catch below if processAndSaveImages throws synchronously.
            binding.llGoAi.setOnClickListener {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户点击前往AI按钮，开始处理图片")
                try {
                    showLoading("处理中...", false)
                    viewmodel?.processAndSaveImages(binding.ivPreview.currentCropRect)
                } catch (e: Exception) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 处理图片失败: ${e.message}")
                    hideLoading()
                    showError("处理图片失败：${e.message}")
                    e.printStackTrace()
                }
            }

            binding.llGoPhoto.setOnClickListener {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 用户点击前往拍照按钮")
                try {
                    // 在跳转到拍照页面之前，调用updateCropList方法获取当前被选中图片的裁剪矩形并更新到数据列表中
                    val updatedCropList = viewmodel?.updateCropList(binding.ivPreview.currentCropRect)

                    updatedCropList?.let { list ->
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 当前裁剪图片列表数量: ${list.size}")

                        // 验证图片数量是否超过限制（最多5张）
                        if (list.size > 4) {
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 图片数量超过限制(5张)，当前: ${list.size}")
                            showInformation("最多选择5张")
                            return@setOnClickListener
                        }
                    }

                    // 将更新后的数据列表传递到拍照页面
                    val params = HashMap<String, Any?>()
                    // A null list becomes an empty ArrayList. This activity itself reads the same
                    // "cropImageList" key back with getSerializableExtra.
                    params["cropImageList"] = updatedCropList ?: arrayListOf<CropImageBean>()
                    startActivityClass(params,CustomCameraActivity::class.java)
                    finish()
                } catch (e: Exception) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 前往拍照处理失败: ${e.message}")
                    e.printStackTrace()
                }
            }

            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 点击事件监听器设置完成")
        } catch (e: Exception) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 设置点击事件监听器失败: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun updateIndexDisplay(currentIndex: Int, totalCount: Int) {
        try {
            // The index is zero-based, but the label is one-based.
            binding.tvIndex.text = "${currentIndex + 1}/$totalCount"
        } catch (e: Exception) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 更新索引显示失败: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun updateButtonState(currentIndex: Int, totalCount: Int) {
        try {
            // 更新左箭头状态
            if (currentIndex <= 0) {
                binding.ivLeft.setImageResource(R.mipmap.ic_arr_left_gray)
            } else {
                binding.ivLeft.setImageResource(R.mipmap.ic_arr_left_black)
            }

            // 更新右箭头状态
            if (currentIndex >= totalCount - 1) {
                binding.ivRight.setImageResource(R.mipmap.ic_arr_left_gray)
            } else {
                binding.ivRight.setImageResource(R.mipmap.ic_arr_left_black)
            }

            // 更新适配器选中状态
            imageAdapter.updateSelectedPosition(currentIndex)
        } catch (e: Exception) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "ImageCropActivity - 更新按钮状态失败: ${e.message}")
            e.printStackTrace()
        }
    }
}
