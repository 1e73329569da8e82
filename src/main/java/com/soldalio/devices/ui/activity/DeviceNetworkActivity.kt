/*
 * Runs a device network setup flow in one container: a Wi-Fi info step, then a device QR scan
 * step, then a connecting step. Each step reports to doCommand with its tag and an action, and the
 * activity picks the next fragment, a back step or finishing. The first step is never put on the
 * back stack, so back closes the activity there, while later steps pop one at a time. The screen
 * stays on while the activity lives, and sound playback stops on pause and destroy.
 */
package com.soldalio.devices.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.ActivityDeviceNetworkBinding
import com.soldalio.devices.ui.fragment.DeviceQrScanFragment
import com.soldalio.devices.ui.fragment.WifiConnectingSimpleFragment
import com.soldalio.devices.ui.fragment.WifiInfoFragment
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel

class DeviceNetworkActivity : BaseActivity<ActivityDeviceNetworkBinding, DeviceNetworkViewModel>() {

    /**
     * Checked in onResume; when set, it is cleared and the connecting fragment is shown.
     */
    private var delayNext: Boolean = false
    private lateinit var mFragmentWifiInfo: WifiInfoFragment
    private lateinit var mFragmentDeviceQrScan: DeviceQrScanFragment
    private lateinit var mFragmentConnecting: WifiConnectingSimpleFragment
    /**
     * Last fragment passed to nextFragment; permission results are forwarded to it.
     */
    private var mCurrentFragment: Fragment?=null
    private var mWifiInfoBundle : Bundle?=null


    /**
     * Prefix of back stack entry names; the fragment's simple class name follows it.
     */
    private val stackName="fragment.network.tag."

    override fun setViewModel(viewmodel: DeviceNetworkViewModel) {
        binding.viewmodel=viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(android.R.color.white, true)
        // Cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mFragmentWifiInfo=WifiInfoFragment.newInstance()
        // Goes in without a back stack entry; see nextFragment.
        nextFragment(mFragmentWifiInfo)

        val userId = PubShareUtil.getUserId(this)
        LogUtil.d("DeviceNetworkActivity ", "获取用户ID: userId:$userId====")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mCurrentFragment?.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    /**
     * Unknown from and action pairs fall through and do nothing. The bundle from the Wi-Fi step
     * becomes the QR scan fragment's arguments, and the bundle from the scan step becomes the
     * connecting fragment's arguments.
     */
    fun doCommand(from:String, action:String, bundle: Bundle){
        when(from){
            TAG_WIFI_SETTING_FRAGMENT->{
                if(action == ACTION_NEXT){
                    bundle.getString("KEY_BUNDLE_WIFI_NAME")
                    mFragmentDeviceQrScan = DeviceQrScanFragment.newInstance()
                    mFragmentDeviceQrScan.arguments=bundle
                    mWifiInfoBundle=bundle
                    nextFragment(mFragmentDeviceQrScan)
                }
            }
            TAG_DEVICE_QR_SCAN_FRAGMENT->{
                if(action == ACTION_NEXT){
                    // Stopped again by Mp3Util.stop in onPause and onDestroy.
                    Mp3Util.play(R.raw.connect_qcr_success)
                    mFragmentConnecting=WifiConnectingSimpleFragment.getInstance().also {
                        it.arguments=bundle
                    }
                    nextFragment(mFragmentConnecting)
                }else if(action== ACTION_CLOSE){
                    // Goes through the same back rules, so this pops one step or, on the first
                    // screen, finishes.
                    onBackPressed()
                }
            }
            TAG_WIFI_CONNECTING_PROCESS_FRAGMENT->{
                if(action== ACTION_RE_TRY){
                    // Undoes only the latest transaction synchronously, which brings back the
                    // fragment that transaction replaced.
                    supportFragmentManager.popBackStackImmediate()
                    return
                }else if(action== ACTION_COMPLETE_SUCCESS){
                    // Hands RESULT_OK to a caller that started this activity for a result.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if(delayNext){
            delayNext=false
            nextFragment(mFragmentConnecting)
        }
    }
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        // 第一屏直接关闭当前页面
        if(fragments.contains(mFragmentWifiInfo)){
            finish()
            return
        }
        // Falls back to the default handling when there is nothing left to pop.
        if(!supportFragmentManager.popBackStackImmediate()){
            super.onBackPressed()
        }
    }

    private fun nextFragment(fragment: Fragment) {
        mCurrentFragment=fragment
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.fragment_container, fragment)

        transaction.also {
            // Skipping the first screen means a pop can never empty the container. Each later step
            // gets a named entry, for example fragment.network.tag.DeviceQrScanFragment.
            it.takeIf { fragment != mFragmentWifiInfo }?.also {
                transaction.addToBackStack(stackName+fragment.javaClass.simpleName)
            }
        }
        // commit runs later on the main thread, and it throws if the activity state has already
        // been saved.
        transaction.commit()
    }

    override fun onPause() {
        super.onPause()
        Mp3Util.stop()
    }

    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Mp3Util.stop()
        super.onDestroy()
    }

    companion object {
        const val TAG = "DeviceNetworkActivity"

        const val ACTION_NEXT:String="action_next"

        const val ACTION_CLOSE:String="acton_close"
        //退回第一步重新开始绑定
        const val ACTION_RE_TRY:String="action_retry"
        //绑定已经完成
        const val ACTION_COMPLETE_SUCCESS:String="action_complete_success"

        const val TAG_WIFI_SETTING_FRAGMENT:String="wifi_setting_fragment"
        const val TAG_DEVICE_QR_SCAN_FRAGMENT:String="device_qr_scan_fragment"
        const val TAG_WIFI_CONNECTING_PROCESS_FRAGMENT:String="wifi_connecting_process_fragment"

        @JvmStatic
        fun openActivity(contextActivity: Activity) {
            val intent = Intent(contextActivity, DeviceNetworkActivity::class.java)
            contextActivity.startActivity(intent)
        }
    }
}
