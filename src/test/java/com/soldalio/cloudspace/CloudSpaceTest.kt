package com.soldalio.cloudspace

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.cloudspace.ui.activity.CloudSpaceActivity
import com.soldalio.cloudspace.ui.adapter.CloudSpaceFileAdapter
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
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
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

@RunWith(RobolectricTestRunner::class)
class CloudSpaceTest {
    private val phone = "13800001111"

    @Before
    fun signIn() {
        LampServer.start()
        LampServer.reset()
        CookieUtil.clearUserInfo()
        val login = LoginViewModel()
        login.getVerifyCode(phone)
        waitUntil { login.isJump.value == 2 }
        login.getLogin(phone, LampServer.lastSmsCode(phone))
        waitUntil { login.login.value == 2 }
    }

    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", condition())
    }

    private fun localFile(name: String, text: String): FileInfoEntry {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeText(text) }
        return FileInfoEntry(title = name, content = "内容 $name", filePath = file.absolutePath, type = 1)
    }

    /** The cloud_space route, as the home screen's function grid takes it. */
    private fun openCloudSpace(): CloudSpaceActivity {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(RouterManager.navigateTo(app, "cloud_space"))
        return Robolectric.buildActivity(CloudSpaceActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun CloudSpaceActivity.titles(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rv_file_list).adapter as CloudSpaceFileAdapter
        return list.currentList.map { it.title }
    }

    @Test
    fun uploadedFilesAreListedAndServed() {
        for (file in listOf(localFile("a.png", "A"), localFile("b.txt", "BB"))) {
            val upload = CloudSpaceViewModel()
            upload.moveFiles(listOf(file), "root/AI", false)
            waitUntil { upload.fileOperationResult.value == ("移动" to true) }
        }

        val space = openCloudSpace()
        waitUntil { space.titles() == listOf("AI") }
        space.viewmodel!!.enterFolder(space.viewmodel!!.fileListData.value!!.single())
        waitUntil { space.titles() == listOf("a.png", "b.txt") }
        val served = space.viewmodel!!.fileListData.value!!.last()
        assertEquals("root/AI/b.txt", served.filePath)
        assertEquals("BB", OkHttpClient().newCall(Request.Builder().url(served.url).build()).execute().body!!.string())
    }
}
