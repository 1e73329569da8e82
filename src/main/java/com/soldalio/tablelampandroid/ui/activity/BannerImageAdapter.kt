/*
 * Feeds banner slides to XBanner: each slide's model is cast to BannerItem, and its image URL is
 * loaded into the slide view with 10 dp rounded corners, converted to pixels for the activity's
 * density.
 */
package com.soldalio.tablelampandroid.ui.activity

import android.view.View
import android.widget.ImageView
import com.luck.lib.camerax.utils.DensityUtil
import com.soldalio.baselibrary.util.glide.loadCornerImage
import com.soldalio.tablelampandroid.bean.BannerItem
import com.stx.xhb.androidx.XBanner

class BannerImageAdapter(private val activity: MainActivity) : XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        // The cast fails if the banner is fed models that are not BannerItem, and the slide view
        // must be an ImageView.
        val bannerItem = model as BannerItem
        // 使用Glide加载图片
        activity.loadCornerImage(
            bannerItem.imageUrl,
            DensityUtil.dip2px(activity, 10f),
            view as ImageView
        )
    }
}
