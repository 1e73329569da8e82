/*
 * Keeps an in-memory table from route ID to activity class name and launches activities by looking
 * IDs up in it. initialize fills the table through RouteRegistry, registerRoute adds or overwrites
 * single entries, and registerModule delegates to an IRouteRegister. navigateTo and
 * navigateForResult resolve the class by name at call time, build an explicit Intent, and return
 * false instead of throwing when the route is missing or the launch fails. Routes must be
 * registered before navigating.
 */
package com.soldalio.baselibrary.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 简化的路由管理器
 * 提供活动跳转功能，支持动态路由注册
 */
object RouterManager {
    
    /**
     * 路由映射表
     * key: 路由ID
     * value: 目标Activity类名
     */
    private val routeMap = mutableMapOf<String, String>()
    
    /**
     * 已注册的模块
     */
    private val registeredModules = mutableSetOf<String>()
    
    /**
     * 预定义路由常量
     */
    object Routes {
        const val DEVICE_NETWORK = "device_network"
        const val DISCOVER = "discover"
        const val SCAN_AUTHORIZATION = "scan_authorization"
        const val DEVICE_MANAGE = "device_manage"
        const val CLOUD_SPACE = "cloud_space"
        const val CLOUD_RECORD = "cloud_record"

    }
    
    /**
     * 初始化路由管理器
     */
    fun initialize(context: Context) {
        // 注册所有已知路由
        RouteRegistry.registerAllRoutes()
        
        // The count includes any routes registered before initialize, since the map is not cleared
        // first.
        LogUtil.d("RouterManager", "路由管理器初始化完成，已注册路由数量: ${routeMap.size}")
    }
    
    /**
     * 注册路由
     */
    fun registerRoute(route: String, className: String) {
        // A duplicate route ID replaces the earlier class name, so the last registration wins.
        routeMap[route] = className
        LogUtil.d("RouterManager", "注册路由: $route -> $className")
    }
    
    /**
     * 注册模块
     */
    fun registerModule(moduleRegister: IRouteRegister, moduleName: String) {
        try {
            moduleRegister.registerRoutes()
            // Recorded only after registerRoutes returns normally; a module that throws is not
            // marked registered, though routes it added before throwing stay in the map.
            registeredModules.add(moduleName)
            LogUtil.d("RouterManager", "模块路由注册成功: $moduleName")
        } catch (e: Exception) {
            LogUtil.e("RouterManager", "模块路由注册失败: $moduleName, 错误: ${e.message}")
        }
    }
    
    /**
     * 检查模块是否已注册
     */
    fun isModuleRegistered(moduleName: String): Boolean {
        return registeredModules.contains(moduleName)
    }
    
    /**
     * 根据路由ID跳转到指定Activity
     */
    fun navigateTo(context: Context, route: String, bundle: Bundle? = null): Boolean {
        val className = routeMap[route]
        // An empty class name is treated the same as a missing route.
        if (className.isNullOrEmpty()) {
            LogUtil.e("RouterManager", "未找到路由: $route")
            return false
        }
        
        return try {
            val activityClass = Class.forName(className)
            val intent = Intent(context, activityClass)
            
            // 如果有参数，传递给目标Activity
            bundle?.let {
                intent.putExtras(it)
            }
            
            // 如果上下文不是Activity，需要添加NEW_TASK标志
            if (context !is android.app.Activity) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            context.startActivity(intent)
            
            LogUtil.d("RouterManager", "跳转成功: $route -> $className")
            true
        } catch (e: Exception) {
            // Class lookup failures and launch errors, such as an activity not declared in the
            // manifest, end up here and are reported as false.
            LogUtil.e("RouterManager", "跳转失败: $route -> $className, 错误: ${e.message}")
            false
        }
    }
    
    /**
     * 根据路由ID跳转到指定Activity (需要返回结果)
     */
    fun navigateForResult(
        activity: android.app.Activity,
        route: String,
        requestCode: Int,
        bundle: Bundle? = null
    ): Boolean {
        val className = routeMap[route]
        if (className.isNullOrEmpty()) {
            LogUtil.e("RouterManager", "未找到路由: $route")
            return false
        }
        
        return try {
            val activityClass = Class.forName(className)
            val intent = Intent(activity, activityClass)
            
            // 如果有参数，传递给目标Activity
            bundle?.let {
                intent.putExtras(it)
            }
            
            // The result comes back to this activity's onActivityResult with the same requestCode.
            activity.startActivityForResult(intent, requestCode)
            
            LogUtil.d("RouterManager", "跳转成功(ForResult): $route -> $className")
            true
        } catch (e: Exception) {
            LogUtil.e("RouterManager", "跳转失败(ForResult): $route -> $className, 错误: ${e.message}")
            false
        }
    }
    
    /**
     * 检查路由是否已注册
     */
    fun isRouteRegistered(route: String): Boolean {
        return routeMap.containsKey(route)
    }
    
    /**
     * 获取所有已注册的路由
     */
    fun getAllRoutes(): Map<String, String> {
        // Returns a copy, so callers cannot change the routing table through it.
        return routeMap.toMap()
    }
    
    /**
     * 清除所有路由
     */
    fun clearAllRoutes() {
        // Module names are kept, so isModuleRegistered still returns true after clearing.
        routeMap.clear()
        LogUtil.d("RouterManager", "清除所有路由")
    }
}
