/*
 * Shows a small popup list of two AI modes below the view with id ll_ai_qa, and marks the mode
 * whose text equals the one passed in. onCreateView inflates the binding, onViewCreated builds the
 * adapter and fills the list, and onStart sizes and places the window each time the dialog starts.
 * The string the adapter reports for a tap goes to the listener set through
 * setOnAiSelectedListener, and then the dialog closes. The listener and the constructor argument
 * are held only in memory, so a dialog restored after recreation dismisses itself in onCreate.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.DialogAiSelectionBinding
import com.soldalio.tablelampandroid.ui.adapter.AiSelectionAdapter

class AiSelectionDialog(val currentModeText: String = "") : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: DialogAiSelectionBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned in initViews, which must run before setupData reads it.
     */
    private lateinit var adapter: AiSelectionAdapter
    /**
     * Null until setOnAiSelectedListener is called; a tap with no listener still closes the
     * dialog.
     */
    private var onAiSelectedListener: ((String) -> Unit)? = null

    companion object {
        fun newInstance(modeText: String): AiSelectionDialog {
            return AiSelectionDialog(modeText)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has lost its listener, so it closes instead of ignoring a pick.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * isSelected is a var so setupData can mark the current mode after the item is built.
     */
    data class AiItem(
        val title: String,
        var isSelected: Boolean,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAiSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupData()
    }

    private fun initViews() {
        // The choice is delivered first, and the dialog closes whether or not a listener was set.
        adapter = AiSelectionAdapter { aiType ->
            onAiSelectedListener?.invoke(aiType)
            dismiss()
        }

        binding.rvAiList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AiSelectionDialog.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // The mask keeps only the size bits, so the value can be compared with the
            // SCREENLAYOUT_SIZE constants.
            val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            
            // Large and extra-large screens use a narrower dialog
            layoutParams.width = when {
                // For example, a large screen 2000 pixels wide gives a width of 800 pixels, while
                // a phone 1080 pixels wide gives 648.
                screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE -> (resources.displayMetrics.widthPixels * 0.4).toInt()
                else -> (resources.displayMetrics.widthPixels * 0.6).toInt()
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            
            // Place the dialog just below the AI entry view
            val targetView = activity?.findViewById<View>(R.id.ll_ai_qa)
            // If ll_ai_qa is not found, location stays at 0 and the height counts as 0, so y ends
            // up at 12. A target at screen y 300 with height 80 gives y 392.
            val location = IntArray(2)
            targetView?.getLocationOnScreen(location)
            layoutParams.y = location[1] + (targetView?.height ?: 0) + 12
            
            window.attributes = layoutParams
            window.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.setCanceledOnTouchOutside(true)
            // This only logs; cancelling by tapping outside does not notify the listener.
            dialog?.setOnCancelListener {
                LogUtil.d("AiSelectionDialog", "Dialog被取消")
            }
        }

    }

    private fun setupData() {
        try {
            val banxueItem = AiItem(getString(R.string.app_shouye_ai_banxue), false)
            val wendaItem = AiItem(getString(R.string.app_shouye_ai_wenda), false)
            // With the default empty mode text, neither comparison matches and no item is
            // selected.
            if (TextUtils.equals(getString(R.string.app_shouye_ai_banxue),currentModeText)) {
                banxueItem.isSelected = true
            }
            if (TextUtils.equals(getString(R.string.app_shouye_ai_wenda), currentModeText)) {
                wendaItem.isSelected = true
            }
            val aiList = listOf(banxueItem, wendaItem)
            adapter.submitList(aiList)
            LogUtil.d("AiSelectionDialog", "AI功能列表加载完成，功能数量: ${aiList.size}")
        } catch (e: Exception) {
            LogUtil.e("AiSelectionDialog", "加载AI功能列表失败: ${e.message}")
            // If loading fails, the list is emptied instead of being left in an unknown state.
            adapter.submitList(emptyList())
        }
    }

    fun setOnAiSelectedListener(listener: (String) -> Unit) {
        this.onAiSelectedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
