package com.soldalio.baselibrary.ui.base

import android.app.Application
import com.dalvalio.unity.BdVoiceUntil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.soldalio.baselibrary.BuildConfig
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.util.CrashHandler
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.DeviceRouterRegister
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * 应用入口
 * Sets up logging of crashes, the HTTP client and the routes once per process. Third-party SDKs
 * that collect data start only after the user has agreed to the privacy policy: at launch when
 * consent was given earlier, otherwise when SplashActivity calls initSdk.
 */
class MyApplication : Application() {

    companion object {
        private const val TAG = "MyApplication"

        /**
         * 语音识别
         */
        private const val BD_APP_ID = "tablelamp_asr_app"
        private const val BD_APP_KEY = "tablelamp_asr_key"
        private const val BD_SECRET_KEY = "tablelamp_asr_secret"

        /**
         * 语音识别、合成都启用
         */
        private const val BD_SPEECH_TYPE = 0

        @get:JvmName("instanceValue")
        lateinit var instance: MyApplication
            private set

        @JvmStatic
        fun getInstance(): MyApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        HttpUntils.initHttp(this)
        // Registers every known route whose activity is in this build, the device module's among
        // them.
        RouterManager.initialize(this)
        RouterManager.registerModule(DeviceRouterRegister, "devices")
        // The pull-to-refresh lists (news, received invitations) show the classic header and footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }

        // Only records the key and channel; nothing is collected before init.
        UMConfigure.preInit(this, CookieUtil.UM_APPKEY, BuildConfig.CHANNEL_NAME)
        if (RxSPTool.getBoolean(SPConfig.SP_HAS_AGREE_BEFORE, false)) {
            initSdk()
        }
    }

    /**
     * 同意隐私政策后初始化第三方SDK
     */
    fun initSdk() {
        if (UMConfigure.isInit) {
            return
        }
        UMConfigure.init(this, CookieUtil.UM_APPKEY, BuildConfig.CHANNEL_NAME, UMConfigure.DEVICE_TYPE_PHONE, "")
        //统计方式自动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        LogUtil.d(TAG, "initSdk")
    }

    /**
     * 初始化语音识别
     * BdVoiceUntil keeps the first initialisation, so calling this again from another screen only
     * sets up recognition again.
     */
    fun initBaiduVoice() {
        BdVoiceUntil.init(this, BD_SPEECH_TYPE)
        BdVoiceUntil.getInstance().initRecognize(BD_APP_ID, BD_APP_KEY, BD_SECRET_KEY, null)
    }
}
