/*
 * Drives the lamp Wi-Fi set-up under Robolectric: a signed-in account opens the set-up from the
 * home screen, picks a network, shows a Wi-Fi QR code, and a simulated lamp scans it and is named
 * and bound. openSetUp fakes the phone's radios before any screen is built: permissions, two scan
 * results, an internet-capable network, and location on. current picks the newest fragment of a
 * type so a test can reach the step on screen. Some tests click through the screens; others call
 * doCommand with wifiBundle to jump straight to a step. Every test starts signed out through the
 * @Before hook and signs in itself.
 */
package com.soldalio.devices

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.devices.DeviceTestSupport.app
import com.soldalio.devices.DeviceTestSupport.press
import com.soldalio.devices.DeviceTestSupport.qrText
import com.soldalio.devices.DeviceTestSupport.shownDialog
import com.soldalio.devices.DeviceTestSupport.signIn
import com.soldalio.devices.DeviceTestSupport.waitUntil
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.ui.dialog.AuthConfirmDialog
import com.soldalio.devices.ui.dialog.AuthResultDialog
import com.soldalio.devices.ui.fragment.DeviceQrScanFragment
import com.soldalio.devices.ui.fragment.ScanWifiInfoReceiver
import com.soldalio.devices.ui.fragment.WifiConnectingSimpleFragment
import com.soldalio.devices.ui.fragment.WifiInfoFragment
import com.soldalio.devices.ui.fragment.WifiListDialogFragment
import com.soldalio.devices.util.DeviceNetworkMqttHelper
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.LampServer
import lampserver.SetupLamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowScanResult
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LampSetUpTest {
    /**
     * Account used for every sign-in here; the refused-binding test registers its lamp to a
     * different number so the two accounts differ.
     */
    private val phone = "13800001111"

    @Before
    fun start() = DeviceTestSupport.startSignedOut()

    /** Home's "bind a lamp" opens the set-up over the lamp home; the set-up screen is built from that intent. */
    private fun openSetUp(): DeviceNetworkActivity {
        // Location, nearby-Wi-Fi and change-Wi-Fi permissions are granted before any activity is
        // built, so they are already held when the set-up screens start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
            Manifest.permission.CHANGE_WIFI_STATE)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        // Both networks share a name prefix but not a band: 2437 MHz is in the 2.4 GHz band and
        // 5180 MHz in the 5 GHz band.
        shadowOf(wifi).setScanResults(listOf(
            ShadowScanResult.newInstance("Home-2G", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2437),
            ShadowScanResult.newInstance("Home-5G", "00:11:22:33:44:56", "[WPA2-PSK-CCMP]", -40, 5180)))
        val net = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is given internet capability on a fresh capabilities object, and
        // location with GPS is switched on just below, all before HomeActivity exists.
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setLocationEnabled(true)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<android.view.View>(com.soldalio.tablelampandroid.R.id.rl_bind_lamp).performClick()
        // nextStartedActivity pops intents in the order they were started, so the first pop is the
        // set-up intent and the second, checked on the next line, must be MainActivity; swapping
        // the two calls would build the set-up from MainActivity's intent.
        val setUp = shadowOf(home).nextStartedActivity
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The set-up is built from the captured intent, so any extras Home put on it reach
        // DeviceNetworkActivity.
        return Robolectric.buildActivity(DeviceNetworkActivity::class.java, setUp).setup().get()
    }

    /**
     * Returns the last added fragment of the type, the newest step of that kind; throws
     * NoSuchElementException if none is attached.
     */
    private fun <T> DeviceNetworkActivity.current(type: Class<T>): T =
        supportFragmentManager.fragments.filterIsInstance(type).last()

    @Test
    fun aNewLampJoinsTheWifiFromTheQrCodeAndIsBoundUnderItsName() {
        // LAMP-A is registered to this account before sign-in, so the account starts with one lamp
        // and the device count at the end reaches 2 only once the new lamp is bound.
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        signIn(phone)
        val setUp = openSetUp()
        val wifiInfo = setUp.current(WifiInfoFragment::class.java)
        val form = wifiInfo.binding
        // Only the 2.4 GHz network is offered.
        waitUntil(Duration.ofMillis(500)) { !wifiInfo.isScanning }
        form.btnSelectWifi.performClick()
        // The Wi-Fi list dialog may be attached to the fragment's child manager or to the
        // activity's, so both are searched, here and when the list is read.
        waitUntil { wifiInfo.childFragmentManager.fragments.any { it is WifiListDialogFragment } || setUp.supportFragmentManager.fragments.any { it is WifiListDialogFragment } }
        val list = (wifiInfo.childFragmentManager.fragments + setUp.supportFragmentManager.fragments)
            .filterIsInstance<WifiListDialogFragment>().first().requireView().findViewById<RecyclerView>(R.id.recycler_wifi_list)
        // Of the two results, Home-5G at 5180 MHz is left out and Home-2G at 2437 MHz stays, so
        // the adapter holds one row.
        assertEquals(1, list.adapter!!.itemCount)
        // Tapping that row fills the name field; the password is typed by hand.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Home-2G", form.editWifiName.text.toString())
        form.editWifiPassword.setText("secret123")
        form.btnNext.performClick()
        // Waits for the QR step to be resumed, not merely added, before its code is read.
        waitUntil { setUp.supportFragmentManager.fragments.any { it is DeviceQrScanFragment && it.isResumed } }

        // The lamp reads the code once the app listens on MQTT.
        val qr = setUp.current(DeviceQrScanFragment::class.java)
        waitUntil { DeviceNetworkMqttHelper.getInstance().isConnected() }
        // Advancing the paused main looper by three seconds lets delayed main-thread work run
        // before the QR image is decoded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val text = qr.binding.ivQrCode.qrText()
        // A standard Wi-Fi QR payload: type WPA, then the typed password and the chosen network
        // name, in that order; more fields may follow this prefix.
        assertTrue(text.startsWith("WIFI:T:WPA;P:secret123;S:Home-2G;"))
        // The simulated lamp scans the payload under a new device id and must accept it.
        assertTrue(SetupLamp.scan(text, "LAMP-NEW"))

        // The naming dialog is recognised by its device-name field.
        waitUntil { shownDialog()?.findViewById<EditText>(R.id.et_device_name) != null }
        val naming = shownDialog()!!
        naming.findViewById<EditText>(R.id.et_device_name).setText("卧室台灯")
        naming.press(R.id.btn_confirm)
        // Confirming the name ends the set-up, so the activity finishes.
        waitUntil(Duration.ofMillis(500)) { setUp.isFinishing }
        val login = LoginViewModel()
        login.getDeviceList()
        // A fresh LoginViewModel reads the device list; 2 counts LAMP-A plus the lamp just bound.
        waitUntil { login.deviceCount.value == 2 }
    }

    /**
     * Builds the bundle the Wi-Fi step passes on: network Home-2G and its password, then each
     * extra pair, so an extra reusing one of these keys replaces the default.
     */
    private fun wifiBundle(vararg extra: Pair<String, String>) = android.os.Bundle().apply {
        putString("KEY_BUNDLE_WIFI_NAME", "Home-2G")
        putString("KEY_BUNDLE_WIFI_PW", "secret123")
        extra.forEach { putString(it.first, it.second) }
    }

    @Test
    fun theHowToVideoOpensFullScreenUntilClosed() {
        signIn(phone)
        val wifiInfo = openSetUp().current(WifiInfoFragment::class.java)
        // The play control opens a dialog whose content root holds the player view first and a
        // close control second.
        wifiInfo.binding.commonContext.yindaoPlay.performClick()
        val video = shownDialog()!!
        val root = video.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        assertTrue(root.getChildAt(0) is com.soldalio.baselibrary.ui.view.player.VLCPlayerView)
        // The clip is copied out of the app's raw resources for the player.
        assertTrue(app.cacheDir.listFiles()!!.any { it.name.startsWith("yindao") && it.length() > 0 })
        // Clicking the root's second child closes the dialog.
        root.getChildAt(1).performClick()
        assertTrue(!video.isShowing)
    }

    @Test
    fun aLampBoundToAnotherAccountIsRefusedWithTheServersReason() {
        LampServer.addDevice("13900002222", "LAMP-B", "别人的台灯")
        signIn(phone)
        val setUp = openSetUp()
        // doCommand skips the Wi-Fi form: the Wi-Fi step's next action with wifiBundle moves
        // straight on to the QR step.
        setUp.doCommand(DeviceNetworkActivity.TAG_WIFI_SETTING_FRAGMENT, DeviceNetworkActivity.ACTION_NEXT, wifiBundle())
        waitUntil { DeviceNetworkMqttHelper.getInstance().isConnected() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // LAMP-B belongs to another account, so this scan ends in the server's refusal text in the
        // message dialog.
        SetupLamp.scan(setUp.current(DeviceQrScanFragment::class.java).binding.ivQrCode.qrText(), "LAMP-B")
        waitUntil { shownDialog()?.findViewById<android.widget.TextView>(R.id.tv_message)?.text == "该设备已被其他用户绑定" }
        shownDialog()!!.press(R.id.btn_confirm)
        // Confirming the refusal removes the QR step from the activity.
        assertTrue(setUp.supportFragmentManager.fragments.none { it is DeviceQrScanFragment })
    }

    @Test
    fun theConnectingStepsCheckTheBindingThenAskForTheName() {
        signIn(phone)
        // The lamp came online while nobody listened; the connecting steps find it free to bind.
        SetupLamp.scan("WIFI:T:WPA;P:secret123;S:Home-2G;IP:deprecated;U:1;", "LAMP-NEW")
        val setUp = openSetUp()
        setUp.doCommand(DeviceNetworkActivity.TAG_WIFI_SETTING_FRAGMENT, DeviceNetworkActivity.ACTION_NEXT, wifiBundle())
        waitUntil { setUp.supportFragmentManager.fragments.any { it is DeviceQrScanFragment && it.isResumed } }
        // The QR step's next action with a device id skips the scan and starts the connecting
        // steps for LAMP-NEW.
        setUp.doCommand(DeviceNetworkActivity.TAG_DEVICE_QR_SCAN_FRAGMENT, DeviceNetworkActivity.ACTION_NEXT,
            wifiBundle(DeviceQrScanFragment.KEY_BUNDLE_DEVICE_ID to "LAMP-NEW"))
        waitUntil { setUp.supportFragmentManager.fragments.any { it is WifiConnectingSimpleFragment } }
        // Wi-Fi, network and server steps take a few seconds each, then the binding check; the QR step asks for the name.
        waitUntil(Duration.ofMillis(500)) { shownDialog()?.findViewById<EditText>(R.id.et_device_name) != null }
        // By the time the name is asked, the connecting fragment has been removed.
        assertTrue(setUp.supportFragmentManager.fragments.none { it is WifiConnectingSimpleFragment })
    }

    @Test
    fun unwiredAuthorisationDialogsAndTheScanReceiverWorkWhereTheirCodeSays() {
        signIn(phone)
        val setUp = openSetUp()
        val wifiInfo = setUp.current(WifiInfoFragment::class.java)
        waitUntil(Duration.ofMillis(500)) { !wifiInfo.isScanning }
        // isScanning is forced back on so the receiver call can be seen to clear it.
        wifiInfo.isScanning = true
        // The receiver is built and called directly with a scan-results intent rather than
        // registered, so onReceive is tested by itself.
        ScanWifiInfoReceiver(app.getSystemService(Context.WIFI_SERVICE) as WifiManager, wifiInfo)
            .onReceive(app, android.content.Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        assertTrue(!wifiInfo.isScanning)

        var answers = listOf<String>()
        // Both callbacks append to answers; this test presses only confirm, so the no callback is
        // not expected to run.
        AuthConfirmDialog.newInstance("授权确认", "允许平板使用台灯？", "书桌台灯", { answers += "yes" }, { answers += "no" })
            .show(setUp.supportFragmentManager, "confirm")
        waitUntil { shownDialog()?.findViewById<android.widget.TextView>(R.id.tv_device_name)?.text == "书桌台灯" }
        shownDialog()!!.press(R.id.btn_confirm)
        AuthResultDialog.newInstance(true, "授权成功", "平板已可使用", { answers += "done" }).show(setUp.supportFragmentManager, "result")
        waitUntil { shownDialog()?.findViewById<android.widget.TextView>(R.id.tv_title)?.text == "授权成功" }
        shownDialog()!!.press(R.id.btn_confirm)
        // Only the confirm and done callbacks ran, in the order the two dialogs were pressed.
        assertEquals(listOf("yes", "done"), answers)
    }
}
