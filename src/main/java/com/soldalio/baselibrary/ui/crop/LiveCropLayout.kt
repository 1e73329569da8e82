/*
 * Runs a crop overlay on top of a live player: a captured frame is shown either in a phone crop
 * view with one centred box, or in a tablet view whose boxes arrive from an asynchronous region
 * request. Crops the user picks are collected in a horizontal list and, on request, saved to files
 * whose paths go to onGoAi. On tablets, a one-second poll captures frames on a single background
 * thread and keeps the last three. It compares them with the shown frame to detect a page change,
 * then takes a new snapshot and asks for regions again. totalCropImageData is the id-keyed store
 * shared with the adapter, the tablet view and the region callback, and currentTag pairs each
 * region reply with the frame it was requested for.
 */
package com.soldalio.baselibrary.ui.crop

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.databinding.LayoutPlayerCropBinding
import com.soldalio.baselibrary.ui.crop.CropImageAdapter.CropImageData
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.util.BitmapCompareUntil
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.GetImagePositionUntil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.baselibrary.util.UploadCallback
import com.soldalio.baselibrary.util.toast.RxToast

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * isPhone only picks the initial layout in init, and onGoAi receives the saved crop file paths
 * plus a target string.
 */
class LiveCropLayout @JvmOverloads constructor(
    context: Context,
    val vlcPlayerView: VLCPlayerView,
    isPhone: Boolean,
    val macId: String,
    private val onGoAi: (List<String>, String) -> Unit,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), GetTotalCropImageData {
    /**
     * Inflated with attachToRoot true, so the layout's children become children of this
     * FrameLayout.
     */
    private val binding =
        LayoutPlayerCropBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Tracks whether the info panel is raised; setInfoVisible compares against it so an unchanged
     * state starts no animation.
     */
    private var isInfoVisible = true
    /**
     * Full-size frame shown in the tablet view. While it is null the poll captures nothing and
     * comparisons are skipped; its height also bounds incoming boxes.
     */
    var currentCivBitmap: Bitmap? = null
    /**
     * Recent captured frames, oldest first, capped at three by setBitMapList and emptied whenever
     * the shown frame changes.
     */
    var passBitmapList = arrayListOf<Bitmap>()
    /**
     * Timestamp string stamped on each region request; a reply carrying an older tag is dropped,
     * so regions from a replaced frame never land on the new one.
     */
    var currentTag = ""
    /**
     * Last submitted capture; captureScreen submits a new one only after this finishes, so
     * captures never overlap.
     */
    private var currentCaptureTask: Future<*>? = null
    /**
     * Renames the JVM getter so it does not collide with getTotalCropImageData from the interface.
     */
    @get:JvmName("totalCropImageDataValue")
    var totalCropImageData = hashMapOf<String, CropImageData>()
    override fun getTotalCropImageData(): HashMap<String, CropImageData> = totalCropImageData
    /**
     * The adapter is given this layout as its GetTotalCropImageData source.
     */
    val cropImageAdapter = CropImageAdapter(context, this)
    /**
     * Receives region boxes for a frame; onSuccess posts to the view's queue so the boxes, the map
     * and visibility change on the main thread.
     */
    val uploadCallback = object : UploadCallback {
        override fun onSuccess(rectList: List<RectF>, tag: String) {
            post {
                if (tag == currentTag) {
                    if (rectList.isEmpty()) {
                        // An empty reply leaves the view untouched, so the select info and buttons
                        // stay hidden.
                        return@post
                    }
                    // 修整边界
                    val processedRects = rectList.map {
                        RectF(it).apply {
                            if (top < 10) top = 10f
                            currentCivBitmap?.let { info ->
                                if (info.height - bottom < 30) bottom = info.height - 30f
                            }
                        }
                    }
                    // setRectangles returns the entries it created; registering each by id lets
                    // putCropImageData and the adapter find them later.
                    val addData = binding.padCropImageView.setRectangles(processedRects)
                    addData.forEach {
                        totalCropImageData[it.id] = it
                    }
                    binding.ivCloseFull.visibility = VISIBLE
                    binding.llSelectInfo.visibility = VISIBLE
                    // Continue and add buttons appear only on tablets; phones get neither.
                    if (TabletUntil.isTablet(context)) {
                        binding.llContinueSelect.visibility = VISIBLE
                        binding.llAddSelect.visibility = VISIBLE
                    } else {
                        binding.llContinueSelect.visibility = GONE
                        binding.llAddSelect.visibility = GONE
                    }
                }
            }
        }

        // A failed request is only logged, leaving the view without boxes.
        override fun onFailure(errorMessage: String) {
            LogUtil.e("onFailure", errorMessage)
        }
    }

    /**
     * pad上设置截图，清空已有框选并重新获取区域
     */
    fun setPadAiBitmapAndClearRects(filePath: String) {

        // 隐藏手机视图，显示PAD视图
        binding.phoneCropImageView.visibility = GONE
        binding.padCropImageView.visibility = VISIBLE


        // Clears in order: view bitmap, held frame (which also empties the history), selection and
        // boxes. Only then is the new frame loaded, so no old box is drawn over it.
        binding.padCropImageView.setBitmap(null, "")
        setCurrentPadBitmap(null)
        binding.padCropImageView.clearSelectedRect()
        binding.padCropImageView.setRectangles(null)
        val bitmap = BitmapFactory.decodeFile(filePath)
        // Each new bitmap gets a fresh random id string; clearing passes an empty one.
        binding.padCropImageView.setBitmap(bitmap, UUID.randomUUID().toString())
        setCurrentPadBitmap(bitmap)
        // A new tag is set before the request, so any earlier request still pending is ignored
        // when it replies.
        currentTag = System.currentTimeMillis().toString()
        GetImagePositionUntil.startGetImagePosition(filePath, currentTag, uploadCallback)

    }
    /**
     * Swaps the shown frame only: boxes, selection and currentTag stay, so a pending region reply
     * still applies.
     */
    fun setPadAiBitmap(filePath: String) {

        val bitmap = BitmapFactory.decodeFile(filePath)
        binding.padCropImageView.setBitmap(bitmap, UUID.randomUUID().toString())
        setCurrentPadBitmap(bitmap)
    }

    /**
     * 手机上设置截图，并设置居中的默认裁剪框
     */
    fun setPhoneAiBitmapAndClearRects(filePath: String) {
        // 隐藏PAD视图，显示手机视图
        binding.phoneCropImageView.visibility = VISIBLE
        binding.padCropImageView.visibility = GONE
        val bitmap = BitmapFactory.decodeFile(filePath)
        binding.phoneCropImageView.setImageBitmap(bitmap)
        // The box is half the image size in each direction, centred. For 1920x1080, halves of 480
        // and 270 around (960, 540) give Rect(480, 270, 1440, 810), using integer division.
        val imageWidth = bitmap.width
        val imageHeight = bitmap.height

        val halfCutWidth = imageWidth / 4
        val halfCutHeight = imageHeight / 4

        val centerX = imageWidth / 2
        val centerY = imageHeight / 2

        // 以图片中心为基准的裁剪框
        val newRect = Rect(
            centerX - halfCutWidth,
            centerY - halfCutHeight,
            centerX + halfCutWidth,
            centerY + halfCutHeight
        )
        binding.phoneCropImageView.setCropRect(newRect)

    }

    /**
     * Recycles the held bitmap, then, if the new one is a different object, stores it. It also
     * empties passBitmapList so later comparisons only use frames captured after the change.
     */
    fun setCurrentPadBitmap(bitmap: Bitmap?) {
        currentCivBitmap?.recycle()
        if (bitmap != currentCivBitmap) {
            currentCivBitmap = bitmap
            //清理一下现有的截图
            passBitmapList.clear()
        }
    }

    /**
     * Takes one player frame off the main thread and, on the main thread, adds it to the history.
     * Once three frames exist, it compares the shown frame, the newest capture and the two older
     * ones. A comparison that completes within 1000 ms of its request time counts as a page change
     * and triggers a fresh snapshot plus region request. The tag argument is ignored.
     */
    fun captureScreen(@Suppress("UNUSED_PARAMETER") tag: String) {
        // 检查之前的任务是否已经完成或被取消
        if (currentCaptureTask == null || currentCaptureTask!!.isDone) {
            // At most one capture is queued or running; a poll tick arriving while one is busy
            // does nothing.
            currentCaptureTask = executorService.submit(object : Runnable {
                override fun run() {
                    try {
                        // A null screenshot ends this run with no other effect.
                        val screenCapture = vlcPlayerView.getScreenShot(macId)
                        if (screenCapture != null) {
                            // 缩放 Bitmap
                            val scaledBitmap =
                                Bitmap.createScaledBitmap(
                                    screenCapture,
                                    (screenCapture.width * SCALE).toInt(),
                                    (screenCapture.height * SCALE).toInt(),
                                    true
                                )
                            // 提交到主线程处理 UI 和逻辑
                            handler.post {
                                // Checked again on the main thread because the frame can be
                                // cleared between capture and this post, e.g. by Continue or
                                // goToAi.
                                if (currentCivBitmap != null) {
                                    setBitMapList(screenCapture)
                                    // setBitMapList caps the list at three, so this runs only when
                                    // the history is full: [0] and [1] are older frames and [2] is
                                    // this capture.
                                    if (passBitmapList.size > 2) {
                                        BitmapCompareUntil.startComparison(
                                            currentCivBitmap,
                                            screenCapture,
                                            passBitmapList[0],
                                            passBitmapList[1],
                                            { isComplete, requestTime ->
                                                if (isComplete &&
                                                    (System.currentTimeMillis() - requestTime < 1000) // 只处理1秒内的比对结果
                                                ) {
                                                    // With five or more items already collected, a page
                                                    // change is ignored, matching the five-region limit
                                                    // of the buttons.
                                                    if (cropImageAdapter.getDataListSize() > 4){
                                                        return@startComparison
                                                    }
                                                    RxToast.showToast("翻页了,重新获取...")
                                                    binding.padCropImageView.upDateCheck()
                                                    binding.padCropImageView.setBitmap(
                                                        null, UUID.randomUUID().toString()
                                                    )
                                                    setCurrentPadBitmap(null)
                                                    binding.padCropImageView.clearSelectedRect()
                                                    // A new screenshot is taken here, not the polled
                                                    // one, so the reloaded frame is the latest picture.
                                                    val aiSnapshot = vlcPlayerView.getScreenShot(macId)
                                                    if (aiSnapshot != null) {
                                                        // 标准化本地文件名前缀为 ai_snapshot_
                                                        val timeName = SimpleDateFormat(
                                                            "yyyyMMdd_HHmmss",
                                                            Locale.getDefault()
                                                        ).format(Date())
                                                        // The name has one-second resolution, so two
                                                        // snapshots within the same second share a path and
                                                        // the later overwrites the earlier.
                                                        val imagePath =
                                                            File(CookieUtil.VIDEO_AUTO_CROP_IMAGE_SAVE_PATH, "ai_snapshot_$timeName.jpg").absolutePath
                                                        // use closes the stream even if compress throws.
                                                        // This block runs later on the main thread, outside
                                                        // the try in run.
                                                        FileOutputStream(imagePath).use { fileOutputStream ->
                                                            aiSnapshot.compress(
                                                                Bitmap.CompressFormat.JPEG,
                                                                100,
                                                                fileOutputStream
                                                            )
                                                        }
                                                        // The frame is decoded back from the file, so the
                                                        // view shows the same image whose path is sent for
                                                        // region detection.
                                                        val exists = FileSaveUtil.isExistFile(imagePath)
                                                        if (exists) {
                                                            val bitmap = BitmapFactory.decodeFile(imagePath)
                                                            binding.padCropImageView.setBitmap(
                                                                bitmap, UUID.randomUUID().toString()
                                                            )
                                                            setCurrentPadBitmap(bitmap)
                                                            currentTag = System.currentTimeMillis().toString()
                                                            GetImagePositionUntil.startGetImagePosition(
                                                                imagePath,
                                                                currentTag,
                                                                uploadCallback
                                                            )
                                                        }
                                                    }

                                                }
                                            },
                                            { error ->
                                                run {
                                                    // Comparison errors are only logged; the poll
                                                    // continues.
                                                    LogUtil.e("bitmapCompare", "onError$error")
                                                }
                                            }, SCALE
                                        )
                                    }
                                }
                            }

                        }


                    } catch (e: Exception) {
                        // Capture failures are printed and the task still completes, so the next
                        // tick can submit again.
                        e.printStackTrace()
                    }

                }
            })
        }
    }

    /**
     * On phones it returns without rescheduling, so polling stops after the first tick. On tablets
     * it reschedules itself every 1000 ms and captures only while a frame is shown and the player
     * is playing.
     */
    val checkBitmapRunnable = object : Runnable {
        override fun run() {
            //只对pad进行相对位置的轮询
            if (!TabletUntil.isTablet(context)){
                return
            }
            if (currentCivBitmap != null && TabletUntil.isTablet(context) && vlcPlayerView.isPlaying){
                captureScreen(System.currentTimeMillis().toString()) // 执行捕获逻辑
            }
            handler.postDelayed(this, 1000) // 每秒钟执行一次
        }
    }
    /**
     * Factor used for the scaled copy and passed to the comparison, e.g. 1920x1080 scales to
     * 480x270.
     */
    val SCALE = 0.25f
    /**
     * Keeps the newest three frames by copying the tail into a new list. A fourth frame turns [a,
     * b, c, d] into [b, c, d].
     */
    fun setBitMapList(bitmap: Bitmap) {
        passBitmapList.add(bitmap)
        if (passBitmapList.size > 3) {
            passBitmapList =
                ArrayList(passBitmapList.subList(passBitmapList.size - 3, passBitmapList.size))
        }
    }

    /**
     * A single thread keeps captures in order; it is shut down on detach and recreated on attach.
     */
    private var executorService = Executors.newSingleThreadExecutor() // 单线程执行器
    fun setInfoVisible(infoVisible: Boolean) {
        if (isInfoVisible != infoVisible) {
            setupAnimations(infoVisible)
        }
    }

    /**
     * Phones show the phone crop view and hide the add button. Icons are sized in dp, e.g. at
     * density 2 the close icon becomes 48 px and the continue icon 80 px. Tablets show the tablet
     * view and the add button.
     */
    init {
        if (isPhone) {
            binding.llAddSelect.visibility = GONE
            binding.phoneCropImageView.visibility = VISIBLE
            binding.padCropImageView.visibility = GONE
            binding.tvContinueSelectText.text = "继续框题"
            val displayMetrics = context.resources.displayMetrics
            val density = displayMetrics.density

            //ivCloseFull
            var layoutParams = binding.ivCloseFull.layoutParams
            layoutParams.width = (24 * density).toInt()
            layoutParams.height = layoutParams.width
            binding.ivCloseFull.layoutParams = layoutParams
            // 设置 tvExit 的字体大小
            binding.tvExit.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                12f
            ) // 字体大小设置为 12sp

            // 设置 ivContinueSelect 的尺寸
            layoutParams = binding.ivContinueSelect.layoutParams
            layoutParams.width = (40 * density).toInt()
            layoutParams.height = layoutParams.width
            binding.ivContinueSelect.layoutParams = layoutParams


        } else {
            binding.llAddSelect.visibility = VISIBLE
            binding.phoneCropImageView.visibility = GONE
            binding.padCropImageView.visibility = VISIBLE
        }
        //点击其他区域需要重置数据
        binding.padCropImageView.setOnRectangleNotTouchListener(object :
            OnRectangleNotTouchListener {
            // A touch outside every box raises the info panel and hands the first selected entry,
            // or null, plus the unselected ones to the adapter.
            override fun OnRectangleNotTouch(
                cropImageData: List<CropImageData>,
                notSelected: List<CropImageData>,
                tag: String
            ) {
                setInfoVisible(true)
                if (cropImageData.isNotEmpty()) {
                    cropImageAdapter.addData(cropImageData[0], notSelected)
                } else {
                    cropImageAdapter.addData(null, notSelected)
                }
            }

            override fun getAdapterData(): List<CropImageData> {
                return cropImageAdapter.getDataList()
            }

        })

        // The tablet view asks the player for a screenshot through this callback.
        binding.padCropImageView.setOnlySreenShot(object : OnOnlySreenShot {
            override fun callOnlySreenShot() {
                vlcPlayerView.takeSreenShotInCrop(macId)
            }
        })
        val scrollLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvCropImage.layoutManager = scrollLayoutManager
        binding.rvCropImage.adapter = cropImageAdapter
        binding.padCropImageView.setLiveCropLayout(this)
        binding.llAddSelect.setOnClickListener {
            createDefaultRect()
        }
        // Resets the tablet view and sets currentCivBitmap to null directly, without
        // setCurrentPadBitmap, so the history is kept. A new snapshot is requested only below the
        // five-region limit.
        binding.llContinueSelect.setOnClickListener {
            binding.padCropImageView.setLastTouchTime(0)
            binding.padCropImageView.upDateCheck()
            binding.padCropImageView.setBitmap(null, "")
            currentCivBitmap = null
            binding.padCropImageView.clearSelectedRect()
            val dataList = cropImageAdapter.getDataListSize()
            if (dataList>4){
                RxToast.showToast("选择的区域不能超过5个")
            }else{
                vlcPlayerView.takeAiSnapshot(macId)
                setInfoVisible(false)
            }
        }
        binding.ivCloseFull.setOnClickListener {
            vlcPlayerView.onBackPressed()
        }
        // Delayed 200 ms so the panel has been measured before its height becomes the near-bottom
        // threshold. The panel then lowers whenever a box nears the bottom.
        binding.padCropImageView.postDelayed(object : Runnable {
            override fun run() {
                setInfoVisible(false)
                //这个触发是区域已经在按钮及下面的提示下面了
                binding.padCropImageView.setNearBottomListener(object :
                    OnRectangleNearBottomListener(binding.llSelectInfo.measuredHeight) {


                    override fun onRectangleNearBottom(isNearBottom: Boolean) {
                        setInfoVisible(!isNearBottom)
                    }
                })
            }

        }, 200)

        // The arrow toggles the panel directly, skipping the equality check in setInfoVisible.
        binding.ivSelectInfoArr.setOnClickListener {
            setupAnimations(!isInfoVisible)
        }
        binding.phoneCropImageView.setCropImageBitmapListener(object :
            AutoSaveCropImageView.CropImageBitmapListener {
            // A phone crop has no box in the tablet view, so it gets an empty RectF, SELECTED
            // state, index 0, the current time and two fresh random ids before entering the map
            // and the list.
            override fun onGetCropImageBitmap(bitmap: Bitmap) {
                val cropImageData = CropImageData(
                    bitmap,
                    RectangleState.SELECTED,
                    0,
                    System.currentTimeMillis(),
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    RectF(0f, 0f, 0f, 0f)
                )
                val dataList = arrayListOf<CropImageData>()
                dataList.add(cropImageData)
                setInfoVisible(true)
                totalCropImageData[cropImageData.id] = cropImageData
                cropImageAdapter.addDataList(dataList)
            }

        })
        binding.rlGotoAi.setOnClickListener {
            goToAi("")
        }
        // Tapping a list item shows that bitmap full size; tapping the enlarged image hides it
        // again.
        cropImageAdapter.setItemClickListener(object : CropImageAdapter.ItemClickListener {
            override fun onItemClick(bitmap: Bitmap) {
                val bigImage = binding.photoView
                bigImage.visibility = VISIBLE
                Glide.with(context).load(bitmap).into(bigImage)
            }
        })
        binding.photoView.setOnClickListener {
            binding.photoView.visibility = GONE
        }
    }

    /**
     * Slides the panel between 0 and its height minus the arrow's, so the arrow strip stays
     * visible. With a 200 px panel and a 40 px arrow it moves 160 px. The arrow turns between 90°
     * and 270° over the same 300 ms, and the flag changes before the animation ends.
     */
    private fun setupAnimations(toVisible: Boolean) {

        if (toVisible) {
            isInfoVisible = true
            binding.llSelectInfo.visibility = VISIBLE
            // 动画1: 向上弹出
            val animator1 = ObjectAnimator.ofFloat(
                binding.llSelectInfo,
                View.TRANSLATION_Y,
                (binding.llSelectInfo.height.toFloat() - binding.ivSelectInfoArr.measuredHeight) +0,
                0f
            )
            animator1.duration = 300
            animator1.interpolator = AccelerateDecelerateInterpolator()
            animator1.start()

            // 动画2: 旋转
            val animator2 = ObjectAnimator.ofFloat(
                binding.ivSelectInfoArr,
                "rotation",
                90f,
                270f
            )
            animator2.duration = 300
            animator2.start()


        } else {
            isInfoVisible = false
            // 动画3: 向下滑回
            val animator3 = ObjectAnimator.ofFloat(
                binding.llSelectInfo,
                View.TRANSLATION_Y,
                0f,
                (binding.llSelectInfo.height.toFloat() - binding.ivSelectInfoArr.measuredHeight) +0
            )
            animator3.duration = 300
            animator3.interpolator = AccelerateDecelerateInterpolator()
            animator3.start()

            // 动画4: 旋转回初始状态
            val animator4 = ObjectAnimator.ofFloat(
                binding.ivSelectInfoArr,
                "rotation",
                270f,
                90f
            )
            animator4.duration = 300
            animator4.start()
        }
    }

    /**
     * Needs at least one collected item. It clears the tablet view, hides the controls and saves
     * every item bitmap as a PNG with a random name, skipping empty paths. An empty targetUrl is
     * sent as the literal "&&&", and the player view is then closed.
     */
    fun goToAi(targetUrl: String) {
        binding.padCropImageView.upDateCheck()
        val dataListSize = cropImageAdapter.getDataListSize()
        if (dataListSize == 0) {
            RxToast.showToast("请先选择题目")
        } else {
            binding.padCropImageView.setBitmap(null, "")
            currentCivBitmap = null
            binding.padCropImageView.clearSelectedRect()
            binding.llSelectInfo.visibility = GONE
            binding.llContinueSelect.visibility = GONE
            binding.llAddSelect.visibility = GONE
            val bitmaps = cropImageAdapter.getBitmap()
            if (bitmaps.isNotEmpty()) {
                var imageUrl = arrayListOf<String>()
                bitmaps.forEach {
                    val savedPath = GetImagePositionUntil.saveBitmapToLocal(
                        it, UUID
                            .randomUUID().toString() + ".png"
                    )
                    if (savedPath.isNotEmpty()) imageUrl.add(savedPath)
                }
                if (TextUtils.isEmpty(targetUrl)) {
                    //进入截图模式的全屏的情况
                    onGoAi(imageUrl, "&&&")
                } else {
                    onGoAi(imageUrl, targetUrl)
                }
                vlcPlayerView.onBackPressed()
            }
        }
    }

    /**
     * Recreates the executor if a previous detach shut it down, then starts the poll.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (executorService.isShutdown) {
            executorService = Executors.newSingleThreadExecutor()
        }
        handler.post(checkBitmapRunnable) // 启动定时任务
    }

    /**
     * Stops polling and shuts the executor down until the next attach. cancel(true) interrupts a capture that
     * is still running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(checkBitmapRunnable) // 停止定时任务
        executorService.shutdown() // 关闭线程池
        // 先检查 currentCaptureTask 是否为 null
        currentCaptureTask?.cancel(true) // 取消尚未完成的任务
    }

    /**
     * An existing entry keeps its bitmap and box and takes only state, selectIndex and selectTime
     * from the argument. An unknown id is stored as given. Both paths update the tablet view and
     * redraw.
     */
    fun putCropImageData(id: String, cropImageData: CropImageData) {
        totalCropImageData[id]?.apply {
            this.state = cropImageData.state
            this.selectIndex = cropImageData.selectIndex
            this.selectTime = cropImageData.selectTime
            binding.padCropImageView.upDateCropImageData(id,this)
        } ?: run {
            totalCropImageData[id] = cropImageData
            binding.padCropImageView.upDateCropImageData(id,cropImageData)
        }
        binding.padCropImageView.invalidate()
    }
    /**
     * Below the five-region limit, adds a box over the middle 60% of the shown frame, e.g.
     * 1920x1080 gives (384, 216, 1536, 864). Without a frame nothing is added.
     */
    private fun createDefaultRect() {
        val size = cropImageAdapter.getDataListSize()
        if (size > 4) {
            RxToast.showToast("选择的区域不能超过5个")
            return
        }

        currentCivBitmap?.let { bitmap ->
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            val left = width * 0.2f
            val top = height * 0.2f
            val right = width * 0.8f
            val bottom = height * 0.8f
            
            val newData = binding.padCropImageView.addRectangles(
                RectF(left, top, right, bottom)
            )
            totalCropImageData[newData.id] = newData
        }
    }
}
