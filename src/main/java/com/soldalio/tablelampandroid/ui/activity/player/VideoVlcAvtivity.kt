/*
 * Shows a bound view model in a full-screen activity with a title bar and light status-bar text.
 * onCreate drops any instance that is launched only to bring an existing task to the front.
 * Everything else defers to BaseActivity.
 */
package com.soldalio.tablelampandroid.ui.activity.player

import android.content.Intent
import android.os.Bundle

import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.tablelampandroid.databinding.ActivityVideoVlcBinding
import com.soldalio.tablelampandroid.viewmodel.VideoVlcViewModel

class VideoVlcAvtivity : BaseActivity<ActivityVideoVlcBinding, VideoVlcViewModel>() {

    /**
     * These overrides set the base activity's title-bar, status-bar text and colour options.
     */
    override var isNeedSetTitle: Boolean = true
    override var isDarkBarText: Boolean = false
    override var color: Int = R.color.purple_200
    override fun onCreate(savedInstanceState: Bundle?) {
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT ends this instance right after
        // super.onCreate.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)

    }

    /**
     * Binds the view model into the layout so that data-binding expressions can reach it.
     */
    override fun setViewModel(viewmodel: VideoVlcViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {

    }

    override fun setObserve() {
        super.setObserve()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Always requests full-screen mode from the base activity.
     */
    override fun isNeedFullScreen(): Boolean {
        return true
    }

}
