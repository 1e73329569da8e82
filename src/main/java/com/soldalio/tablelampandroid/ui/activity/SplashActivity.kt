/*
 * Gates startup on the privacy agreement, then starts either a token request or a pad
 * authorization check through SplashViewModel and plays a bundled video. After a 4-second delay,
 * it routes to the next screen. The routing runnable reads the first-launch flag and isJumpMian at
 * that moment, so the route depends on whether the request has set that value within the delay.
 * The handler callback is removed on destroy so the routing cannot fire after the activity is
 * gone.
 */
package com.soldalio.tablelampandroid.ui.activity

import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.tablelampandroid.cache.SharedPreferencesConfig
import com.soldalio.tablelampandroid.databinding.ActivitySplashBinding
import com.soldalio.tablelampandroid.ui.activity.login.GuideActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import com.soldalio.tablelampandroid.viewmodel.SplashViewModel

/**
 * 开机动画页
 */
class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>() {
    /**
     * Drives the delayed routing runnable and is shared by initViewAndData and onDestroy.
     */
    private var mHandler = Handler()
    override fun setViewModel(viewmodel: SplashViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        // Clears any pending routing run, so calling initViewAndData again does not queue a second
        // navigation.
        mHandler.removeCallbacks(mRunnable)
        val isAgree: Boolean = RxSPTool.getBoolean(SPConfig.SP_HAS_AGREE_BEFORE, false)
        // With prior consent, the delay, the request and the video start at once; otherwise the
        // same steps run only from the dialog's second callback.
        if (isAgree) {
            mHandler.postDelayed(mRunnable, 4000)
            LogUtil.d(
                "",
                "initViewAndData====isQrLogin==${PubShareUtil.isQrLogin}====getSessionId=${PubShareUtil.sessionId}"
            )
            // The token request is made unless this is a QR login with a non-empty session id;
            // only then is pad authorization checked instead.
            if (!PubShareUtil.isQrLogin || TextUtils.isEmpty(PubShareUtil.sessionId)) {
                viewmodel?.getIdToken()
            } else {
                viewmodel?.padcCheckAuthorixation()
            }
            //播放视频
            binding.splashVideoView.setZOrderOnTop(true)
            // Points at the raw resource named guide inside this app's own package.
            val uri = "android.resource://" + packageName.toString() + "/raw/guide"
            binding.splashVideoView.setVideoURI(Uri.parse(uri))
            binding.splashVideoView.setOnCompletionListener {
            }
            binding.splashVideoView.start()
            // The cover stays visible until the video is prepared, then hides 300 ms later.
            binding.splashVideoView.setOnPreparedListener {
                binding.rlCover.postDelayed({ binding.rlCover.setVisibility(View.GONE) }, 300)
            }
        } else {
            // The first callback only finishes the activity; the second stores consent and
            // initializes the SDK before repeating the startup steps.
            DialogUtil.showPrivacyAgreementDialog(this, null, null, null, {
                finish()
            }, {
                RxSPTool.putBoolean(this, SPConfig.SP_HAS_AGREE_BEFORE, true)
                MyApplication.getInstance().initSdk()
                mHandler.postDelayed(mRunnable, 4000)
                LogUtil.d(
                    "",
                    "initViewAndData====isQrLogin==${PubShareUtil.isQrLogin}====getSessionId=${PubShareUtil.sessionId}"
                )
                if (!PubShareUtil.isQrLogin || TextUtils.isEmpty(PubShareUtil.sessionId)) {
                    viewmodel?.getIdToken()
                } else {
                    viewmodel?.padcCheckAuthorixation()
                }
                //播放视频
                binding.splashVideoView.setZOrderOnTop(true)
                val uri =
                    "android.resource://" + this@SplashActivity.packageName.toString() + "/raw/guide"
                binding.splashVideoView.setVideoURI(Uri.parse(uri))
                binding.splashVideoView.setOnCompletionListener {
                }
                binding.splashVideoView.start()
                binding.splashVideoView.setOnPreparedListener {
                    binding!!.rlCover.postDelayed(
                        { binding!!.rlCover.setVisibility(View.GONE) },
                        300
                    )
                }
            }, false)
        }
    }

    /**
     * Runs 4 seconds after startup. A first launch goes to the guide. An isJumpMian of 1 clears
     * device data and opens the pad or phone login. A value of 2 opens the pad main page for a
     * tablet QR login, and otherwise MainActivity with a mode.
     */
    private val mRunnable = Runnable {
        //判断是否是第一次开启应用
        val isFirstOpen: Boolean =
            RxSPTool.getBoolean(SharedPreferencesConfig.SP_ISFIRST, true)
        RxSPTool.getBoolean(
            SharedPreferencesConfig.SP_ISFIRST_JUMP,
            true
        )
        LogUtil.d(
            "",
            "initViewAndData====isFirst==$isFirstOpen====viewmodel?.isJumpMian?.value=${viewmodel?.isJumpMian?.value}"
        )

        // 如果是第一次启动，则先进入功能引导页
        if (isFirstOpen) {
            PubShareUtil.clearDeviceData(this)
            startActivityClass(GuideActivity::class.java)
            finish()
        } else {
            if (viewmodel?.isJumpMian?.value == 1) {
                PubShareUtil.clearDeviceData(this)
                if (TabletUntil.isTablet(MyApplication.getInstance())) {
                    startActivityClass(LoginPadActivity::class.java)
                } else {
                    startActivityClass(LoginActivity::class.java)
                }
            } else if (viewmodel?.isJumpMian?.value == 2) {
                // 判断是否为扫码登录Pad
                if (PubShareUtil.isQrLogin && TabletUntil.isTablet(MyApplication.getInstance())
                ) {
                    // 扫码登录Pad，跳转到Pad端主页面
                    startActivityClass(MainPadActivity::class.java)
                } else {
                    val lastLoginUser =
                        RxSPTool.getString("lastUserMode")
                    // Example: userId u1 gives u1&&1, so the mode is 1 if lastUserMode equals that
                    // or is empty, and 2 otherwise.
                    val thisLoginUser =
                        RxSPTool.getString("userId") + "&&" + "1"
                    val map: MutableMap<String, Any> = HashMap()
                    // 与上次模式记录一致或无记录时使用模式1，否则使用模式2
                    if (TextUtils.equals(thisLoginUser, lastLoginUser) || lastLoginUser.isEmpty()) {
                        map["mode"] = 1
                    } else {
                        map["mode"] = 2
                    }
                    startActivityClass(
                        map, MainActivity::class.java
                    )
                    finish()
                }
            }
        }
        // This is reached on every branch, so the splash always finishes, including when
        // isJumpMian is neither 1 nor 2 and no screen is opened.
        finish()
    }

    override fun isNeedFullScreen(): Boolean {
        return true
    }


    override fun onDestroy() {
        // Cancels the pending routing so it cannot start another screen after the splash is
        // destroyed.
        mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }
}
