/*
 * Shows the member invitations the current user has received and lets the user accept or reject
 * each one. initViewAndData sets up the title bar and the RecyclerView. It connects
 * pull-to-refresh and the adapter's accept/reject callbacks to the view model, sending the invite
 * id, and then requests the first load. setObserve sends every emitted list to the adapter,
 * switches between the list and the empty view, and stops the refresh animation. The lateinit
 * adapter has to be assigned in initViewAndData before inviteMessages emits, or the observer
 * throws UninitializedPropertyAccessException.
 */
package com.soldalio.devices.ui.activity.sharedevice

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.devices.R
import com.soldalio.devices.databinding.ActivityInviteListBinding
import com.soldalio.devices.ui.adapter.InviteMessageAdapter
import com.soldalio.devices.viewmodel.InviteListViewModel

/**
 * 邀请列表页面
 * 展示当前用户收到的成员邀请信息列表，支持同意或拒绝操作
 * MVVM架构：数据由ViewModel（[InviteListViewModel]）管理，UI仅负责展示
 */
class InviteListActivity :
    BaseActivity<ActivityInviteListBinding, InviteListViewModel>() {

    // 邀请列表适配器
    private lateinit var adapter: InviteMessageAdapter

    /**
     * 绑定ViewModel到布局
     */
    override fun setViewModel(viewmodel: InviteListViewModel) {
        binding.viewmodel = viewmodel
    }

    /**
     * 初始化View和数据
     */
    override fun initViewAndData() {
        // 使用BaseActivity封装的Params方法设置状态栏（颜色值定义在colors.xml中）
        setStatusBarColor(
            barColorRes = R.color.devices_invite_list_title,
            isDarkFontIcon = true
        )

        binding.titleBar.devicesTitleBg.setBackgroundColor(Color.parseColor("#FFF5F7FA"))
        binding.titleBar.tvTitle.text = "邀请信息"
        binding.titleBar.btnBack.setOnClickListener { finish() }

        // 初始化适配器
        adapter = InviteMessageAdapter()

        // 配置RecyclerView
        binding.rvInviteMessage.layoutManager = LinearLayoutManager(this)
        binding.rvInviteMessage.adapter = adapter

        // 刷新列表
        binding.autoFindRefresh.setOnRefreshListener {
            // Reloads the whole list. The refresh spinner keeps running until isRefreshing emits
            // false.
            viewmodel?.getInviteList()
        }

        // 设置同意按钮点击回调
        adapter.setOnAcceptClickListener { invite ->
            viewmodel?.acceptInvite(invite.id)
        }

        // 设置拒绝按钮点击回调
        adapter.setOnRejectClickListener { invite ->
            viewmodel?.rejectInvite(invite.id)
        }

        // 加载邀请列表
        viewmodel?.getInviteList()
    }

    /**
     * 设置LiveData观察者
     */
    override fun setObserve() {
        super.setObserve()

        // 观察邀请列表数据
        viewmodel?.inviteMessages?.observe(this) { inviteList ->
            adapter.setData(inviteList)
            // Both views get their visibility set in each branch, so the screen can move back and
            // forth between empty and non-empty as new lists arrive.
            if (inviteList.isEmpty()) {
                // 空列表显示空视图
                binding.rvInviteMessage.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.rvInviteMessage.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            }
        }

        viewmodel?.isRefreshing?.observe(this) { isRefresh ->
            if (!isRefresh) {
                // Emissions of true are ignored, so only a false value ends the pull-to-refresh
                // animation.
                binding.autoFindRefresh.finishRefresh()
            }

        }

    }
}
