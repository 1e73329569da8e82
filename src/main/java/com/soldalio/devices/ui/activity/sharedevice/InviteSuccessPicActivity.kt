/*
 * Decodes a JSON list of share items from the launch intent and shows one poster per item in a
 * ViewPager2. It turns the current page into a Bitmap for saving or sharing through the view
 * model. On each page change, every card the adapter can return is rescaled so the selected one is
 * full size. Save and share both go through createPoster, which renders the current page's view in
 * a lifecycleScope coroutine and passes the bitmap to a callback. Results come back through
 * saveResult and shareResult and are shown as messages.
 */
package com.soldalio.devices.ui.activity.sharedevice

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.devices.R
import com.soldalio.devices.databinding.ActivityInviteSuccessPicBinding
import com.soldalio.devices.model.ShareInfoItem
import com.soldalio.devices.ui.adapter.PosterBackgroundAdapter
import com.soldalio.devices.viewmodel.InviteSuccessPicViewModel
import kotlinx.coroutines.launch

/**
 * 邀请成功海报页面
 * 展示邀请分享海报（可左右切换背景），支持保存到相册和分享到微信
 * 启动参数：shareInfoListJson（ShareInfoItem列表的JSON），myNickname（我的昵称）
 */
class InviteSuccessPicActivity :
    BaseActivity<ActivityInviteSuccessPicBinding, InviteSuccessPicViewModel>() {

    // 海报背景适配器
    private val posterAdapter = PosterBackgroundAdapter()

    /**
     * 绑定ViewModel到布局
     */
    override fun setViewModel(viewmodel: InviteSuccessPicViewModel) {
        binding.viewmodel = viewmodel
    }

    /**
     * 初始化View和数据
     */
    override fun initViewAndData() {
        setStatusBarColor(R.color.devices_invite_list_title, true)
        // Sets up the WeChat API before any share tap can reach shareToWechat.
        viewmodel?.initWxApi(this)

        // LightMemberManageActivity passes the whole list as one JSON string.
        val shareInfoList: List<ShareInfoItem> = try {
            // Gson returns null for a null string, so a missing extra becomes an empty list
            // through the elvis operator. Malformed JSON throws and is caught below, also giving
            // an empty list.
            Gson().fromJson<List<ShareInfoItem>>(
                intent.getStringExtra("shareInfoListJson"),
                object : TypeToken<List<ShareInfoItem>>() {}.type
            ) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // A missing nickname becomes an empty string.
        viewmodel?.updateInviteMessage(intent.getStringExtra("myNickname") ?: "")

        binding.ivBack.setOnClickListener { finish() }

        binding.vpPosterBackgrounds.adapter = posterAdapter
        binding.vpPosterBackgrounds.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Posted, because the selected page may not be bound yet when this is called.
                binding.vpPosterBackgrounds.post { updateCardScale(position) }
            }
        })
        // Data arrives after the adapter and the page callback are in place.
        posterAdapter.updateData(shareInfoList)

        // 保存海报到相册
        binding.llSavePoster.setOnClickListener {
            // The poster is rendered on each tap from whichever page is current at that moment.
            createPoster { poster -> viewmodel?.savePosterToGallery(this, poster) }
        }

        // 分享海报到微信
        binding.llShareWechat.setOnClickListener {
            createPoster { poster -> viewmodel?.shareToWechat(poster) }
        }
    }

    /**
     * 设置LiveData观察者
     */
    override fun setObserve() {
        super.setObserve()

        viewmodel?.inviteMessage?.observe(this) { message ->
            binding.tvInviteMessage.text = message
        }

        // Only the message component is shown, and the first component is ignored.
        viewmodel?.saveResult?.observe(this) { (_, message) ->
            showInformation(message)
        }

        viewmodel?.shareResult?.observe(this) { (_, message) ->
            showInformation(message)
        }
    }

    /**
     * 当前海报原尺寸显示，其余海报缩小显示
     */
    private fun updateCardScale(selected: Int) {
        // Pages whose holder is not bound return null and are skipped. With three pages and
        // selected 1, pages 0 and 2 get 0.9 and page 1 gets 1.0.
        for (position in 0 until posterAdapter.itemCount) {
            posterAdapter.getViewHolder(position)?.setScale(if (position == selected) 1f else 0.9f)
        }
    }

    /**
     * 把当前显示的海报画成Bitmap后交给onReady
     */
    private fun createPoster(onReady: (Bitmap) -> Unit) {
        // Reads the holder of the page the pager currently shows.
        val holder = posterAdapter.getViewHolder(binding.vpPosterBackgrounds.currentItem)
        if (holder == null) {
            showInformation("海报还未加载完成")
            return
        }
        lifecycleScope.launch {
            try {
                // A null view model or a null bitmap ends the coroutine without a message.
                val poster = viewmodel?.generatePosterBitmap(holder.itemView) ?: return@launch
                // lifecycleScope runs on the main dispatcher, so onReady runs on the main thread
                // after generatePosterBitmap returns.
                onReady(poster)
            } catch (e: Exception) {
                // Any exception from rendering or from onReady itself ends here with one generic
                // message.
                showInformation("生成海报失败")
            }
        }
    }
}
