/*
 * Runnable that hides the activity's loading indicator and then finishes the activity.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

// 延迟执行页面关闭任务（实现Runnable）
class PadChatMutiPicFinishTask(private val activity: PadChatMutiPicBySocketActivity) : Runnable {
    override fun run() {
        activity.hideLoading()
        activity.finish()
    }
}
