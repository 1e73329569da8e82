/*
 * Runs a camera screen that gathers images from the live preview or from a gallery picker and
 * hands them to ImageCropActivity. Clicks go to CustomCameraViewModel, which reports back through
 * observed events. Each event carries a params map whose cropImageList drives
 * processImagesAndNavigate. Images not yet marked isFromApi are each sent to
 * GetImagePositionUntil, and a shared AtomicInteger counts finished callbacks so that navigation
 * happens when the count reaches the number of images sent. The camera only starts once the
 * storage and camera permissions are granted.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.GetImagePositionUntil
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.UploadCallback
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.CropImageBean
import com.soldalio.tablelampandroid.bean.SerializableRect
import com.soldalio.tablelampandroid.databinding.ActivityCustomCameraBinding
import com.soldalio.tablelampandroid.utils.GlideEngine
import com.soldalio.tablelampandroid.viewmodel.CustomCameraViewModel
import java.util.concurrent.atomic.AtomicInteger

/**
 * 自定义拍照Activity
 */
class CustomCameraActivity : BaseActivity<ActivityCustomCameraBinding, CustomCameraViewModel>() {
    override fun setViewModel(viewmodel: CustomCameraViewModel?) {
        binding.viewmodel = viewmodel
    }

    // 权限请求码
    private val REQUEST_PERMISSION_CAMERA = 101

    // 最多可以选取的图片
    private var canSelectedCount = 5

    // 点击时间
    var lastClickTime = 0L

    /**
     * Photo, gallery and close events all lead into processImagesAndNavigate, so every exit with
     * images goes through the same position lookup.
     */
    override fun setObserve() {
        super.setObserve()

        // 观察闪光灯状态变化
        viewmodel?.flashStatus?.observe(this) {
            updateFlashIcon(it!!)
        }

        // 观察拍照事件
        viewmodel?.photoTakenEvent?.observe(this) { params ->
            params?.let { processImagesAndNavigate(it) }
        }

        // 观察相册选择事件
        viewmodel?.gallerySelectionEvent?.observe(this) { params ->
            params?.let { processImagesAndNavigate(it) }
        }

        // 观察关闭事件
        viewmodel?.closeEvent?.observe(this) { params ->
            if (params != null) {
                // A close with a payload still goes on to cropping instead of discarding the
                // images. Only a null payload simply ends the screen.
                processImagesAndNavigate(params)
            } else {

                finish()
            }
        }

        // 预览viewcallback
        viewmodel?.setPreviewCallback { preview ->
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
        }

        // 拍照失败回调
        viewmodel?.setPhotoErrorCallback {
            // The error text from the view model is shown as a message and the camera screen stays
            // open.
            showInformation(it)
        }
    }


    override fun initViewAndData() {
        setStatusBarColor(Color.TRANSPARENT, true, true, false)

        // 请求相机权限
        requestPermissions(
            REQUEST_PERMISSION_CAMERA, true,
            PermissionUtils.getPermissionStorageAndCamera().toList()
        )


        // 处理传入的已选图片
        val cropImageList =
            intent.getSerializableExtra("cropImageList") as? MutableList<CropImageBean>
        // The same value, including null when the extra is absent, goes to the view model and
        // drives the count below.
        viewmodel?.setCropImageList(cropImageList)
        // 计算可选图片数量
        if (cropImageList != null && cropImageList.size <= 4) {
            // Images already passed in lower the gallery limit. For example, 3 passed in leaves 2
            // free slots, and an empty list leaves 5.
            canSelectedCount = 5 - cropImageList.size
        }


        // 布局完成后获取预览框区域
        binding.previewView.post {
            // Posting waits until the preview has been laid out, so its size is known when the
            // frame rect is measured against rlContent.
            viewmodel?.getPreviewFrameRect(binding.previewView, binding.rlContent)
        }

        initClickListeners()

    }

    /**
     * 初始化点击事件监听器
     */
    private fun initClickListeners() {
        // 拍照按钮
        binding.rlTakePhoto.setOnClickListener {
            // 检查点击时间间隔，防止频繁点击
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                // This is a two-second debounce. Taps at 0 ms and 1500 ms give one photo, while a
                // tap at 2100 ms is accepted again.
                lastClickTime = System.currentTimeMillis()

                // The frame rect is measured again right before each capture, so the capture uses
                // the frame position on screen at that moment.
                viewmodel?.getPreviewFrameRect(binding.previewView, binding.rlContent)
                viewmodel?.takePhoto(this, binding.previewView)
            }


        }

        // 闪光灯按钮
        binding.ivFlash.setOnClickListener {
            viewmodel?.toggleFlash()
        }

        // 关闭按钮
        binding.ivClose.setOnClickListener {
            viewmodel?.handleClose()
        }

        // 相册按钮
        binding.ivGoSelected.setOnClickListener {
            openGallery()
        }
    }

    /**
     * 更新闪光灯图标
     */
    private fun updateFlashIcon(status: Int) {
        // Status 2 shows the lit icon, and every other value shows the off icon.
        val iconResource =
            if (status == 2) {
                R.mipmap.ic_light_on
            } else {
                R.mipmap.ic_light_off
            }
        binding.ivFlash.setImageResource(iconResource)
    }

    /**
     * 打开相册
     */
    private fun openGallery() {
        // The limit comes from canSelectedCount, so the number picked here plus the images passed
        // in stays within five. Picked items go to processGalleryResult, and cancelling leaves the
        // camera open.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(canSelectedCount)
            .isDisplayCamera(false) // 设置不显示相机，因为已经有自定义相机
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                    // 处理从相册选择的结果
                    viewmodel?.processGalleryResult(result)
                }

                override fun onCancel() {
                    // 取消选择
                }
            })
    }

    /**
     * Starts the camera, then hides the cover view 500 ms later so the preview is uncovered only
     * after a short startup delay.
     */
    override fun onPermissionGranted(
        permissions: List<String>, allGranted: Boolean, requestCode: Int
    ) {
        // 启动相机
        viewmodel?.startCamera(this, this)
        binding.viewCover.postDelayed({
            binding.viewCover.visibility = View.GONE
        }, 500)
    }

    override fun onPermissionDenied(
        permissions: List<String>, doNotAskAgain: Boolean, requestCode: Int
    ) {
        // Any denial closes the screen, because nothing can be shown without the camera.
        showInformation("请先赋予拍照权限")
        finish()
    }

    /**
     * 处理图片并导航到剪切页面
     */
    private fun processImagesAndNavigate(params: HashMap<String, Any>) {
        // A missing or empty list means there is nothing to crop, so the screen just closes.
        val cropImageList = params["cropImageList"] as? MutableList<CropImageBean>
        if (cropImageList.isNullOrEmpty()) {
            finish()
            return
        }

        // 过滤出需要获取位置的图片（非API生成的）
        val apiImagesToProcess = cropImageList.filter { !it.isFromApi }

        // When every image is already marked isFromApi, no position lookup is needed and params go
        // straight to the crop screen.
        if (apiImagesToProcess.isEmpty()) {
            // 如果没有需要处理的图片，直接导航
            startActivityClass(params, ImageCropActivity::class.java)
            finish()
            return
        }
        // The loading dialog cannot be cancelled. It is hidden only in checkAndNavigate once all
        // lookups have reported.
        showLoading("智能识别中...", false)

        // 为主线程同步创建计数器
        val processedCount = AtomicInteger(0)
        // processedCount is shared by all callbacks of this batch. For example, with 3 images the
        // third callback to finish brings it to 3 and triggers navigation.
        val totalToProcess = apiImagesToProcess.size

        // 逐张获取图片位置
        apiImagesToProcess.forEach { imageData ->
            GetImagePositionUntil.startGetImagePosition(
                viewmodel?.getRealPath(imageData.path) ?: imageData.path,
                imageData.path,
                object : UploadCallback {
                    // Only the first returned rectangle is kept. Its float edges are rounded to
                    // whole pixels, so 10.4 becomes 10 and 10.6 becomes 11.
                    override fun onSuccess(rectList: List<RectF>, tag: String) {
                        // 更新图片的Rect
                        if (rectList.isNotEmpty()) {
                            val rectF = rectList[0]
                            val rect = Rect()
                            rectF.round(rect) // 将RectF转换为Rect，保持像素单位的精度
                            // imageData is the same object held in the params list, so the new
                            // rect and flag are visible through params when navigating.
                            imageData.rect = SerializableRect(rect)
                            // 标记为来自API的图片
                            imageData.isFromApi = true
                        }

                        // 检查是否所有图片都处理完成
                        checkAndNavigate(processedCount, totalToProcess, params)
                    }

                    // A failed lookup still counts toward the total, so one bad image does not
                    // hold up navigation. That image keeps its earlier rect.
                    override fun onFailure(errorMessage: String) {
                        // 失败直接回调
                        checkAndNavigate(processedCount, totalToProcess, params)
                    }
                },
                true
            )
        }
    }

    /**
     * 检查所有图片是否处理完成，如果完成则导航到剪切页面
     */
    private fun checkAndNavigate(
        processedCount: AtomicInteger,
        totalToProcess: Int,
        params: HashMap<String, Any>
    ) {
        // incrementAndGet keeps the count exact even if callbacks finish on different threads. The
        // navigation itself is posted to the UI thread.
        if (processedCount.incrementAndGet() >= totalToProcess) {
            // 所有图片都已处理完成，在主线程导航
            runOnUiThread {
                hideLoading()
                startActivityClass(params, ImageCropActivity::class.java)
                finish()
            }
        }
    }
}
