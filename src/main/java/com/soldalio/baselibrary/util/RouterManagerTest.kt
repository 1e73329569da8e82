/*
 * Exercises RouterManager by registering a dummy route and logging lookups, without navigating.
 * The test entry stays in the shared route table afterwards, and the DEVICE_NETWORK check is true
 * only if RouteRegistry ran first and the device activity class was loadable.
 */
package com.soldalio.baselibrary.util

/**
 * 路由管理器测试类
 * 用于验证路由功能是否正常工作
 */
object RouterManagerTest {
    
    /**
     * 测试路由注册和跳转功能
     */
    fun testRouterFunctions() {
        LogUtil.d("RouterManagerTest", "开始测试路由功能")
        
        // 测试路由注册
        RouterManager.registerRoute("test_route", "com.test.TestActivity")
        val isRegistered = RouterManager.isRouteRegistered("test_route")
        LogUtil.d("RouterManagerTest", "测试路由是否注册: $isRegistered")
        
        // 测试获取所有路由
        val allRoutes = RouterManager.getAllRoutes()
        LogUtil.d("RouterManagerTest", "所有已注册路由: $allRoutes")
        
        // 测试预定义路由
        val isDeviceNetworkRegistered = RouterManager.isRouteRegistered(RouterManager.Routes.DEVICE_NETWORK)
        LogUtil.d("RouterManagerTest", "设备配网路由是否注册: $isDeviceNetworkRegistered")
        
        LogUtil.d("RouterManagerTest", "路由功能测试完成")
    }
}
