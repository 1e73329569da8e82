package com.soldalio.baselibrary.ui.base

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.db.ScreenCaptureDbHelper
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.util.LogUtil
import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * 可缩放的图片预览Activity
 * 支持手势缩放，显示文件标题、时间与内容，并可播放视频
 */
open class ImagePreviewActivity : AppCompatActivity() {

    private lateinit var ivBackBar: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var fileLayout: View
    private lateinit var fileImge: ImageView
    private lateinit var fileTitle: EditText
    private lateinit var fileTime: TextView
    private lateinit var fileContent: EditText
    private lateinit var tvAi: TextView

    private lateinit var vlcPlayer: VLCPlayerView
    private lateinit var editView: View
    private lateinit var edt_btn: View
    private lateinit var del_btn: View
    private lateinit var move_btn: View
    private lateinit var btn_txt: TextView

    // 数据库管理实例
    private lateinit var screenCaptureDbHelper: ScreenCaptureDbHelper

    private var filePath: String = ""
    private var title: String = ""
    private var isEditMode: Boolean = false

    private var scaleFactor = 1.0f
    private val minScale = 0.5f
    private val maxScale = 3.0f

    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null

    // 保存当前传递的数据
    protected var currentFileInfo: FileInfoEntry? = null
    protected var currentMediaInfo: UserMediaInfo? = null
    private var isLiveInfo = false
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", java.util.Locale.getDefault())


    companion object {
        private const val TAG = "ImagePreviewActivity"
        const val EXTRA_FILE_PATH = "file_path"
        const val EXTRA_TITLE = "title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        // 沉浸式状态栏 - 使用与首页相同的方式
       ImmersionBar.with(this)
           .statusBarColor(R.color.yellow) // 状态栏背景色
           .statusBarDarkFont(false) // 深色字体(true=深灰色,false=白色)
           .fitsSystemWindows(true) // 自动处理状态栏padding
           .init()

        // 初始化数据库管理
        screenCaptureDbHelper = ScreenCaptureDbHelper.getInstance(this)

        initViews()
        initData()
        setupGestureDetectors()

    }


    private fun initViews() {
        // 通过 findViewById 获取视图引用
        ivBackBar = findViewById(R.id.tv_back_bar)
        tvTitle = findViewById(R.id.tv_title)
        fileLayout = findViewById(R.id.iv_preview_file_layout)
        fileImge = findViewById(R.id.iv_file_img)
        fileTitle = findViewById(R.id.file_title)
        fileTime = findViewById(R.id.file_time)
        fileContent = findViewById(R.id.file_content)
        tvAi = findViewById(R.id.tv_ai)
        // 初始化编辑视图
        editView = findViewById(R.id.layout_edit_footer)
        edt_btn = findViewById(R.id.edt_btn)
        del_btn = findViewById(R.id.del_btn)
        move_btn = findViewById(R.id.move_btn)
        btn_txt = findViewById(R.id.btn_txt)
        
        // 初始化VLC播放器
        vlcPlayer = findViewById(R.id.vlc_player_view)
        
        // 设置初始状态为浏览模式
        btn_txt.text = "编辑"
        isEditMode = false
        setEditableState(false)

        LogUtil.d(TAG, "fileLayout=$fileLayout, fileImge=$fileImge, fileTitle=$fileTitle, ...")

        // 设置编辑按钮点击事件
        edt_btn.setOnClickListener {
            if (!isEditMode) {
                // 点击编辑按钮，切换到编辑模式
                btn_txt.text = "保存"
                isEditMode = true
                setEditableState(true)
                // 聚焦到内容编辑框
                fileContent.requestFocus()
                fileContent.setSelection(fileContent.text.length)
            } else {
                // 点击保存按钮，保存数据
                saveMediaInfo()
            }
        }

        // 设置删除按钮点击事件
        del_btn.setOnClickListener {
            showDeleteConfirmDialog()
        }

        // 设置移动按钮点击事件
        move_btn.setOnClickListener {
            showMoveFileDialog()
        }
        // 回退按钮点击事件
        ivBackBar.setOnClickListener { finish() }
    }

    /**
     * 设置编辑状态
     */
    private fun setEditableState(editable: Boolean) {
        fileTitle.isEnabled = editable
        fileContent.isEnabled = editable
        
        // 设置EditText的可编辑状态
        fileTitle.isFocusable = editable
        fileContent.isFocusable = editable
        fileTitle.isFocusableInTouchMode = editable
        fileContent.isFocusableInTouchMode = editable
    }

    /**
     * 保存媒体信息到数据库
     */
    private fun saveMediaInfo() {
        val mediaInfo = currentMediaInfo ?: run {
            Toast.makeText(this, "无法保存：数据异常", Toast.LENGTH_SHORT).show()
            LogUtil.e(TAG, "saveMediaInfo: currentMediaInfo is null")
            return
        }
        
        val newTitle = fileTitle.text.toString().trim()
        val newRemarks = fileContent.text.toString().trim()
        
        LogUtil.d(TAG, "saveMediaInfo: 开始保存")
        LogUtil.d(TAG, "saveMediaInfo: 原始数据 - title: ${mediaInfo.title}, remarks: ${mediaInfo.reMarks}")
        LogUtil.d(TAG, "saveMediaInfo: 新数据 - title: $newTitle, remarks: $newRemarks")
        LogUtil.d(TAG, "saveMediaInfo: mediaInfo.id: ${mediaInfo.id}")
        LogUtil.d(TAG, "saveMediaInfo: mediaInfo.filePath: ${mediaInfo.filePath}")
        
        // 检查是否有实际修改
        if (mediaInfo.title == newTitle && mediaInfo.reMarks == newRemarks) {
            Toast.makeText(this, "内容未发生变化", Toast.LENGTH_SHORT).show()
            // 退出编辑模式
            btn_txt.text = "编辑"
            isEditMode = false
            setEditableState(false)
            return
        }
        
        val oldTitle = mediaInfo.title
        val oldRemarks = mediaInfo.reMarks
        // 更新数据
        mediaInfo.title = newTitle.toString()
        mediaInfo.reMarks = newRemarks.toString()
        
        LogUtil.d(TAG, "saveMediaInfo: 更新后的数据 - title: ${mediaInfo.title}, remarks: ${mediaInfo.reMarks}")
        
        // 保存到数据库
        screenCaptureDbHelper.updateMediaInfo(mediaInfo) { success, message ->
            LogUtil.d(TAG, "saveMediaInfo: 数据库更新结果 - success: $success, message: $message")
            if (success) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
               
                setResult(RESULT_OK)
                finish()
            } else {
                mediaInfo.title = oldTitle
                mediaInfo.reMarks = oldRemarks
                Toast.makeText(this, "保存失败: ${message ?: "未知错误"}", Toast.LENGTH_SHORT).show()
                LogUtil.e(TAG, "saveMediaInfo: 保存失败 - $message")
            }
        }
    }

    /**
     * 显示删除确认弹框
     */
    private fun showDeleteConfirmDialog() {
        val dialogView = layoutInflater.inflate(R.layout.base_dialog_delete_confirm, null)

      val  deleteDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        deleteDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)


        val tvMessage = dialogView.findViewById<TextView>(R.id.tv_message)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)

        tvMessage.text = "确定要删除这条记录吗？"

        tvCancel.setOnClickListener {
            deleteDialog.dismiss()
        }

        tvConfirm.setOnClickListener {
            deleteDialog.dismiss()
            deleteMediaInfo()
        }

        deleteDialog.show()
    }

    /**
     * 删除当前媒体信息
     */
    private fun deleteMediaInfo() {
        val mediaInfo = currentMediaInfo ?: run {
            Toast.makeText(this, "无法删除：数据异常", Toast.LENGTH_SHORT).show()
            return
        }
        
        screenCaptureDbHelper.deleteMediaInfo(mediaInfo, false) { success, message ->
            if (success) {
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                setResult(RESULT_OK)
                finish()
            } else {
                Toast.makeText(this, "删除失败: ${message ?: "未知错误"}", Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun initPlay(bigUrl: String?) {
        vlcPlayer.setEnableSnapshot(false)
        vlcPlayer.setEnableRecord(false)
        vlcPlayer.setEnableFullscreen(false)
        vlcPlayer.setEnableMiniPlayerInNormalMode(false)
        if (bigUrl != null) {
            vlcPlayer.setVideoUrl(bigUrl)
            vlcPlayer.play()
        }
    }

    private fun initData() {
        filePath = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        
        // 获取传递过来的数据
        val fileInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("fileInfo", FileInfoEntry::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("fileInfo") as? FileInfoEntry
        }
        
        val mediaInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("mediaInfo", UserMediaInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("mediaInfo") as? UserMediaInfo
        }


        if (filePath.isEmpty()) {
            LogUtil.e(TAG, "文件路径为空")
            return
        }

        // 保存当前数据
        currentFileInfo = fileInfo
        currentMediaInfo = mediaInfo
        
        LogUtil.d(TAG, "initData: fileInfo = $fileInfo")
        LogUtil.d(TAG, "initData: mediaInfo = $mediaInfo")
        LogUtil.d(
            TAG,
            "initData: filePath = $filePath"+"=====media_type："+mediaInfo?.mediaType+"====fileInfo.isImage:"+fileInfo?.isImage
        )
        if (mediaInfo != null) {
            LogUtil.d(TAG, "initData: mediaInfo.id = ${mediaInfo.id}")
            LogUtil.d(TAG, "initData: mediaInfo.title = ${mediaInfo.title}")
            LogUtil.d(TAG, "initData: mediaInfo.reMarks = ${mediaInfo.reMarks}")
            LogUtil.d(TAG, "initData: mediaInfo.filePath = ${mediaInfo.filePath}")
        }
        LogUtil.d("","fileInfo======"+fileInfo?.title +" content: "+fileInfo?.content)
        // 设置Glide请求选项
        val requestOptions: RequestOptions = RequestOptions().timeout(30000)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        if (fileInfo != null) {
            fileLayout.visibility = View.VISIBLE
            tvTitle.text = "详情"
            fileTitle.setText(fileInfo.title)
            fileTime.text = getTime(fileInfo.createTime)
            fileContent.setText(fileInfo.content)
            if (fileInfo.filePath.contains("root/AI/")) {
                //markdown 格式处理
                tvAi.visibility = View.VISIBLE
                fileContent.visibility = View.GONE
                val fixedContent = buildString {
                fileInfo.content?.let { content ->
                    var inline = 0
                    var idx = 0
                    while (idx < content.length) {
                        when (content[idx]) {
                            '$' -> {
                                inline++
                                append(if (inline % 2 == 1) "\\(" else "\\)")
                            }
                            '÷' -> append("\\div")
                            '×' -> append("\\times")
                            else -> append(content[idx])
                        }
                        idx++
                    }
                }
            }

                // 创建带行内 LaTeX 支持的 Markwon
                val markwon = Markwon.builder(this@ImagePreviewActivity)
                    .usePlugin(MarkwonInlineParserPlugin.create())
                    .usePlugin(JLatexMathPlugin.create(tvAi.getTextSize(), object : JLatexMathPlugin.BuilderConfigure {
                        override fun configureBuilder(builder: JLatexMathPlugin.Builder) {
                            builder.inlinesEnabled(true) // 启用内联解析器
                        }
                    }))
                    .build()
                if(TextUtils.isEmpty(fileInfo.content)){
                    markwon.setMarkdown(tvAi, "")
                } else {
                    val regex = Regex("(?<!\\$)\\$(?!\\$)")
                    var new_string = regex.replace(fileInfo.content!!, "\\$\\$")
                    new_string = new_string.replace("\\(", "\$\$")
                    new_string = new_string.replace("\\)", "\$\$")
                    new_string = new_string.replace("\\[", "\$\$")
                    new_string = new_string.replace("\\]", "\$\$")
                    new_string = new_string.replace("\\{", "\$\$")
                    new_string = new_string.replace("\\}", "\$\$")
                    val node = markwon.parse(new_string)
                    markwon.setParsedMarkdown(tvAi, markwon.render(node))
                }
            } else {
                tvAi.visibility = View.GONE
                fileContent.visibility = View.VISIBLE
                fileContent.setText(fileInfo.content)
            }

            editView.visibility = View.GONE
            // 加载文件内容
            if (fileInfo.isVideo) {
                vlcPlayer.visibility = View.VISIBLE
                fileImge.visibility = View.GONE
                initPlay(fileInfo.url)

            } else {
                vlcPlayer.visibility = View.GONE
                fileImge.visibility = View.VISIBLE
                Glide.with(this)
                    .load(filePath)
                    .apply(requestOptions)
                    .into(fileImge)
            }
        } else {
            if (mediaInfo != null) {
                isLiveInfo = true
                fileLayout.visibility = View.VISIBLE
                tvTitle.text = "录屏或截屏详情"
                fileTitle.setText(mediaInfo.title)
                fileTime.text = dateFormat.format(mediaInfo.modifyDate)
                fileContent.setText(mediaInfo.reMarks)
                editView.visibility = View.VISIBLE

                // 加载文件内容
                if (mediaInfo.mediaType == "type/screen_record") {
                    vlcPlayer.visibility = View.VISIBLE
                    fileImge.visibility = View.GONE
                    initPlay(mediaInfo.filePath)
                    // vlcPlayer加载视频
                } else {
                    vlcPlayer.visibility = View.GONE
                    fileImge.visibility = View.VISIBLE
                    // fileImge加载图片
                    Glide.with(this)
                        .load(filePath)
                        .apply(requestOptions)
                        .into(fileImge)
                }
            }
        }
        LogUtil.d(TAG,"预览图片: " + filePath)
    }
    /**
     * 将 Unix 时间戳（秒）转换为 UTC 时间格式
     * @param timestampStr 时间戳字符串（秒）
     * @return 格式化的时间字符串 (yyyy-MM-dd HH:mm:ss)，解析失败时返回原字符串
     */
      fun getTime(timestampStr: String): String {
        return try {
            val timestampMs = timestampStr.toLong() * 1000  // 转换为毫秒
            val date = Date(timestampMs)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.timeZone = TimeZone.getTimeZone("UTC")  // 如果时间戳已经是本地时间，这行可以删除
            sdf.format(date)
        } catch (e: NumberFormatException) {
            LogUtil.e(TAG,"时间戳格式错误: $timestampStr, 错误: ${e.message}")
            timestampStr
        } catch (e: Exception) {
            LogUtil.e(TAG,"时间格式化失败: $timestampStr, 错误: ${e.message}")
            timestampStr
        }
    }

    private fun setupGestureDetectors() {
        scaleGestureDetector = ScaleGestureDetector(
            this,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    scaleFactor *= detector.scaleFactor
                    scaleFactor = scaleFactor.coerceIn(minScale, maxScale)
                    fileImge.setScaleX(scaleFactor)
                    fileImge.setScaleY(scaleFactor)
                    return true
                }
            })

        gestureDetector = GestureDetector(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // 双击在原始大小和两倍大小之间切换
                    if (scaleFactor > 1f) {
                        scaleFactor = 1f
                    } else {
                        scaleFactor = 2f
                    }
                    fileImge.animate()
                        .scaleX(scaleFactor)
                        .scaleY(scaleFactor)
                        .setDuration(200)
                        .start()
                    return true
                }
            })

        fileImge.setOnTouchListener { _, event ->
            scaleGestureDetector?.onTouchEvent(event)
            gestureDetector?.onTouchEvent(event)
            true
        }
    }
    
    /**
     * 显示移动文件对话框
     */
    protected open fun showMoveFileDialog() {
        // 默认仅提示，由子类重写
        Toast.makeText(this, "移动功能需要子类实现", Toast.LENGTH_SHORT).show()
    }



    override  fun onPause() {
        super.onPause()
        vlcPlayer.onPause()
    }
    override fun onBackPressed() {
        if (vlcPlayer.onBackPressed()) return;
        super.onBackPressed()
    }


}
