/*
 * Shows one image on which the user marks up to five regions, then sends the cropped regions to a
 * chat screen. The view model turns the image_url extra into imageUrl and bitmap values, and both
 * are observed and loaded into ivPreview. A default region is added 100 ms after start and again
 * on each add tap. On submit, the cropped bitmaps go to processAiRequest, and the cropResults
 * array that comes back opens the tablet or phone chat screen.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.graphics.Color
import com.bumptech.glide.Glide
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.baselibrary.util.toast.RxToast
import com.soldalio.tablelampandroid.databinding.ActivityNormalSnapshotCropBinding
import com.soldalio.tablelampandroid.viewmodel.NormalSnapshotCropViewModel

/**
 * 截图裁剪页
 *
 */
class NormalSnapshotCropActivity :
    BaseActivity<ActivityNormalSnapshotCropBinding, NormalSnapshotCropViewModel>() {

    override fun setViewModel(viewmodel: NormalSnapshotCropViewModel?) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
        viewmodel?.imageUrl?.observe(this) { url ->
            loadImage(url)
        }

        // A null bitmap is ignored instead of clearing the preview.
        viewmodel?.bitmap?.observe(this) { bitmap ->
            bitmap?.let {
                binding.ivPreview.setBitmap(it)
            }
        }

        viewmodel?.cropResults?.observe(this) { results ->
            handleCropResults(results!!)
        }
    }

    override fun initViewAndData() {
        setStatusBarColor(Color.TRANSPARENT, true, true, false)

        val imageUrl = intent.getStringExtra("image_url")
        viewmodel?.initializeImage(imageUrl)

        setupClickListeners()

        // 延迟创建默认剪切框，确保布局完成和bitmap已加载
        binding.ivPreview.postDelayed({
            // The 100 ms delay lets ivPreview measure itself, so its width and height are set when
            // the default region is sized.
            createDefaultRect()
        }, 100)
    }

    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        binding.ivClose.setOnClickListener {
            finish()
        }

        binding.rlGotoAi.setOnClickListener {
            val croppedBitmap = binding.ivPreview.getCroppedBitmap()
            val imageUrl = viewmodel?.imageUrl?.value
            // Both an image URL and at least one cropped region are needed before the request is
            // sent.
            if (imageUrl.isNullOrEmpty() || croppedBitmap.isEmpty()) {
                showInformation("请先选择题目")
                return@setOnClickListener
            }
            // The preview is emptied and its selection cleared before the request goes to the view
            // model.
            binding.ivPreview.setBitmap(null)
            binding.ivPreview.clearSelectedRect()
            viewmodel?.processAiRequest(croppedBitmap, imageUrl)
        }

        binding.llAddSelect.setOnClickListener {
            createDefaultRect()
        }
    }

    /**
     * 加载图片
     */
    private fun loadImage(url: String?) {
        // Only URLs that start with http are loaded through Glide. Other values leave the preview
        // to the bitmap observer.
        if (!url.isNullOrEmpty() && url.startsWith("http")) {
            Glide.with(this)
                .load(url)
                .fitCenter()
                .into(binding.ivPreview)
        }
    }

    /**
     * 创建默认矩形区域
     */
    private fun createDefaultRect() {
        // A view that already holds more than four regions refuses another one, so at most five
        // exist. For example, with 5 present, a sixth is refused.
        if (binding.ivPreview.getRectCount() > 4) {
            RxToast.showToast("选择的区域不能超过5个")
            return
        }
        val bitmap = binding.ivPreview.getSourceBitmap()
        val imageViewWidth = binding.ivPreview.width
        val imageViewHeight = binding.ivPreview.height

        // The view model sizes the region from the source bitmap and the view's current size. A
        // null result adds nothing.
        val defaultRect = viewmodel?.createDefaultRect(bitmap, imageViewWidth, imageViewHeight)

        defaultRect?.let {
            binding.ivPreview.addRectangles(it)
        }
    }

    /**
     * 处理裁剪结果
     */
    private fun handleCropResults(results: Array<String>) {
        // Both branches pass the same image_urls map, and only the target chat screen differs by
        // device type.
        if (TabletUntil.isTablet(this)) {
            startActivityClass(
                hashMapOf(
                    "image_urls" to results,
                ),
                PadChatMutiPicBySocketActivity::class.java
            )
            finish()
        } else {
            startActivityClass(
                hashMapOf(
                    "image_urls" to results,
                ),
                PhoneChatMutiPicBySocketActivity::class.java
            )
            finish()
        }
    }
}
