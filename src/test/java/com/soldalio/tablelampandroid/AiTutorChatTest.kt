/*
 * Exercises the AI tutor chats against the in-test LampServer: the socket screens for phone and
 * pad, the older HTTP screens, parent verification, and a signed-out start. Before each test the
 * server is reset, the process-wide socket managers must report closed, and the test account signs
 * in with an SMS code read back from LampServer. Screens get two small generated PNGs as
 * image_urls, and answered checks the view model's messages for a finished tutor reply containing
 * given text. Each full chat ends by going back and checking the summary stored for the account,
 * then destroys the activity.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.tablelampandroid.bean.ChatResponse
import com.soldalio.tablelampandroid.net.PadChatHttpUtil
import com.soldalio.tablelampandroid.net.websocket.AudioWebSocketManager
import com.soldalio.tablelampandroid.net.websocket.PadChatAnalysisWebSocketManager
import com.soldalio.tablelampandroid.net.websocket.PadChatWebSocketManager
import com.soldalio.tablelampandroid.net.websocket.WebSocketService
import com.soldalio.tablelampandroid.ui.activity.ai.PadChatMutiPicActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PadChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PhoneChatMutiPicActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PhoneChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.ChatArea
import lampserver.ChatSockets
import lampserver.LampServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The AI tutor chats (phone and pad) against the server replacement's tutor, ASR and TTS. */
@RunWith(RobolectricTestRunner::class)
class AiTutorChatTest {

    /**
     * The account signed in before each test, and whose saved chats are read back.
     */
    private val phone = "13800001111"

    @Before
    fun startSignedIn() {
        HomeTestSupport.signedOutOnAFreshServer()
        // The socket managers live as long as the process: the last test's sockets, closed by the
        // reset, must be seen closed before a screen connects again.
        waitUntil(Duration.ofMillis(100)) { !AudioWebSocketManager.getInstance().isConnected()
            && !PadChatWebSocketManager.getInstance().isConnected() && !PadChatAnalysisWebSocketManager.getInstance().isConnected() }
        // Sign-in runs through the view model: request a code, wait for isJump 2, then log in with
        // the last code the server sent to this number and wait for login 2.
        val login = LoginViewModel()
        login.getVerifyCode(phone)
        waitUntil { login.isJump.value == 2 }
        login.getLogin(phone, LampServer.lastSmsCode(phone))
        waitUntil { login.login.value == 2 }
    }

    /**
     * Every wait here passes 400 as the helper's second argument, twice the crop tests' value.
     */
    private fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 400, condition)

    /**
     * Two black 60×40 PNGs in the cache dir, rewritten on every call and returned as a path array
     * for the image_urls extra.
     */
    private fun questionImages() = listOf("q1.png", "q2.png").map { name ->
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
            ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", this)
        }.path
    }.toTypedArray()

    /**
     * True when any message has chatType 1, has finished and contains the text; a null list counts
     * as empty, and user messages (chatType 0) never match.
     */
    private fun List<ChatResponse>?.answered(text: String) =
        this.orEmpty().any { it.chatType == 1 && it.hasFinish && it.content.orEmpty().contains(text) }

    @Test
    fun phoneChatUploadsThePicturesTalksWithBothTutorsAndSavesTheChatOnExit() {
        val screen = Robolectric.buildActivity(PhoneChatMutiPicBySocketActivity::class.java,
            Intent().putExtra("image_urls", questionImages())).setup()
        val chat = screen.get()
        val model = chat.viewmodel!!
        // Creating the screen starts WebSocketService.
        assertEquals(WebSocketService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().component!!.className)
        // The first reply names the two pictures sent.
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("我看到了你发来的2张题目图片") }

        // The screen opens in text mode: an empty message is not sent; typing shows the send button,
        // and each typed question gets the tutor's answer.
        val input = chat.findViewById<EditText>(R.id.chat_input)
        val send = chat.findViewById<View>(R.id.tv_chat_send)
        // With empty input nothing is added, and the list still holds its two opening messages.
        send.performClick()
        assertEquals(2, model.messages.value!!.size)
        // Each question is typed, the send button must be showing, and the tutor's echo of that
        // question must arrive before the next is sent.
        for (question in listOf("3+4=7", "5+6=11")) {
            input.setText(question)
            assertTrue(send.isShown)
            send.performClick()
            waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("你说“$question”") }
        }

        // Like the answer on screen.
        val list = chat.findViewById<RecyclerView>(R.id.chat_recycler_view)
        // After the two questions the adapter holds 5 rows; row 4, the last, is scrolled into view
        // so its holder exists before the like is tapped.
        waitUntil(Duration.ofMillis(100)) { list.adapter!!.itemCount == 5 }
        list.scrollToPosition(4)
        waitUntil(Duration.ofMillis(100)) { list.findViewHolderForAdapterPosition(4) != null }
        list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.iv_good).performClick()
        val answerId = model.messages.value!!.last().itemId
        // The like reaches the server as the answer's itemId followed by like.
        waitUntil { "$answerId like" in ChatSockets.feedback() }

        // Hold-to-talk: what the microphone hears while the button is held goes to the ASR socket,
        // the sentence it hears back to the tutor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtils.permissionRecordAudio)
        // The fake microphone returns a full buffer after 100 ms per read, so a one-second hold
        // yields about ten reads.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean) =
                size.also { Thread.sleep(100) }
        })
        val mode = chat.findViewById<View>(R.id.mode_button)
        // The mode button switches from text to hold-to-talk, and the press waits for the ASR
        // socket to connect.
        mode.performClick()
        val hold = chat.findViewById<View>(R.id.txt_hold_say)
        assertTrue(hold.isShown)
        waitUntil(Duration.ofMillis(100)) { model.audioManager.isConnected() }
        // Down starts recording; idling the looper and a real one-second sleep give the recording
        // thread time to read while the button is held.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // The release point lies far outside the button, yet the test still expects the heard
        // sentence to reach the tutor.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10000f, 0))
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("我说了一段") }
        // The last user message (chatType 0) is what ASR heard; it is checked again in the saved
        // summary.
        val heard = model.messages.value!!.last { it.chatType == 0 }.content!!
        mode.performClick()
        assertTrue(input.isShown)

        // The explain tutor starts on its own; its answer is spoken through TTS.
        chat.findViewById<View>(R.id.tv_tutoring_analysis).performClick()
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("我来讲解你发来的2张题目图片") }
        val explained = model.messages.value!!.last().itemId
        // Asking for the answer's audio writes itemId_audio.mp3 under AI_AUDIO_FILE_PATH and makes
        // it the current audio path.
        model.playAudioInAnalysisMode(explained)
        waitUntil(Duration.ofMillis(100)) { model.currentAudioPath.value == "${explained}_audio.mp3" }
        assertTrue(File(CookieUtil.AI_AUDIO_FILE_PATH, "${explained}_audio.mp3").length() > 0)

        chat.findViewById<View>(R.id.iv_back).performClick()
        // Back finishes the screen and saves the chat; the wait covers both.
        waitUntil(Duration.ofMillis(200)) { chat.isFinishing && ChatArea.saved(phone).isNotEmpty() }
        // The summary lists the typed questions and then the heard sentence, in the order they
        // were asked.
        assertEquals(listOf("共5轮对话：3+4=7；5+6=11；$heard"), ChatArea.saved(phone))
        screen.destroy()
    }

    @Test
    fun theExplainTutorsFirstAnswerOpensOnlyForAVerifiedParent() {
        val screen = Robolectric.buildActivity(PhoneChatMutiPicBySocketActivity::class.java,
            Intent().putExtra("image_urls", questionImages())).setup()
        val chat = screen.get()
        val model = chat.viewmodel!!
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("我看到了") }
        chat.findViewById<View>(R.id.tv_tutoring_analysis).performClick()
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("我来讲解") }
        val answer = model.messages.value!!.last()
        // Without a verified parent the explain answer is masked and the input area is hidden.
        assertTrue(answer.isParentModeMask && answer.masked)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ll_input_area).visibility)

        val list = chat.findViewById<RecyclerView>(R.id.chat_recycler_view)
        waitUntil(Duration.ofMillis(100)) { list.findViewHolderForAdapterPosition(0) != null }
        // Row 0's verify link opens a confirm dialog, whose confirm button opens the verification
        // form.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_go_verify).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.soldalio.baselibrary.R.id.btn_bind_confirm).performClick()
        val verify = ShadowDialog.getLatestDialog()
        val name = verify.findViewById<EditText>(com.soldalio.devices.R.id.et_parent_name)
        val idCard = verify.findViewById<EditText>(com.soldalio.devices.R.id.et_id_card)
        name.setText("王芳")
        idCard.setText("11010119900101123")
        verify.findViewById<View>(com.soldalio.devices.R.id.btn_verify).performClick()
        // A 17-character ID number is refused with a toast and the answer stays masked.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast())
        assertTrue(answer.masked)
        // Eighteen characters ending in x are accepted; parent mode turns on, the answer is
        // unmasked and the input area returns.
        idCard.setText("11010119900101123x")
        verify.findViewById<View>(com.soldalio.devices.R.id.btn_verify).performClick()
        waitUntil(Duration.ofMillis(100)) { model.isParentModeLD.value == true }
        assertTrue(!answer.masked)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ll_input_area).visibility)
        screen.destroy()
    }

    @Test
    fun aSignedOutAccountGetsNoTutorAndTheChatCloses() {
        // Clearing the stored user info leaves the screen without an account, so it closes with no
        // messages.
        CookieUtil.clearUserInfo()
        val chat = Robolectric.buildActivity(PhoneChatMutiPicBySocketActivity::class.java,
            Intent().putExtra("image_urls", questionImages())).setup().get()
        waitUntil(Duration.ofMillis(200)) { chat.isFinishing }
        assertTrue(chat.viewmodel!!.messages.value!!.isEmpty())
    }

    /** The older HTTP screens: pictures recognised, the key points asked by themselves, a typed question, saved on exit. */
    private fun olderHttpChat(type: Class<out Activity>) {
        val screen = Robolectric.buildActivity(type, Intent().putExtra("image_urls", questionImages())).setup()
        val chat = screen.get()
        // The two older screens have different view model types, so messages are read from
        // whichever type the activity is.
        val messages = { (chat as? PhoneChatMutiPicActivity)?.viewmodel?.messages?.value
            ?: (chat as PadChatMutiPicActivity).viewmodel!!.messages.value }
        waitUntil(Duration.ofMillis(100)) {
            // The key-points question is asked with no input, and the reply names each 60×40
            // picture.
            messages().answered("关于“总结一下题目涉及的知识点”：先看题目（题目图片60×40\n题目图片60×40）")
        }
        // Only the phone screen has the text and hold-to-talk switch.
        if (chat is PhoneChatMutiPicActivity) {
            // Text mode first: the mode button switches to hold-to-talk and back.
            val mode = chat.findViewById<View>(R.id.mode_button)
            mode.performClick()
            assertTrue(chat.findViewById<View>(R.id.txt_hold_say).isShown)
            mode.performClick()
            assertTrue(chat.findViewById<View>(R.id.chat_input).isShown)
        }
        chat.findViewById<EditText>(R.id.chat_input).setText("怎么做")
        // The older screens send with send_button rather than tv_chat_send.
        chat.findViewById<View>(R.id.send_button).performClick()
        waitUntil(Duration.ofMillis(100)) { messages().answered("关于“怎么做”") }
        chat.findViewById<View>(R.id.iv_back).performClick()
        waitUntil(Duration.ofMillis(200)) { chat.isFinishing && ChatArea.saved(phone).isNotEmpty() }
        // Two rounds: the automatic key-points question, then the typed one.
        assertEquals(listOf("共2轮对话：总结一下题目涉及的知识点；怎么做"), ChatArea.saved(phone))
        screen.destroy()
    }

    @Test
    fun olderHttpPhoneChat() = olderHttpChat(PhoneChatMutiPicActivity::class.java)

    @Test
    @Config(qualifiers = "xlarge-land")
    fun olderHttpPadChat() = olderHttpChat(PadChatMutiPicActivity::class.java)

    @Test
    fun olderHttpPhoneChatStopsAReplyStillBeingThought() {
        val screen = Robolectric.buildActivity(PhoneChatMutiPicActivity::class.java,
            Intent().putExtra("image_urls", questionImages())).setup()
        val model = screen.get().viewmodel!!
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("关于“总结一下题目涉及的知识点”") }
        screen.get().findViewById<EditText>(R.id.chat_input).setText("怎么做")
        val send = screen.get().findViewById<View>(R.id.send_button)
        // The first click sends; after idling, the same button stops the pending reply.
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The send button now stops the reply, and its placeholder goes.
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No message may still start with the thinking placeholder.
        assertTrue(model.messages.value!!.none { it.content.orEmpty().startsWith("思考中") })
        screen.destroy()
    }

    @Test
    fun theOlderHttpChatsCancelTheirPendingReplies() {
        val heard = LinkedBlockingQueue<String>()
        // A dynamic proxy implements ResponseCallback and records the name of each method called
        // on it.
        val chat = PadChatHttpUtil(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PadChatHttpUtil.ResponseCallback::class.java))
            { _, method, _ -> heard.add(method.name); null } as PadChatHttpUtil.ResponseCallback)
        // The request passes closed as its last argument and is cancelled at once.
        chat.sendChatRequest(mutableMapOf("question" to "怎么做", "page_text" to ""), "closed")
        chat.cancelAllRequests()
        // Cancelling must end in onFailure; poll returns null after 20 seconds if no callback
        // came, and that fails the check.
        assertEquals("onFailure", heard.poll(20, TimeUnit.SECONDS))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun padChatAnswersTypedQuestionsAndRefusesAnEmptyOne() {
        val screen = Robolectric.buildActivity(PadChatMutiPicBySocketActivity::class.java,
            Intent().putExtra("image_urls", questionImages())).setup()
        val chat = screen.get()
        val model = chat.viewmodel!!
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("我看到了你发来的2张题目图片") }
        val input = chat.findViewById<EditText>(R.id.chat_input)
        val send = chat.findViewById<View>(R.id.send_button)
        // Whitespace-only input is not sent: the list stays at its two opening messages.
        input.setText("  ")
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, model.messages.value!!.size)
        input.setText("第一题选B")
        send.performClick()
        waitUntil(Duration.ofMillis(100)) { model.messages.value.answered("你说“第一题选B”") }
        chat.findViewById<View>(R.id.iv_back).performClick()
        waitUntil(Duration.ofMillis(200)) { chat.isFinishing && ChatArea.saved(phone).isNotEmpty() }
        // The saved summary holds the one typed question.
        assertEquals(listOf("共2轮对话：第一题选B"), ChatArea.saved(phone))
        screen.destroy()
    }
}
