/*
 * Holds the app's runtime permission lists, checks whether they are granted, and maps permission
 * names to Chinese title and explanation texts. Each version-dependent array is picked once, when
 * the object is first touched, by comparing the device SDK with API 33 (TIRAMISU). Below 33,
 * storage is represented by MANAGE_EXTERNAL_STORAGE. The hasPermission overloads translate that
 * entry into the storage check that matches the running API level. Fragment overloads resolve
 * their activity and delegate to the Activity overloads, so every path shares one checking rule.
 */
package com.soldalio.baselibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.LinkedHashMap

object PermissionUtils {

    val DEFAULT_PERMISSIONS_REQUEST_CODE: Int = 10001

    fun getPermissions(): Array<String> = permissions

    fun getPermissionStorageAndCamera(): Array<String> = permissionStorageAndCamera

    /**
     * The explicit JVM getter name is needed because the default getter, getPermissions, would
     * clash with the function of the same name above; permissionStorageAndCamera uses the same
     * arrangement.
     */
    @get:JvmName("permissionsArray")
    val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        LogUtil.e("", "PermissionUtils Android 13 及以上使用新权限")
        arrayOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
    } else {
        LogUtil.e("", "PermissionUtils Android 10 及以下使用传统存储权限")
        arrayOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    val permissionRecordAudio: Array<String> = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Image-only access: READ_MEDIA_IMAGES on API 33+, otherwise the catch-all storage entry.
     */
    val permissionPhoto: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        LogUtil.e("", "PermissionUtils Android 13 及以上使用新权限")
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        LogUtil.e("", "PermissionUtils Android 10 及以下使用传统存储权限")
        arrayOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }
    val permissionCamera: Array<String> = arrayOf(Manifest.permission.CAMERA)

    /**
     * Holds the same contents, in the same order, as permissionStorageAndCamera below.
     */
    val permissionPhotoAndCamera: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        LogUtil.e("", "PermissionUtils Android 13 及以上使用新权限")
        arrayOf(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        LogUtil.e("", "PermissionUtils Android 10 及以下使用传统存储权限")
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * On API 33+ this is the three media permissions; below that it is the single storage entry,
     * so a granted result there means full storage access.
     */
    val permissionStorage: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        LogUtil.e("", "PermissionUtils Android 13 及以上使用新权限")
        arrayOf(
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
    } else {
        LogUtil.e("", "PermissionUtils Android 10 及以下使用传统存储权限")
        arrayOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }


    @get:JvmName("permissionStorageAndCameraArray")
    val permissionStorageAndCamera: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        LogUtil.e("", "PermissionUtils Android 13 及以上使用新权限")
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        LogUtil.e("", "PermissionUtils Android 10 及以下使用传统存储权限")
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }


    /**
     * 检查录音权限
     */
    fun checkAudioPermission(context: Context): Boolean {
        // Starts as granted and turns false at the first missing permission; an empty array would
        // leave it true.
        var result = true
        for (permission in permissionRecordAudio) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false
                break
            }
        }
        return result
    }

    fun hasPermission(fragment: Fragment, vararg permissions: String): Boolean {
        // requireActivity throws if the fragment is not attached, so callers must check before the
        // fragment is added or after it is detached.
        val activity = fragment.requireActivity()
        return hasPermission(activity, *permissions)
    }

    fun hasPermission(fragment: Fragment, permissions: List<String>): Boolean {
        val activity = fragment.requireActivity()
        return hasPermission(activity, permissions)
    }

    /**
     * Returns false at the first permission that is not granted, so later entries are not checked.
     * An empty vararg returns true because the loop never runs.
     */
    fun hasPermission(activity: Activity, vararg permissions: String): Boolean {
        for (permission in permissions) {
            val hasPermission = when (permission) {
                // MANAGE_EXTERNAL_STORAGE is not answered by checkSelfPermission here; it is
                // mapped to whatever storage check fits the API level.
                Manifest.permission.MANAGE_EXTERNAL_STORAGE -> {
                    // From API 30 (R), all-files access is reported by
                    // Environment.isExternalStorageManager rather than by a runtime grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // 知识点：
                        //  Android 11 分区存储后 READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE 权限默认为禁止状态
                        //  但是应用只要拥有 MANAGE_EXTERNAL_STORAGE 权限，就默认是永远有权限的
                        //  倘若用户主动清除应用的存储权限，这两个权限还是为禁止状态
                        Environment.isExternalStorageManager()
                    } else {
                        // Before API 30, both legacy permissions must be granted. For example,
                        // READ granted with WRITE denied yields false.
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    }
                }
                else -> {
                    ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                }
            }

            if (!hasPermission) {
                return false
            }
        }
        return true
    }

    /**
     * Uses the same rules as the vararg overload. The early return for an empty list gives the
     * same true that the empty loop would.
     */
    fun hasPermission(activity: Activity, permissions: List<String>): Boolean {
        if (permissions.isEmpty()) {
            return true
        }

        for (permission in permissions) {
            val hasPermission = when (permission) {
                Manifest.permission.MANAGE_EXTERNAL_STORAGE -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // 知识点：
                        //  Android 11 分区存储后 READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE 权限默认为禁止状态
                        //  但是应用只要拥有 MANAGE_EXTERNAL_STORAGE 权限，就默认是永远有权限的
                        //  倘若用户主动清除应用的存储权限，这两个权限还是为禁止状态
                        Environment.isExternalStorageManager()
                    } else {
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    }
                }
                else -> {
                    ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                }
            }

            if (!hasPermission) {
                return false
            }
        }
        return true
    }

    /**
     * Despite the name, nothing is requested: this builds an insertion-ordered map from a
     * dialog-style title to its explanation text. Entries follow the input order. For example,
     * [CAMERA, "x", RECORD_AUDIO] gives two entries, camera first, with "x" dropped.
     */
    fun requestPermission(permissions: List<String>): LinkedHashMap<String, String> {
        val list = linkedMapOf<String, String>()
        permissions.forEach {
            val title: String
            val text: String
            when (it) {
                Manifest.permission.RECORD_AUDIO -> {
                    title = "麦克风权限申请"
                    text = "如需使用语音输入或语音唤醒功能，请您开启麦克风权限"
                }
                Manifest.permission.CAMERA -> {
                    title = "相机权限申请"
                    text = "如需拍摄照片或扫码，请您开启相机权限"
                }
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    title = "位置权限申请"
                    text = "如需获取设备信息，请您开启相对位置信息"
                }
                Manifest.permission.NEARBY_WIFI_DEVICES -> {
                    title = "WiFi权限申请"
                    text = "如需发现WiFi，请您开启WiFi权限"
                }
                Manifest.permission.CHANGE_WIFI_STATE -> {
                    title = "改变WiFi状态权限申请"
                    text = "如需打开WiFi，请您开启WiFi权限"
                }
                /**
                 * Android 13
                 */
                Manifest.permission.POST_NOTIFICATIONS -> {
                    title = "通知权限申请"
                    text = "如需在后台保持AI连接并接收消息，请您开启通知权限"
                }
                Manifest.permission.READ_MEDIA_AUDIO -> {
                    title = "音频权限申请"
                    text = "如需存取音频，请您开启音频权限"
                }
                Manifest.permission.READ_MEDIA_IMAGES -> {
                    title = "图片权限申请"
                    text = "如需存取图片，请您开启图片权限"

                }
                Manifest.permission.MANAGE_EXTERNAL_STORAGE -> {
                    title = "存储权限申请"
                    text = "如需存取图片，请您开启存储权限"
                }
                else -> {
                    title = ""
                    text = ""
                }
            }
            // The title is the key, so a permission repeated in the input overwrites its own entry
            // instead of adding a second one.
            if (!TextUtils.isEmpty(title)) {
                list[title] = text
            }
        }

        return list
    }

}
