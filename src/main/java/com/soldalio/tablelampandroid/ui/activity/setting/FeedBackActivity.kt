/*
 * Collects a feedback message, an 11-digit phone number and up to maxSelectNum images, then passes
 * them to the view model's compressImageAndUpload. Images flow from PhotoSelectDialog through a
 * permission request into onPermissionGranted, which opens the gallery or camera picker. Each
 * picker result is merged into imageList, capped at maxSelectNum, and pushed to the adapter. Input
 * filters limit what can be typed before submitFeedback validates it. The submitSuccess observer
 * then opens FeedResultActivity or shows an error.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityFeedBackBinding
import com.soldalio.tablelampandroid.ui.adapter.FeedbackImageAdapter
import com.soldalio.tablelampandroid.ui.dialog.PhotoSelectDialog
import com.soldalio.tablelampandroid.utils.GlideEngine
import com.soldalio.tablelampandroid.viewmodel.FeedBackViewModel

@SuppressLint("ClickableViewAccessibility")
class FeedBackActivity : BaseActivity<ActivityFeedBackBinding, FeedBackViewModel>() {

    /**
     * Assigned in initViewAndData; the picker callbacks and the remove lambda rely on it already
     * being set.
     */
    private lateinit var imageAdapter: FeedbackImageAdapter
    /**
     * The two request codes tell onPermissionGranted whether to open the camera or the gallery.
     */
    private val REQUEST_PERMISSION_CAMERA = 102
    private val REQUEST_PERMISSION_GALLERY = 101
    /**
     * One cap shared by the adapter, the gallery picker and both result handlers' trimming.
     */
    private val maxSelectNum = 5
    /**
     * The single list shared by the adapter, the preview, the gallery picker's preselection and
     * the upload; every change is followed by setData.
     */
    private val imageList = ArrayList<LocalMedia>()

    override fun setViewModel(viewmodel: FeedBackViewModel) {
        binding.viewmodel = viewmodel
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)

        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }

        // 监听图片上传结果
        viewmodel?.uploadSuccess?.observe(this) { success ->
            if (!success) {
                showInformation("图片上传失败")
            }
        }
        // 监听提交反馈结果
        viewmodel?.submitSuccess?.observe(this) { success ->
            if (success) {
                showInformation("反馈提交成功")
                startActivityClass(FeedResultActivity::class.java)
                finish()
            } else {
                showInformation("反馈提交失败")
            }
        }

        binding.btnSubmit.setOnClickListener {
            submitFeedback()
        }

        binding.recycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The first lambda handles the add tile and the second opens a preview at the tapped
        // position over imageList. The trailing lambda removes the image at index it.
        imageAdapter = FeedbackImageAdapter(maxSelectNum, {
            showPhotoSelectDialog()
        }, { position ->
            PictureSelector.create(this)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .setExternalPreviewEventListener(null)
                .startActivityPreview(position, false, imageList)
        }) {
            imageList.removeAt(it)
            imageAdapter.setData(imageList)
            binding.recycler.scrollToPosition(imageList.size)
        }
        binding.recycler.adapter = imageAdapter

        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Updates the n/200 counter and shows btnSubmitCover only while the text is empty.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                binding.tvCount.text = "$length/200"
                if (s?.length == 0){
                    binding.btnSubmitCover.visibility = View.VISIBLE
                }else {
                    binding.btnSubmitCover.visibility = View.GONE
                }
            }

        })

        // 过滤特殊符号
        binding.etContent.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source.isEmpty()) return@InputFilter null

            var hasInvalidChar = false
            val filtered = source.subSequence(start, end).let { sub ->
                val sb = StringBuilder()
                var i = 0
                while (i < sub.length) {
                    // Walks by code point so a surrogate pair, such as an emoji, is judged and
                    // skipped as one unit.
                    val codePoint = Character.codePointAt(sub, i)
                    val charCount = Character.charCount(codePoint)

                    val type = Character.getType(codePoint).toByte()
                    val typeMatch =
                        type == Character.CONNECTOR_PUNCTUATION ||
                                type == Character.DASH_PUNCTUATION ||
                                type == Character.START_PUNCTUATION ||
                                type == Character.END_PUNCTUATION ||
                                type == Character.INITIAL_QUOTE_PUNCTUATION ||
                                type == Character.FINAL_QUOTE_PUNCTUATION ||
                                type == Character.OTHER_PUNCTUATION
                    val isValidChar =
                        Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN || // 中文
                                Character.isLetterOrDigit(codePoint) || // 字母和数字
                                typeMatch
                    // 常见标点（中英文）
                    if (isValidChar) {
                        sb.appendCodePoint(codePoint)
                    } else {
                        hasInvalidChar = true
                    }

                    i += charCount
                }
                sb.toString()
            }

            // Room left after the replaced range is removed. For example, dest has 195 chars and
            // nothing is selected, so maxLength = 200 - (195 - 0) = 5, and pasting 8 valid chars
            // keeps only the first 5.
            val maxLength = 200 - (dest.length - (dend - dstart))
            val finalText = when {
                // The field is already full, so the whole insertion is rejected.
                maxLength <= 0 -> {
                    showInformation("内容长度需为1-200个字符")
                    return@InputFilter "" // 禁止输入
                }
                filtered.length > maxLength -> {
                    showInformation("内容长度需为1-200个字符")
                    filtered.substring(0, maxLength) // 截断超长部分
                }
                else -> filtered
            }

            if (hasInvalidChar) {
                showInformation("仅支持中英文及常见标点符号，不支持特殊符号或表情")
            }

            // 全部字符合法且未截断时保留原输入，否则替换为过滤后的文本
            if (!hasInvalidChar && filtered.length <= maxLength) {
                null
            } else if (finalText.isEmpty() && (end - start) > 0) {
                ""
            } else {
                finalText
            }
        }, InputFilter.LengthFilter(200))

        // Filters run in order, so the 11-character limit applies before the digit filter. For
        // example, typing "12a3" yields "123".
        binding.etPhone.filters = arrayOf(InputFilter.LengthFilter(11), InputFilter { source, start, end, dest, dstart, dend ->

            if (source.isEmpty()) return@InputFilter null

            val filtered = source.subSequence(start, end).let { sub ->
                if (sub.all { it in '0'..'9' }) return@InputFilter null else {
                    var digits = ""
                    for (i in sub.indices) {
                        val char = sub[i]
                        if (char in '0'..'9') digits += char
                    }
                    digits
                }
            }
            // Returns the digits-only text when characters were removed. An empty result rejects
            // the insertion.
            if (filtered != source.subSequence(start, end).toString()) {
                filtered
            } else {
                if (filtered.isEmpty() && (end - start) > 0) {
                    ""
                } else {
                    null
                }
            }

        })

    }


    /**
     * Gallery always asks for permissions, while camera asks only if fewer than maxSelectNum
     * images are held. Both use the same permission list, and only the request code differs.
     */
    private fun showPhotoSelectDialog() {
        val dialog = PhotoSelectDialog(this)
        dialog.setOnPhotoSelectListener { type ->
            when (type) {
                PhotoSelectDialog.SelectType.GALLERY -> {
                    requestPermissions(
                        REQUEST_PERMISSION_GALLERY,
                        true,
                        PermissionUtils.permissionPhotoAndCamera.toList()
                    )
                }

                PhotoSelectDialog.SelectType.CAMERA -> {
                    if (imageList.size < maxSelectNum) {
                        requestPermissions(
                            REQUEST_PERMISSION_CAMERA,
                            true,
                            PermissionUtils.permissionPhotoAndCamera.toList()
                        )
                    } else {
                        showInformation("最多只能选择${maxSelectNum}张图片")
                    }
                }
            }
        }
        dialog.show()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectImages() {
        // The picker is preselected with imageList and capped at maxSelectNum, so its result is
        // the complete new selection rather than an addition.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(maxSelectNum)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectedData(imageList).forResult(object : OnResultCallbackListener<LocalMedia> {

                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Clearing first makes resultList start empty, so imageList becomes exactly
                    // the picker result, trimmed to maxSelectNum.
                    imageList.clear()
                    val resultList = ArrayList(imageList)
                    resultList.addAll(result)
                    if (resultList.size > maxSelectNum) {
                        resultList.subList(maxSelectNum, resultList.size).clear()
                    }
                    imageList.addAll(resultList)
                    imageAdapter.setData(imageList)
                    binding.recycler.scrollToPosition(imageList.size)
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Content is trimmed only for the empty check; the untrimmed text is sent. Because of the
     * exact 11-digit check, the phone number is required.
     */
    private fun submitFeedback() {
        val content = binding.etContent.text.toString().trim()
        if (content.isEmpty()) {
            showInformation("请输入反馈内容")
            return
        }
        val phone = binding.etPhone.text.toString().trim()
        val phoneRegex = "^\\d{11}$".toRegex() // 11位数字
        if (!phone.matches(phoneRegex)) {
            showInformation("手机号需为11位数字")
            return
        }
        showLoading("提交中")
        viewmodel?.compressImageAndUpload(
            imageList,
            phone = phone,
            content = binding.etContent.text.toString()
        )
    }

    override fun onPermissionGranted(
        permissions: List<String>,
        allGranted: Boolean,
        requestCode: Int
    ) {
        // Nothing happens unless every requested permission was granted.
        if (allGranted) {
            when (requestCode) {
                REQUEST_PERMISSION_CAMERA -> {
                    // 相机回调
                    PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {

                            @SuppressLint("NotifyDataSetChanged")
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                // Camera shots are appended to the existing images. With 5 held
                                // and 1 new, the size becomes 6, subList(5, 6) is cleared, and 5
                                // remain.
                                val resultList = ArrayList(imageList)
                                resultList.addAll(result)
                                if (resultList.size > maxSelectNum) {
                                    resultList.subList(maxSelectNum, resultList.size).clear()
                                }
                                imageList.clear()
                                imageList.addAll(resultList)
                                imageAdapter.setData(imageList)
                                binding.recycler.scrollToPosition(imageList.size)
                            }

                            override fun onCancel() {
                            }

                        })
                }

                REQUEST_PERMISSION_GALLERY -> {
                    // 相册回调
                    selectImages()
                }

                else -> {
                    // Any other request code also opens the gallery.
                    selectImages()
                }
            }
        }

    }

    override fun onPermissionDenied(
        permissions: List<String>,
        doNotAskAgain: Boolean,
        requestCode: Int
    ) {
        // The same message is shown for every request code, whether or not doNotAskAgain is set.
        showInformation("请先赋予权限")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the held LocalMedia references when the activity is destroyed.
        imageList.clear()
    }

    /**
     * Returns true for code points inside any listed range, or when the value truncated to a Char
     * is a surrogate.
     */
    private fun isEmojiCodePoint(codePoint: Int): Boolean {
        return (codePoint >= 0x1F600 && codePoint <= 0x1F64F) ||
                (codePoint >= 0x1F300 && codePoint <= 0x1F5FF) ||
                (codePoint >= 0x1F680 && codePoint <= 0x1F6FF) ||
                (codePoint >= 0x2600 && codePoint <= 0x27BF) ||
                (codePoint >= 0xFE00 && codePoint <= 0xFE0F) ||
                (codePoint >= 0x1F900 && codePoint <= 0x1F9FF) ||
                (codePoint >= 0x1FA70 && codePoint <= 0x1FAFF) ||
                Character.isSurrogate(codePoint.toChar())
    }
}
