/*
 * Builds and shows the app's dialogs: a two-button prompt, a one-button confirm, and a privacy
 * summary whose three bracketed titles are tappable links. Every builder follows the same order:
 * inflate a view binding into a Dialog with the CustomDialog style, fill in text and click
 * listeners, apply cancelability, size the window, then show it and return the dialog. Each button
 * first dismisses the dialog and then runs its optional callback. The extra showNormalDialog and
 * showPrivacyAgreementDialog overloads only rename or remap parameters and forward to the full
 * versions, and the warning and delete dialogs are presets of those.
 */
package com.soldalio.baselibrary.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.databinding.DialogNormalBinding
import com.soldalio.baselibrary.databinding.DialogPrivacyAgreementBinding

/**
 * 对话框工具类
 * 提供常用的对话框类型
 */
object DialogUtil {

    /**
     * 设置 Dialog 的显示尺寸
     * @param dialog 要设置的 Dialog
     * @param resources 资源对象
     */
    fun setupDialogSize(dialog: Dialog?, resources: Resources) {
        dialog?.let {
            val window = it.window
            // A dialog without a window is left untouched.
            if (window != null) {
                // 设置背景透明
                window.setBackgroundDrawableResource(R.color.transparent)
                
                // 根据屏幕大小决定宽度比例
                val widthRatio = when {
                    (resources.configuration.screenLayout and 
                     Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE -> 0.6
                    else -> 0.9
                }
                
                // 设置 Dialog 宽度
                val width = (resources.displayMetrics.widthPixels * widthRatio).toInt()
                // Screens reporting a large or xlarge layout get 60% of the display width, all
                // others 90%; on a 1080 px wide phone that is (1080 * 0.9).toInt() = 972 px, with
                // the height wrapping the content.
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
                
                // 设置重力居中
                val layoutParams = window.attributes
                layoutParams.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * 普通提示对话框（取消 + 确定）
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param cancelText 取消按钮文本
     * @param confirmText 确定按钮文本
     * @param onCancel 取消回调
     * @param onConfirm 确定回调
     * @param cancelable 是否可取消（点击外部和返回键）
     */
    fun showNormalDialog(
        context: Context,
        title: String,
        content: String,
        cancelText: String = "取消",
        confirmText: String = "确定",
        onCancel: (() -> Unit)? = null,
        onConfirm: (() -> Unit)? = null,
        cancelable: Boolean = true,
        confirmBtnBackground: Int? = null,
        titleTextColor: Int? = null
    ): Dialog {
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogNormalBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // 设置标题和内容
        binding.tvTitle.text = title
        // Content is parsed as HTML, so tags in it are rendered and characters such as "<" are
        // read as markup; FROM_HTML_MODE_COMPACT needs API 24 or higher.
        binding.tvContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)

        // 设置确定按钮自定义背景色
        confirmBtnBackground?.let {
            // The value is applied as a drawable resource id, replacing the layout's own
            // background.
            binding.btnBindConfirm.setBackgroundResource(it)
        }

// 设置标题颜色
        titleTextColor?.let {
            // The value is read as a color resource id and resolved through context.getColor, not
            // used as a raw color value.
            binding.tvTitle.setTextColor(context.getColor(it))
        }
        // 设置按钮文本
        binding.btnCancel.text = cancelText
        binding.btnBindConfirm.text = confirmText

        // 设置按钮点击
        binding.btnCancel.setOnClickListener {
            // Dismissing before the callback means the dialog is already closed when the callback
            // runs.
            dialog.dismiss()
            onCancel?.invoke()
        }

        binding.btnBindConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm?.invoke()
        }

        // 设置Dialog属性
        dialog.setCancelable(cancelable)
        // The same flag controls both the back key and taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable)

        // 设置Dialog宽度
        val metrics = context.resources.displayMetrics
        val width = if ((context.resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            (metrics.widthPixels * 0.4).toInt()
        } else {
            // On large screens the width is 40% of the display. Otherwise each side's margin is
            // truncated to whole pixels before it is doubled: at density 2.625, 30 dp = 78.75
            // becomes 78, so a 1080 px screen gives 1080 - 156 = 924 px.
            metrics.widthPixels - (30 * metrics.density).toInt() * 2 // 两边各留30dp边距
        }
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The window size is set before show(), so the dialog appears at its final width.
        dialog.show()
        return dialog
    }

    /**
     * 普通提示对话框，确定按钮名为 ok：okButtonDraw is the confirm button's background resource.
     */
    fun showNormalDialog(
        context: Context, title: String, content: String, cancelText: String, okText: String,
        onCancel: (() -> Unit)?, onOk: (() -> Unit)?, okButtonDraw: Int?
    ): Dialog = showNormalDialog(
        context, title, content, cancelText, okText, onCancel, onOk, confirmBtnBackground = okButtonDraw
    )

    /**
     * 普通提示对话框，按钮名为 negative / positive；the same dialog as above.
     */
    fun showNormalDialog(
        context: Context, title: String, message: String, negativeText: String, positiveText: String,
        onNegativeClick: (() -> Unit)?, onPositiveClick: (() -> Unit)?, cancelable: Boolean
    ): Dialog = showNormalDialog(
        context, title, content = message, cancelText = negativeText, confirmText = positiveText,
        onCancel = onNegativeClick, onConfirm = onPositiveClick, cancelable = cancelable
    )

    /**
     * 普通提示对话框，回调名为 cancelListener / confirmListener；showTitle false hides the title.
     */
    fun showNormalDialog(
        context: Context, title: String, content: String, cancelText: String, confirmText: String,
        showTitle: Boolean, cancelListener: (() -> Unit)?, confirmListener: (() -> Unit)?
    ): Dialog = showNormalDialog(context, title, content, cancelText, confirmText, cancelListener, confirmListener)
        .apply { if (!showTitle) findViewById<View>(R.id.tvTitle).visibility = View.GONE }

    /**
     * 普通提示对话框，按钮名为 left / right；the same dialog as above.
     */
    @JvmName("showNormalDialogLeftRight")
    fun showNormalDialog(
        context: Context, title: String, content: String, leftBtnText: String, rightBtnText: String,
        leftClick: () -> Unit, rightClick: () -> Unit, cancelable: Boolean
    ): Dialog = showNormalDialog(
        context, title, content, cancelText = leftBtnText, confirmText = rightBtnText,
        onCancel = leftClick, onConfirm = rightClick, cancelable = cancelable
    )

    /**
     * 确认对话框（仅确定按钮）
     */
    fun showConfirmDialog(
        context: Context,
        title: String,
        content: String,
        confirmText: String = "确定",
        onConfirm: (() -> Unit)? = null,
        cancelable: Boolean = true
    ): Dialog {
        // Uses the same layout as the two-button dialog, but this builder has no large-screen
        // branch: the width is always the display width minus 30 dp on each side.
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogNormalBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // 设置标题和内容
        binding.tvTitle.text = title
        binding.tvContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)

        // 设置按钮文本
        binding.btnBindConfirm.text = confirmText
        // With cancel hidden, the confirm button, the back key or an outside tap (when cancelable)
        // are the only ways to close the dialog.
        binding.btnCancel.visibility = View.GONE // 隐藏取消按钮

        // 设置按钮点击
        binding.btnBindConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm?.invoke()
        }

        // 设置Dialog属性
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)

        // 设置Dialog宽度
        val metrics = context.resources.displayMetrics
        val widthPercent = (30 * metrics.density).toInt() * 2 // 两边各留30dp边距
        val width = metrics.widthPixels - widthPercent
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
        return dialog
    }

    /**
     * 警告对话框（仅确定按钮，常用于警告提示）
     */
    fun showWarningDialog(
        context: Context,
        title: String = "警告",
        content: String,
        confirmText: String = "知道了",
        onConfirm: (() -> Unit)? = null
    ): Dialog {
        // Always cancelable; only the title and button defaults differ from showConfirmDialog.
        return showConfirmDialog(
            context = context,
            title = title,
            content = content,
            confirmText = confirmText,
            onConfirm = onConfirm,
            cancelable = true
        )
    }

    /**
     * 删除确认对话框
     */
    fun showDeleteConfirmDialog(
        context: Context,
        title: String = "确认删除",
        content: String,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): Dialog {
        // A two-button dialog with fixed button texts and the layout's default colors.
        return showNormalDialog(
            context = context,
            title = title,
            content = content,
            cancelText = "取消",
            confirmText = "删除",
            onCancel = onCancel,
            onConfirm = onConfirm,
            cancelable = true,
            confirmBtnBackground = null,
            titleTextColor = null
        )
    }

    /**
     * 用户隐私协议概要弹窗
     * @param context 上下文
     * @param title 标题
     * @param cancelText 取消按钮文本
     * @param confirmText 确定按钮文本
     * @param onCancel 取消回调
     * @param onConfirm 确定回调
     * @param cancelable 是否可取消（建议仅支持点击按钮关闭）
     */
    fun showPrivacyAgreementDialog(
        context: Context,
        title: String = "用户隐私协议概要",
        cancelText: String = "不同意",
        confirmText: String = "同意",
        onCancel: (() -> Unit)? = null,
        onConfirm: (() -> Unit)? = null,
        cancelable: Boolean = false // 默认不可取消，强制用户选择
    ): Dialog {
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogPrivacyAgreementBinding.inflate(LayoutInflater.from(context))
        // Uses its own layout binding, which has the same tvTitle, tvContent, btnCancel and
        // btnBindConfirm ids.
        dialog.setContentView(binding.root)

        // 设置标题
        binding.tvTitle.text = title

        // 1. 拼接隐私协议文案
        val contentText = """
            感谢您信任并使用「小芒学伴」，我们非常重视隐私和个人信息保护，请您在使用前查阅《用户注册协议》和《隐私协议》《第三方信息共享清单》，如您同意本政策内容，请点击“同意”开始使用我们的产品与服务。
            在您使用的过程中，为保障给您提供注册验证、互动交流、存储备份等服务，我们可能会收集手机号；申请使用手机设备信息权限；申请摄像头权限等，以上权限都是系统公开权限，如您使用小芒学伴其他扩展功能，我们会在您使用具体扩展功能时另行征求您的同意。
            我们承诺，未经您同意，我们不会向第三方提供、共享您的信息，我们会尽全力保护您的个人信息安全。
        """.trimIndent()

        // 2. 创建SpannableString并设置"《用户注册协议》""《隐私协议》""《第三方信息共享清单》"可点击样式
        val spannableString = SpannableString(contentText)

// 3. 关键词
        val userAgreementTag = "《用户注册协议》"
        val privacyTag = "《隐私协议》"
        // Each tag must appear exactly as written in contentText. If a tag is missing, indexOf
        // returns -1, and setSpan with a negative start throws. Only the first occurrence of each
        // tag gets a span.
        val thirdPartyTag = "《第三方信息共享清单》"

// 查找关键词位置
        val userAgreementStart = contentText.indexOf(userAgreementTag)
        val userAgreementEnd = userAgreementStart + userAgreementTag.length

        val privacyStart = contentText.indexOf(privacyTag)
        val privacyEnd = privacyStart + privacyTag.length

        val thirdPartyStart = contentText.indexOf(thirdPartyTag)
        val thirdPartyEnd = thirdPartyStart + thirdPartyTag.length

// 4. 定义点击事件
        val interactiveLinkColor = Color.parseColor("#FF2A82E4")
        // 用户注册协议的点击事件
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    // The target activity is looked up by class name at run time. If that class is
                    // not in the app, the exception is caught and the tap does nothing.
                    val activityClass = Class.forName("com.soldalio.tablelampandroid.ui.activity.setting.UserAgreementActivity")
                    context.startActivity(Intent(context, activityClass))
                } catch (e: ClassNotFoundException) {
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default link underline and recolors the text, overriding the link
                // color taken from the theme.
                ds.isUnderlineText = false
                ds.color = interactiveLinkColor
            }
        }

        // 设置用户注册协议可点击样式
        spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 隐私协议的点击事件 
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    // Same run-time lookup as the first link, with a different activity class.
                    val activityClass = Class.forName("com.soldalio.tablelampandroid.ui.activity.setting.PrivacyAgreementActivity")
                    context.startActivity(Intent(context, activityClass))
                } catch (e: ClassNotFoundException) {
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = interactiveLinkColor
            }
        }

        // 设置隐私协议可点击样式
        spannableString.setSpan(privacySpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // 第三方信息共享清单的点击事件
        val thirdPartySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    // Same run-time lookup again; each of the three spans opens its own activity.
                    val activityClass = Class.forName("com.soldalio.tablelampandroid.ui.activity.setting.ThirdPartyInfoActivity")
                    context.startActivity(Intent(context, activityClass))
                } catch (e: ClassNotFoundException) {
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = interactiveLinkColor
            }
        }
        //设置 第三方信息共享清单可点击样式
        spannableString.setSpan(thirdPartySpan, thirdPartyStart, thirdPartyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置关键词文字颜色
        val flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        // These foreground spans give the three tags the same color as the clickable spans' draw
        // state.
        spannableString.setSpan(ForegroundColorSpan(interactiveLinkColor), userAgreementStart, userAgreementEnd, flags)
        spannableString.setSpan(ForegroundColorSpan(interactiveLinkColor), privacyStart, privacyEnd, flags)
        spannableString.setSpan(ForegroundColorSpan(interactiveLinkColor), thirdPartyStart, thirdPartyEnd, flags)

        // 显示拼接后的内容
        binding.tvContent.text = spannableString
        // 5. 设置TextView可交互（必须！否则ClickableSpan不生效）
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        //  移除高亮色（默认会有灰色背景，影响体验）
        binding.tvContent.setHighlightColor(Color.TRANSPARENT)

        // 3. 设置按钮文本
        binding.btnCancel.text = cancelText
        binding.btnBindConfirm.text = confirmText

        // 4. 设置按钮点击事件
        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }

        binding.btnBindConfirm.setOnClickListener {
            dialog.dismiss()
            onConfirm?.invoke()
        }

        // 5. 设置Dialog属性
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)

        // 6. 设置Dialog宽度（与原有弹窗一致）
        val metrics = context.resources.displayMetrics
        val horizontalMarginDp = 30  // 两边各30dp边距
        val horizontalMarginPx = (horizontalMarginDp * metrics.density).toInt()
        val dialogWidthPx = metrics.widthPixels - horizontalMarginPx * 2
        // A cap of 80% of the display height, for example 2400 px tall gives 1920 px; it is
        // applied only in the show listener below.
        val maxHeightPx = (metrics.heightPixels * 0.8).toInt()  // 最大高度为屏幕80%
        // Unlike the two-button dialog, there is no large-screen branch: the width is always the
        // display width minus 30 dp on each side.
        dialog.window?.setLayout(dialogWidthPx, WindowManager.LayoutParams.WRAP_CONTENT)

        // 7. 监听内容高度，设置最大高度
        dialog.setOnShowListener {
            val window = dialog.window
            val layoutParams = window?.attributes
            layoutParams?.let { params ->
                if ((window?.decorView?.height ?: 0) > maxHeightPx) {
                    params.height = maxHeightPx
                    // Reassigning attributes is what pushes the changed height to the window.
                    window?.attributes = params
                }
            }
        }

        // show() triggers the listener above, so the height check runs after the dialog is shown.
        dialog.show()
        return dialog
    }

    /**
     * 用户隐私协议概要弹窗：a null text takes the default of the dialog above.
     */
    @JvmName("showPrivacyAgreementDialogOrDefault")
    fun showPrivacyAgreementDialog(
        context: Context, title: String?, cancelText: String?, confirmText: String?,
        onCancel: (() -> Unit)?, onConfirm: (() -> Unit)?, cancelable: Boolean
    ): Dialog = showPrivacyAgreementDialog(
        context, title ?: "用户隐私协议概要", cancelText ?: "不同意", confirmText ?: "同意", onCancel, onConfirm, cancelable
    )
}
