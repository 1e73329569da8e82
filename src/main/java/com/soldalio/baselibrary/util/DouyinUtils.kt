/*
 * Opens Douyin content (products, user profiles, videos, live rooms and web pages) by firing
 * ACTION_VIEW intents, and keeps no state between calls. Each public opener first asks
 * isDouyinAppInstalled whether the app's package is present. If it is, the opener tries a
 * snssdk1128 scheme intent pinned to that package. If the package is missing or that launch
 * throws, it falls back to an https link opened by whatever app handles it. Product requests reach
 * the browser through openDouyinProductDetail, and openDouyinContent dispatches by a type string
 * to the other openers. Failures are caught and logged through LogUtil rather than thrown to the
 * caller.
 */
package com.soldalio.baselibrary.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

/**
 * 抖音跳转工具类
 * 用于跳转到抖音APP或抖音商品详情页
 */
object DouyinUtils {
    
    /**
     * Used both for the installed check and for setPackage, so every scheme intent can only
     * resolve to this one app.
     */
    private const val DOUYIN_PACKAGE_NAME = "com.ss.android.ugc.aweme" // 抖音包名

    private const val DOUYIN_SCHEME = "snssdk1128" // 抖音Scheme

    /**
     * 检测抖音APP是否已安装
     */
    private fun isDouyinAppInstalled(context: Context): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is absent. Only that
        // exception is turned into false; any other exception reaches the caller's own catch
        // block.
        return try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(DOUYIN_PACKAGE_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 跳转到抖音商品详情页
     * @param context Android上下文
     * @param productId 商品ID（支持两种格式）
     *   1. 直接是商品meta_id（数字）：如 3655298816178201203
     *   2. 完整URL：如 https://haohuo.jinritemai.com/ecommerce/trade/detail/index.html?id=3655298816178201203
     */
    fun openDouyinProductDetail(context: Context, productId: String) {
        try {
            // 如果是纯数字ID，构建完整的商品详情页URL
            val targetUrl = if (productId.startsWith("http")) {
                productId // 直接使用完整URL
            } else {
                // 使用meta_id构建完整URL
                "https://haohuo.jinritemai.com/ecommerce/trade/detail/index.html?id=$productId"
            }

            // 通过ACTION_VIEW打开链接
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse(targetUrl)
            intent.data = uri

            // Android 11及以上版本受包可见性限制，直接视为可打开；低版本检查是否有应用能处理该链接
            val isAppOnline = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || 
                             intent.resolveActivity(context.packageManager) != null

            // 如果有应用可处理，则打开链接
            if (isAppOnline) {
                // The inner catch gives a launch failure its own log message, separate from
                // failures while building the URL.
                try {
                    context.startActivity(intent)
                    LogUtil.d("DouyinUtils", "成功跳转到抖音商品详情页: $targetUrl")
                } catch (e: Exception) {
                    LogUtil.e("DouyinUtils", "启动Intent失败: ${e.message}")
                }
            } else {
                LogUtil.e("DouyinUtils", "没有找到可以打开链接的应用")
            }

        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "跳转抖音商品详情页失败: ${e.message}")
        }
    }

    /**
     * 跳转到抖音商品页面（使用抖音Scheme）
     * @param context Android上下文
     * @param productId 商品ID
     * @param url 商品URL（可选）
     */
    fun openDouyinProductWithApp(context: Context, productId: String, url: String? = null) {
        try {
            // 首先检测抖音APP是否已安装
            val isDouyinInstalled = isDouyinAppInstalled(context)
            
            if (isDouyinInstalled) {
                // 抖音已安装，使用Scheme直接跳转到APP内部
                val douyinSchemeUrl = "$DOUYIN_SCHEME://ec_goods_detail?promotion_id=$productId"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(douyinSchemeUrl)
                // Pinned to the package, so if the app has no activity for this scheme,
                // startActivity throws. The catch below then lets execution fall through to the
                // browser path.
                intent.setPackage(DOUYIN_PACKAGE_NAME) // 明确指定抖音包名
 
                try {
                    context.startActivity(intent)
                    LogUtil.d("DouyinUtils", "使用抖音APP打开商品详情: $douyinSchemeUrl")
                    // The return is reached only after a successful launch; every other path
                    // continues to the browser fallback.
                    return
                } catch (e: Exception) {
                    LogUtil.w("DouyinUtils", "抖音APP启动失败，尝试浏览器: ${e.message}")
                }
            } else {
                LogUtil.d("DouyinUtils", "抖音APP未安装，使用浏览器打开")
            }
            
            // 抖音未安装或APP启动失败，使用浏览器打开
            if (!url.isNullOrEmpty()) {
                // 使用提供的URL在浏览器中打开
                openDouyinProductDetail(context, url)
            } else {
                // 使用商品ID构建的HTTPS链接在浏览器中打开
                openDouyinProductDetail(context, productId)
            }
            
        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "跳转失败，尝试浏览器打开: ${e.message}")
            // 作为最后手段，尝试浏览器打开
            if (!url.isNullOrEmpty()) {
                // This repeats the fallback above. openDouyinProductDetail catches its own
                // exceptions, so this second attempt cannot throw out of the method.
                openDouyinProductDetail(context, url)
            } else {
                openDouyinProductDetail(context, productId)
            }
        }
    }

    /**
     * 跳转到抖音用户主页
     * @param context Android上下文
     * @param userId 用户ID
     */
    fun openDouyinUserProfile(context: Context, userId: String) {
        try {
            if (isDouyinAppInstalled(context)) {
                // 使用抖音Scheme直接打开APP
                val scheme = "$DOUYIN_SCHEME://user/profile/$userId?refer=web&needlaunchlog=1"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(scheme)
                intent.setPackage(DOUYIN_PACKAGE_NAME)

                try {
                    context.startActivity(intent)
                    LogUtil.d("DouyinUtils", "使用抖音APP打开用户主页: $scheme")
                    return
                } catch (e: Exception) {
                    LogUtil.w("DouyinUtils", "抖音APP启动失败: ${e.message}")
                }
            }

            // APP未安装或启动失败，使用浏览器打开
            val webUrl = "https://www.douyin.com/user/$userId"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(webUrl)
            context.startActivity(intent)
            LogUtil.d("DouyinUtils", "使用浏览器打开用户主页: $webUrl")

        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "跳转用户主页失败: ${e.message}")
        }
    }

    /**
     * 跳转到抖音视频详情
     * @param context Android上下文
     * @param videoId 视频ID
     */
    fun openDouyinVideoDetail(context: Context, videoId: String) {
        try {
            if (isDouyinAppInstalled(context)) {
                // 使用抖音Scheme直接打开APP
                val scheme = "$DOUYIN_SCHEME://aweme/detail/$videoId?refer=web&needlaunchlog=1"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(scheme)
                intent.setPackage(DOUYIN_PACKAGE_NAME)

                try {
                    context.startActivity(intent)
                    LogUtil.d("DouyinUtils", "使用抖音APP打开视频详情: $scheme")
                    return
                } catch (e: Exception) {
                    LogUtil.w("DouyinUtils", "抖音APP启动失败: ${e.message}")
                }
            }

            // APP未安装或启动失败，使用浏览器打开
            val webUrl = "https://www.douyin.com/video/$videoId"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(webUrl)
            context.startActivity(intent)
            LogUtil.d("DouyinUtils", "使用浏览器打开视频详情: $webUrl")

        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "跳转视频详情失败: ${e.message}")
        }
    }

    /**
     * 跳转到抖音直播间
     * @param context Android上下文
     * @param roomId 直播间ID
     * @param userId 用户ID（可选）
     */
    fun openDouyinLiveRoom(context: Context, roomId: String, userId: String? = null) {
        try {
            if (isDouyinAppInstalled(context)) {
                // 使用抖音Scheme直接打开APP
                val scheme = if (userId != null) {
                    "$DOUYIN_SCHEME://live?room_id=$roomId&user_id=$userId&from=webview&refer=web"
                } else {
                    "$DOUYIN_SCHEME://live?room_id=$roomId&from=webview&refer=web"
                }
                
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(scheme)
                intent.setPackage(DOUYIN_PACKAGE_NAME)

                try {
                    context.startActivity(intent)
                    LogUtil.d("DouyinUtils", "使用抖音APP打开直播间: $scheme")
                    return
                } catch (e: Exception) {
                    LogUtil.w("DouyinUtils", "抖音APP启动失败: ${e.message}")
                }
            }

            // APP未安装或启动失败，使用浏览器打开
            val webUrl = "https://live.douyin.com/$roomId"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(webUrl)
            context.startActivity(intent)
            LogUtil.d("DouyinUtils", "使用浏览器打开直播间: $webUrl")

        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "跳转直播间失败: ${e.message}")
        }
    }

    /**
     * 跳转到加载网页的页面（在抖音内部打开）
     * @param context Android上下文
     * @param url 要加载的网页URL
     */
    fun openWebViewInDouyin(context: Context, url: String) {
        try {
            if (isDouyinAppInstalled(context)) {
                // 使用抖音Scheme在APP内部WebView打开
                val scheme = "$DOUYIN_SCHEME://webview?url=${Uri.encode(url)}&from=webview&hide_nav_bar=1&refer=web"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(scheme)
                intent.setPackage(DOUYIN_PACKAGE_NAME)

                try {
                    context.startActivity(intent)
                    LogUtil.d("DouyinUtils", "在抖音内打开网页: $scheme")
                    return
                } catch (e: Exception) {
                    LogUtil.w("DouyinUtils", "抖音APP启动失败: ${e.message}")
                }
            }

            // APP未安装或启动失败，使用浏览器打开
            val intent = Intent(Intent.ACTION_VIEW)
            // The fallback opens the original, unencoded url directly.
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            LogUtil.d("DouyinUtils", "使用浏览器打开网页: $url")

        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "打开网页失败: ${e.message}")
        }
    }

    /**
     * 检查设备是否可以打开网络页面
     * @param context Android上下文
     * @return 是否可以打开网页
     */
    fun canOpenWebPage(context: Context): Boolean {
        // This check works the same way as the one in openDouyinProductDetail, but on its own. It
        // uses a fixed https link, and the result does not depend on any id.
        return try {
            val testIntent = Intent(Intent.ACTION_VIEW)
            testIntent.data = Uri.parse("https://www.douyin.com")

            // 在Android 11及以上版本，受包可见性限制无法检测浏览器
            when {
                // On API 30 and above this returns true without testing, so true there does not
                // prove that a browser exists.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    true // 在Android 11+上默认返回true
                }
                else -> {
                    // 低版本Android使用传统检测方式
                    testIntent.resolveActivity(context.packageManager) != null
                }
            }
        } catch (e: Exception) {
            LogUtil.e("DouyinUtils", "检查网页打开能力失败: ${e.message}")
            false
        }
    }

    /**
     * 便捷方法：根据URL类型自动选择跳转方式
     * @param context Android上下文
     * @param type URL类型（product, user, video, live, webview）
     * @param id 相应的ID
     * @param extraParams 额外参数
     */
    fun openDouyinContent(context: Context, type: String, id: String, extraParams: Map<String, String>? = null) {
        // lowercase() makes the match case-insensitive; for example, "Live" and "LIVE" both reach
        // the live branch. extraParams is read only for "user_id" in the live case, and the
        // product case never passes a url, so it always falls back to building from id.
        when (type.lowercase()) {
            "product", "goods" -> openDouyinProductWithApp(context, id)
            "user", "profile" -> openDouyinUserProfile(context, id)
            "video", "aweme" -> openDouyinVideoDetail(context, id)
            "live" -> openDouyinLiveRoom(context, id, extraParams?.get("user_id"))
            "webview" -> openWebViewInDouyin(context, id)
            else -> {
                // An unknown type is logged as a warning, then treated as a product id rather than
                // ignored.
                LogUtil.w("DouyinUtils", "未知的跳转类型: $type")
                openDouyinProductWithApp(context, id)
            }
        }
    }
}
