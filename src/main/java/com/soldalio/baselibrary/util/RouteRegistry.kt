/*
 * Fills RouterManager's route table at startup from a fixed map of route IDs to activity class
 * names, keeping only entries whose class can be loaded. registerAllRoutes probes each name and
 * passes the loadable ones to RouterManager.registerRoute, so modules absent from the build are
 * skipped. getAllKnownRoutes and isKnownRoute report what the map lists, not what was actually
 * registered.
 */
package com.soldalio.baselibrary.util

/**
 * 路由注册中心
 * 用于模块化路由管理
 */
object RouteRegistry {
    
    /**
     * 所有已知路由映射
     * key: 路由ID
     * value: 目标Activity类名
     */
    private val knownRoutes = mapOf(
        // Device模块路由
        RouterManager.Routes.DEVICE_NETWORK to "com.soldalio.devices.ui.activity.DeviceNetworkActivity",
        RouterManager.Routes.DEVICE_MANAGE to "com.soldalio.devices.ui.activity.DeviceManageActivity", 
        RouterManager.Routes.SCAN_AUTHORIZATION to "com.soldalio.devices.ui.activity.ScanAuthorizationActivity",
        
        // CloudSpace模块路由
        RouterManager.Routes.CLOUD_SPACE to "com.soldalio.cloudspace.ui.activity.CloudSpaceActivity",
        RouterManager.Routes.CLOUD_RECORD to "com.soldalio.cloudspace.ui.activity.CloudRecordActivity",
    )
    
    /**
     * 注册所有已知路由
     * 在应用启动时调用
     */
    fun registerAllRoutes() {
        // Counts only routes whose class loaded, so the final log reports registered entries
        // rather than the map size.
        var registeredCount = 0
        knownRoutes.forEach { (route, className) ->
            // 检查类是否存在
            if (isClassAvailable(className)) {
                RouterManager.registerRoute(route, className)
                registeredCount++
                LogUtil.d("RouteRegistry", "注册路由: $route -> $className")
            } else {
                LogUtil.d("RouteRegistry", "跳过不可用路由: $route -> $className")
            }
        }
        LogUtil.d("RouteRegistry", "路由注册完成，成功注册 $registeredCount 个路由")
    }
    
    /**
     * 检查类是否在类路径中存在
     */
    private fun isClassAvailable(className: String): Boolean {
        return try {
            // Class.forName also runs the class's static initialisation; only
            // ClassNotFoundException is caught, so other load errors propagate to the caller.
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
    
    /**
     * 获取所有已知路由
     */
    fun getAllKnownRoutes(): Map<String, String> = knownRoutes.toMap()
    
    /**
     * 检查路由是否已知
     */
    fun isKnownRoute(route: String): Boolean = knownRoutes.containsKey(route)
}
