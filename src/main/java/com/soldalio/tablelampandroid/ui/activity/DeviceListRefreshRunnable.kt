/*
 * Each run reloads the device list through the main activity's view model.
 */
package com.soldalio.tablelampandroid.ui.activity

class DeviceListRefreshRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.viewmodel?.getDeviceList(true, true)
    }
}
