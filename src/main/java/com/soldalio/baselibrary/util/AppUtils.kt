/*
 * Reads the app's own version name and hands an APK file to the system installer; each failure is
 * logged and becomes an empty string or a short toast, so no exception reaches the caller.
 */
package com.soldalio.baselibrary.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.soldalio.baselibrary.ui.base.MyApplication
import java.io.File

/**
 * 应用信息与安装
 */
object AppUtils {

    /**
     * 获取当前应用版本名，读取失败时返回空字符串
     */
    @JvmStatic
    fun getVersionName(): String {
        return try {
            val context = MyApplication.instance
            // versionName can be null in PackageInfo, so a null falls back to the same empty
            // string as a failed lookup.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            LogUtil.e("AppUtils", "获取版本名失败: ${e.message}")
            ""
        }
    }

    /**
     * 安装APK
     * The file is shared through the app's FileProvider ("<package>.fileprovider"), the same
     * authority FilePreviewManage uses. A missing file only shows a toast.
     */
    @JvmStatic
    fun installApp(activity: Activity, apkPath: String) {
        val apkFile = File(apkPath)
        if (!apkFile.exists()) {
            LogUtil.e("AppUtils", "安装包不存在: $apkPath")
            Toast.makeText(activity, "安装包不存在", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", apkFile)
            } else {
                Uri.fromFile(apkFile)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("AppUtils", "安装失败: ${e.message}")
            Toast.makeText(activity, "安装失败", Toast.LENGTH_SHORT).show()
        }
    }
}
