/*
 * Lists invitation messages with accept and reject actions. setData replaces the list, while
 * addData appends items and notifies only the inserted range. Each bind shows either the two
 * buttons or a status label, depending on status. A button tap hands the bound message to the
 * lambda stored by setOnAcceptClickListener or setOnRejectClickListener. The listener field is
 * read at tap time, so listeners can be set before or after the data.
 */
package com.soldalio.devices.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soldalio.devices.R
import com.soldalio.devices.databinding.ItemInviteMessageBinding
import com.soldalio.devices.model.InviteMessageBean

class InviteMessageAdapter : RecyclerView.Adapter<InviteMessageAdapter.ViewHolder>() {

    /**
     * Elements are copied in by setData and addData, so the caller's lists are not held.
     */
    private val messages = mutableListOf<InviteMessageBean>()
    /**
     * Null until set; a tap then invokes nothing.
     */
    private var onAcceptClickListener: ((InviteMessageBean) -> Unit)? = null
    private var onRejectClickListener: ((InviteMessageBean) -> Unit)? = null
    
    /**
     * 设置接受按钮点击监听器
     */
    fun setOnAcceptClickListener(listener: (InviteMessageBean) -> Unit) {
        onAcceptClickListener = listener
    }
    
    /**
     * 设置拒绝按钮点击监听器
     */
    fun setOnRejectClickListener(listener: (InviteMessageBean) -> Unit) {
        onRejectClickListener = listener
    }
    
    /**
     * 设置数据（覆盖模式）
     */
    fun setData(data: List<InviteMessageBean>) {
        // Replaces everything and redraws in full; use addData to append a page without redrawing
        // existing rows.
        messages.clear()
        messages.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun addData(data: List<InviteMessageBean>) {
        // With 10 messages and 5 new ones, startPosition is 10 and rows 10–14 are announced as
        // inserted. An empty list notifies a range of size 0.
        val startPosition = messages.size
        messages.addAll(data)
        notifyItemRangeInserted(startPosition, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemInviteMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int = messages.size

    inner class ViewHolder(private val binding: ItemInviteMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(message: InviteMessageBean) {
            binding.tvInviteContent.text = message.content
            binding.tvInviteTime.text = message.create_at
            
            // 根据状态设置UI
            when (message.status) {
                // Status 0 shows both buttons. A value other than 0, 1 or -1 matches no branch and
                // leaves these views as the recycled holder had them.
                0 -> { // 待处理
                    binding.btnAccept.visibility = View.VISIBLE
                    binding.btnReject.visibility = View.VISIBLE
                    binding.tvStatus.visibility = View.GONE
                }
                1 -> { // 已接受
                    binding.btnAccept.visibility = View.GONE
                    binding.btnReject.visibility = View.GONE
                    binding.tvStatus.visibility = View.VISIBLE
                    // The label text and background are fixed per status rather than taken from
                    // the message.
                    binding.tvStatus.text = "已接受"
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_invite_accepted)
                }
                -1 -> { // 已拒绝
                    binding.btnAccept.visibility = View.GONE
                    binding.btnReject.visibility = View.GONE
                    binding.tvStatus.visibility = View.VISIBLE
                    binding.tvStatus.text = "已拒绝"
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_invite_rejected)
                }
            }
            
            // 设置按钮点击监听器
            binding.btnAccept.setOnClickListener {
                // The message captured at bind time is passed on; its status is not changed here,
                // so the row only changes after the data is replaced and rebound.
                onAcceptClickListener?.invoke(message)
            }
            
            binding.btnReject.setOnClickListener {
                onRejectClickListener?.invoke(message)
            }
        }
    }
}
