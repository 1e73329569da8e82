/*
 * Exercises the BdVoiceUntil facade and the Unity2Android bridge under Robolectric. Every wake-up,
 * speech and recognition callback appends a short label to one shared events list. Tests call
 * init, then the per-feature init with its callback, then start, and idle the main looper so the
 * callbacks arrive before the list is compared. The list's contents and order are what the
 * assertions check, and it is cleared between features within a test.
 */
package com.soldalio.tablelampandroid

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.dalvalio.unity.BdVoiceUntil
import com.dalvalio.unity.RecognizeInterface
import com.dalvalio.unity.SpeechInterface
import com.dalvalio.unity.Unity2Android
import com.dalvalio.unity.WakeUpInterface
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoiceAndUnityBridgeTest {

    /**
     * Shared by all three callback objects; JUnit makes a new test instance for each test method,
     * so the list starts empty in each test.
     */
    private val events = mutableListOf<String>()

    private val wake = object : WakeUpInterface {
        override fun onStopWakeUp() { events += "wake stopped" }
        override fun onWakeUpExit() { events += "wake exit" }
        override fun onWakeUpSuccess() { events += "woken" }
        override fun onWakeUpError(errorCode: Int) { events += "wake error $errorCode" }
        override fun onWakeUpException(e: Exception) { events += "wake exception" }
    }
    private val speech = object : SpeechInterface {
        override fun onSpeechStart() { events += "speech start" }
        // The utterance id is recorded so a test can tell which chunk's finish was passed on.
        override fun onSpeechFinish(utteranceId: String) { events += "speech finish $utteranceId" }
        override fun onSpeechStop() { events += "speech stop" }
        override fun onSpeechError(utteranceId: String, e: String) { events += "speech error" }
    }
    private val asr = object : RecognizeInterface {
        override fun onAsrReady() { events += "asr ready" }
        override fun onAsrBegin() { events += "asr begin" }
        override fun onAsrFinish() { events += "asr finish" }
        override fun onAsrPartial(s: String) { events += "asr partial" }
        // Only the final result carries its text into the list; partial results are recorded
        // without their text.
        override fun onAsrFinalPartial(s: String) { events += "asr result $s" }
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Calls init with the application and 0 on every call, before getInstance returns the facade.
     */
    private fun voice(): BdVoiceUntil {
        BdVoiceUntil.init(RuntimeEnvironment.getApplication(), 0)
        return BdVoiceUntil.getInstance()
    }

    @Test
    fun theVoiceFacadeWakesSpeaksAndRecognisesThroughItsCallbacks() {
        val voice = voice()
        voice.initWakeUp("lamp-wake", wake)
        voice.startWakeUp(null)
        idle(2)
        // No wake-up model is available on this machine: the engine reports an error.
        assertEquals(listOf("wake error -1"), events)
        // Stopping adds two callbacks in order: stopped, then exit.
        voice.stopWakeUp()
        idle(1)
        assertEquals(listOf("wake error -1", "wake stopped", "wake exit"), events)

        events.clear()
        voice.initSpeech("lamp-tts", "key", "secret", speech)
        voice.startSpeech("你好，台灯", null)
        idle(1)
        assertEquals(listOf("speech start", "speech finish 你好，台灯"), events)

        events.clear()
        voice.initRecognize("lamp-asr", "key", "secret", asr)
        voice.startRecognize(null)
        idle(2)
        // Only the finish callback arrives; no ready, begin or result is reported in this run.
        assertEquals(listOf("asr finish"), events)

        val activity = Robolectric.setupActivity(Activity::class.java)
        // Given an Activity, initPermission requests permissions with the caller's request code 7,
        // and the request includes RECORD_AUDIO.
        voice.initPermission(activity, 7)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(7, asked.requestCode)
        assertTrue(Manifest.permission.RECORD_AUDIO in asked.requestedPermissions)
    }

    @Test
    fun aLongTextReportsOneFinishAndWithoutAnActivityPermissionsAreOnlyToasted() {
        val voice = voice()
        voice.initSpeech("lamp-tts", "key", "secret", speech)
        // 130 characters, which split as 59 + 59 + 12 = 130 per the comment below.
        val text = "台".repeat(130)
        voice.startSpeech(text, null)
        idle(1)
        // Spoken in chunks of 59, 59 and 12 characters; only the last one's finish is passed on.
        assertEquals(3, events.count { it == "speech start" })
        assertEquals(listOf("speech finish " + "台".repeat(12)), events.filter { it.startsWith("speech finish") })

        // Given the application instead of an Activity, no permission request is made and only the
        // toast appears.
        voice.initPermission(RuntimeEnvironment.getApplication(), 7)
        assertEquals("暂未获取到权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theUnityHostGetsTheToastInItsActivityAndTheCallBack() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        // The bridge finds its host through UnityPlayer.currentActivity. It is set before the call
        // and cleared in finally so later tests do not see it.
        UnityPlayer.currentActivity = activity
        try {
            assertTrue(Unity2Android().showToast("来自 Unity"))
            assertEquals("来自 Unity", ShadowToast.getTextOfLatestToast())
            // Messages sent to Unity are read back from the log under the UnityPlayer tag; exactly
            // one message is expected.
            val sent = ShadowLog.getLogsForTag("UnityPlayer").map { it.msg }
            assertEquals(listOf("AndroidVoiceManager.FromAndroid(hello unity i'm android)"), sent)
        } finally {
            UnityPlayer.currentActivity = null
        }
    }
}
