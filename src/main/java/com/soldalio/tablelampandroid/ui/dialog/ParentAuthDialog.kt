/*
 * Shows a parent identity form and passes the checked name and ID number to a listener. When
 * isHorizontal is true the form is a panel that slides in from the right; otherwise it is a bottom
 * sheet. Each show call builds a new Dialog, fills an optional notice from stored preferences,
 * wires the close and verify buttons, then sets up the window. A verify tap runs three checks in
 * order: both fields non-empty, then the name pattern, then the ID pattern. Only input that passes
 * all three reaches the listener set through setOnVerifyListener.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Toast
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.databinding.DialogParentAuthBinding
import com.soldalio.devices.databinding.DialogParentAuthLandBinding
import com.soldalio.tablelampandroid.R

/**
 * 家长身份认证对话框
 */
class ParentAuthDialog(
    private val context: Context
) {
    
    /**
     * Kept on the object, so one listener serves every dialog that show creates; if it is null, a
     * valid verify tap only dismisses the dialog.
     */
    private var onVerifyListener: ((parentName: String, idCard: String) -> Unit)? = null
    
    /**
     * 设置验证监听器
     */
    fun setOnVerifyListener(listener: (parentName: String, idCard: String) -> Unit) {
        onVerifyListener = listener
    }
    
    /**
     * 显示对话框
     * @param isHorizontal 是否横屏模式，如果为true则从右边弹出，false则底部弹出
     */
    fun show(isHorizontal: Boolean = false) {
        // A new Dialog is built on each call, so calling show twice opens two separate windows
        // that share the same listener.
        val dialog = Dialog(context, R.style.AppFullScreenDialog)
        
        // 获取提示文言内容（在创建布局之前）
        val noticeContent = RxSPTool.getString("user_mode_notice")
        
        // The flag picks the inflated layout here and the window size, gravity and animation
        // below, so the two branches have to stay in step.
        if (isHorizontal) {
            // 横屏模式：从右边弹出
            val binding = DialogParentAuthLandBinding.inflate(LayoutInflater.from(context))
            dialog.setContentView(binding.root)
            
            // 设置提示文言（支持HTML）
            if (!TextUtils.isEmpty(noticeContent)) {
                // Text is parsed as HTML only when it contains both '<' and '>', so "a<b>x</b>" is
                // parsed and "a > b" is shown as typed; the !! cannot throw because the isEmpty
                // check has already rejected null.
                if (noticeContent!!.contains("<") && noticeContent.contains(">")) {
                    // 内容包含HTML标签，使用HTML解析
                    val htmlSpanned = Html.fromHtml(noticeContent, Html.FROM_HTML_MODE_LEGACY)
                    // Parsed HTML can end in line breaks left by closing block tags, and trimming
                    // them stops blank space from appearing under the notice.
                    binding.tvContent.text = removeHtmlBottomPadding(htmlSpanned)
                } else {
                    // 普通文本，直接显示
                    binding.tvContent.text = noticeContent
                }
            }
            
            // 设置点击事件
            binding.ivClose.setOnClickListener {
                dialog.dismiss()
            }
            
            binding.btnVerify.setOnClickListener {
                // Trimming means surrounding spaces neither pass the empty check nor fail the
                // pattern checks.
                val parentName = binding.etParentName.text.toString().trim()
                val idCard = binding.etIdCard.text.toString().trim()
                
                // The checks stop at the first failure, so each tap shows at most one toast and
                // the dialog stays open for correction.
                if (TextUtils.isEmpty(parentName) || TextUtils.isEmpty(idCard)) {
                    Toast.makeText(context, "姓名和身份证号不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                
                if (!isValidParentName(parentName)) {
                    Toast.makeText(context, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                
                if (!isValidIdCard(idCard)) {
                    Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                
                // Uppercasing turns a trailing lowercase x into X, so 17 digits followed by "x"
                // reach the listener ending in "X".
                onVerifyListener?.invoke(parentName, idCard.uppercase())
                // The dialog is dismissed only after the listener returns, so the listener runs
                // while the dialog is still on screen.
                dialog.dismiss()
            }
        } else {
            // 竖屏模式：从底部弹出
            val binding = DialogParentAuthBinding.inflate(LayoutInflater.from(context))
            
            // 先设置提示文言（支持HTML），再添加到布局
            if (!TextUtils.isEmpty(noticeContent)) {
                if (noticeContent!!.contains("<") && noticeContent.contains(">")) {
                    // 内容包含HTML标签，使用HTML解析
                    val htmlSpanned = Html.fromHtml(noticeContent, Html.FROM_HTML_MODE_LEGACY)
                    binding.tvContent.text = removeHtmlBottomPadding(htmlSpanned)
                } else {
                    // 普通文本，直接显示
                    binding.tvContent.text = noticeContent
                }
            }
            
            // 创建一个全屏的外层容器，键盘弹出时通过padding调整
            val container = FrameLayout(context).apply {
                // Views nest as container (holds the keyboard padding), then scroll view, then a
                // full-screen background that closes on tap, then the form pinned to the bottom.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            
            // 创建一个ScrollView，确保键盘弹出时内容可以滚动
            val scrollView = ScrollView(context).apply {
                // isFillViewport stretches the background layout to full height, so bottom gravity
                // puts the form at the screen bottom and the empty area above it can receive taps.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // 确保可以滚动
                isFillViewport = true
                // 禁用滚动条，避免显示滚动条
                isVerticalScrollBarEnabled = false
            }
            
            // 创建一个包裹层，点击背景关闭对话框
            val backgroundLayout = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Only taps on the empty area above the form reach this listener, and they close
                // the dialog.
                setOnClickListener {
                    dialog.dismiss()
                }
            }
            
            // 将dialog的根布局放在背景层中，点击内容区域不关闭
            binding.root.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            // A clickable form takes its own taps, so they do not fall through to the background
            // listener and dismiss the dialog.
            binding.root.isClickable = true
            backgroundLayout.addView(binding.root)
            
            scrollView.addView(backgroundLayout)
            container.addView(scrollView)
            
            dialog.setContentView(container)
            
            // 监听键盘显示/隐藏，手动调整dialog位置和滚动
            // 只在手机竖屏模式下生效，平板竖屏模式下不生效
            container.viewTreeObserver.addOnGlobalLayoutListener {
                // 判断是否为平板设备，平板竖屏模式下不处理键盘事件
                val screenSize = context.resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
                // Screens of size class LARGE or larger count as tablets; for them the listener
                // returns at once and the container padding stays at zero.
                val isTablet = screenSize >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE
                
                if (isTablet) {
                    // 平板设备，不处理键盘事件，保持原有逻辑
                    return@addOnGlobalLayoutListener
                }
                
                // 手机竖屏模式
                val rect = Rect()
                // The visible frame leaves out the area the keyboard covers, so the gap between
                // its bottom and the root view height gives the keyboard height.
                container.getWindowVisibleDisplayFrame(rect)
                val screenHeight = container.rootView.height
                val keypadHeight = screenHeight - rect.bottom
                
                // A gap larger than 15% of the screen height counts as a shown keyboard. For
                // example, a height of 2000 with rect.bottom at 1200 gives 800, which is more than
                // 300, so 800 px of bottom padding lifts the form above the keyboard.
                if (keypadHeight > screenHeight * 0.15) {
                    // 键盘已显示，容器height为MATCH_PARENT时，backgroundLayout是全屏的
                    // 使用padding将内容推到键盘上方，这样键盘不会遮挡dialog
                    // 如果padding已经设置，不重复设置
                    if (container.paddingBottom != keypadHeight) {
                        // setPadding requests a new layout, which fires this listener again; the
                        // comparison above keeps that second pass from reapplying the same value.
                        container.setPadding(0, 0, 0, keypadHeight)
                    }
                } else {
                    // 键盘已隐藏，清除padding
                    if (container.paddingBottom != 0) {
                        // Resetting the padding to zero lets the form drop back to the bottom of
                        // the screen once the keyboard is gone.
                        container.setPadding(0, 0, 0, 0)
                    }
                }
            }
            
            // 设置点击事件
            binding.ivClose.setOnClickListener {
                dialog.dismiss()
            }
            
            binding.btnVerify.setOnClickListener {
                val parentName = binding.etParentName.text.toString().trim()
                val idCard = binding.etIdCard.text.toString().trim()
                
                if (TextUtils.isEmpty(parentName) || TextUtils.isEmpty(idCard)) {
                    Toast.makeText(context, "姓名和身份证号不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                
                if (!isValidParentName(parentName)) {
                    Toast.makeText(context, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                
                if (!isValidIdCard(idCard)) {
                    Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                
                onVerifyListener?.invoke(parentName, idCard.uppercase())
                dialog.dismiss()
            }
        }
        
        // 设置对话框窗口
        dialog.window?.apply {
            if (isHorizontal) {
                // 横屏模式：从右边弹出
                // 设置窗口标志，允许窗口扩展到屏幕外
                addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                // The width wraps the panel's content and the height fills the screen; right
                // gravity then pins the panel to the right edge.
                setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setGravity(Gravity.RIGHT)
                // 设置动画：从右侧滑入
                setWindowAnimations(R.style.RightDialogAnimation)
            } else {
                // 竖屏模式：从底部弹出
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The window fills the whole screen so the full-screen background can catch taps
                // outside the form; adjust-resize works alongside the manual padding set above.
                setGravity(Gravity.BOTTOM)
                // 设置动画：从底部滑入
                setWindowAnimations(R.style.BottomDialogAnimation)
                
                // 设置软键盘模式，允许dialog在键盘弹出时调整位置
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
        
        dialog.show()
    }
    
    /**
     * 移除HTML字符串末尾的空白字符和换行符
     * 
     * @param charSequence 要处理的CharSequence
     * @return 处理后的CharSequence
     */
    private fun removeHtmlBottomPadding(charSequence: CharSequence?): CharSequence? {
        if (charSequence == null) return null
        var end = charSequence.length
        // Steps back from the end past each whitespace character. For example, "Hi\n\n" has length
        // 4 and stops at end 2, giving "Hi"; input that is all whitespace gives an empty sequence.
        while (end > 0 && Character.isWhitespace(charSequence[end - 1])) {
            end--
        }
        return charSequence.subSequence(0, end)
    }
    
    /**
     * 验证家长姓名：中文
     */
    private fun isValidParentName(name: String): Boolean {
        // At least one character is required, and each must be in U+4E00–U+9FA5 or be the middle
        // dot. For example, "张三" passes, while "Zhang", digits or inner spaces fail.
        return name.matches(Regex("^[\\u4E00-\\u9FA5·]+$"))
    }
    
    /**
     * 验证身份证号码：18位，最后一位是数字或Xx
     */
    private fun isValidIdCard(idCard: String): Boolean {
        // Only the shape is tested: exactly 18 characters, 17 digits then a digit, X or x. No
        // checksum or date part is computed.
        return idCard.matches(Regex("^\\d{17}[\\dXx]$"))
    }
}
