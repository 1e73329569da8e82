/*
 * Displays poster cards built from ShareInfoItem entries. Each card shows a rounded background, an
 * invite line with the inviter's name, a QR code, the logged-in user's head image and a tip strip
 * colored from the item. Each holder sizes its card once, after the first layout with a nonzero
 * width, to a 327:498 width-to-height ratio. A position-to-holder map is filled on bind and pruned
 * on recycle, so callers can fetch a position's holder with getViewHolder and scale its card
 * through setScale.
 */
package com.soldalio.devices.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.ItemPosterBackgroundBinding
import com.soldalio.devices.model.ShareInfoItem

class PosterBackgroundAdapter : RecyclerView.Adapter<PosterBackgroundAdapter.ViewHolder>() {

    /**
     * Replaced wholesale by updateData. The caller's list reference is kept as given.
     */
    private var shareInfoList: List<ShareInfoItem> = emptyList()

    /**
     * Maps an adapter position to the holder last bound there. getViewHolder returns null for
     * positions with no entry.
     */
    private val viewHolders = mutableMapOf<Int, PosterBackgroundAdapter.ViewHolder>()

    fun updateData(shareInfoList: List<ShareInfoItem>) {
        this.shareInfoList = shareInfoList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPosterBackgroundBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Overwrites any holder stored earlier for this position.
        viewHolders[position] = holder
        holder.bind(shareInfoList[position])
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Removing through the values view deletes every map entry that points at the recycled
        // holder, whatever position key it sits under.
        viewHolders.values.removeAll { it == holder }
    }

    override fun getItemCount() = shareInfoList.size

    fun getViewHolder(position: Int): ViewHolder? {
        return viewHolders[position]
    }

    class ViewHolder(private val binding: ItemPosterBackgroundBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The layout listener is registered once per holder at creation, not on every bind.
            setupCardViewRatio()
        }

        private fun setupCardViewRatio() {
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val availableWidth = binding.root.width
                    // Width is 0 before measuring, so the listener stays until a pass reports a
                    // positive width. For example, width 327 gives height 498, and width 654 gives
                    // 996.
                    if (availableWidth > 0) {
                        // Card keeps a 327:498 width-to-height ratio
                        val cardHeight = (availableWidth * 498f / 327f).toInt()

                        val cardParams = binding.cvContainer.layoutParams
                        cardParams.width = availableWidth
                        cardParams.height = cardHeight
                        LogUtil.e("Poster", "availableWidth: $availableWidth, cardHeight: $cardHeight")
                        binding.cvContainer.layoutParams = cardParams
                        // Removing the listener after the first sizing keeps later layout passes
                        // from resizing the card again.
                        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }

        fun bind(shareInfoItem: ShareInfoItem) {
            // The background image is loaded with a corner radius of 24.
            GlideUntil.loadCornerImage(binding.ivBackground.context, shareInfoItem.imgUrl, 24, binding.ivBackground)
            // If any step throws, such as Color.parseColor rejecting qrcodeTextColor, the later
            // steps in this block are skipped and the tip strip gets a fixed fallback color.
            try {
                binding.tvInviteMessage.text = "Hi，我是${shareInfoItem.inviteName}\n邀你一起陪伴孩子的成长❤"
                GlideUntil.loadImage(binding.ivBackground.context, shareInfoItem.qrcode, binding.ivQrCode)
                // The head image URL comes from the cached user info through a null-safe chain, so
                // a missing user or field passes null instead of throwing.
                GlideUntil.loadRoundImage(binding.ivBackground.context, CookieUtil.getUserInfo()?.user_info?.head_img, binding.ivHead,
                    R.mipmap.ic_share_head, R.mipmap.ic_share_head
                )
                binding.tvTip.setBackgroundColor(Color.parseColor(shareInfoItem.qrcodeTextColor))
            } catch (e: Exception) {
                binding.tvTip.setBackgroundColor(Color.parseColor("#FFAFD632"))
            }
        }

        /**
         * Only the card container is scaled, which is a visual transform, so the item's layout
         * size stays the same.
         */
        fun setScale(scale: Float) {
            binding.cvContainer.scaleX = scale
            binding.cvContainer.scaleY = scale
        }
    }
}
