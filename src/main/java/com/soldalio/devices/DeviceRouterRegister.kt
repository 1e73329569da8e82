/*
 * Registers three route keys in RouterManager, each mapped to the fully qualified class name of a
 * device activity, so other components can open these screens by key.
 */
package com.soldalio.devices

import com.soldalio.baselibrary.util.IRouteRegister
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.devices.ui.activity.DeviceManageActivity
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.ui.activity.ScanAuthorizationActivity

/**
 * 设备组件路由注册
 */
object DeviceRouterRegister : IRouteRegister {

    override fun registerRoutes() {
        // Keys are plain strings, so callers must use exactly "device_network", "device_manage" or
        // "scan_authorization".
        RouterManager.registerRoute("device_network", DeviceNetworkActivity::class.java.name)
        RouterManager.registerRoute("device_manage", DeviceManageActivity::class.java.name)
        RouterManager.registerRoute("scan_authorization", ScanAuthorizationActivity::class.java.name)
    }
}
