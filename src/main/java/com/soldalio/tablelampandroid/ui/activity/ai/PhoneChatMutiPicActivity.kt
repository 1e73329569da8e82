/*
 * Runs a chat screen where the user asks an AI about one or more pictures passed in through the
 * "image_urls" intent extra. On start, the pictures fill a horizontal strip and go to the view
 * model for upload. Once upLoadPicBean is set and no messages exist yet, a fixed summary prompt is
 * typed and sent automatically, and the messages observer hides that prompt from the list.
 * Questions come from the input box, the tip-question views, or hold-to-speak recording, whose
 * text arrives through asrText and is sent the same way. Reply audio plays through Mp3Util only
 * while the stored flag "last_ai_chat_audio_status" is 1, and every exit path calls getAbstract
 * and waits one second before finishing.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.ChatResponse
import com.soldalio.tablelampandroid.databinding.ActivityChatPhoneMutiPicBinding
import com.soldalio.tablelampandroid.ui.adapter.PhoneChatAdapter
import com.soldalio.tablelampandroid.ui.adapter.PicAdapter
import com.soldalio.tablelampandroid.utils.InputAudioManager
import com.soldalio.tablelampandroid.viewmodel.PhoneChatMutiPicViewModel
import java.io.File

class PhoneChatMutiPicActivity:
    BaseActivity<ActivityChatPhoneMutiPicBinding, PhoneChatMutiPicViewModel>() {
    private var chatAdapter: PhoneChatAdapter? = null
    private var picAdapter: PicAdapter? = null
    /**
     * Filled from the intent extra; it stays empty when the extra is missing, which makes
     * initViewAndData close the screen.
     */
    private   var picList:MutableList<String> = mutableListOf()
    /**
     * Request code used when the hold-to-speak view is pressed without the needed permissions.
     */
    val REQUEST_RECORD_AUDIO_AND_STORAGE = 103
    val REQUEST_RECORD_AUDIO_AND_STORAGE_CREATE = 102
    override fun setViewModel(viewmodel: PhoneChatMutiPicViewModel) {
            binding!!.viewmodel = viewmodel
    }
    override fun setObserve() {
        super.setObserve()
        // Each pair is (text, audio path), written by the adapter into the reply that is still
        // loading.
        viewmodel?.loadingAnimationText?.observe(this) { pair ->
            val aiContent= pair.first
            val audioPath= pair.second
            chatAdapter?.updateLoadingText(aiContent,audioPath)
        }
        viewmodel?.currentAudioPath?.observe(this) { value ->
            if (RxSPTool.getInt("last_ai_chat_audio_status",1)==1){
                if (!TextUtils.isEmpty(value)) {
                    if (value.split("_audio.wav").isNotEmpty()){
                    //audioId都是wavAudioPath 以_audio.wav 前面的
                        val audioId=value.split("_audio.wav")[0]
                        // For a value such as "171_audio.wav" the id is "171"; that item is marked
                        // as playing, and then the file is played from the
                        // CookieUtil.AI_AUDIO_FILE_PATH directory.
                        chatAdapter?.startAudioPlayingByItemId(audioId)
                    }
                    Mp3Util.playFile(CookieUtil.AI_AUDIO_FILE_PATH + value)
                }
            }
        }
        viewmodel?.messages?.observe(this) { value ->
            LogUtil.e("handleChatResponse", "messages=" + value)
            // Builds a filtered copy that drops messages of chatType 0 whose content equals the
            // auto-sent summary prompt, so the scroll target below counts only shown items.
            val messages:MutableList<ChatResponse> = mutableListOf()
            for (message in value){
                // 隐藏自动发送的总结提问
                if (!(message.chatType==0&&TextUtils.equals(message.content,"总结一下题目涉及的知识点"))){
                    messages.add(message)
                }
            }
            chatAdapter?.setData(messages)
            // New content is followed only when the list could not scroll further down, so a user
            // reading older messages is not pulled to the end.
            val wasAtBottom = !binding.chatRecyclerView!!.canScrollVertically(1) // 判断是否滚动到了底部
            if (wasAtBottom&&messages.isNotEmpty()) {
                // After 100 ms the list scrolls to the last shown item (5 messages → position 4);
                // 500 ms later a large scrollBy reaches the bottom of a last item taller than the
                // view, since smoothScrollToPosition stops once the item is visible.
                binding.chatRecyclerView.postDelayed({
                    binding.chatRecyclerView!!.smoothScrollToPosition(messages!!.size - 1)
                    val view = binding.chatRecyclerView!!.getChildAt(binding.chatRecyclerView!!.childCount - 1)
                    view?.postDelayed({

                            binding.chatRecyclerView!!.scrollBy(0, 10000)
                    },500)
                },100)

            }

        }

        // Status 0 means no reply is in progress; any other value gives the send button its stop
        // form.
        viewmodel?.currentStatus?.observe(this) { status ->
            // 更新状态的 UI
            updateSendButtonStatus(status)
        }
        viewmodel?.upLoadPicBean?.observe(this) { info ->
            if (info != null) {
                // Fires only while the view model holds no messages, so the summary is requested
                // once after the upload. The prompt goes through the send button's handler, whose
                // upLoadPicBean check now passes.
                if ((viewmodel?.messages?.value?.size?:0)==0){
                    // 第一次进来,让ai 帮助总结下知识点
                    binding.chatInput.setText("总结一下题目涉及的知识点")
                    binding.sendButton.callOnClick()
                }


            }
        }
        viewmodel?.asrText?.observe(this) { value ->
            if (!TextUtils.isEmpty(value)){
                binding.chatInput.setText(value)
                // If a reply is streaming, the first click takes the stop path. The second click
                // sends the recognized text only if the button already reads "发送" again; otherwise
                // it reaches the stop branch once more.
                if (TextUtils.equals("停止",binding.sendButton.contentDescription)){
                    binding.sendButton.callOnClick()
                }
                binding.sendButton.callOnClick()
            }
        }
    }
    override fun initViewAndData() {
        setStatusBarColor(0,true,true,false)
        initRecyclerViews()
        initClickListeners()
        // Runs after the first layout pass. It reads the extras, shows the loading dialog and
        // starts the picture upload with the current time in milliseconds as a string.
        binding.root.post {
            // 在 View 测量完成后执行
            val images=intent.getStringArrayExtra("image_urls")
            if (images!=null){
                picList.addAll(images!!.toMutableList())
                picAdapter?.submitList(picList)
                LogUtil.e("isShowLoading","正在分析图片，请稍后")
                showLoading("正在分析图片，请稍后",false)
                viewmodel?.generateAuthForUploadPics(picList,System.currentTimeMillis().toString())
            }
            // A missing extra and an empty array both leave picList empty, so an error is shown
            // and the screen closes.
            if (picList.isNullOrEmpty()){
                showError("图片数据有误,请重试")
                finish()

            }
        }
        updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status",1))
        // Completion and error callbacks both clear the adapter's playing mark; onDestroy removes
        // them again.
        Mp3Util.addOnFileCompletionListener { filePath ->

            chatAdapter?.stopAudioPlaying()
        }
        Mp3Util.addOnFileErrorListener { filePath, errorCode, extra ->
            chatAdapter?.stopAudioPlaying()

        }
    }


    private fun initRecyclerViews() {
        // 初始化 RecyclerView 适配器
        binding.chatRecyclerView!!.layoutManager = LinearLayoutManager(this)
        // Tapping an item's audio toggles it: the file Mp3Util is currently playing is stopped,
        // and any other path starts playing.
        chatAdapter =
            PhoneChatAdapter(this,{filePath ->
                if (TextUtils.equals(Mp3Util.currentFilePath,filePath)){
                    Mp3Util.stop()
                }else{
                    Mp3Util.playFile(filePath)
                }
            })
        binding.chatRecyclerView!!.adapter = chatAdapter
        // 初始化 RecyclerView 适配器
        binding.rvPic!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        picAdapter =
            PicAdapter(this,{imageUrl->
                showPhotoView(imageUrl) })
        binding.rvPic!!.adapter = picAdapter
    }

    private fun initClickListeners() {
        binding.rlTitle.setTitle("小芒AI为你解答")
        binding.rlTitle.ivBack.setOnClickListener {
            // getAbstract receives the adapter's messages. A null result, also when viewmodel is
            // null, leaves the screen open; otherwise a loading dialog shows for 1000 ms and then
            // the activity finishes. ivBack and onBackPressed repeat these steps.
            val summaryStarted=viewmodel?.getAbstract(chatAdapter?.messages)
            if (summaryStarted!=null){
                showLoading("正在转存到云空间")
                binding.ivBack.postDelayed({
                    hideLoading()
                    finish()
                },1000)
            }
        }
        /**  发送按钮**/
        binding.sendButton!!.setOnClickListener {view->
            if (TextUtils.equals("发送",view.contentDescription)){
                // Nothing is sent before the picture upload result exists or while the input is
                // empty; in those cases the text stays in the box.
                if (viewmodel?.upLoadPicBean?.value!=null){
                    val input=binding.chatInput.text.toString()
                    if (input.length>0){
                        viewmodel?.sendChatRequest(input,System.currentTimeMillis().toString())
                        binding.chatInput.setText("")
                        val messagesSize= viewmodel?.messages?.value?.size
                        if (messagesSize!=null){
                            binding.chatRecyclerView!!.smoothScrollToPosition(messagesSize-1)
                        }


                    }
                }
            }else if (TextUtils.equals("停止",view.contentDescription)){
                viewmodel?.stopResponse()
            }
            binding.chatInput.clearFocus()
            hideKeyboard(binding.root)
        }

        binding.modeButton.setOnClickListener {
            binding.txtHoldSay.setText("按住 说话")
            // "文字" marks text mode. The press switches to hold-to-speak, hides the input and
            // keyboard, and sets the description to "语音"; any other value switches back to typing
            // and opens the keyboard.
            if (TextUtils.equals("文字",binding.modeButton.contentDescription)){
                binding.modeButton.setImageResource(R.mipmap.ic_keyboard)
                binding.modeButton.setContentDescription("语音")
                binding.viewLine.setVisibility(View.GONE)
                binding.chatInput.setVisibility(View.GONE)
                binding.chatInputLayout.setBackgroundResource(R.drawable.shape_rect_white)
                binding.chatInput.clearFocus()
                hideKeyboard(binding.root)
                binding.txtHoldSay.setVisibility(View.VISIBLE)
                binding.sendButton.setVisibility(View.INVISIBLE)
            }else{
                binding.modeButton.setImageResource(R.mipmap.ic_voice)
                binding.modeButton.setContentDescription("文字")
                binding.viewLine.setVisibility(View.VISIBLE)
                binding.chatInput.setVisibility(View.VISIBLE)
                // 让 EditText 获取焦点
                binding.chatInput.requestFocus()
                // 显示软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.chatInput, InputMethodManager.SHOW_IMPLICIT)
                binding.chatInputLayout.setBackgroundResource(R.drawable.shape_chat_input_rect_orange)
                binding.txtHoldSay.setVisibility(View.GONE)
                binding.sendButton.setVisibility(View.VISIBLE)
            }
        }

        binding.ivBack!!.setOnClickListener {
            val summaryStarted=viewmodel?.getAbstract(chatAdapter?.messages)
            if (summaryStarted!=null){
                showLoading("正在转存到云空间")
                binding.ivBack.postDelayed({
                    hideLoading()
                    finish()
                },1000)
            }
        }
        binding.photoView.setOnClickListener {
            binding.photoView.visibility=View.GONE
        }

        // InputAudioManager handles the recording gesture on txtHoldSay; sendAudio receives the
        // finished file and its duration.
        binding.txtHoldSay.setOnTouchListener(object : InputAudioManager(binding.txtHoldSay, null, binding.chatInputLayout, object : InputAudioManager.AudioListener {
            override fun sendAudio(audioFile: File, time: Long) {
                Log.e("", audioFile.path + "," + time)

                // The loading dialog is shown before the recorded file path goes to the view
                // model, together with the current time in milliseconds as a string.
                showLoading("语音分析中...",false)
                // 发送音频文件到服务器
                viewmodel?.generateAuthForUpload(audioFile.path,System.currentTimeMillis()
                    .toString(),false)
            }

            override fun toggleVoice(isOpen: Boolean) {

            }
        }){
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // On a press without the permissions in PermissionUtils.permissions, the request
                // is made and the event consumed. super.onTouch never sees this press, so no
                // recording starts from it.
                if (event!!.action==MotionEvent.ACTION_DOWN){
                    // 检查是否已获得权限
                    if (!PermissionUtils.hasPermission(
                            this@PhoneChatMutiPicActivity,
                            PermissionUtils.permissions.toList()
                        )
                    ) {
                        requestPermissions(
                            REQUEST_RECORD_AUDIO_AND_STORAGE,
                            true,
                            PermissionUtils.permissions.toList()
                        )
                        return true
                    }
                }
                // Every event that gets here stops reply playback and clears the adapter's playing
                // mark before the base class handles it.
                chatAdapter?.stopAudioPlaying()
                Mp3Util.stop()
                return super.onTouch(v,event)
            }
        })


        // 点击提示问题时直接发送
        binding.tvQuestionOne.setOnClickListener { clickTipQuestion(binding.tvQuestionOne) }
        binding.tvQuestionTwo.setOnClickListener { clickTipQuestion(binding.tvQuestionTwo) }
        binding.tvQuestionThree.setOnClickListener { clickTipQuestion(binding.tvQuestionThree) }

        binding.chatInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                val messagesSize= viewmodel?.messages?.value?.size
                if (messagesSize!=null){
                    // Needs at least two messages: with 3, it scrolls to position 2, then 500 ms
                    // later scrolls further so the end of the last item comes into view.
                    if (messagesSize-1>0){
                        binding.chatRecyclerView!!.smoothScrollToPosition(messagesSize-1)
                        val view = binding.chatRecyclerView!!.getChildAt(binding.chatRecyclerView!!.childCount - 1)
                        view?.postDelayed({

                            binding.chatRecyclerView!!.scrollBy(0, 20000)
                        },500)
                    }


                }
            }
        }

        binding.rlTitle.ivTitleRight.setOnClickListener {
            // Flips the stored flag between 1 and 0; a missing value counts as 1, so the first tap
            // turns speech off.
            if (RxSPTool.getInt("last_ai_chat_audio_status",1)==1){
                RxSPTool.putInt("last_ai_chat_audio_status",0)
            }else{
                RxSPTool.putInt("last_ai_chat_audio_status",1)
            }
            updateLabaStatus(RxSPTool.getInt("last_ai_chat_audio_status",1))
        }
    }

    /**
     * 1 shows the speaker-on icon; any other value also stops current playback and clears the
     * adapter's playing mark.
     */
    private fun updateLabaStatus(int: Int) {
       if (int==1){
           binding.rlTitle.ivTitleRight.setImageResource(R.mipmap.ic_laba_on_phone)
       }else{
           chatAdapter?.stopAudioPlaying()
           Mp3Util.stop()
           binding.rlTitle.ivTitleRight.setImageResource(R.mipmap.ic_laba_off_phone)
       }
    }

    private fun updateSendButtonStatus(status: Int) {
        if (status == 0) { // 未在回复中
            // In voice mode the idle send button and the divider are INVISIBLE. During a reply,
            // the stop button shows in both modes.
            if (TextUtils.equals("文字",binding.modeButton.contentDescription)){
                binding.sendButton.apply {
                    setImageResource(R.mipmap.ic_send)
                    contentDescription="发送"
                    visibility = View.VISIBLE
                    isClickable = true
                }
                binding.viewLine.setVisibility(View.VISIBLE)
            }else{
                binding.sendButton.apply {
                    setImageResource(R.mipmap.ic_send)
                    contentDescription="发送"
                    visibility = View.INVISIBLE
                    isClickable = true
                }
                binding.viewLine.setVisibility(View.INVISIBLE)
            }


        } else {
            binding.sendButton.apply {
                setImageResource(R.mipmap.ic_stop_response)
                contentDescription="停止"
                visibility = View.VISIBLE
                isClickable = true
            }
            binding.viewLine.setVisibility(View.VISIBLE)
        }
    }

    private fun showPhotoView(url: String) {
        val larger=binding.photoView
        // An empty url is ignored; otherwise photoView becomes visible and Glide loads the image
        // into it.
        if (url.length>0){
            larger.visibility=View.VISIBLE
            Glide.with(this).load(url).into(larger)
        }

    }

    private fun clickTipQuestion(txt_question: TextView) {
        // Sends only after the picture upload result exists; focus and keyboard are cleared either
        // way.
        if (viewmodel?.upLoadPicBean?.value!=null){
            viewmodel?.sendChatRequest(txt_question!!.text.toString(),System.currentTimeMillis().toString())
            val messagesSize= viewmodel?.messages?.value?.size
            if (messagesSize!=null){
                binding.chatRecyclerView!!.smoothScrollToPosition(messagesSize-1)
            }
        }

        binding.chatInput.clearFocus()
        hideKeyboard(binding.root)
    }
    /**
     * Playback stops whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        Mp3Util.stop()
    }

    /**
     * super is not called, so the system back action never runs here; without a non-null
     * getAbstract result the press does nothing.
     */
    override fun onBackPressed() {
        val summaryStarted=viewmodel?.getAbstract(chatAdapter?.messages)
        if (summaryStarted!=null){
            showLoading("正在转存到云空间")
            binding.ivBack.postDelayed({
                hideLoading()
                finish()
            },1000)
        }
    }
    /**
     * Granting does not start recording; the user has to press txtHoldSay again.
     */
    override fun onPermissionGranted(

        permissions: List<String>,
        allGranted: Boolean,
        requestCode: Int
    ) {
    }

    override fun onPermissionDenied(
        permissions: List<String>,
        doNotAskAgain: Boolean,
        requestCode: Int
    ) {
        // Shown for any denied request, whether or not the user chose not to be asked again.
        showInformation("请先赋予权限")
    }

    /**
     * Playback stops and the Mp3Util listeners are dropped before the base teardown, so the
     * callbacks registered in initViewAndData no longer reach this screen's adapter.
     */
    override fun onDestroy() {
        Mp3Util.stop()
        Mp3Util.clearListeners()
        super.onDestroy()
    }
}
