/*
 * Runs a chat screen about one or more pictures passed in by intent. It reads the image URLs, asks
 * the view model for upload credentials, and once upLoadPicBean arrives it sends a first question:
 * the passed text, or a default summary prompt. Input comes from the keyboard, from hold-to-talk
 * recognition through asrText, or from continuous recognition through recognizeInterface, and
 * every path ends in sendTxtRequest. Reply audio arrives through currentAudioPath and plays
 * through Mp3Util while real-time listening is parked in mode 4; a play-state listener moves it
 * back to mode 2. currentInputMode is shared by observers, recognizer callbacks and player
 * listeners, and each change is followed by updateInputModeUi.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dalvalio.unity.BdVoiceUntil
import com.dalvalio.unity.RecognizeInterface
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityChatPadMutiPicBinding
import com.soldalio.tablelampandroid.ui.adapter.PadChatAdapter
import com.soldalio.tablelampandroid.ui.adapter.PadPicAdapter
import com.soldalio.tablelampandroid.viewmodel.PadChatMutiPicViewModel
import kotlin.random.Random

/**
 * The binding and view model types are handed to BaseActivity, which supplies the binding and
 * viewmodel used here; viewmodel is read as nullable throughout, so a missing view model turns
 * each call into a no-op.
 */
class PadChatMutiPicActivity : BaseActivity<ActivityChatPadMutiPicBinding, PadChatMutiPicViewModel>() {
    /**
     * Holds the question from the "text" extra. It stays empty when the extra is missing or equals
     * "&&&", and in that case the upLoadPicBean observer sends the default summary prompt instead.
     */
    private var text:String=""
    /**
     * Filled once from "image_urls". The same list goes to picAdapter and to
     * generateAuthForUploadPics, and if it is still empty after the posted read, the screen shows
     * an error and finishes.
     */
    private val picList=mutableListOf<String>()
    private var chatAdapter: PadChatAdapter? = null
    private var picAdapter: PadPicAdapter? = null
    /**
     * Observers, recognizer callbacks and the play-state listener all branch on this value, so
     * every assignment here is paired with updateInputModeUi to keep the bottom input bar in step.
     */
    private var currentInputMode = 0 // 0:按住说话 1:松开发送 2:实时说话 3:键盘输入 4:暂停输入
    /**
     * Request code 103 is passed to requestPermissions by the real-time voice button, and the
     * permission callbacks receive it back.
     */
    val REQUEST_RECORD_AUDIO_AND_STORAGE = 103
    override fun setViewModel(viewmodel: PadChatMutiPicViewModel?) {
        binding.viewmodel = viewmodel
    }

    /**
     * Turns true only after image URLs were read, so the posted intent read runs only while it is
     * false.
     */
    private var isDataInitialized = false
    override fun setObserve() {
        super.setObserve()
        // Each pair from the view model is forwarded unchanged to the adapter's loading row.
        viewmodel?.loadingAnimationText?.observe(this) { textPair ->
            chatAdapter?.updateLoadingText(textPair.first,textPair.second)
        }
        viewmodel?.messages?.observe(this){messages->
            LogUtil.e("handleChatResponse", "messages=${messages}")
            // Drops only the user message (chatType 0) whose content is the default summary
            // prompt, so the prompt sent automatically at start stays hidden while its reply is
            // still shown.
            val filteredList=messages.filter {
                !(it.chatType==0 && TextUtils.equals(it.content,"总结一下题目涉及的知识点"))
            }
            chatAdapter?.setData(filteredList)

            // canScrollVertically(1) is false when the list already sits at its bottom or fits on
            // screen; only then does it auto-scroll, so a user reading older messages is not
            // moved.
            if (!binding.chatRecyclerView.canScrollVertically(1)) {   // 确认当前是否已在底部

                if (filteredList.isNotEmpty()) {
                    // The scroll runs in two steps. After 100 ms it smooth-scrolls to the last
                    // position. Then, 500 ms later, scrollBy(0, 10000) reaches the end of a tall
                    // last item that smoothScrollToPosition only brings into view.
                    binding.chatRecyclerView.postDelayed({
                        binding.chatRecyclerView.smoothScrollToPosition(filteredList.size - 1)// 滚动到底部，后续可再加偏移
                        binding.chatRecyclerView.getChildAt(binding.chatRecyclerView.childCount - 1)?.postDelayed({
                            binding.chatRecyclerView.scrollBy(0, 10000) // 确保滚到真正的底部
                        }, 500) // 延迟后执行二次滚动，等待UI稳定
                    }, 100) // 延迟100ms执行
                }

            }
        }
        // A non-null bean means the pictures are ready for chat. The first question is sent only
        // when the message list size is exactly 0; a null list value does not equal 0, so nothing
        // is sent then.
        viewmodel?.upLoadPicBean?.observe(this){
            if (it!=null){
                if (viewmodel?.messages?.value?.size==0){
                    //执行默认提问问题
                    if (!TextUtils.isEmpty(text)){
                        // When a question was passed in, the screen starts in real-time voice mode
                        // if the permissions are granted, and then sends that question as the first message.
                        if (PermissionUtils.hasPermission(this, PermissionUtils.permissions.toList())) {
                            currentInputMode = 2
                            updateInputModeUi()
                            BdVoiceUntil.getInstance().startRecognize(recognizeInterface);
                        }
                        binding.chatInput.setText(text)
                        sendTxtRequest()
                    }else{
                        // Sending through the send button runs the same path as a user tap,
                        // including sendTxtRequest, clearing focus and hiding the keyboard.
                        binding.chatInput.setText("总结一下题目涉及的知识点")
                        binding.sendButton.callOnClick()
                    }

                }
            }
        }
        // Recognized text is sent only in modes 0 and 1; real-time results arrive through
        // onAsrFinalPartial instead.
        viewmodel?.asrText?.observe(this){
            if (!TextUtils.isEmpty(it)){
                if (currentInputMode==0 || currentInputMode==1){
                    binding.chatInput.setText(it)
                    sendTxtRequest()
                }

            }
        }
        viewmodel?.hasInputInfo?.observe(this){hasInputInfo->
            if (!hasInputInfo){
                if (currentInputMode==0){

                }
            }

        }

        // Playback happens only while the stored read-aloud flag is 1, which is also the default
        // when unset. If real-time listening is active, it is parked in mode 4 and the recognizer
        // is stopped; the play-state listener restarts it when playback ends.
        viewmodel?.currentAudioPath?.observe(this){
            if(RxSPTool.getInt("last_ai_chat_audio_status", 1)==1){
                if (!TextUtils.isEmpty(it)){
                    if (currentInputMode==2){
                        currentInputMode = 4
                        updateInputModeUi()
                        BdVoiceUntil.getInstance().stopRecognize()
                    }
                    // The item id is the part before "_audio.wav". For example, "msg42_audio.wav"
                    // marks item "msg42" as playing, and a name without the suffix is used whole.
                    if (it?.split("_audio.wav")?.isNotEmpty() ==true){
                        chatAdapter?.startAudioPlayingByItemId(it.split("_audio.wav")[0])
                    }
                    // The received name is relative; the full path is AI_AUDIO_FILE_PATH followed
                    // by it.
                    Mp3Util.playFile(CookieUtil.AI_AUDIO_FILE_PATH+it)
                }
            }

        }
    }

    override fun initViewAndData() {
        setStatusBarColor(Color.TRANSPARENT,true,true,false)
        // STOPPED, IDLE and ERROR all count as finished, so failed playback resumes listening just
        // like completed playback.
        Mp3Util.addOnPlayStateListener { state ->
            // 检查播放器是否已经停止或空闲
            val isStopped = state.state == Mp3Util.PlayState.STOPPED
                    || state.state == Mp3Util.PlayState.IDLE
                    || state.state == Mp3Util.PlayState.ERROR

            // Only mode 4 resumes listening, and only while the screen is in the foreground, so
            // playback ending in any other case never restarts recognition on its own.
            if (isStopped&&currentInputMode==4&&lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)){
                currentInputMode = 2
                updateInputModeUi()
                BdVoiceUntil.getInstance().startRecognize(recognizeInterface);
            }

        }
        // Adapters are created before the posted intent read below, which uses picAdapter.
        initRecyclerViews()
        initClickListeners()
        // 初始化状态： 按住说话
        currentInputMode = 0
        updateInputModeUi()
        // 等待视图完全加载
        if (!isDataInitialized){
            // Posting defers the intent read until after the view is laid out. For example, if
            // "image_urls" is missing, picList stays empty and the screen shows an error and
            // finishes.
            binding.root.post{
                val urls = intent.getStringArrayExtra("image_urls")
                if (urls != null) {
                    picList.addAll(urls)
                    picAdapter?.submitList(picList)
                    //分析图片获取识别接口凭证
                    LogUtil.e("isShowLoading", "正在分析图片，请稍后")
                    showLoading(
                        "正在分析图片，请稍后",false
                    )
                    // The current time in milliseconds, as a string, goes along as an identifier
                    // for this request.
                    viewmodel?.generateAuthForUploadPics(picList,System.currentTimeMillis().toString())
                    isDataInitialized=true
                }

                // 处理其他数据
                intent.getStringExtra("text")?.let{
                    // "&&&" counts as no question, which leaves text empty.
                    if (!TextUtils.equals("&&&",it)){
                        text = it
                    }
                }
                if (picList.isEmpty()){
                    showError("图片数据有误,请重试")
                    finish()
                }

            }
        }
        // Restores the speaker icon and label from the stored flag.
        updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))
        // Completion and error both clear the adapter's playing indicator; the file path is not
        // checked.
        Mp3Util.addOnFileCompletionListener { filePath ->
            chatAdapter?.stopAudioPlaying()
        }
        Mp3Util.addOnFileErrorListener { filePath, errorCode, errorDetail ->
            chatAdapter?.stopAudioPlaying()
        }
    }
    /**
     * Status 1 means read aloud on. Any other value switches it off and also stops current
     * playback and the adapter's indicator.
     */
    private fun updateLabaStatus(status:Int) {
       if (status==1){//开启状态
           binding.ivLabaStatus.setImageResource(R.mipmap.ic_laba_on_pad)
           binding.tvLabaStatus.text = "朗读"
       }else{ //关闭状态
           chatAdapter?.stopAudioPlaying()
           Mp3Util.stop()
           binding.ivLabaStatus.setImageResource(R.mipmap.ic_laba_off_pad)
           binding.tvLabaStatus.text = "不朗读"
       }
    }

    private fun initRecyclerViews() {
        // 初始化聊天RecyclerView
        binding.chatRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter reports a file path. If that path is already playing, it is stopped, which
        // toggles playback off. Otherwise, real-time listening is parked in mode 4 and the path
        // plays as given, without the AI_AUDIO_FILE_PATH prefix.
        chatAdapter = PadChatAdapter(this, {itemId->
            if (TextUtils.equals(Mp3Util.currentFilePath,itemId)){
                Mp3Util.stop()
            }else{
                if (currentInputMode==2){
                    currentInputMode = 4
                    updateInputModeUi()
                }
                 Mp3Util.playFile(itemId)
            }
        })
        binding.chatRecyclerView.adapter = chatAdapter

        // 初始化图片RecyclerView
        binding.rvPic.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Tapping a picture opens it full screen in photoView; tapping photoView hides it again.
        picAdapter = PadPicAdapter(this){
            showPhotoView(it)
        }
        binding.rvPic.adapter = picAdapter
    }
    private fun initClickListeners() {
        //点击喇叭
        binding.ivLabaStatus.setOnClickListener {
            // Toggles the stored flag between 1 and 0, then redraws. For example, stored 1 becomes
            // 0, the icon shows off, and playback stops.
            if (RxSPTool.getInt("last_ai_chat_audio_status", 1)==1){
                RxSPTool.putInt("last_ai_chat_audio_status", 0)
            }else{
                RxSPTool.putInt("last_ai_chat_audio_status", 1)
            }
            updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status", 1))
        }
        binding.ivBack.setOnClickListener {
           // A non-null result from getAbstract shows a loading dialog and finishes after 1000 ms.
           // With a null result, the screen stays open.
           val summaryStarted= viewmodel?.getAbstract(chatAdapter?.messages)
            if (summaryStarted!=null){
                showLoading("正在转存到云空间")
                binding.ivBack.postDelayed({
                    hideLoading()
                    finish()
                },1000*1)
            }
        }
        // 发送按钮
        binding.sendButton.setOnClickListener {
            //判断输入框内容
            if (TextUtils.isEmpty(binding.chatInput.text.toString().trim())) {
                // A blank or whitespace-only input turns the button into a voice switch back to
                // mode 0; otherwise the text is sent.
                currentInputMode = 0
                updateInputModeUi()
            }else{
                sendTxtRequest()
            }
            binding.chatInput.clearFocus()
            hideKeyboard(binding.root)
        }
        // 文本输入框动态切换按钮逻辑
        binding.chatInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The same button shows the voice icon when the field is empty and the send icon
                // otherwise, which matches the click branch above.
                if (s?.length==0){
                    binding.sendButton.setImageResource(R.mipmap.ic_voice)
                    binding.sendButton.setBackgroundResource(R.drawable.shape_rect_white_all)
                }else{
                    binding.sendButton.setImageResource(R.mipmap.ic_send_white)
                    binding.sendButton.setBackgroundResource(R.drawable.shape_rect_orange_all)
                }
            }
        })
        binding.photoView.setOnClickListener {
            binding.photoView.visibility= View.GONE
        }
        // 点击实时说话
        binding.txtRealTimeSay.setOnClickListener {
            // Without every permission in PermissionUtils.permissions, it only requests them and
            // returns, leaving the mode unchanged; the user has to tap again after granting.
            if (!PermissionUtils.hasPermission(this, PermissionUtils.permissions.toList())) {
                requestPermissions(REQUEST_RECORD_AUDIO_AND_STORAGE, true, PermissionUtils.permissions.toList())
                return@setOnClickListener
            }
            // Playback is stopped before listening starts, so mode 2 never begins while audio is
            // playing.
            chatAdapter?.stopAudioPlaying()
            Mp3Util.stop()
            currentInputMode = 2
            updateInputModeUi()
            BdVoiceUntil.getInstance().startRecognize(recognizeInterface);
        }
        // 实时说话关闭按钮
        binding.btnCloseRealTimeVoice.setOnClickListener {
            // Closing always returns to hold-to-talk, whether listening was active (mode 2) or
            // parked (mode 4).
            currentInputMode = 0
            updateInputModeUi()
            BdVoiceUntil.getInstance().stopRecognize()
        }

        // 键盘输入切换
        binding.switchButton.setOnClickListener {
            currentInputMode = 3
            updateInputModeUi()
        }

        // 点击提示的问题
        binding.tvQuestionOne.setOnClickListener {
            clickTipQuestion(binding.tvQuestionOne)
        }
        // 点击提示的问题
        binding.tvQuestionTwo.setOnClickListener {
            clickTipQuestion(binding.tvQuestionTwo)
        }
        // 监听输入框焦点变化
        binding.chatInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //需要滚动到对应的位置，让输入框在键盘之上
                viewmodel?.messages?.value?.size?.let {
                    // Scrolling needs at least two messages. For example, a size of 1 gives 0,
                    // which is not greater than 0, so nothing scrolls. A later scrollBy of 20000
                    // px reaches the end of a tall last item.
                    if (it-1>0){
                        binding.chatRecyclerView.smoothScrollToPosition(it-1)
                        binding.chatRecyclerView.getChildAt(binding.chatRecyclerView.childCount - 1)?.postDelayed({
                            binding.chatRecyclerView.scrollBy(0, 20000) // 确保滚到真正的底部
                        }, 500) // 延迟后执行二次滚动，等待UI稳定
                    }

                }
            }
        }
        // Wave animations and the volume loop start at setup and keep running whatever the mode.
        startRecording()
    }

    private fun startRecording() {
        // 开始所有视图的动画
        binding.voiceWaveView.startAnimation()
        binding.voiceWavePressing.startAnimation()
        binding.voiceWaveRealTime.startAnimation()
        // 模拟音量变化视觉反馈
        simulateVolumeChanges()
    }

    private fun sendTxtRequest() {
        // Nothing is sent until upLoadPicBean is set. Empty input is skipped, though unlike the
        // send button, whitespace is not trimmed here. The field is cleared after the request is
        // issued.
        if (viewmodel?.upLoadPicBean?.value!=null){
            val input=binding.chatInput.text.toString()
            if (input.length>0){
                viewmodel?.sendChatRequest(input,System.currentTimeMillis().toString())
                binding.chatInput.setText("")
                viewmodel?.messages?.value?.size?.let {
                    binding.chatRecyclerView.smoothScrollToPosition(it-1)
                }
            }
        }
    }

    /**
     * Recognizer callbacks are registered with each startRecognize call; only the finish and
     * final-result callbacks act.
     */
    val recognizeInterface: RecognizeInterface = object :RecognizeInterface{
        override fun onAsrReady() {

        }

        override fun onAsrBegin() {

        }

        override fun onAsrPartial(result: String?) {
        }

        // Restarts recognition after each finished round while still in mode 2 and not finishing,
        // which keeps listening continuous until the mode changes.
        override fun onAsrFinish() {
            // 首先检查当前模式，只处理实时说话模式
            if (!isFinishing && currentInputMode==2) {
                BdVoiceUntil.getInstance().startRecognize(this)
            }
        }

        /**
         * 获取识别结果
         *
         * @param result
         */
        override fun onAsrFinalPartial(result: String?) {
            // Final text is sent only in mode 2. Results that arrive in mode 4 or any other mode
            // are dropped.
            if (result!=null){
                if (currentInputMode==2){
                    binding.chatInput.setText(result)
                    sendTxtRequest()
                }
            }

        }
    }

    /**
     * Each mode from 0 to 4 shows exactly one of four panels. Modes 2 and 4 share llRealTimeInput
     * and differ only by resumed versus paused wave animation and the tip text. Any other value
     * leaves the UI unchanged.
     */
    private fun updateInputModeUi() {

        when (currentInputMode) {
            0 -> { // 按住说话
                if (viewmodel?.hasInputInfo?.value==false){
                    binding.tvModeTip.visibility=View.GONE
                }else{
                    binding.tvModeTip.visibility=View.GONE
                }
                binding.llPressInput.visibility=View.VISIBLE
                binding.llRealTimeInput.visibility=View.GONE
                binding.rlPressingInput.visibility=View.GONE
                binding.llEditInput.visibility=View.GONE

            }
            1 -> { // 松开发送
                binding.tvModeTip.setText("松开发送，上滑取消")
                binding.tvModeTip.visibility=View.VISIBLE
                binding.llPressInput.visibility=View.GONE
                binding.llRealTimeInput.visibility=View.GONE
                binding.rlPressingInput.visibility=View.VISIBLE
                binding.llEditInput.visibility=View.GONE
            }
            2 -> { // 实时说话
                binding.voiceWaveRealTime.resumeAnimation()
                binding.tvModeTip.setText("实时识别文字内容")
                binding.tvModeTip.visibility=View.VISIBLE
                binding.llPressInput.visibility=View.GONE
                binding.llRealTimeInput.visibility=View.VISIBLE
                binding.rlPressingInput.visibility=View.GONE
                binding.llEditInput.visibility=View.GONE

            }
            3 -> { // 键盘输入
                if (viewmodel?.hasInputInfo?.value==false){
                    binding.tvModeTip.visibility=View.GONE
                }else{
                    binding.tvModeTip.visibility=View.GONE
                }
                binding.llPressInput.visibility=View.GONE
                binding.llRealTimeInput.visibility=View.GONE
                binding.rlPressingInput.visibility=View.GONE
                binding.llEditInput.visibility=View.VISIBLE

            }
            4 -> {//暂停输入
                binding.voiceWaveRealTime.pauseAnimation()
                binding.tvModeTip.setText("正在朗读，语音输入已暂停")
                binding.tvModeTip.visibility=View.VISIBLE
                binding.llPressInput.visibility=View.GONE
                binding.llRealTimeInput.visibility=View.VISIBLE
                binding.rlPressingInput.visibility=View.GONE
                binding.llEditInput.visibility=View.GONE
            }

        }

    }


    /**
     * Stops the three wave animations and removes pending volume updates from handler.
     */
    private fun stopRecording() {
        // 停止所有动画
        binding.voiceWaveView.stopAnimation()
        binding.voiceWavePressing.stopAnimation()
        binding.voiceWaveRealTime.stopAnimation()
        // 取消所有定时任务
        handler.removeCallbacks(volumeUpdateRunnable)
    }

    /**
     * Bound to the main looper, so the posted runnable can touch views.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Reschedules itself every 100 ms until the activity is destroyed. Each tick writes one level
     * from nextFloat, in the range 0 (inclusive) to 1 (exclusive), to all three wave views.
     */
    val volumeUpdateRunnable = object : Runnable {
        override fun run() {
            if (!isDestroyed){
                // 生成随机音量值
                val volume = Random.nextFloat()
                binding.voiceWaveView.setVolumeLevel(volume)
                binding.voiceWavePressing.setVolumeLevel(volume)
                binding.voiceWaveRealTime.setVolumeLevel(volume)
                // 100ms后再次更新
                handler.postDelayed(this, 100)
            }
        }
    }
    private fun simulateVolumeChanges() {
        handler.post(volumeUpdateRunnable)
    }
    /**
     * An empty URL is ignored, and photoView keeps its current visibility.
     */
    private fun showPhotoView(url:String){
        val photoView=binding.photoView
        if (url.length>0){
            photoView.visibility=View.VISIBLE
            Glide.with(this).load(url).into(photoView)
        }
    }
    /**
     * Sends the tip's own text straight to the view model, skipping chatInput, and only once
     * upLoadPicBean is set; the keyboard is hidden either way.
     */
    private fun clickTipQuestion(textView: TextView){
        if (viewmodel?.upLoadPicBean?.value!=null){
            viewmodel?.sendChatRequest(textView.text.toString(),System.currentTimeMillis().toString())
            viewmodel?.messages?.value?.size?.let {
                binding.chatRecyclerView.smoothScrollToPosition(it-1)
            }
        }
        hideKeyboard(binding.root)
    }
    /**
     * Stops playback whenever the screen leaves the foreground. A parked mode 4 stays 4, so
     * onResume restarts listening later.
     */
    override fun onPause() {
        super.onPause()
        Mp3Util.stop()
    }
    override fun onResume() {
        super.onResume()
        // Real-time listening that was paused for read-aloud starts again when the screen returns.
        if (currentInputMode==4){
            currentInputMode = 2
            updateInputModeUi()
            BdVoiceUntil.getInstance().startRecognize(recognizeInterface);
        }
    }
    /**
     * super is not called, so back only leaves the screen when getAbstract returns non-null, after
     * the same one-second delay as ivBack.
     */
    override fun onBackPressed() {
        val summaryStarted= viewmodel?.getAbstract(chatAdapter?.messages)
        if (summaryStarted!=null){
            showLoading("正在转存到云空间")
            binding.ivBack.postDelayed(object :Runnable{
                override fun run() {
                    hideLoading()
                    finish()
                }
            },1000*1)
        }
    }

    /**
     * Denial only shows a message, and nothing is retried.
     */
    override fun onPermissionDenied(permissions: List<String>, doNotAskAgain: Boolean, requestCode: Int) {
        showInformation("请先赋予权限")
    }

    /**
     * Granting starts nothing; the real-time button must be tapped again.
     */
    override fun onPermissionGranted(permissions: List<String>, allGranted: Boolean, requestCode: Int) {

    }

    /**
     * Stops the recognizer when listening or parked, then stops the player and clears the
     * listeners registered in initViewAndData, all before super.onDestroy.
     */
    override fun onDestroy() {
        if (currentInputMode==2 || currentInputMode==4){
            currentInputMode = 0
            BdVoiceUntil.getInstance().stopRecognize()
        }
        Mp3Util.stop()
        Mp3Util.clearListeners()
        super.onDestroy()
    }
}
