/*
 * Shows a small list dialog of the devices from PubShareUtil so the user can pick one, with the
 * current device highlighted. On construction the device list becomes TaidengOption rows and the
 * current device is marked selected. Callers may then set a listener and an anchor view before
 * calling show(). show() builds a Dialog whose adapter holds the same option objects, so a click
 * updates isSelected both there and here. A tap dims the row for 150 ms and marks it selected,
 * then after another 300 ms calls the listener and dismisses the dialog; with onlySelectVip,
 * selection first waits on an AiClickUtils VIP check.
 */
package com.soldalio.baselibrary.ui.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.databinding.DialogTaidengSelectBinding
import com.soldalio.baselibrary.databinding.ItemTaidengSelectBinding
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.toast.RxToast
import com.soldalio.baselibrary.util.toast.ToastUntil
import unnamed.AiClickUtils

/**
 * isDeviceShare (device sharing screens) labels each lamp as the user's own or shared with them.
 */
class TaidengSelectDialog(
    private val context: Context,
    private val onlySelectVip: Boolean = false,
    private val isDeviceShare: Boolean = false
) {
    // 榨灯选项数据类
    data class TaidengOption(
        val id: String,
        val name: String,
        val description: String? = null,
        var isSelected: Boolean = false
    )

    /**
     * Rows for the list; each option's isSelected is changed in place by the selection methods and
     * by the adapter, because both hold the same objects.
     */
    private var taidengOptions: List<TaidengOption> = emptyList()
    private var onTaidengSelectedListener: ((TaidengOption) -> Unit)? = null
    private var anchorView: View? = null
    /**
     * Assigned only inside show(); updateSelection is reached only through the click lambda
     * created there, so the adapter is set by the time it is used.
     */
    private lateinit var adapter: TaidengSelectAdapter
    private var currentSelectedId: String? = null

    init {
        //默认加载数据
        val deviceList = PubShareUtil.getDeviceInfoList()
        // Options must be set before setCurrentTaideng, which searches taidengOptions. A blank
        // title falls back to a placeholder name, and description is filled only when
        // isDeviceShare is true.
        setTaidengOptions(deviceList.map {
            TaidengOption(it.deviceId, it.title.ifEmpty { "未命名设备" },
                if (isDeviceShare) (if (it.isOwnDevice()) "我的设备" else "共享设备") else null, false)
        })
        val isHaveDevice = PubShareUtil.getCurrentDeviceInfoBean()
        setCurrentTaideng(isHaveDevice?.deviceId)
    }
    // 设置点击回调
    fun setOnTaidengSelectedListener(listener: (TaidengOption) -> Unit) {
        onTaidengSelectedListener = listener
    }
    // 设置榨灯选项数据
    fun setTaidengOptions(options: List<TaidengOption>) {
        // Replaces the list as a whole without touching currentSelectedId, so selection flags come
        // from the new objects as given.
        this.taidengOptions = options
    }

    // 设置锚点视图（用于定位弹框）
    fun setAnchorView(view: View) {
        this.anchorView = view
    }

    // 设置默认选中的榨灯ID
    fun setCurrentSelectedId(id: String?) {
        // Unlike setCurrentTaideng, an id that matches no option still clears every flag, because
        // each option is compared and none matches.
        this.currentSelectedId = id
        // 更新选项的选中状态
        taidengOptions.forEach { option ->
            option.isSelected = option.id == id
        }
    }

    // 按 MAC 地址设置当前选中项
    fun setCurrentTaideng(macId: String?) {
        if (macId.isNullOrEmpty()) {
            currentSelectedId = null
            // 清除选择
            taidengOptions.forEach { it.isSelected = false }
            return
        }

        // 使用精确匹配 MAC 地址进行查找
        val selectedOption = taidengOptions.find { it.id == macId }

        // An id not in the list leaves the previous selection and currentSelectedId unchanged,
        // whereas a null or empty id clears them.
        if (selectedOption != null) {
            currentSelectedId = selectedOption.id
            // 更新所有选项的选择状态
            taidengOptions.forEach { option ->
                option.isSelected = option.id == selectedOption.id
            }
        }
    }


    // 显示弹框
    fun show() {
        // With no devices nothing is built: the user is told to bind a device and the dialog never
        // opens.
        if(taidengOptions.toMutableList().isEmpty()){
            RxToast.showToast("请先绑定设备")
            return
        }
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogTaidengSelectBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // 初始化适配器
        adapter = TaidengSelectAdapter(taidengOptions.toMutableList()) { option ->
            // 如果onlySelectVip为true，需先校验设备是否为vip
            if (onlySelectVip) {
                // 查找与选项ID对应的设备
                val deviceList = PubShareUtil.getDeviceInfoList()
                // Looks the device up again by option id; if none matches, the click has no
                // effect, with no toast and no dismissal.
                val selectedDevice = deviceList.find { it.deviceId == option.id }

                // 是vip才回调onTaidengSelectedListener，否则提示用户
                selectedDevice?.let {
                    // The dialog stays open while the check runs. Selection, callback and
                    // dismissal happen only when it reports VIP; otherwise a toast is shown and
                    // the row stays unselected.
                    AiClickUtils.getInstance()
                        .checkIsVip(
                            it.deviceId
                        ) { isVip, bean ->
                            if (isVip) {
                                // 立即更新选择状态并显示视觉反馈
                                adapter.updateSelection(option.id)

                                // 延迟执行回调和关闭操作，让用户看到选择状态
                                binding.root.postDelayed({
                                    // The 300 ms delay keeps the highlighted row on screen before
                                    // the listener runs and the dialog closes.
                                    onTaidengSelectedListener?.invoke(option)
                                    dialog.dismiss()
                                }, 300) // 延迟300ms
                            } else {
                                ToastUntil.showToast(context, "非vip设备,不能操作")
                            }
                        }
                }
            } else {
                // 正常流程 - 立即更新选择状态
                adapter.updateSelection(option.id)

                // 延迟执行回调和关闭操作
                binding.root.postDelayed({
                    onTaidengSelectedListener?.invoke(option)
                    dialog.dismiss()
                }, 300)
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // 设置弹框样式和位置
        val window = dialog.window
        window?.let { dialogWindow ->
            val displayMetrics = context.resources.displayMetrics
            // The dialog is fixed at 200 dp wide; at density 2.0 that is 400 px.
            val widthPx = (200 * displayMetrics.density).toInt()

            val layoutParams = dialogWindow.attributes
            layoutParams.width = widthPx
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // 设置弹框位置
            anchorView?.let { anchor ->
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                var x = location[0]
                // The dialog's top edge sits directly under the anchor's bottom edge, in screen
                // coordinates.
                val y = location[1] + anchor.height

                val screenWidth = displayMetrics.widthPixels
                val marginDp = 16
                val marginPx = (marginDp * displayMetrics.density).toInt()
                // Keeps x inside a 16 dp margin. With a 400 px width, 32 px margin and 1080 px
                // screen, x = 800 overflows (1200 > 1048) and becomes 648, while x = 10 becomes
                // 32.
                if (x + widthPx > screenWidth - marginPx) {
                    x = screenWidth - widthPx - marginPx
                } else if (x < marginPx) {
                    x = marginPx
                }

                // START|TOP gravity makes layoutParams.x and y offsets from the top-left, so the
                // computed screen position applies directly.
                dialogWindow.setGravity(Gravity.START or Gravity.TOP)
                layoutParams.x = x
                layoutParams.y = y
            } ?: run {
                // Without an anchor the dialog is centred and x and y keep their defaults.
                dialogWindow.setGravity(Gravity.CENTER)
            }
            // Reassigning attributes applies the changed width, height and offsets to the window.
            dialogWindow.attributes = layoutParams

        }
        dialog.show()
    }

    // 适配器
    private class TaidengSelectAdapter(
        private val options: List<TaidengOption>,
        private val onItemClick: (TaidengOption) -> Unit
    ) : RecyclerView.Adapter<TaidengSelectAdapter.ViewHolder>() {

        /**
         * Name colour for the selected row; every other row uses defaultColor.
         */
        private val orangeColor = Color.parseColor("#FFFF8D1A")
        private val defaultColor = Color.parseColor("#FF000000")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemTaidengSelectBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(options[position])
        }

        override fun getItemCount(): Int = options.size

        /**
         * Flips isSelected on the shared option objects and notifies only rows whose flag changed,
         * normally the old and new selection, so other rows are not rebound.
         */
        fun updateSelection(selectedId: String) {
            options.forEachIndexed { index, option ->
                val wasSelected = option.isSelected
                option.isSelected = option.id == selectedId
                if (wasSelected != option.isSelected) {
                    notifyItemChanged(index)
                }
            }
        }


        /**
         * bind sets the name colour, check icon, optional description and click handler on every
         * bind, so a recycled view never keeps state from an earlier row.
         */
        inner class ViewHolder(private val binding: ItemTaidengSelectBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(option: TaidengOption) {
                // 设置榨灯名字
                binding.tvTaidengName.text = option.name

                // 设置名字颜色
                val textColor = if (option.isSelected) orangeColor else defaultColor
                binding.tvTaidengName.setTextColor(textColor)

                // 使用 ViewBinding 设置对号图标显示和资源
                if (option.isSelected) {
                    // Selected rows show ic_check_y01 with ic_check_y02 layered on top through the
                    // overlay view.
                    try {
                        // 显示 check_y01，并用 check_y02 覆盖
                        binding.ivSelected.setImageResource(R.mipmap.ic_check_y01)
                        binding.ivSelected.visibility = View.VISIBLE
                        binding.ivSelectedOverlay.setImageResource(R.mipmap.ic_check_y02)
                        binding.ivSelectedOverlay.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        // 如果 check_y02 不存在，只显示 check_y01
                        binding.ivSelected.setImageResource( R.mipmap.ic_check_y01)
                        binding.ivSelected.visibility = View.VISIBLE
                        binding.ivSelectedOverlay.visibility = View.GONE
                    }
                } else {
                    try {
                        // 设置未选中状态下对号图标的图片资源
                        binding.ivSelected.setImageResource(R.mipmap.ic_check_no)
                        binding.ivSelected.visibility = View.VISIBLE
                        binding.ivSelectedOverlay.visibility = View.GONE
                    } catch (e: Exception) {
                        // 如果 ic_check_no 不存在，隐藏所有图片
                        binding.ivSelected.visibility = View.GONE
                        binding.ivSelectedOverlay.visibility = View.GONE
                    }
                }

                // 设置描述信息
                if (!option.description.isNullOrEmpty()) {
                    binding.tvTaidengDescription.text = option.description
                    binding.tvTaidengDescription.visibility = View.VISIBLE
                } else {
                    // Hidden when null or empty, so rows outside device-share mode show only the
                    // name.
                    binding.tvTaidengDescription.visibility = View.GONE
                }

                // 点击时短暂改变透明度以提供视觉反馈
                binding.root.setOnClickListener {
                    // 短暂保持点击效果
                    binding.root.alpha = 0.7f
                    // The row is dimmed to 0.7 alpha for 150 ms and restored before onItemClick
                    // runs, so a full pick takes about 450 ms before the listener fires.
                    binding.root.postDelayed({
                        binding.root.alpha = 1.0f
                        onItemClick(option)
                    }, 150)
                }
            }
        }
    }
}
