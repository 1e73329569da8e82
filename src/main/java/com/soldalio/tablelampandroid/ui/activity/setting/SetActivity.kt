/*
 * Settings screen for a logged-in user: it wires each row to another screen, shows the masked
 * phone number, app version and cache size, and handles logout. Version checks go through the view
 * model, where getCheckUpdate feeds the update LiveData. Its observer compares versions and may
 * open the update dialog. Choosing update then runs showProgressDialog, startDownload and
 * simulateDownload, whose HttpUntils callbacks switch to the UI thread to drive the progress
 * dialog and finally the install dialog. progressDialog and downloadCompleteDialog are kept in
 * fields so those callbacks and onDestroy can reach and dismiss them, while the mode label is
 * refreshed from modeData on every resume.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.net.DownLoadCallBack
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivitySetBinding
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import com.soldalio.tablelampandroid.utils.DataCleanManager
import com.soldalio.tablelampandroid.viewmodel.SetViewModel

class SetActivity : BaseActivity<ActivitySetBinding, SetViewModel>() {

    // 进度对话框
    private var progressDialog: AlertDialog? = null
    private var downloadCompleteDialog: AlertDialog? = null
    override fun setViewModel(viewmodel: SetViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        // Without stored user info the screen closes before any listener is set, and the later !!
        // on userInfo depends on this early return having been passed.
        if (CookieUtil.getUserInfo()==null){
            showInformation("数据有误")
            finish()
            return
        }
        setStatusBarColor(R.color.bg_color, true)

        binding.titleBar.ivBack.setOnClickListener { finish() }

        binding.llAccountSecurity.setOnClickListener {
            startActivity(Intent(this,AccountSecurityActivity::class.java))
        }

        binding.tvUserAgreement.setOnClickListener {
            startActivity(Intent(this,UserAgreementActivity::class.java))
        }

        binding.tvMinorPrivacy.setOnClickListener {
            startActivity(Intent(this,MinorPrivacyPolicyActivity::class.java))
        }

        binding.tvPrivacy.setOnClickListener {
            startActivity(Intent(this,PrivacyAgreementActivity::class.java))
        }
        binding.tvMyInfo.setOnClickListener{
            startActivity(Intent(this,MyInfoActivity::class.java))
        }

        binding.tvAppPermissions.setOnClickListener{
            startActivity(Intent(this,AppPermissionsActivity::class.java))
        }

        binding.tvThirdParty.setOnClickListener {
            startActivity(Intent(this,ThirdPartyInfoActivity::class.java))
        }

        binding.rlAbout.setOnClickListener{
            startActivity(Intent(this,AboutActivity::class.java))
        }
        // The "Click" tag here differs from "Auto" below and goes to the view model; the observer
        // shows the already-latest message only when the result's isAuto is false.
        binding.rlUpdata.setOnClickListener{
            viewmodel?.getCheckUpdate("Click")
        }
        binding.tvFeedBack.setOnClickListener{
            startActivity(Intent(this,FeedBackActivity::class.java))
        }
        binding.llAccountMode.setOnClickListener {
            startActivity(Intent(this,ModeSwitchActivity::class.java))
        }

        // 初始化缓存大小并绑定清理点击事件
        binding.tvCacheSize.text = DataCleanManager.getTotalCacheSize(this)

        // 清理缓存
        binding.rlClearCache.setOnClickListener {
            DataCleanManager.clearAllCache(this)
            // 清理后立即更新缓存大小显示
            binding.tvCacheSize.text = DataCleanManager.getTotalCacheSize(this)
            showCenterToast("缓存已清理")
        }

        //点击退出登录
        binding.btnLogout.setOnClickListener{
            // Session and device data are cleared first, then the open activities, and only then
            // is a login screen started: LoginPadActivity on tablets, LoginActivity otherwise.
            CookieUtil.clearUserInfo()
            PubShareUtil.clearDeviceData(this)
            PubShareUtil.clearDeviceList(this)
            ActivityList.cleanNotInclude(null)
            if (TabletUntil.isTablet(this)){
                startActivityClass(LoginPadActivity::class.java)
            }else{
                startActivityClass(LoginActivity::class.java)
            }

        }

        // 获取APP版本号
        val appVersion = AppUtils.getVersionName()
        binding.tvVersionName.text = "V $appVersion"

        // 获取用户手机号
        val userInfo = CookieUtil.getUserInfo()
        // The guard at the top of this method returned early when getUserInfo() was null, which is
        // what the !! here relies on.
        binding.tvMobile.text = formatMobileNumber(userInfo!!.user_info.mobile)

        //请求版本更新数据
        viewmodel?.getCheckUpdate("Auto")

        // Serves both the automatic check at startup and manual checks, and a null bean does
        // nothing. When compareVersion(current, remote) returns true, the version label shows the
        // remote number, the new-version marker appears and the update dialog opens. Otherwise the
        // marker is hidden, and a non-automatic check also shows the already-latest message.
        viewmodel?.update?.observe(this) { updateBean ->
            val currentAppVersion = AppUtils.getVersionName()
            val remoteVersion = updateBean?.latest_version
            val updateInfo = updateBean?.content
            // 检测到新版本
            if( updateBean!= null){
                if (viewmodel?.compareVersion(currentAppVersion,remoteVersion)==true){
                    binding.tvVersionName.text ="V $remoteVersion"   //有新版本显示
                    binding.tvNewUpdata.visibility =View.VISIBLE
                    // remoteVersion must be non-null at this point, and it later becomes part of
                    // the saved APK file name in simulateDownload.
                    showUpdateDialog(remoteVersion!!,updateInfo)
                }else{
                    if (!updateBean.isAuto)
                        showInformation("已是最新版本")
                    binding.tvNewUpdata.visibility =View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Mode info is fetched again on every resume, so a change made in a screen opened from
        // here shows up on return.
        viewmodel?.getModeInfo()
    }

    override fun setObserve() {
        super.setObserve()
        viewmodel?.modeData?.observe(this){
            it?.let {
                // Any mode value other than exactly "student" is labelled as parent mode.
                if ("student" == it.mode){
                    binding.tvUserMode.text ="当前为学生模式"
                }else{
                    binding.tvUserMode.text ="当前为家长模式"
                }
            }
        }
    }

    /**
     * 格式化手机号显示（138****8888）
     */
    private fun formatMobileNumber(mobile: String): String {
        // Example: 13812345678 has 11 characters, so it becomes 138, then ****, then 5678
        // (substring from index 7). Any other length, including an empty string, is returned
        // unchanged.
        return if (mobile.length == 11) {
            "${mobile.substring(0, 3)}****${mobile.substring(7)}"
        } else {
            mobile // 长度异常则显示原始值
        }
    }

    /**
     * forceUpdate only decides whether the cancel button is shown. The dialog is non-cancelable
     * and swallows the back key either way, so its buttons are the only way out.
     */
    private fun showUpdateDialog(version: String, content: String?,forceUpdate: Boolean=false) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_version_update, null)

        val dialogBuilder = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)  // 禁止点击外部关闭

        val dialog = dialogBuilder.create()

        // 禁止返回键关闭弹窗
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }

        // 设置更新内容
        dialogView.findViewById<TextView>(R.id.tv_content).text = content
        // Lets long release notes scroll inside the text view.
        dialogView.findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()
        // 设置按钮
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        if (forceUpdate) {
            btnCancel.visibility = View.GONE
        } else {
            btnCancel.visibility = View.VISIBLE
        }

        // The version dialog is dismissed before the progress dialog appears, so only one update
        // dialog is on screen during the download, and version is passed on to name the saved
        // file.
        dialogView.findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            dialog.dismiss()
            // 显示加载进度对话框
            showProgressDialog()

            // 开始下载
            startDownload(version)
        }

        dialog.show()
    }

    // 显示下载进度对话框
    private fun showProgressDialog() {
        val progressView = layoutInflater.inflate(R.layout.dialog_update_progress, null)
        val progressDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(progressView)
            .setCancelable(false)
            .create()
        // Stored in the field because updateProgress, the download callbacks and onDestroy reach
        // the dialog only through it, and the local val shadows that field.
        this.progressDialog = progressDialog

        // 禁止返回键关闭弹窗
        progressDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }

        progressDialog.show()
    }





    // 更新进度方法
    private fun updateProgress(progress: Int) {
        // Progress is dropped when no dialog exists or it is no longer showing. The views are
        // looked up on each call, and the value is shown as a percent, so 42 displays as 42%.
        progressDialog?.let {
            if (it.isShowing) {
                val progressBar = it.findViewById<ProgressBar>(R.id.progressBar)
                val tvProgress = it.findViewById<TextView>(R.id.tvProgress)

                progressBar?.progress = progress
                tvProgress?.text = "$progress%"
            }
        }
    }

    // 开始下载方法
    private fun startDownload(version: String) {
        // 1. 获取APK下载地址
         val updateBean = viewmodel?.update?.value ?: return
         val downloadUrl = updateBean.url.orEmpty()
         // 2. 调用下载工具类，传入下载地址和进度回调
        if (downloadUrl.isNotEmpty()) {
            simulateDownload(version,downloadUrl)
        } else {
            progressDialog?.dismiss()
            showCenterToast("下载链接无效")
        }
    }

    // 下载APK文件
    private fun simulateDownload(version: String,url: String) {
        // The file name comes from the version; for example, 2.1.0 gives app-2.1.0.apk, saved
        // under CookieUtil.APK_DOWNLOAD.
        val saveFile = "app-$version.apk"
        val savePath = CookieUtil.APK_DOWNLOAD
        // Every callback wraps its work in runOnUiThread before touching dialogs, views or toasts,
        // so it can be called from any thread.
        HttpUntils.downLoadFile(url,savePath,saveFile,object :DownLoadCallBack{
            override fun downLoadSuccess(savePath: String) {
                runOnUiThread {
                    // 关闭下载进度弹窗
                    progressDialog?.dismiss()
                    // 显示下载完成弹窗
                    showDownloadCompleteDialog(savePath)
                }
            }

            override fun downLoadError(throwable: Throwable, url: String) {
                runOnUiThread {
                    // 关闭下载进度弹窗
                    progressDialog?.dismiss()
                    // 显示错误提示
                    showCenterToast("下载失败：${throwable.message}")
                }
            }

            override fun downLoadProgress(currentProgress: Int, currentSize: Long, totalSize: Long) {
                runOnUiThread {
                    updateProgress(currentProgress)
                }
            }
        })
    }

    // 显示下载完成弹窗
    private fun showDownloadCompleteDialog(apkPath: String) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_over, null)
        val dialogBuilder = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)
        downloadCompleteDialog = dialogBuilder.create()
        // 禁止返回键关闭弹窗
        downloadCompleteDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }
        // Tapping install does not close this dialog, so it stays up and install can be tapped
        // again.
        dialogView.findViewById<Button>(R.id.btnInstall).setOnClickListener {
            // 执行安装逻辑
            AppUtils.installApp(this, apkPath)
        }
        downloadCompleteDialog?.show()
    }

    /**
     * Both dialog fields are dismissed here so neither dialog outlives the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        downloadCompleteDialog?.dismiss()
    }
}
