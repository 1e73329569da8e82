/*
 * Runs a chat with an AI about a set of images passed in the launching Intent. The images are
 * listed vertically and uploaded through the view model. After a successful upload a hidden
 * "//start" message opens the conversation, and the replies are shown in a list and can be read
 * aloud. The activity observes the view model's LiveData (messages, status, audio paths,
 * recognised speech) and reacts by updating the two adapters, playing files through Mp3Util and
 * changing currentInputMode. Most handlers set that mode and then call updateInputModeUi, which
 * maps the mode and a loading flag onto the visibility of the input panels. In real-time voice, an
 * AecAudioRecorder streams microphone data to the view model, while the Mp3Util play-state
 * listener and the currentStatus observer move between modes 2 and 4, so recording restarts once a
 * reply has finished.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.Manifest
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.soldalio.tablelampandroid.databinding.ActivityChatPadMutiPicBySocketBinding
import com.soldalio.tablelampandroid.net.websocket.WebSocketService
import com.soldalio.tablelampandroid.ui.adapter.PadChatAdapter
import com.soldalio.tablelampandroid.ui.adapter.PadPicAdapter
import com.soldalio.tablelampandroid.ui.dialog.ParentAuthDialog
import com.soldalio.tablelampandroid.utils.AecAudioRecorder
import com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicBySocketViewModel
import java.io.File

class PadChatMutiPicBySocketActivity : BaseActivity<ActivityChatPadMutiPicBySocketBinding, PadChatMutiPicBySocketViewModel>() {


    /**
     * Created in initRecyclerViews; until then every call made through ?. on it does nothing.
     */
    var chatAdapter: PadChatAdapter? = null
    private var picAdapter: PadPicAdapter? = null




    // 当前输入模式
    var currentInputMode: Int = 0 // 0:点按说话，1:滑动取消，2:实时语音，3:文字输入，4:实时语音思考中
    /**
     * Mirrors whether Mp3Util reports PLAYING, set by mp3PlayStateListener; the currentStatus
     * observer reads it to decide whether to restart recording in mode 4.
     */
    private var isAudioPlaying = false
    var isCanceling = false
    /**
     * Has two jobs: it blocks the switch listener from reacting to its own programmatic isChecked
     * resets, and after a real mode switch it stays true until the next messages update, which
     * clears it and jumps to the last item without animation.
     */
    private var isSwitchingMode = false // 标记是否正在切换模式
    /**
     * Filled once from the "image_urls" extra; if it is still empty after that, the screen shows
     * an error and finishes.
     */
    private val picList = mutableListOf<String>()


    // 实时录音相关
    private var realTimeRecorder: AecAudioRecorder? = null




    /**
     * Holds the "text" extra unless it is null or "&&&"; while it is non-empty, an empty message
     * list at upload time puts the screen into mode 4.
     */
    private var text = ""

    // 标记数据是否已初始化，防止重复初始化
    private var isDataInitialized = false

    // 权限请求码
    val REQUEST_RECORD_AUDIO_AND_STORAGE = 103
    /**
     * onPermissionGranted reacts only to this code, by starting the keep-alive service; grants for
     * any other code get no follow-up.
     */
    val REQUEST_NOTIFICATION = 102
    // 进入时间
    var enterTime = 0L
    val handler = Handler(Looper.getMainLooper())
    /**
     * Hands the view model to the data-binding layout.
     */
    override fun setViewModel(viewmodel: PadChatMutiPicBySocketViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()

        // Speech detected by the view model interrupts any reply playback, both in the adapter's
        // playing marker and in Mp3Util; in real-time modes 2 and 4 the tip also returns to the
        // listening prompt.
        viewmodel?.voiceDetectedEvent?.observe(this){
            if (currentInputMode==2||currentInputMode==4) {
                LogUtil.e("binding.tvModeTip.text","1")
                binding.tvModeTip.text = "语音识别中，请讲话"
            }
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
        }

        // 观察家长模式状态
        viewmodel?.isParentModeLD?.observe(this) { isParentMode ->
            // 模式或家长状态改变时，更新输入区域的显示
            updateInputAreaVisibility()
        }
        // 观察是否允许管理员开放（回答问题模式是否可用）
        viewmodel?.isAnswerViewAllowed?.observe(this) { isAllowed ->
            if(!PubShareUtil.isQrLogin()){
                // For a non-QR login the mode switch is shown and the allow flag is ignored.
                binding.switchHeuristic.visibility = View.VISIBLE
                return@observe
            }
            // When the flag is false the switch is hidden and a non-study chat mode is forced back
            // to study mode 0, with the switch set to checked to match.
            if (!isAllowed) {
                // 如果不允许管理员开放，隐藏模式切换开关
                binding.switchHeuristic.visibility = View.GONE
                // 如果当前是提问模式，切换回学习模式
                if (viewmodel?.currentChatMode != 0) {
                    viewmodel?.switchMode(0)
                    binding.switchHeuristic.isChecked = true
                }
            } else {
                // 允许管理员开放，显示模式切换开关
                binding.switchHeuristic.visibility = View.VISIBLE
            }
        }

        // 观察模式切换事件，同步更新开关状态
        viewmodel?.modeSwitchEvent?.observe(this) { mode ->
            // mode: 0 = 学习模式, 1 = 提问模式
            val isStudyMode = mode == 0
            // 确保开关状态与模式同步
            if (binding.switchHeuristic.isChecked != isStudyMode) {
                // Writes only on a mismatch, so a switch that already matches the mode is left
                // untouched.
                binding.switchHeuristic.isChecked = isStudyMode
            }
            //模式切换后，不管是否是学习模式和提问模式，都更新输入区域的显示

            if(isStudyMode){
                // The speaker toggle is usable only in study mode; INVISIBLE rather than GONE
                // keeps its space in the layout.
                binding.llLaba.visibility = View.VISIBLE
                binding.ivLabaStatus.isClickable = true
            }else{
                binding.llLaba.visibility = View.INVISIBLE
                binding.ivLabaStatus.isClickable = false
            }
            updateInputAreaVisibility()
        }

        // 观察动态加载动画文字更新事件
        viewmodel?.loadingAnimationText?.observe(this) { (itemId,text) ->
            val item = viewmodel?.messages?.value?.find{  it.itemId==itemId }

            // Loading text may replace only an unfinished item whose content is empty or still the
            // "思考中" placeholder, so streamed answer text is never overwritten; an id not found in
            // the list is still passed on to the adapter.
            if(item!=null){
                // 安全处理 content: 确保不为 null，然后检查
                val content = item.content ?: ""
                if(!item.hasFinish && (content.isEmpty() || content.startsWith("思考中"))){
                    chatAdapter?.updateLoadingText(itemId, text)
                }

            }else{
                chatAdapter?.updateLoadingText(itemId, text)
            }


        }

        // 观察消息列表更新
        viewmodel?.messages?.observe(this) { messages ->
            LogUtil.e("handleChatResponse","messages=${messages}")

            // 过滤掉 //start 消息
            val visibleMessages = messages.filter {
                // The "//start" message sent after upload has chatType 0 and is hidden. For
                // example, [start(type 0), reply(type 1)] shows only the reply.
                if (it.chatType == 0 && TextUtils.equals(it.content, "//start")) false
                else
                    true
            }

            chatAdapter?.setData(visibleMessages)

            // Right after a mode switch the list jumps to its end, 100 ms later and without
            // animation.
            if (isSwitchingMode) {
                isSwitchingMode = false

                if (visibleMessages.isNotEmpty()) {
                    binding.chatRecyclerView.postDelayed({
                        binding.chatRecyclerView.scrollToPosition(visibleMessages.size - 1)
                    }, 100)
                }
            } else if (!binding.chatRecyclerView.canScrollVertically(1) && visibleMessages.isNotEmpty() || (visibleMessages.isNotEmpty() && visibleMessages[visibleMessages.size-1].chatType == 0)) {
                // Reached when the list was already at its bottom, or when the newest visible item
                // has chatType 0. Because && binds tighter than ||, both branches need a non-empty
                // list.
                binding.chatRecyclerView.postDelayed({
                    binding.chatRecyclerView.smoothScrollToPosition(visibleMessages.size - 1)
                    // The last attached child serves only as a host for the delayed post; if no
                    // child is attached, the extra scroll is skipped.
                    val childAt: View? = binding.chatRecyclerView.getChildAt(binding.chatRecyclerView.childCount - 1)
                    childAt?.let {
                        it.postDelayed({
                            // A smooth scroll can stop short of a tall or still-growing last item.
                            // Half a second later, scrollBy with an oversized amount, which
                            // RecyclerView clamps to the content end, moves the list to its true
                            // bottom.
                            binding.chatRecyclerView.scrollBy(0, 10000) // 滚动到底部
                        },500)
                    }

                }, 100)
            }
        }



        // 观察当前状态
        viewmodel?.currentStatus?.observe(this) { status ->
            LogUtil.e("currentStatus","currentStatus=${status}")


            // Status 1 counts as busy, the same test updateInputModeUi uses. Example: in mode 2
            // the status turns 1, so the mode becomes 4 and the recorder stops. When it later
            // turns 0 with no audio playing, the mode returns to 2 and recording restarts.
            if(status != 1){
                if(currentInputMode==4){
                    if(isAudioPlaying){
                        // While a reply is playing, recording resumes only after the same 2000 ms
                        // window since enterTime that updateInputModeUi treats as loading.
                        if((System.currentTimeMillis() - enterTime) > 2000){
                            startRealTimeRecording()
                        }
                    }else{
                        currentInputMode = 2
                        startRealTimeRecording()
                    }
                }
            }else{
                if(currentInputMode==2){
                    currentInputMode = 4
                    realTimeRecorder?.stopRecording()
                }
            }
            updateInputModeUi()
        }


        // 观察 ASR 识别结果
        viewmodel?.asrText?.observe(this) { asrResult ->
            if (!TextUtils.isEmpty(asrResult) &&  (currentInputMode == 0||currentInputMode==1)) {
                // 将识别结果填充到输入框
                binding.chatInput.setText(asrResult)
                // 自动发送
                sendTxtRequest()
            }
        }

        viewmodel?.hasInputInfo?.observe(this) {
            if (it == false ) {
                if (currentInputMode == 2 || currentInputMode == 4) {
                    // 暂无处理
                }
            }
        }


        // 监听音频加载失败
        viewmodel?.audioLoadError?.observe(this) { errorMessage ->
            chatAdapter?.stopAudioPlaying()

            if (!TextUtils.isEmpty(errorMessage)) {

            }
        }

        // 音频播放观察
        viewmodel?.currentAudioPath?.observe(this) { path ->
            // 家长模式下被屏蔽的消息不播放语音
            val item = viewmodel?.messages?.value?.find { it.itemId == path.split("_audio.mp3")[0] }
            // The item id is the part of the path before "_audio.mp3", so "abc_audio.mp3" gives
            // "abc". A message masked in parent mode is not played.
            if(item!=null){
                if(item.isParentModeMask&&item.isMasked){
                    return@observe
                }

            }

            // Playback happens only while the stored speaker setting is 1; when the setting is
            // missing it defaults to 1.
            if (RxSPTool.getInt("last_ai_chat_audio_status", 1) == 1) {
                if (!TextUtils.isEmpty(path)) {
                    if (path.split("_audio.mp3").isNotEmpty()) {
                        // Marks the matching message as playing in the adapter before the file
                        // starts.
                        chatAdapter?.startAudioPlayingByItemId(path.split("_audio.mp3").get(0))
                    }
                    // Bare file names are resolved under AI_AUDIO_FILE_PATH. Example:
                    // "abc_audio.mp3" plays AI_AUDIO_FILE_PATH + "abc_audio.mp3", while a path
                    // already under that folder is used as is.
                    if(path.startsWith(CookieUtil.AI_AUDIO_FILE_PATH)){
                        Mp3Util.playFile(path)
                    }else{
                        Mp3Util.playFile(CookieUtil.AI_AUDIO_FILE_PATH + path)
                    }

                }
            }
        }

        // Handles the result of the image upload and decides whether to open the conversation.
        viewmodel?.upLoadSuccess?.observe(this){ isSuccess ->
            if (viewmodel == null) return@observe
            // Without a socket connection, the same handling is deferred by 2000 ms on the tip
            // view's queue.
            if(viewmodel?.isWebSocketConnected() == false){
                binding.tvModeTip.postDelayed({
                    // An empty conversation plus pre-supplied text moves the screen into mode 4,
                    // the thinking state of real-time voice.
                    if( viewmodel?.messages?.value?.isEmpty() == true&&!TextUtils.isEmpty(text)){
                        currentInputMode = 4
                        updateInputModeUi()
                    }
                    if (isSuccess) {
                        //上传完成后发送第一条请求
                        val messageSize = viewmodel?.messages?.value?.size ?: 0
                        // Sends only while the message list is empty, so a success event that
                        // arrives after messages exist sends nothing.
                        if(messageSize==0){
                            // sendTxtRequest reads the input box, so the marker text is placed
                            // there first; the messages observer then hides it.
                            binding.chatInput.setText("//start")
                            sendTxtRequest()
                        }

                    }
                },2000)

            }else{
                // Connected case: the same steps run without the delay, and the mode 4 change
                // happens only together with the empty-list and text test.
                if( viewmodel?.messages?.value?.isEmpty() == true&&!TextUtils.isEmpty(text)){
                    currentInputMode = 4
                    updateInputModeUi()
                    if (isSuccess) {
                        //上传完成后发送第一条请求
                        val messageSize = viewmodel?.messages?.value?.size ?: 0
                        if(messageSize==0){
                            binding.chatInput.setText("//start")
                            sendTxtRequest()
                        }

                    }
                }else if (isSuccess) {
                    //上传完成后发送第一条请求
                    val messageSize = viewmodel?.messages?.value?.size ?: 0
                    if(messageSize==0){
                        binding.chatInput.setText("//start")
                        sendTxtRequest()
                    }

                }
            }

        }

    }

    /**
     * The order of steps matters: the adapters and listeners must exist before the posted block
     * submits images, and the Mp3Util listeners registered here are removed in onDestroy.
     */
    override fun initViewAndData() {

        // Requests the user mode; its result reaches isParentModeLD and isAnswerViewAllowed, which
        // are observed above.
        viewmodel?.fetchUserMode()
        setStatusBarColor(0, true, true, false)

        // 注册播放状态监听器
        Mp3Util.addOnPlayStateListener(mp3PlayStateListener)

        // 初始化 RecyclerView
        initRecyclerViews()

        // 初始化点击事件
        initClickListeners()

        // 确保数据只初始化一次，防止重复加载和重复发送
        if (!isDataInitialized) {
            // Posting defers reading the Intent until after the current setup pass, so the picture
            // adapter and loading dialog already exist.
            binding.root.post{
                // isDataInitialized is set only when the image extra is present. The loading
                // message cannot be cancelled, and the upload authorisation is generated with the
                // current time in milliseconds as a string.
                intent.getStringArrayExtra("image_urls")?.let { urls ->
                    picList.addAll(urls)
                    picAdapter?.submitList(picList)
                    LogUtil.e("isShowLoading","正在分析图片，请稍后")
                    showLoading("正在分析图片，请稍后", false)
                    // 生成认证信息
                    viewmodel?.generateAuthForUploadPics(picList, System.currentTimeMillis().toString())
                    isDataInitialized = true
                }
                val temp = intent.getStringExtra("text")
                // "&&&" is treated the same as having no text.
                if (temp != null&&!TextUtils.equals("&&&",temp)) {
                    text = temp
                }

                // Checked after the extras are read, so a missing or empty image array ends the
                // screen.
                if(picList.isEmpty()) {
                    showError("图片数据有误,请重试")
                    finish()
                }
            }

        }

        if(!TextUtils.isEmpty(text)){
            currentInputMode = 4
        }


        // The first call stamps enterTime, which starts the 2000 ms window during which the input
        // area shows as loading.
        updateInputModeUi()

        // 初始化音频开关状态
        updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))

        //注册音频播放完毕监听
        Mp3Util.addOnFileCompletionListener(mp3FileOnCompletionListener)
        Mp3Util.addOnFileErrorListener(mp3FileOnErrorListener)
        
        // 启动保活前台服务
        startKeepAliveService()

    }

    /**
     * 启动保活前台服务
     */
    private fun startKeepAliveService() {
        // A failure to start the service is only logged and does not stop the screen from opening.
        try {
            // 启动WebSocket保活服务
            WebSocketService.startForegroundService(this)
            LogUtil.d("PadChatActivity", "WebSocket保活服务已启动")
        } catch (e: Exception) {
            LogUtil.e("PadChatActivity", "启动WebSocket保活服务失败: ${e.message}")
        }
    }

    /**
     * 根据当前模式和家长模式更新输入区域的显示
     */
    private fun updateInputAreaVisibility() {
        // 检查当前是否是提问模式
        val isQuestionMode = viewmodel?.currentChatMode == 1
        // 检查是否是家长模式（使用响应式属性）
        val isParentModeValue = viewmodel?.isParentModeLD?.value ?: false
        // The input area is hidden only in question mode (1) for a user who is not in parent mode;
        // a missing parent value counts as false.
        if(isQuestionMode&& !isParentModeValue){ //非家长模式,普通用户
            binding.rlInput.visibility = View.GONE
        }else{
            binding.rlInput.visibility = View.VISIBLE
        }

    }
    /**
     * Asks for POST_NOTIFICATIONS only when it is missing and only on API 33 or higher; a grant
     * then reaches onPermissionGranted with REQUEST_NOTIFICATION.
     */
    private fun checkAndRequestPermissions() {
        if (!PermissionUtils.hasPermission(this, arrayListOf(Manifest.permission.POST_NOTIFICATIONS))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                    REQUEST_NOTIFICATION,
                    true, arrayListOf(Manifest.permission.POST_NOTIFICATIONS)
                )
            }
        }
    }
    /**
     * 停止保活前台服务
     */
    private fun stopKeepAliveService() {
        // A failure to stop the service is only logged, so onDestroy still runs to the end.
        try {
            // 停止WebSocket保活服务
            WebSocketService.stopForegroundService(this)
            LogUtil.d("PadChatActivity", "WebSocket保活服务已停止")
        } catch (e: Exception) {
            LogUtil.e("PadChatActivity", "停止WebSocket保活服务失败: ${e.message}")
        }
    }
    /**
     * 更新音频开关UI状态
     *
     * @param audioStatus 音频状态：0-关闭，1-开启
     */
    private fun updateLabaStatus(audioStatus: Int) {
        // Only 1 means on; any other value is treated as off and also stops whatever is playing.
        if (audioStatus == 1) {
            binding.ivLabaStatus.setImageResource(R.mipmap.ic_laba_on_pad)
            binding.tvLabaStatus.text = "朗读"
        } else {
            chatAdapter?.stopAudioPlaying()

            Mp3Util.stop()
            binding.ivLabaStatus.setImageResource(R.mipmap.ic_laba_off_pad)
            binding.tvLabaStatus.text = "不朗读"
        }
    }

    /**
     * 初始化聊天和图片RecyclerView
     */
    private fun initRecyclerViews() {
        // 初始化聊天RecyclerView
        chatAdapter = PadChatAdapter(this,itemPlayListener = { path ->
            // 检查是否是分析模式（文件已被删除），需要重新从服务器播放音频
            val audioFile = File(path)
            val isAnalysisModePlay = viewmodel?.currentChatMode == 1 && !audioFile.exists()

            if (isAnalysisModePlay) {
                // 分析模式：从服务器重新下载并播放音频
                val audioFile = File(path)

                // 提取文件名作为 itemId（例如：xxx_audio.wav -> xxx）
                val fileName = audioFile.name.replace("_audio.wav", "").replace("_audio.mp3", "")

                // 调用 ViewModel 的方法重新播放音频
                viewmodel?.playAudioInAnalysisMode(fileName)
            } else {
                // 普通循环模式：直接播放本地文件
                // 检查文件是否存在，如果不存在则尝试 MP3 格式
                val playPath = if (File(path).exists()) {
                    // 原始路径存在，直接使用
                    path
                } else if (path.contains("_audio.wav")) {
                    // 原始路径不存在且是 WAV 格式，尝试 MP3 格式
                    val mp3Path = path.replace("_audio.wav", "_audio.mp3")
                    // Reached when the app is not in question mode or the file exists. A missing
                    // WAV falls back to its MP3 twin if that exists, so "/x/abc_audio.wav" plays
                    // "/x/abc_audio.mp3"; otherwise the original path is kept.
                    if (File(mp3Path).exists()) {
                        mp3Path
                    } else {
                        // MP3 也不存在，仍然使用原始路径
                        path
                    }
                } else {
                    // 其他格式或文件不存在，直接使用原始路径
                    path
                }

                // Tapping the message whose file is already current in Mp3Util stops it instead of
                // restarting it.
                if(TextUtils.equals(Mp3Util.currentFilePath, playPath)){
                    Mp3Util.stop()
                }else{
                    Mp3Util.playFile(playPath)
                }
            }
        },
            onFeedbackListener = { itemId, content, type ->
                // 反馈监听器：调用 ViewModel 的 sendGoodOrBad 方法
                viewmodel?.sendGoodOrBad(itemId, content, type)
            },
            onCancelVerifyListener = {
                DialogUtil.showNormalDialog(
                    this,
                    "提醒",
                    "认证成功后将切换为家长模式，若想改回学生模式可在更多-设置中修改。",
                    "暂不认证", "去认证", {

                    }, {
                        // 只有不是家长模式时才显示家长验证对话框
                        if (viewmodel?.isParentMode() == false) {
                            // The dialog opens only when the user is not already in parent mode; a
                            // successful check calls updateMode with "parent" and the entered name
                            // and ID number.
                            val dialog = ParentAuthDialog(this)
                            dialog.setOnVerifyListener { name, idCard ->
                                // 切换为家长模式
                                viewmodel?.updateMode("parent", name, idCard)
                            }
                            dialog.show(true)
                        }
                    }, false
                )
            })

        // The chat list uses a plain vertical linear layout with the adapter built above.
        binding.chatRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@PadChatMutiPicBySocketActivity)
            adapter = chatAdapter
        }

        // 初始化图片RecyclerView（纵向）
        binding.rvPic.apply {
            // Tapping a picture opens it in the full-size overlay through showPhotoView.
            layoutManager = LinearLayoutManager(this@PadChatMutiPicBySocketActivity, RecyclerView.VERTICAL, false)
            picAdapter = PadPicAdapter(this@PadChatMutiPicBySocketActivity) { picUrl ->
                showPhotoView(picUrl)
            }
            adapter = picAdapter
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // 模式切换开关监听 - 同步更新ViewModel的模式
        binding.switchHeuristic.setOnCheckedChangeListener { isChecked ->
            if(currentInputMode==1){
                // While the user is in swipe-to-cancel mode (1), any toggle is reverted.
                // isSwitchingMode is raised around the revert so that a re-entrant callback
                // returns at the guard below.
                if (!isSwitchingMode) {
                    isSwitchingMode = true
                    binding.switchHeuristic.isChecked = !isChecked
                    isSwitchingMode=false
                }
                return@setOnCheckedChangeListener
            }
            // In real-time voice, a toggle is also reverted while the current request id already
            // has a message in the list, so a live answer is not cut off by a mode change.
            if ((currentInputMode==2)&&viewmodel?.audioManager?.currentRequestId?.isNotEmpty() == true){
                val currentRequestId = viewmodel?.audioManager?.currentRequestId
                if(!TextUtils.isEmpty(currentRequestId)&&(viewmodel?.messages?.value?.any {  TextUtils.equals(it.itemId,currentRequestId) } == true)){
                    if (!isSwitchingMode) {
                        isSwitchingMode = true
                        binding.switchHeuristic.isChecked = !isChecked
                        isSwitchingMode=false
                    }
                    return@setOnCheckedChangeListener
                }
            }
            // Ignores callbacks caused by the programmatic resets above and any that arrive while
            // a switch is still pending.
            if (isSwitchingMode) return@setOnCheckedChangeListener
            // true = 学习模式 (0), false = 提问模式 (1)
            val newMode = if (isChecked) 0 else 1
            // 确保模式真的发生了变化
            if (viewmodel?.currentChatMode == newMode) return@setOnCheckedChangeListener

            // Stays true until the next messages update, which clears it and scrolls to the end.
            isSwitchingMode = true

            // 停止音频播放和录音，避免异常情况
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()

            viewmodel?.switchMode(newMode)
            updateInputAreaVisibility()
            // A non-parent user who moves to question mode loses the input area, so real-time
            // recording stops and the input falls back to mode 0.
            if(newMode==1){
                val isParentMode = viewmodel?.isParentModeLD?.value ?: false
                if(!isParentMode){
                    if(currentInputMode==2){
                        realTimeRecorder?.stopRecording()
                        currentInputMode = 0
                        updateInputModeUi()
                    }
                }
            }
        }

        // 设置初始模式
        binding.switchHeuristic.isChecked = true

        // Flips the stored speaker setting: 1 becomes 0, and any other value becomes 1.
        binding.ivLabaStatus.setOnClickListener {
            if (RxSPTool.getInt("last_ai_chat_audio_status", 1) == 1) {
                RxSPTool.putInt("last_ai_chat_audio_status", 0)

            } else {
                RxSPTool.putInt("last_ai_chat_audio_status", 1)
            }
            updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))
        }

        // 返回
        binding.ivBack.setOnClickListener {

            // The screen closes only when getAbstract returns non-null. It then shows the saving
            // message and finishes after 1000 ms.
            val summaryStarted = viewmodel?.getAbstract(chatAdapter?.messages)
            if (summaryStarted != null) {
                showLoading("正在转存到云空间")
                binding.ivBack.postDelayed({
                    finish()
                }, 1000)
                return@setOnClickListener
            }
        }

        // 停止AI响应
        binding.btnStop.setOnClickListener {
            viewmodel?.stopResponse()
        }

        // 发送文本消息
        binding.sendButton.setOnClickListener {

            // Blank or whitespace-only input returns to tap-to-talk mode instead of sending. In
            // both cases the keyboard closes and playback stops.
            if (TextUtils.isEmpty(binding.chatInput.text.toString().trim())) {
                currentInputMode = 0
                updateInputModeUi()
            } else {
                sendTxtRequest()
            }
            binding.chatInput.clearFocus()
            hideKeyboard(binding.root)
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
        }

        binding.chatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
                // 空实现
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // 空实现
            }

            override fun afterTextChanged(text: Editable?) {
                // Shows the send button only while the box has text, and changes visibility only
                // when it differs from the current state.
                val hasText = !TextUtils.isEmpty(text)
                if (hasText != (binding.sendButton.visibility == View.VISIBLE)) {
                    binding.sendButton.visibility = if (hasText) View.VISIBLE else View.GONE
                }
            }
        })

        // 图片放大查看
        binding.photoView.setOnClickListener {
            // Tapping the enlarged picture closes the overlay.
            binding.photoView.visibility = View.GONE
        }

        binding.voiceWaveRealTime.setWaveColor(ContextCompat.getColor(this,R.color.white))
        binding.voiceWaveRealTime.setWaveCancelColor(ContextCompat.getColor(this,R.color.white))

        // 停止自动播放的音频
        binding.btnVoiceStopResponse.setOnClickListener { 
            // Stops the current answer and returns to tap-to-talk mode 0.
            viewmodel?.stopResponse()
            // 停止播放后，切换回普通录音模式
            currentInputMode = 0
            updateInputModeUi()
        }

        // Without microphone permission it asks and returns. Since grants for this code get no
        // follow-up in onPermissionGranted, the user taps again to start.
        binding.txtRealTimeSay.setOnClickListener {
            // 检查录音权限
            if (!PermissionUtils.hasPermission(
                    this,
                    PermissionUtils.permissionRecordAudio.toList()
                )
            ) {
                requestPermissions(
                    REQUEST_RECORD_AUDIO_AND_STORAGE,
                    true, PermissionUtils.permissionRecordAudio.toList()
                )
                return@setOnClickListener
            }
            // 关闭播放
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
            // 开始实时录音模式
            currentInputMode = 2
            updateInputModeUi()
            startRealTimeRecording()
        }

        // Leaves real-time voice: mode 0 makes updateInputModeUi stop the recorder and the wave
        // animation.
        binding.btnCloseRealTimeVoice.setOnClickListener {
            currentInputMode = 0
            updateInputModeUi()
            realTimeRecorder?.stopRecording()
        }

        // Switches to text mode and asks for the soft keyboard with SHOW_IMPLICIT after focusing
        // the box.
        binding.switchButton.setOnClickListener {
            // 切换为文本输入模式
            currentInputMode = 3
            updateInputModeUi()


            // 聚焦到输入框
            binding.chatInput.requestFocus()

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.chatInput, InputMethodManager.SHOW_IMPLICIT)
        }

        // 按住说话回调
        val holdSayCallback = object : HoldSayTouchListener.Callback {
            // These callbacks only write log lines through p; the touch listener drives the UI
            // itself.
            override fun onStartRecording() {
                LogUtil.e("currentStatus","tvThinking.setText(\"正在记录你的声音哦\");1")
            }

            override fun onStartSpeaking(localId: String) {

            }

            override fun onConnectSuccess() {
                p("语音连网成功！")
            }

            override fun onError(error: String) {
                p("语音识别错误:$error")
            }

            override fun onSpeechRecongnized() {
                p("语音识别成功！")
            }

            override fun onTextRecongnized(text: String) {
                // 处理语音识别结果
                p("阳光老师说的话：" + text)
            }
        }

        // 按住说话的触摸处理
        binding.txtHoldSay.setOnTouchListener(
            HoldSayTouchListener(
                context = this,
                txtHoldSay = binding.txtHoldSay,
                tvThinking = binding.tvModeTip,
                layoutRealTimeInput = binding.rlRealTimeInput,
                audioManager = viewmodel?.audioManager,
                callback = holdSayCallback
            ).getTouchListener(),
        )

        // 监听输入框聚焦变化
        binding.chatInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focus highlights the box and scrolls to the end only when there are at least two
                // messages; with one message, messagesSize - 1 is 0 and nothing scrolls.
                binding.chatInput.setBackgroundResource(R.drawable.shape_chat_input_rect_orange_white_bg)
                // 获取ViewModel的消息列表大小
                val messagesSize = viewmodel?.messages?.value?.size
                // 滚动到最后一行
                messagesSize?.let {
                    if (messagesSize - 1 > 0) {
                        binding.chatRecyclerView.smoothScrollToPosition(messagesSize - 1)
                        val childAt: View?= binding.chatRecyclerView.getChildAt(binding.chatRecyclerView.childCount - 1)
                        childAt?.let {
                            it.postDelayed({
                                binding.chatRecyclerView.scrollBy(0, 20000) // 滚动到底部
                            },500)
                        }
                    }
                }
            }else{
                binding.chatInput.setBackgroundResource(R.drawable.shape_rect_white_all)
            }
        }

        // 监听键盘弹出，切换输入框背景
        val rootView = getBinding().root
        // The keyboard counts as open when the hidden part of the window is more than 15% of the
        // root height. Example: root 1600 px and visible bottom 1000 px gives 600 > 240, so the
        // box is highlighted.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - rect.bottom

            // 键盘弹出时使用高亮背景
            if (keypadHeight > screenHeight * 0.15) {
                binding.chatInput.setBackgroundResource(R.drawable.shape_chat_input_rect_orange_white_bg)
            } else {
                binding.chatInput.setBackgroundResource(R.drawable.shape_rect_white_all)

            }
        }
    }

    /**
     * 开始实时录音
     */
    private fun startRealTimeRecording() {
        // The recorder is created once and reused for every later start; its listener feeds both
        // the socket and the wave view.
        if (realTimeRecorder == null) {
            // 使用音频引擎实现录音
            realTimeRecorder = AecAudioRecorder(object : AecAudioRecorder.RecorderListener {
                // Each captured chunk goes straight to the view model with the flag true.
                override fun onAudioData(data: ByteArray) {
                    // 发送到 WebSocket
                    viewmodel?.sendAudioData(data, true)
                }
                override fun onVolumeChange(volume: Double) {
                    // Volume callbacks are moved to the UI thread before they touch the wave view.
                    runOnUiThread {
                        val volumeScale = volume.toFloat()

                        LogUtil.e("InputAudioManager1","volumeScale: $volumeScale")

                        binding.voiceWaveRealTime.setVolumeLevel(volumeScale)
                    }
                }
                override fun onError(msg: String) {
                    LogUtil.e("RealTimeRecorder", msg)
                }
            })
        }

        // mkdir creates only the last folder level, so the parent of VOICE_MP3 must already exist.
        val file = File(CookieUtil.VOICE_MP3)
        if(!file.exists()){
            file.mkdir()
        }
        // 创建目标文件
        val file1 = File(file, "realtime_audio_${System.currentTimeMillis()}.wav")
        // 这里需要检查权限
        if (PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // Recording starts only with RECORD_AUDIO granted; otherwise the call does nothing.
            realTimeRecorder?.startRecording(file1)
        }
    }

    /**
     * 发送文本消息
     */
    private fun sendTxtRequest() {
        // 检查输入框
        val content = binding.chatInput.text.toString()
        // The text is sent untrimmed, along with the current time in milliseconds as a string, and
        // the box is cleared afterwards.
        if (content.isNotEmpty()) {
            // 使用AI对话服务发送请求
            viewmodel?.sendChatRequest(content, System.currentTimeMillis().toString())
            // 清空输入框
            binding.chatInput.setText("")

            // 滚动到最后一条消息
            val messagesSize = viewmodel?.messages?.value?.size
            messagesSize?.let {
                // Scrolls only when at least two messages exist.
                if (messagesSize - 1 > 0) {
                    binding.chatRecyclerView.smoothScrollToPosition(messagesSize - 1)
                }
            }
        }
    }

    /**
     * 更新输入模式UI
     */
    fun updateInputModeUi() {
        // Loading is true while the status is 1 or during the first 2000 ms after the first call.
        // Example: first call at t, loading at t+1500; at t+2500 with status 0, not loading.
        val currentStatus = viewmodel?.currentStatus?.value
        var isLoading = currentStatus == 1
        if(enterTime == 0L){
            isLoading = true
            enterTime = System.currentTimeMillis()
        }
        if(System.currentTimeMillis() - enterTime < 2000){
            isLoading = true
        }

        LogUtil.e("updateInputModeUi","currentStatus=$isLoading,currentInputMode=$currentInputMode")

        when (currentInputMode) {
            0 -> { // 点按说话
                realTimeRecorder?.stopRecording()
                binding.voiceWaveRealTime.stopAnimation()
                // While loading, tap-to-talk shows the thinking panel in place of the press
                // button.
                if (isLoading) {
                    binding.llPressInput.visibility = View.GONE
                    binding.rlRealTimeInput.visibility = View.VISIBLE
                    binding.rlVoiceThinking.visibility = View.VISIBLE
                    binding.llVoiceWave.visibility = View.GONE
                    binding.tvModeTip.visibility = View.GONE
                    binding.btnCloseRealTimeVoice.visibility = View.GONE
                } else {
                    binding.llPressInput.visibility = View.VISIBLE
                    binding.rlRealTimeInput.visibility = View.GONE
                    binding.rlVoiceThinking.visibility = View.GONE
                    binding.llEditInput.visibility = View.GONE
                    binding.tvModeTip.visibility = View.GONE
                }



                // The edit row is hidden in both branches of mode 0.
                binding.llEditInput.visibility = View.GONE
            }
                
            // Shows the release-to-send tip and animates the wave while the user holds and slides.
            1 -> { // 滑动取消
                realTimeRecorder?.stopRecording()
                binding.llPressInput.visibility = View.GONE
                binding.rlRealTimeInput.visibility = View.VISIBLE
                binding.llEditInput.visibility = View.GONE
                binding.tvModeTip.visibility = View.VISIBLE
                binding.tvModeTip.text = "松开发送，上滑取消"
                binding.llVoiceWave.visibility = View.VISIBLE
                binding.rlVoiceThinking.visibility = View.GONE
                binding.btnCloseRealTimeVoice.visibility = View.GONE
                binding.voiceWaveRealTime.startAnimation()
            }
                
            // Modes 2 and 4 leave the recorder alone; starting and stopping it is handled by the
            // observers and the play-state listener.
            2 -> { // 实时语音
                // 设置新的背景样式
                binding.rlRealTimeInput.setBackgroundResource(R.drawable.shape_chat_voice_press)

                // 隐藏其他输入区域
                binding.llPressInput.visibility = View.GONE
                binding.rlRealTimeInput.visibility = View.VISIBLE
                binding.llEditInput.visibility = View.GONE
                binding.btnCloseRealTimeVoice.visibility = View.VISIBLE

                // While busy, the thinking panel replaces the wave and the listening tip.
                if (isLoading) {
                    binding.rlVoiceThinking.visibility = View.VISIBLE
                    binding.llVoiceWave.visibility = View.GONE
                    binding.tvModeTip.visibility = View.GONE
                } else {
                    binding.rlVoiceThinking.visibility = View.GONE
                    binding.llVoiceWave.visibility = View.VISIBLE
                    binding.voiceWaveRealTime.resumeAnimation()
                    binding.tvModeTip.visibility = View.VISIBLE
                    LogUtil.e("binding.tvModeTip.text","3")
                    binding.tvModeTip.text = "语音识别中，请讲话"

                }
                binding.voiceWaveRealTime.startAnimation()
            }
            // In text mode the stop button replaces send while a reply is loading; the text
            // watcher may change send visibility again on the next edit.
            3 -> { // 文字输入
                realTimeRecorder?.stopRecording()
                binding.voiceWaveRealTime.stopAnimation()
                binding.llPressInput.visibility = View.GONE
                binding.rlRealTimeInput.visibility = View.GONE
                binding.llEditInput.visibility = View.VISIBLE
                binding.tvModeTip.visibility = View.GONE
                if (isLoading) {
                    binding.sendButton.visibility = View.GONE
                    binding.sendStop.visibility = View.VISIBLE
                } else {
                    binding.sendButton.visibility = View.VISIBLE
                    binding.sendStop.visibility = View.GONE
                }
            }
            // Thinking state of real-time voice: the close button stays visible and the wave is
            // hidden, but the wave animation is not stopped here.
            4 -> { // 实时语音思考中
                binding.llPressInput.visibility = View.GONE
                binding.rlRealTimeInput.visibility = View.VISIBLE
                binding.llEditInput.visibility = View.GONE
                binding.btnCloseRealTimeVoice.visibility = View.VISIBLE
                binding.rlVoiceThinking.visibility = View.VISIBLE
                binding.llVoiceWave.visibility = View.GONE
                binding.tvModeTip.visibility = View.GONE
            }

        }
    }

    /**
     * 显示图片预览
     */
    private fun showPhotoView(picUrl: String) {
        // An empty URL leaves the overlay closed; otherwise Glide loads the picture into it.
        val photoView = binding.photoView
        if (picUrl.isNotEmpty()) {
            photoView.visibility = View.VISIBLE
            Glide.with(this)
                .load(picUrl)
                .into(photoView)
        }
    }

    /**
     * Built as a field so the same instance can be removed in onDestroy.
     */
    private val mp3PlayStateListener: (Mp3Util.PlayStateInfo) -> Unit = { info ->
        val actuallyPlaying = info.state == com.soldalio.baselibrary.util.Mp3Util.PlayState.PLAYING
        isAudioPlaying = actuallyPlaying

        LogUtil.e("updateInputModeUi","mp3监听 currentInputMode=$currentInputMode,isPlaying=$actuallyPlaying，info.state=${info.state}")
        if (actuallyPlaying) {
            // 实时语音模式下播放时开启实时录音（打断功能）
            if (currentInputMode == 2) {
                // Recording runs while a reply plays in mode 2, so the user can interrupt it by
                // speaking.
                binding.tvModeTip.text = "AI朗读中，可说话打断"
                startRealTimeRecording()
            } else if (currentInputMode == 4) {
                // In mode 4, recording for interruption starts only when the status is not 1.
                if(viewmodel?.currentStatus?.value != 1){
                    binding.tvModeTip.text = "AI朗读中，可说话打断"
                    startRealTimeRecording()
                }

            }

        } else {
            // Only STOPPED, IDLE and ERROR count as the end of playback; other non-playing states
            // change nothing.
            if (info.state == com.soldalio.baselibrary.util.Mp3Util.PlayState.STOPPED
                || info.state == com.soldalio.baselibrary.util.Mp3Util.PlayState.IDLE
                || info.state == com.soldalio.baselibrary.util.Mp3Util.PlayState.ERROR
            ) {
                if(currentInputMode==4){
                    // currentStatus 为 1 时保持当前模式
                    if(viewmodel?.currentStatus?.value != 1){
                        // The end of playback in mode 4, with the status not 1, returns to
                        // listening mode 2 and restarts recording.
                        currentInputMode = 2
                        updateInputModeUi()
                        startRealTimeRecording()
                    }
                }else if(currentInputMode==2) {
                    binding.tvModeTip.text = "语音识别中，请讲话"
                }
            }
        }
    }


    /**
     * Reconnects the socket on each resume and shows a non-cancellable loading while it is not yet
     * connected.
     */
    override fun onResume() {
        super.onResume()

        // 强制刷新音频开关状态
        updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))
        viewmodel?.connectWebSocket()
        if(viewmodel?.isWebSocketConnected() == false){
            showLoading("", false)
        }
    }

    /**
     * Leaving the foreground stops playback and clears the adapter's playing marker.
     */
    override fun onPause() {
        super.onPause()
        Mp3Util.stop()
        chatAdapter?.stopAudioPlaying()
    }

    /**
     * super is not called, so Back leaves the screen only through the delayed finish that follows
     * a non-null getAbstract.
     */
    override fun onBackPressed() {
        val summaryStarted = viewmodel?.getAbstract(chatAdapter?.messages)
        if (summaryStarted != null) {
            showLoading("正在转存到云空间")
            binding.ivBack.postDelayed({
                hideLoading()
                finish()
            }, 1000)
            return
        }
    }
    override fun onPermissionGranted(permissions: List<String>, allGranted: Boolean, requestCode: Int) {
        if (requestCode == REQUEST_NOTIFICATION) {
            if (allGranted) {
                startKeepAliveService()

            }
        }
    }

    /**
     * Any refusal, for any request code, shows the same message.
     */
    override fun onPermissionDenied(permissions: List<String>, doNotAskAgain: Boolean, requestCode: Int) {
        showInformation("请先赋予权限")

    }
    /**
     * Stops the service, playback, listeners and recorder before super.onDestroy, so Mp3Util no
     * longer calls back into this activity.
     */
    override fun onDestroy() {
        // 停止前台服务
        stopKeepAliveService()

        Mp3Util.stop()

        Mp3Util.removeOnPlayStateListener(mp3PlayStateListener)
        Mp3Util.removeOnFileErrorListener(mp3FileOnErrorListener)
        Mp3Util.removeOnFileCompletionListener(mp3FileOnCompletionListener)

        // 释放资源
        realTimeRecorder?.stopRecording()

        super.onDestroy()
    }

    /**
     * A finished file clears the adapter's playing marker; the path is not checked.
     */
    val mp3FileOnCompletionListener :(String)-> Unit = { path ->
        chatAdapter?.stopAudioPlaying()

    }
    /**
     * A playback error clears the marker the same way, ignoring the path and the two codes.
     */
    val mp3FileOnErrorListener :(String,Int,Int)-> Unit = { path , what,extra->
        chatAdapter?.stopAudioPlaying()
    }

    /** 记录按住说话的进度信息 */
    private fun p(msg: String) {
        // Writes the hold-to-talk progress messages to the debug log.
        LogUtil.d("PadChatActivity", msg)
    }
}
