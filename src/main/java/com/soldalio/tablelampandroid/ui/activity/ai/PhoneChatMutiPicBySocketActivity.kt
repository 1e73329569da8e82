/*
 * Runs a chat screen where images passed in the launching intent are uploaded and then discussed
 * with an AI through the view model, by typed text or hold-to-talk audio. initViewAndData sets up
 * the lists, click and touch handlers, Mp3Util listeners and the keep-alive service, then hands
 * the images to the view model on a posted runnable. setObserve turns view-model LiveData into UI
 * changes: message lists refresh and scroll the chat, status values swap the send, stop and mode
 * buttons, and audio paths start playback while the stored speaker setting is 1. The mode button's
 * contentDescription serves as the text-or-voice state that several handlers read back.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityChatPhoneMutiPicBySocketBinding
import com.soldalio.tablelampandroid.net.websocket.WebSocketService
import com.soldalio.tablelampandroid.ui.adapter.PhoneChatAdapter
import com.soldalio.tablelampandroid.ui.adapter.PicAdapter
import com.soldalio.tablelampandroid.ui.dialog.ParentAuthDialog
import com.soldalio.tablelampandroid.utils.InputAudioManager
import com.soldalio.tablelampandroid.viewmodel.PhoneChatMutiPicBySocketViewModel
import java.io.File

/**
 * Holds only UI state: the image URLs, the mode-switch flag and the recording flags. Chat history,
 * connection and chat mode come from the view model. isSwitchingMode is set by the title tabs and
 * used up by the next messages emission, which then jumps to the end instead of smooth scrolling.
 */
class PhoneChatMutiPicBySocketActivity : BaseActivity<ActivityChatPhoneMutiPicBySocketBinding, PhoneChatMutiPicBySocketViewModel>() {
    /**
     * Filled once from the "image_urls" extra. The same list instance is passed to both the view
     * model and picAdapter.
     */
    private val picList = mutableListOf<String>()
    /**
     * Set true by a tab click. The messages observer clears it on its next run, after choosing the
     * jump-scroll branch.
     */
    private var isSwitchingMode = false
    private var chatAdapter: PhoneChatAdapter? = null
    /**
     * Request code that onPermissionGranted matches to start the keep-alive service after a grant.
     */
    val REQUEST_NOTIFICATION = 102
    private var picAdapter: PicAdapter? = null

    val REQUEST_RECORD_AUDIO_AND_STORAGE = 103 // 录音权限请求码
    /**
     * Set by onStartRecord and cleared by onStopRecord. While true, tab switching is ignored and
     * touches still reach the recorder even when currentStatus is not 0.
     */
    private var isRecording = false // 是否在录音中
    /**
     * Mirrors onCancelStateChanged. It is reset on each ACTION_DOWN and read on ACTION_UP or
     * ACTION_CANCEL to decide whether recognition is cancelled.
     */
    private var isCanceling = false
    override fun setViewModel(viewmodel: PhoneChatMutiPicBySocketViewModel?) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
        // Any emission stops the current playback, whatever value it carries.
        viewmodel?.voiceDetectedEvent?.observe(this){
            Mp3Util.stop()
        }
        // The pair is (itemId, text). Trace: an unfinished message with empty content gets the
        // text; one whose content is already real text, e.g. "Hello", is skipped; a finished one
        // is skipped. If no message has that itemId, the text is still passed to the adapter.
        viewmodel?.loadingAnimationText?.observe(this){ (itemId, text) ->
            val chatResponse = viewmodel?.messages?.value?.firstOrNull { it.itemId == itemId }
            // 只有尚未结束、且内容为空或仍是“思考中”的消息才更新加载文字
            if (chatResponse != null) {
                if (chatResponse.hasFinish) {
                    return@observe
                }
                val content = chatResponse.content ?: ""
                if (content.isNotEmpty() && !content.startsWith("思考中")) {
                    return@observe
                }
            }
            chatAdapter?.updateLoadingText(itemId, text)
        }
        // Partial speech results reach the adapter without the finished or content checks used for
        // loading text.
        viewmodel?.asrPartialUpdate?.observe(this){ (itemId, text) ->
            chatAdapter?.updateLoadingText(itemId, text)
        }
        // The item id is the path before "_audio.mp3", e.g. "abc123_audio.mp3" gives "abc123".
        // Messages that are both parent-mode masked and masked are never auto-played.
        viewmodel?.currentAudioPath?.observe(this) { audioPath ->
            val chatResponseCurrent = viewmodel?.messages?.value?.firstOrNull { it.itemId.equals(audioPath.split("_audio.mp3")[0]) }
            if (chatResponseCurrent?.isParentModeMask == true && chatResponseCurrent?.isMasked == true){
                return@observe
            }
            // The speaker setting defaults to 1 when nothing is stored. Any other value skips both
            // the animation and playback.
            val audioStatus = RxSPTool.getInt("last_ai_chat_audio_status", 1)
            if(audioStatus==1){
                if (!TextUtils.isEmpty(audioPath)) {
                    if (!audioPath.split("_audio.mp3").isNullOrEmpty()) {
                        chatAdapter?.startAudioPlayingByItemId(audioPath.split("_audio.mp3")[0])
                    }
                    // Paths already under CookieUtil.AI_AUDIO_FILE_PATH play as given. Bare names
                    // get that prefix, e.g. "x_audio.mp3" becomes AI_AUDIO_FILE_PATH +
                    // "x_audio.mp3".
                    if (audioPath.startsWith(CookieUtil.AI_AUDIO_FILE_PATH)) Mp3Util.playFile(audioPath) else Mp3Util.playFile(CookieUtil.AI_AUDIO_FILE_PATH + audioPath)
                }
            }
        }

        viewmodel?.messages?.observe(this) { messages ->
            LogUtil.e("handleChatResponse","messages=$messages")
            // Type-0 messages whose content is exactly "//start" stay in the view model list but
            // are hidden from the adapter. Every scroll position below uses the filtered size.
            val sealedMessages = messages.filterNot {
                it.chatType == 0 && TextUtils.equals(it.content, "//start")
            }
            chatAdapter?.setData(sealedMessages)
            // After a mode switch the list jumps to the last item. The 100 ms delay gives setData
            // time to lay out the new rows first.
            if (isSwitchingMode) {
                isSwitchingMode = false
                if (sealedMessages.isNotEmpty()) {
                    binding.chatRecyclerView.postDelayed({
                        binding.chatRecyclerView.scrollToPosition(sealedMessages.size - 1)
                    }, 100)
                }
            } else {
                // Otherwise the list follows the bottom only if it is already at the end (it
                // cannot scroll down) or the last message has chatType 0. The smooth scroll is
                // followed 500 ms later by scrollBy(0, 10000), which RecyclerView clamps to the
                // content end, so a tall last item is shown to its bottom.
                if ((!binding.chatRecyclerView.canScrollVertically(1) && sealedMessages.isNotEmpty()) || (sealedMessages.isNotEmpty() && sealedMessages.last().chatType==0)){
                    binding.chatRecyclerView.postDelayed({
                        binding.chatRecyclerView.smoothScrollToPosition(sealedMessages.size - 1)
                        // 再向下滚动，确保最后一条消息完整显示
                        val child =
                            binding.chatRecyclerView.getChildAt(binding.chatRecyclerView.childCount - 1)
                        if (child != null) {
                            child.postDelayed({
                                binding.chatRecyclerView.scrollBy(0, 10000)
                            }, 500)
                        }
                    }, 100)
                }
            }
        }
        // Status 1 greys the hold-to-talk label and shows the stop button. Any other value,
        // including null (the elvis binds before ==), restores the send or mode button based on
        // the contentDescription flag.
        viewmodel?.currentStatus?.observe(this){state->
            LogUtil.e("currentStatus","currentStatus=$state")
            if (state==1){
                binding.txtHoldSay.setTextColor(Color.parseColor("#FFA6A6A6"))
            }else{
                binding.txtHoldSay.setTextColor(Color.parseColor("#FF444444"))
            }
            if(state?:0==1){
                upDateRightButtonStatus(2)
            }else{
                // Status 1 sets this flag to "文字" and status 0 sets it to "语音". Status 2 leaves it
                // unchanged, so the input mode in use before the reply can be restored here.
                if (TextUtils.equals("文字",binding.modeButton.contentDescription)){
                    upDateRightButtonStatus(1)
                }else{
                    upDateRightButtonStatus(0)
                }
            }
        }
        // Recognized text is put into the input and submitted through tvChatSend's click handler.
        // That handler reads the input, sends it and then clears it. Empty results are ignored.
        viewmodel?.asrText?.observe(this){state->
            if (!TextUtils.isEmpty(state)){
                binding.chatInput.setText(state)
                if (TextUtils.equals("停止",binding.tvChatSend.contentDescription)){
                    binding.tvChatSend.callOnClick()
                }
                binding.tvChatSend.callOnClick()
            }
        }
        viewmodel?.upLoadSuccess?.observe(this){
        }

        // 监听模式变化
        viewmodel?.isParentModeLD?.observe(this) { isParentMode ->
            updateInputAreaVisibility() // 调用封装的方法
        }

        // Only for a QR login does false hide the tab switch, set the title and force chat mode 0.
        // The comparison is (currentChatMode ?: -1) != 0, so a null view model also takes the
        // forcing branch. Other logins always keep the switch visible.
        viewmodel?.isAnswerViewAllowed?.observe(this) { show ->
            if (PubShareUtil.isQrLogin()){
                if (!show) {
                    binding.rlTitle.llSwitchContainer.visibility = View.GONE
                    binding.rlTitle.setTitle("启发模式")
                    // 强制切换回启发模式
                    if (viewmodel?.currentChatMode ?: -1 != 0) {
                        viewmodel?.switchMode(0)
                        updateSwitchState(true)
                    }
                }else {
                    binding.rlTitle.llSwitchContainer.visibility = View.VISIBLE
                }
            }else{
                binding.rlTitle.llSwitchContainer.visibility = View.VISIBLE
            }
        }

        // Mode 0 highlights the heuristic tab; any other mode highlights the analysis tab.
        viewmodel?.modeSwitchEvent?.observe(this){mode ->
            updateSwitchState(mode == 0)
            updateInputAreaVisibility()
        }
        // Every emission stops the adapter's playing animation, whether or not the message is
        // empty.
        viewmodel?.audioLoadError?.observe(this) { errorMsg ->
            // 收到错误广播，立刻取消动画，不让它长转
            chatAdapter?.stopAudioPlaying()
            if (!TextUtils.isEmpty(errorMsg)) {
            }
        }
    }

    /**
     * The input area is hidden only when chat mode is 1 and the parent flag is false; a null
     * parent value counts as false. Both values are read at call time, so it is called again after
     * each mode switch and parent-mode change.
     */
    private fun updateInputAreaVisibility() {
        // 逻辑：当前是“辅导分析”模式 (针对学生) + 未认证家长 -> 隐藏输入区域
        val isStudentView = viewmodel?.currentChatMode == 1
        val isParent = viewmodel?.isParentModeLD?.value ?: false

        if (isStudentView && !isParent) {
            binding.llInputArea.visibility = View.GONE
        } else {
            binding.llInputArea.visibility = View.VISIBLE
        }
    }

    /**
     * The lists are built before the click listeners, and both before the posted image step, so
     * picAdapter and chatAdapter exist by the time the handlers and that runnable use them.
     */
    override fun initViewAndData() {
        // 1. 初始化模式
        viewmodel?.fetchUserMode()
        
        // 2. 沉浸式状态栏
        setStatusBarColor(Color.TRANSPARENT, true, true, false)
        
        // 3. 初始化RecyclerViews
        initRecyclerViews()
        // 4. 初始化点击事件
        initClickListeners()
        // Runs after initViewAndData returns. A missing or zero-length "image_urls" array leaves
        // picList empty, which shows an error and finishes the screen. Otherwise a non-cancelable
        // loading dialog is shown and upload authorization is requested, with the current millis
        // as a string id.
        binding.root.post {
            //接收从上一个页面传过来的图片list
            val picArr = intent.getStringArrayExtra("image_urls")
            picArr?.let {
                picList.addAll(it)
                viewmodel?.setPicList(picList)
                picAdapter?.submitList(picList)
                LogUtil.e("isShowLoading","正在分析图片，请稍后")
                showLoading("正在分析图片，请稍后", false)
                viewmodel?.generateAuthForUploadPics(picList,System.currentTimeMillis().toString())
            }
            if (picList.isEmpty()) {
                showError("图片数据有误,请重试")
                finish()
            }
        }

        // 6. 初始化labaButton状态
        updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))
        // 在音频播放完成时，停止动画
        Mp3Util.addOnFileCompletionListener { completedPath ->
            chatAdapter?.stopAudioPlaying()
        }

        // 监听错误
        Mp3Util.addOnFileErrorListener { errorPath, what, extra ->
            chatAdapter?.stopAudioPlaying()
        }
        // 7. 启动WebSocket保活服务
        startKeepAliveService()
        // 8. 初始化标题栏切换
        initTitleBarSwitch()
    }

    /**
     * 初始化标题栏切换
     */
    private fun initTitleBarSwitch() {
        // Ignored while recording or when mode 0 is already active. isSwitchingMode is set before
        // switchMode so the messages emission it triggers jumps to the end. Playback is stopped
        // first.
        binding.rlTitle.tvHeuristicQa.setOnClickListener {
            if (isRecording) return@setOnClickListener
            if (viewmodel?.currentChatMode == 0) return@setOnClickListener
            isSwitchingMode = true
            updateSwitchState(true)
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
            
            viewmodel?.switchMode(0)
            
            updateInputAreaVisibility()
        }
        
        // Same sequence as the heuristic tab, for mode 1.
        binding.rlTitle.tvTutoringAnalysis.setOnClickListener {
            if (isRecording) return@setOnClickListener
            if (viewmodel?.currentChatMode == 1) return@setOnClickListener

            isSwitchingMode = true
            updateSwitchState(false)
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
            viewmodel?.switchMode(1)
            
            updateInputAreaVisibility()
        }
    }

    /**
     * Only visual. true highlights tvHeuristicQa and shows the speaker toggle; false highlights
     * tvTutoringAnalysis and hides the toggle. The view model's mode is not changed here.
     */
    private fun updateSwitchState(isHeuristic: Boolean) {
        if (isHeuristic) {
            binding.rlTitle.tvHeuristicQa.setBackgroundResource(R.drawable.bg_ai_title_switch_item_selected)
            binding.rlTitle.tvHeuristicQa.setTextColor(Color.parseColor("#FFFF8D1A"))
            binding.rlTitle.tvTutoringAnalysis.setBackgroundResource(0)
            binding.rlTitle.tvTutoringAnalysis.setTextColor(Color.parseColor("#000000"))
            binding.rlTitle.ivTitleRight.visibility = View.VISIBLE
        } else {
            binding.rlTitle.tvHeuristicQa.setBackgroundResource(0)
            binding.rlTitle.tvHeuristicQa.setTextColor(Color.parseColor("#000000"))
            binding.rlTitle.tvTutoringAnalysis.setBackgroundResource(R.drawable.bg_ai_title_switch_item_selected)
            binding.rlTitle.tvTutoringAnalysis.setTextColor(Color.parseColor("#FFFF8D1A"))
            binding.rlTitle.ivTitleRight.visibility = View.GONE
        }
    }

    /**
     * 检查并请求WebSocket所需权限
     */
    private fun checkAndRequestPermissions() {
        // POST_NOTIFICATIONS is requested only on API 33 (TIRAMISU) and above, where it is a
        // runtime permission. A grant comes back through onPermissionGranted with
        // REQUEST_NOTIFICATION.
        val notificationMap = arrayListOf<String>(
            Manifest.permission.POST_NOTIFICATIONS
        )
        // 请求权限
        if (!PermissionUtils.hasPermission(this, notificationMap)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(REQUEST_NOTIFICATION, true, notificationMap)
            }
        }
    }

    /**
     * 启动WebSocket保活服务
     */
    private fun startKeepAliveService() {
        // Failures to start the foreground service are logged and swallowed, so screen setup
        // continues. The method is called from initViewAndData and again after a notification
        // grant.
        try {
            WebSocketService.startForegroundService(this)
            LogUtil.d("PadChatActivity", "WebSocket保活服务已启动")
        } catch (e: Exception) {
            LogUtil.e("PadChatActivity", "启动WebSocket保活服务失败: ${e.message}")
        }
    }

    /**
     * 停止WebSocket保活服务
     */
    private fun stopKeepAliveService() {
        // Failures are logged and swallowed, so onDestroy still stops playback and reaches
        // super.onDestroy.
        try {
            WebSocketService.stopForegroundService(this)
            LogUtil.d("PadChatActivity", "WebSocket保活服务已停止")
        } catch (e: Exception) {
            LogUtil.e("PadChatActivity", "停止WebSocket保活服务失败: ${e.message}")
        }
    }

    private fun initRecyclerViews() {
        // 聊天列表
        binding.chatRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@PhoneChatMutiPicBySocketActivity)
            // Audio taps: in mode 1 a missing local file is played by task id instead of by path.
            // Otherwise a missing wav falls back to its mp3 sibling. Tapping the path that is
            // playing stops it; any other path starts playing.
            chatAdapter = PhoneChatAdapter(
                this@PhoneChatMutiPicBySocketActivity,
                onAudioClickListener = { audioUrl ->
                    val audioFile = File(audioUrl)

                    // 检查是否为辅导分析模式
                    if (viewmodel?.currentChatMode == 1 ) {
                        // 辅导分析模式下，如果文件不存在，则按task_id请求播放
                        if (!audioFile.exists()) {
                            // 提取task_id：从audioPath中移除_audio.wav或_audio.mp3后缀
                            val taskId = audioFile.name.replace("_audio.wav", "").replace("_audio.mp3", "")
                            // Task id trace: "/dir/t9_audio.wav" has file name "t9_audio.wav",
                            // which gives "t9".
                            viewmodel?.playAudioInAnalysisMode(taskId)
                            return@PhoneChatAdapter
                        }
                    }
                    // 其他情况（辅导答疑模式或文件已存在），正常播放
                    // 如果 wav 文件不存在，尝试对应的 mp3 文件
                    var pathToPlay = audioUrl
                    if (!File(pathToPlay).exists() && pathToPlay.contains("_audio.wav")) {
                        // E.g. "/dir/t9_audio.wav" becomes "/dir/t9_audio.mp3". It is used only if
                        // that file exists; otherwise the wav path is kept.
                        val mp3Path = pathToPlay.replace("_audio.wav", "_audio.mp3")
                        if (File(mp3Path).exists()) {
                            pathToPlay = mp3Path
                        }
                    }
                    if (TextUtils.equals(Mp3Util.getCurrentFilePath(), pathToPlay)){
                        Mp3Util.stop()
                    }else{
                        Mp3Util.playFile(pathToPlay)
                    }
                },
                onLikeClickListener = { msgId, blog, i ->
                    viewmodel?.sendGoodOrBad(msgId, blog, i)
                },
                onAuthClick = {
                    DialogUtil.showNormalDialog(this@PhoneChatMutiPicBySocketActivity,
                            "提醒",
                            "认证成功后将切换为家长模式，若想改回学生模式可在更多-设置中修改。",
                            "暂不认证",
                            "去认证", {}, {
                        // The auth dialog opens only when isParentMode is exactly false. A null
                        // view model yields null, so nothing happens.
                        if (viewmodel?.isParentMode == false) {
                            val parentAuthDialog = ParentAuthDialog(this@PhoneChatMutiPicBySocketActivity)
                            parentAuthDialog.setOnVerifyListener { parentName, idCard ->
                                // 调用校验接口
                                viewmodel?.updateMode("parent", parentName, idCard)
                            }
                            // The dialog is shown with false. Its verify callback calls updateMode
                            // with "parent" and the entered name and id card.
                            parentAuthDialog.show(false)
                        }
                    }, false)
                }
            )
            adapter = chatAdapter
            // Any ACTION_DOWN in the chat list hides the soft keyboard. Returning false lets the
            // list still scroll and deliver clicks.
            this.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val imm: InputMethodManager =getSystemService(INPUT_METHOD_SERVICE) as (InputMethodManager)
                        val focusedView = currentFocus
                        if (focusedView != null) {
                            imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
                        }
                    }
                }
                false
            }
        }

        // 图片列表
        binding.rvPic.apply {
            // Horizontal strip of the images; a tap opens one full screen in photoView.
            layoutManager = LinearLayoutManager(this@PhoneChatMutiPicBySocketActivity, LinearLayoutManager.HORIZONTAL, false)
            picAdapter = PicAdapter(this@PhoneChatMutiPicBySocketActivity) { imgUrl->
                showPhotoView(imgUrl)
            }
            adapter = picAdapter
        }
    }
    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // 标题栏点击
        binding.rlTitle.setTitle("小芒AI为你解答")
        // Leaving happens only when getAbstract returns non-null. Then loading shows for 1000 ms
        // before finish. With a null result the tap does nothing. ivBack and onBackPressed follow
        // the same path.
        binding.rlTitle.ivBack.setOnClickListener {
            viewmodel?.getAbstract(chatAdapter?.messages)?.let {
                showLoading("正在转存到云空间")
                binding.ivBack.postDelayed({
                    hideLoading()
                    finish()
                }, 1000)
            }
            }
        // 停止回答
        binding.stopButton.setOnClickListener {
            // After stopping the reply, the send or mode button is restored from the
            // contentDescription flag, as in the currentStatus observer.
            viewmodel?.stopResponse()
            if (TextUtils.equals("文字",binding.modeButton.contentDescription)){
                upDateRightButtonStatus(1)
            }else{
                upDateRightButtonStatus(0)
            }
        }

        // Empty input does nothing. The request id is the current millis as a string. The scroll
        // target uses the unfiltered view-model list size. Focus, keyboard and playback are
        // cleared after sending.
        binding.tvChatSend.setOnClickListener {
            val message = binding.chatInput.text.toString()
            if (message.isNotEmpty()) {
                viewmodel?.sendChatRequest(message,System.currentTimeMillis().toString())
                binding.chatInput.setText("")
 
                // 滚动到底部
                 viewmodel?.messages?.value?.size?.let {
                     if (it > 0) {
                         binding.chatRecyclerView.smoothScrollToPosition(it - 1)
                     }
                 }
                binding.chatInput.clearFocus()
                hideKeyboard(binding.root)

                chatAdapter?.stopAudioPlaying()
                Mp3Util.stop()
            }
        }  // 发送消息

        // 切换语音/键盘
        binding.modeButton.setOnClickListener {
            // The contentDescription flag picks the direction. "文字" switches to voice input:
            // status 0 hides the text field and shows hold-to-talk. Any other value switches to
            // text input: status 1 shows the text field and keyboard.
            binding.txtHoldSay.setText("按住 说话")
            if (TextUtils.equals("文字",binding.modeButton.contentDescription)) {
                upDateRightButtonStatus(0)
                binding.chatInput.visibility = View.GONE
                binding.chatInputLayout.setBackgroundResource(R.drawable.shape_rect_white)
                binding.chatInput.clearFocus()
                hideKeyboard(binding.root)
                binding.txtHoldSay.visibility = View.VISIBLE
            } else {
                upDateRightButtonStatus(1)
                binding.chatInput.visibility = View.VISIBLE
                binding.chatInput.requestFocus()
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(binding.chatInput, InputMethodManager.SHOW_IMPLICIT)
                binding.chatInputLayout.setBackgroundResource(R.drawable.shape_chat_input_rect_orange)
                binding.txtHoldSay.visibility = View.GONE
            }
        }

        // 返回
        binding.ivBack.setOnClickListener {
            viewmodel?.getAbstract(chatAdapter?.messages)?.let {
                showLoading("正在转存到云空间")
                binding.ivBack.postDelayed({
                    hideLoading()
                    finish()
                }, 1000)
            }
        }

        // 图片预览
        binding.photoView.setOnClickListener {
            binding.photoView.visibility = View.GONE
        }

        // InputAudioManager is the touch listener on the hold-to-talk label. Its AudioListener
        // callbacks drive the recording UI, and onTouch below decides which events reach it.
        binding.txtHoldSay.setOnTouchListener(object : InputAudioManager(
            binding.txtHoldSay,
            binding.tvVoiceTip,
            binding.chatInputLayout,
            object : InputAudioManager.AudioListener {
                private var originalPaddingBottom = 0
                private var isPaddingChanged = false

                // Each chunk goes to the view model as soon as it arrives, while the recording is
                // still running.
                override fun onAudioData(data: ByteArray) {
                    viewmodel?.sendAudioData(data)
                    // 发送数据
                }
                // Bottom padding grows by 50 dp, e.g. density 3.0 gives 150 px. The original value
                // is saved first so onStopRecord can restore it.
                override fun onStartRecord() {
                    isRecording = true
                    binding.llWave.visibility = View.VISIBLE
                    binding.voiceWavePressing.startAnimation()
                    originalPaddingBottom = binding.chatRecyclerView.paddingBottom
                    val paddingPx = (50 * resources.displayMetrics.density).toInt()
                    binding.chatRecyclerView.setPadding(
                        binding.chatRecyclerView.paddingLeft,
                        binding.chatRecyclerView.paddingTop,
                        binding.chatRecyclerView.paddingRight,
                        originalPaddingBottom + paddingPx
                    )
                    isPaddingChanged = true
                }

                // Padding is restored only if onStartRecord changed it, so a stop without a
                // matching start leaves it untouched.
                override fun onStopRecord() {
                    isRecording = false
                    binding.llWave.visibility = View.GONE
                    binding.voiceWavePressing.stopAnimation()
                    if (isPaddingChanged) {
                        binding.chatRecyclerView.setPadding(
                            binding.chatRecyclerView.paddingLeft,
                            binding.chatRecyclerView.paddingTop,
                            binding.chatRecyclerView.paddingRight,
                            originalPaddingBottom
                        )
                        isPaddingChanged = false
                    }
                }

                override fun onVolumeChange(volume: Float) {
                    binding.voiceWavePressing.setVolumeLevel(volume)
                    // 音量变化回调
                }

                override fun onCancelStateChanged(isCancel: Boolean) {
                    isCanceling = isCancel
                    binding.voiceWavePressing.setCancelState(isCancel)
                    // 取消状态变化回调
                }

                // The recorded file is not uploaded here. Its path and duration are logged and
                // stopAudio is called on the view model.
                override fun sendAudio(audioFile: File, duration: Long) {
                    Log.e("",audioFile.path+","+duration)
                    viewmodel?.stopAudio()
                }

                override fun toggleVoice(open: Boolean) {
                }
            }
        ) {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Recording starts only when currentStatus is 0. Any other value, including null,
                // consumes the touch unless a recording is already running, and shows a wait hint
                // on ACTION_DOWN only.
                if (viewmodel?.currentStatus?.value==0 || this@PhoneChatMutiPicBySocketActivity.isRecording){
                    // The permission check runs only on ACTION_DOWN. Without it, a request is made
                    // and the event is consumed, so the recorder never sees the press.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        isCanceling = false // 重置取消状态
                        // 检查权限
                        if (!PermissionUtils.hasPermission(
                                this@PhoneChatMutiPicBySocketActivity, PermissionUtils.permissionRecordAudio.toList()
                            )
                        ) {
                            requestPermissions(
                                REQUEST_RECORD_AUDIO_AND_STORAGE,
                                true,
                                PermissionUtils.permissionRecordAudio.toList()
                            )
                            return true // 权限未通过，消费事件，不传递给父类
                        }
                    }
                    // On release or cancel, a press that ended in the cancel state cancels
                    // recognition before the recorder handles the event.
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        // 录音结束时如果是取消状态，调用取消识别
                        if (isCanceling) {
                            viewmodel?.cancelAudioRecognition()
                        }
                    }
                    // Every event that reaches the recorder also stops playback, so recording and
                    // reply audio do not run together.
                    chatAdapter?.stopAudioPlaying()
                    Mp3Util.stop()
                    return super.onTouch(view, event)
                }else{
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        showInformation("AI思考中,请稍等")
                    }
                }
                return true
            }
        })
        binding.chatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only in text mode, and not while status is 1 (so the stop button stays), the buttons
            // are refreshed. Empty input shows the mode button; any text shows the send button.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.equals("文字", binding.modeButton.contentDescription)) {
                    if (viewmodel?.currentStatus?.value?:0 ==1){
                        return
                    }else{
                        upDateRightButtonStatus(1)
                    }
                }
            }
        })
        binding.chatInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // 滚动到底部

                viewmodel?.messages?.value?.size?.let {
                    // The condition needs at least two messages, so a single message is not
                    // scrolled to. The later scrollBy(0, 20000) is clamped at the content end.
                    if (it - 1 > 0) {
                        binding.chatRecyclerView.smoothScrollToPosition(it-1)

                        // 再向下滚动，确保最后一条消息完整显示
                        val child =
                            binding.chatRecyclerView.getChildAt(binding.chatRecyclerView.childCount - 1)
                        if (child != null) {
                            child.postDelayed({
                                binding.chatRecyclerView.scrollBy(0, 20000)
                            }, 500)
                        }
                    }
                }
            }
        }
        // Toggles the stored speaker setting: 1 becomes 0, and any other stored value becomes 1.
        binding.rlTitle.ivTitleRight.setOnClickListener {
            val audioSwitchState =
                RxSPTool.getInt("last_ai_chat_audio_status", 1)
            if (audioSwitchState == 1) {
                RxSPTool.putInt("last_ai_chat_audio_status", 0)
            } else {
                RxSPTool.putInt("last_ai_chat_audio_status", 1)
            }
            updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))
        }
    }

    /**
     * Any status other than 1 also stops current playback, not only the icon.
     */
    private fun updateLabaStatus(status: Int) {
        if(status==1){
            binding.rlTitle.ivTitleRight.setImageResource(R.mipmap.ic_laba_on_phone)
        }else{
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
            binding.rlTitle.ivTitleRight.setImageResource(R.mipmap.ic_laba_off_phone)
        }
    }

    /**
     * 控制右侧按钮的显示状态
     */
    fun upDateRightButtonStatus(status: Int){
        // 0 is the voice layout and 1 is the text layout, where the send button shows only for
        // non-empty input. 2 shows stop and hides the others. Only 0 and 1 write the
        // contentDescription flag; other values change nothing.
        when(status){
            0 -> {
                binding.modeButton.setImageResource(R.mipmap.ic_keyboard)
                binding.modeButton.contentDescription = "语音"
                binding.tvChatSend.visibility = View.GONE
                binding.modeButton.visibility = View.VISIBLE
                binding.stopButton.visibility = View.GONE
                binding.viewLine.visibility = View.GONE
            }
            1 -> {
                binding.modeButton.setImageResource(R.mipmap.ic_voice)
                binding.modeButton.contentDescription = "文字"
                if (binding.chatInput.text.toString().isEmpty()){
                    binding.tvChatSend.visibility = View.GONE
                    binding.modeButton.visibility = View.VISIBLE
                    binding.stopButton.visibility = View.GONE
                    binding.viewLine.visibility = View.GONE
                }else{
                    binding.tvChatSend.visibility = View.VISIBLE
                    binding.modeButton.visibility = View.GONE
                    binding.stopButton.visibility = View.GONE
                    binding.viewLine.visibility = View.GONE
                }
            }
            2 -> {
                binding.stopButton.visibility = View.VISIBLE
                binding.viewLine.visibility = View.VISIBLE
                binding.modeButton.visibility = View.GONE
                binding.tvChatSend.visibility = View.GONE
            }
        }
    }

    /**
     * Empty URLs are ignored. A tap on photoView hides it again.
     */
    private fun showPhotoView(imgUrl: String) {
        binding.photoView.apply {
            if (imgUrl.isNotEmpty()) {
                visibility = View.VISIBLE
                Glide.with(this@PhoneChatMutiPicBySocketActivity).load(imgUrl).into(this)
            }
        }
    }

    /**
     * On each resume the speaker icon is reapplied and the socket reconnects. If
     * isWebSocketConnected is still false right after connectWebSocket, a blank non-cancelable
     * loading dialog is shown. The user mode is fetched again.
     */
    override fun onResume() {
        super.onResume()
        updateLabaStatus(
            RxSPTool.getInt(
                "last_ai_chat_audio_status",
                1
            )
        )
        // 重连WebSocket
        viewmodel?.connectWebSocket()
        if (viewmodel != null && !viewmodel!!.isWebSocketConnected){
            showLoading("",false)
        }
        viewmodel?.fetchUserMode()
    }

    /**
     * Playback and its animation stop whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        chatAdapter?.stopAudioPlaying()
        Mp3Util.stop()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * super is not called, so back only exits through the getAbstract path, as the back buttons
     * do.
     */
    override fun onBackPressed() {
        viewmodel?.getAbstract(chatAdapter?.messages)?.let {
            showLoading("正在转存到云空间")
            binding.ivBack.postDelayed({
                hideLoading()
                finish()
            }, 1000)
        }
    }

    override fun onPermissionGranted(
        permissions: MutableList<String>,
        allGranted: Boolean,
        requestCode: Int
    ) {
        // Only REQUEST_NOTIFICATION triggers an action; grants for other request codes are
        // ignored.
        when(requestCode){
            REQUEST_NOTIFICATION -> {
                if (allGranted) {
                    startKeepAliveService()
                }
            }
        }
    }

    override fun onPermissionDenied(
        permissions: MutableList<String>,
        doNotAskAgain: Boolean,
        requestCode: Int
    ) {
        // The same message is shown for every denial, whatever the request code or doNotAskAgain
        // value.
        showInformation("请先赋予权限")
    }

    override fun onDestroy() {
        // 停止WebSocket保活服务
        stopKeepAliveService()
        // 停止播放并移除监听器
        Mp3Util.stop()
        // This pairs with the completion and error listeners added in initViewAndData, which refer
        // to chatAdapter. It runs before super.onDestroy.
        Mp3Util.clearListeners()
        super.onDestroy()
    }
}
