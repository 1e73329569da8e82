package com.soldalio.baselibrary.cache

import com.google.gson.Gson
import com.soldalio.baselibrary.model.UserBean
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.RxSPTool

/**
 * 登录信息与本地存储路径
 * The directories sit under the app's own files and cache directories and each ends with "/", so
 * a file name can be appended directly. They are read on first use, after MyApplication exists.
 */
object CookieUtil {

    /**
     * 登录token的存储键
     */
    const val SP_LOGIN_TOKEN = "userLoginToken"

    private const val SP_USER_INFO = "user_info_json"

    /**
     * MQTT服务
     */
    const val MQTT_SERVER_URI = "ssl://mqtt.lamp-cloud.example:8883"
    const val MQTT_USER_NAME = "tablelamp_app"
    const val MQTT_PSD = "tablelamp_app_mqtt"

    /**
     * 友盟统计AppKey
     */
    const val UM_APPKEY = "tablelamp_um_appkey"

    private val filesRoot: String by lazy { MyApplication.instance.filesDir.absolutePath + "/" }
    private val cacheRoot: String by lazy { MyApplication.instance.cacheDir.absolutePath + "/" }

    /** 日志文件目录 */
    val LOG_FILE_PATH: String get() = filesRoot + "log/"

    /** AI语音回复音频目录 */
    val AI_AUDIO_FILE_PATH: String get() = filesRoot + "ai_audio/"

    /** 录音文件目录 */
    val VOICE_MP3: String get() = filesRoot + "voice/"

    /** 录屏保存目录 */
    val RECORD_VIDEO_SAVE_PATH: String get() = filesRoot + "record_video/"

    /** 安装包下载目录 */
    @get:JvmName("apkDownloadPath")
    val APK_DOWNLOAD: String get() = filesRoot + "apk/"

    /** 安装包下载目录 */
    fun getAPK_DOWNLOAD(): String = APK_DOWNLOAD

    /** 默认下载目录 */
    val DOWN_FILE_SAVE_PATH: String get() = filesRoot + "download/"

    /** 网络请求缓存目录 */
    val HTTP_CACHE_PATH: String get() = cacheRoot + "http/"

    /** 裁剪图片缓存目录 */
    val CROP_IMAGE_CACHE_SAVE_PATH: String get() = cacheRoot + "crop_image/"

    /** 直播画面自动裁剪图片目录 */
    val VIDEO_AUTO_CROP_IMAGE_SAVE_PATH: String get() = cacheRoot + "video_auto_crop/"

    /** 压缩图片目录 */
    val IMAGE_COMPRESS_PATH: String get() = cacheRoot + "image_compress/"

    /**
     * 当前用户信息
     * Kept in memory after the first read, so changes made on the returned object are seen by
     * every later read in this process. setUserInfo also stores it; null removes it.
     */
    @get:JvmName("currentUserInfo")
    @set:JvmName("updateUserInfo")
    var userInfo: UserBean? = null
        get() {
            if (field == null) {
                val json = RxSPTool.getString(SP_USER_INFO)
                if (json.isNotEmpty()) {
                    field = try {
                        Gson().fromJson(json, UserBean::class.java)
                    } catch (e: Exception) {
                        LogUtil.e("CookieUtil", "解析用户信息失败: ${e.message}")
                        null
                    }
                }
            }
            return field
        }
        set(value) {
            field = value
            RxSPTool.putString(SP_USER_INFO, if (value == null) null else Gson().toJson(value))
        }

    fun getUserInfo(): UserBean? = userInfo

    fun setUserInfo(bean: UserBean?) {
        userInfo = bean
    }

    /**
     * 退出登录：清除用户信息、登录token和用户ID
     */
    fun clearUserInfo() {
        userInfo = null
        RxSPTool.remove(MyApplication.instance, SP_LOGIN_TOKEN)
        RxSPTool.remove(MyApplication.instance, "userId")
    }
}
