/*
 * Renders a replaceable list of LightMemberItem rows, each with an avatar, a name, a formatted
 * phone number, an admin tag, a view-permission switch and a delete icon. setData replaces the
 * whole list and the device type and redraws every row. The device type, each member's admin flag
 * and the shared current-device info together decide which controls a row shows. Row actions leave
 * through two optional callbacks: delete passes the member id, and toggling the switch passes the
 * member and the new checked state.
 */
package com.soldalio.devices.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.StringUtils
import com.soldalio.devices.R
import com.soldalio.devices.model.LightMemberItem

class LightMemberAdapter : RecyclerView.Adapter<LightMemberAdapter.ViewHolder>() {

    /**
     * The adapter owns this list. setData copies the given elements into it, so later changes to
     * the caller's list don't reach the rows.
     */
    private val memberList = mutableListOf<LightMemberItem>()
    /**
     * Starts at 0. Only the value 1 lets non-admin rows show the permission container and the
     * delete icon.
     */
    private var deviceType: Int = 0

    /**
     * A null deviceType is stored as 0, which hides those controls on every row.
     * notifyDataSetChanged redraws all rows, not only the changed ones.
     */
    fun setData(data: List<LightMemberItem>, deviceType: Int?) {
        memberList.clear()
        memberList.addAll(data)
        this.deviceType = deviceType ?: 0
        notifyDataSetChanged()
    }

    /**
     * Both callbacks are null until set. They are invoked with ?., so a click before registration
     * does nothing.
     */
    private var onDeleteClickListener: ((Int) -> Unit)? = null
    private var onViewPermissionClickListener: ((LightMemberItem, Boolean) -> Unit)? = null

    fun setOnDeleteClickListener(listener: (Int) -> Unit) {
        this.onDeleteClickListener = listener
    }

    fun setOnViewPermissionClickListener(listener: (LightMemberItem, Boolean) -> Unit) {
        this.onViewPermissionClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.iv_member_avatar)
        private val tvName: TextView = itemView.findViewById(R.id.tv_member_name)
        private val tvPhone: TextView = itemView.findViewById(R.id.tv_member_phone)
        private val tvAdminTag: TextView = itemView.findViewById(R.id.tv_admin_tag)
        private val switchViewPermission: SwitchCompat = itemView.findViewById(R.id.switch_view_permission)
        private val llViewPermission: LinearLayout = itemView.findViewById(R.id.ll_view_permission_container)
        private val tvViewPermissionStatus: TextView = itemView.findViewById(R.id.tv_view_permission_status)
        private val ivDeleteMember: ImageView = itemView.findViewById(R.id.iv_delete_member)

        fun bind(member: LightMemberItem) {
            // Compares the stored "userId" string with the member's id as text. On a match, the
            // "(我)" marker is appended so the current user can spot their own row.
            // TextUtils.equals gives false when only one side is null.
            if (TextUtils.equals(RxSPTool.getString("userId"), member.userId.toString())){
                tvName.text = member.nickname+"(我)"
            }else{
                tvName.text = member.nickname
            }
            tvPhone.text = StringUtils.formatMobileNumber(member.mobile)

            // An empty avatar skips Glide and sets the default head image directly. A non-empty
            // URL is circle-cropped, with the same default shown while loading and on error.
            if (member.avatar.isNotEmpty()) {
                Glide.with(itemView.context).load(member.avatar)
                    .placeholder(com.soldalio.baselibrary.R.mipmap.ic_moren_head_image)
                    .error(com.soldalio.baselibrary.R.mipmap.ic_moren_head_image).circleCrop()
                    .into(ivAvatar)
            } else {
                ivAvatar.setImageResource(com.soldalio.baselibrary.R.mipmap.ic_moren_head_image)
            }

            tvAdminTag.visibility = if (member.isAdmin == 1) View.VISIBLE else View.GONE

            // Admins never get the permission container. Non-admins get it only when deviceType is
            // 1: with isAdmin 0, deviceType 1 shows it and deviceType 0 hides it.
            if (member.isAdmin == 1) {
                llViewPermission.visibility = View.GONE
            } else if (deviceType == 1) {
                llViewPermission.visibility = View.VISIBLE
            } else {
                llViewPermission.visibility = View.GONE
            }

            // Same rule as the permission container, so admin rows and rows on other device types
            // offer no delete action.
            if (member.isAdmin == 1) {
                ivDeleteMember.visibility = View.GONE
            } else if (deviceType == 1) {
                ivDeleteMember.visibility = View.VISIBLE
            } else {
                ivDeleteMember.visibility = View.GONE
            }

            // Shared device info can further hide the permission container. If shareViewPosture is
            // set and is not 1, the container is gone even where the rules above showed it. A null
            // info or a null field leaves the earlier choice alone. The delete icon is not
            // affected.
            val deviceInfo = PubShareUtil.getCurrentDeviceInfoBean()
            if (deviceInfo?.shareViewPosture != null && deviceInfo.shareViewPosture != 1) {
                llViewPermission.visibility = View.GONE
            }

            // Recycled holders keep the previous row's listener. Without clearing it, setting
            // isChecked below would fire that old listener with the previous member and report a
            // change the user never made.
            switchViewPermission.setOnCheckedChangeListener(null)
            switchViewPermission.isChecked = member.viewPosture == 1
            // Any viewPosture other than 1, including 0, shows the not-viewable text.
            tvViewPermissionStatus.text = if (member.viewPosture == 1) "可查看" else "不可查看"

            ivDeleteMember.setOnClickListener {
                // member.id is captured at bind time, so the callback gets the id of the row as it
                // was last bound.
                onDeleteClickListener?.invoke(member.id)
            }

            // Updates the status text at once, then reports the member and the new state.
            // member.viewPosture itself is not changed here, so a later rebind shows the item's
            // stored value again.
            switchViewPermission.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    tvViewPermissionStatus.text = "可查看"
                } else {
                    tvViewPermissionStatus.text = "不可查看"
                }
                onViewPermissionClickListener?.invoke(member, isChecked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_light_member, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(memberList[position])
    }

    override fun getItemCount(): Int = memberList.size
}
