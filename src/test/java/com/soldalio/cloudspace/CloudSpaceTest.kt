/*
 * Drives the cloud space screen end to end under Robolectric against a fresh test server. Before
 * each test an account signs in and two small files are uploaded through
 * CloudSpaceViewModel.moveFiles, so every test starts from the AI folder plus a.png and b.txt. The
 * helpers reach the screen through its route, read titles from the list adapter, press edit
 * footers by child index and find dialogs by fragment tag. Results arrive asynchronously, so each
 * UI action is followed by waitUntil on the adapter list or on the view model's selection.
 */
package com.soldalio.cloudspace

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.ui.base.ImagePreviewActivity
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.cloudspace.ui.activity.CloudSpaceActivity
import com.soldalio.cloudspace.ui.adapter.CloudSpaceFileAdapter
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel
import com.soldalio.tablelampandroid.HomeTestSupport
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CloudSpaceTest {
    private val phone = "13800001111"

    @Before
    fun signInAndUpload() {
        HomeTestSupport.signedOutOnAFreshServer()
        HomeTestSupport.signIn(phone, Duration.ZERO)
        // "Move to cloud space" of local media: one multipart upload per file.
        for ((name, text) in listOf("a.png" to "A", "b.txt" to "BB")) {
            // Each file is written to the app's files dir so that moveFiles gets a real path; its
            // content, A or BB, is what the download check later reads back.
            val file = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeText(text) }
            // A new view model per file, so the wait below starts from an empty result and cannot
            // pass on the previous upload's value.
            val upload = CloudSpaceViewModel()
            upload.moveFiles(listOf(FileInfoEntry(title = name, filePath = file.absolutePath, type = 1)), "root", false)
            // The result is a pair of the operation label and a success flag; a failed upload
            // never satisfies this wait.
            waitUntil { upload.fileOperationResult.value == ("移动" to true) }
        }
    }

    /**
     * With Duration.ZERO the main looper runs without moving the clock; 200 is the bound passed on
     * to HomeTestSupport.
     */
    private fun waitUntil(condition: () -> Boolean) = HomeTestSupport.waitUntil(Duration.ZERO, 200, condition)

    /** The cloud_space route, as the home screen's function grid takes it. */
    private fun openCloudSpace(): CloudSpaceActivity {
        val app = RuntimeEnvironment.getApplication()
        // navigateTo must report that it handled the route. The Intent it started on the
        // application is then taken from the shadow and used to build the activity, so the screen
        // gets exactly the route's extras.
        assertTrue(RouterManager.navigateTo(app, "cloud_space"))
        return Robolectric.buildActivity(CloudSpaceActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Titles come from the ListAdapter's submitted currentList, not from laid-out rows, so order
     * checks see the whole list.
     */
    private fun CloudSpaceActivity.titles() =
        (findViewById<RecyclerView>(R.id.rv_file_list).adapter as CloudSpaceFileAdapter).currentList.map { it.title }

    private fun CloudSpaceActivity.row(title: String): View {
        val list = findViewById<RecyclerView>(R.id.rv_file_list)
        // The adapter position is the title's index in currentList, and indexOf gives -1 for a
        // missing title. findViewHolderForAdapterPosition returns null for a row with no bound
        // view, which the !! turns into a failure.
        return list.findViewHolderForAdapterPosition(titles().indexOf(title))!!.itemView
    }

    /**
     * In these tests footer 0 renames, 1 downloads, 2 shares, 3 moves and 4 deletes. isShown needs
     * every ancestor visible, so the assert fails unless the footer bar is showing, as it is after
     * a long-click selects a row.
     */
    private fun CloudSpaceActivity.footer(index: Int) =
        findViewById<ViewGroup>(R.id.layout_edit_footers).getChildAt(index).also { assertTrue(it.isShown) }.performClick()

    private fun CloudSpaceActivity.dialog(tag: String): View {
        // Dialogs are shown asynchronously, so this waits for the fragment tag first; requireView
        // then gives the dialog's content view.
        waitUntil { supportFragmentManager.findFragmentByTag(tag) != null }
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun CloudSpaceActivity.createFolder(name: String) {
        // The right bar button opens the create-folder dialog. Confirming does not wait, so
        // callers wait on the titles.
        findViewById<View>(R.id.cloudspace_bar_right).performClick()
        val create = dialog("CreateFolder")
        create.type(R.id.et_folder_name, name)
        create.findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun foldersFilesAndTheirActionsInTheCloudSpace() {
        val space = openCloudSpace()
        // The AI folder is listed first, then the uploaded files in upload order.
        waitUntil { space.titles() == listOf("AI", "a.png", "b.txt") }

        // A blank name is refused in place: the dialog stays open with an error on the field,
        // which is why it can be looked up again and has to be dismissed by hand.
        space.createFolder(" ")
        val refused = space.dialog("CreateFolder").findViewById<EditText>(R.id.et_folder_name)
        assertEquals(space.getString(R.string.cloudspace_folder_name_empty), refused.error)
        (space.supportFragmentManager.findFragmentByTag("CreateFolder") as DialogFragment).dismiss()
        space.createFolder("docs")
        waitUntil { space.titles().contains("docs") }
        space.createFolder("photos")
        // New folders are appended after the files.
        waitUntil { space.titles() == listOf("AI", "a.png", "b.txt", "docs", "photos") }

        // Move a.png into docs through the folder picker.
        space.row("a.png").performLongClick()
        // A long-click enters edit mode with just this row selected.
        waitUntil { space.viewmodel!!.selectedFileList.value!!.size == 1 }
        space.footer(3)
        val move = space.dialog("FileMoveDialog")
        val folders = move.findViewById<RecyclerView>(R.id.rv_file_list)
        // The picker lists three folders and row 1 is docs; its view holder must exist before its
        // radio button can be clicked.
        waitUntil { folders.adapter!!.itemCount == 3 && folders.findViewHolderForAdapterPosition(1) != null }
        folders.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rb_select).performClick()
        move.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { space.titles() == listOf("AI", "b.txt", "docs", "photos") }

        space.row("b.txt").performLongClick()
        waitUntil { space.viewmodel!!.selectedFileList.value!!.size == 1 }
        space.footer(0)
        val rename = space.dialog("RenameFile")
        rename.type(R.id.et_file_name, "notes.txt")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { space.titles() == listOf("AI", "notes.txt", "docs", "photos") }

        // Share opens the system chooser; download hands the file's address to the download manager.
        space.row("notes.txt").performLongClick()
        waitUntil { space.viewmodel!!.selectedFileList.value!!.size == 1 }
        space.footer(2)
        // Sharing starts a chooser from the activity; the wrapped Intent carries the file name in
        // EXTRA_TEXT.
        val chooser = shadowOf(space).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("notes.txt"))
        space.footer(1)
        val downloads = shadowOf(space.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // getRequest(0) is the first request enqueued on the DownloadManager shadow. Fetching its
        // URI over HTTP must return BB, the content written as b.txt, so the rename kept the
        // file's data.
        val url = shadowOf(downloads.getRequest(0)).uri.toString()
        assertEquals("BB", OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string())

        // Delete both folders (a.png goes with docs).
        space.findViewById<View>(R.id.cloudspace_bar_left_txt).performClick()
        waitUntil { space.viewmodel!!.isEditMode.value == false }
        space.row("docs").performLongClick()
        waitUntil { space.viewmodel!!.selectedFileList.value!!.size == 1 }
        // In edit mode a plain click adds the row to the selection instead of opening it.
        space.row("photos").performClick()
        waitUntil { space.viewmodel!!.selectedFileList.value!!.size == 2 }
        space.footer(4)
        space.dialog("DeleteConfirm").findViewById<View>(R.id.tv_confirm).performClick()
        // Deleting docs removes a.png with it, while notes.txt stays.
        waitUntil { space.titles() == listOf("AI", "notes.txt") }

        // Outside edit mode a click opens the preview, passing as file_path the same URL that was
        // handed to the download manager.
        space.row("notes.txt").performClick()
        val preview = shadowOf(space).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(url, preview.getStringExtra("file_path"))
    }

    @Test
    fun theAiFolderCannotBeDeletedAndAFolderNameIsTakenOnce() {
        val space = openCloudSpace()
        space.createFolder("docs")
        waitUntil { space.titles().contains("docs") }
        // A second folder with the same name gets a toast and no second row, as the final list
        // check shows.
        space.createFolder("docs")
        waitUntil { ShadowToast.getTextOfLatestToast() == "文件夹已存在" }

        space.row("docs").performLongClick()
        // Once the long-click has put the screen in edit mode, the right bar text selects all four
        // entries, including AI.
        space.findViewById<View>(R.id.cloudspace_bar_right_txt).performClick()
        waitUntil { space.viewmodel!!.selectedFileList.value!!.size == 4 }
        space.footer(4)
        space.dialog("DeleteConfirm").findViewById<View>(R.id.tv_confirm).performClick()
        // Because the AI folder is in the selection, the whole delete is refused. The list stays
        // exactly as it was, so no other selected entry is removed either.
        waitUntil { ShadowToast.getTextOfLatestToast() == "AI目录不可删除" }
        assertEquals(listOf("AI", "a.png", "b.txt", "docs"), space.titles())
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun padLandscapeLayoutListsTheSpace() {
        val space = openCloudSpace()
        waitUntil { space.titles() == listOf("AI", "a.png", "b.txt") }
        // The xlarge-land qualifier runs the activity in a large landscape configuration. Data
        // binding names each layout variant's generated class after its resource qualifier, so the
        // LandImpl suffix shows that a landscape layout was inflated.
        assertTrue(space.binding.javaClass.simpleName.endsWith("LandImpl"))
    }
}
