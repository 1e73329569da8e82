/*
 * Opens a JD product page through the JD app's deep link when the app is found and the id is not a
 * link, and otherwise through a browser view of the web page. Every stage logs its failures
 * instead of throwing them to the caller.
 */
package com.soldalio.baselibrary.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * 京东跳转工具类
 * 用于跳转到京东APP或京东商品详情页
 */
object JDUtils {

    private const val JD_PACKAGE_NAME = "com.jingdong.app.mall" // 京东包名

    /**
     * 检测京东APP是否已安装
     */
    private fun isJDAppInstalled(context: Context): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is the only signal used to decide the app is missing.
            context.packageManager.getPackageInfo(JD_PACKAGE_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 跳转到京东商品详情页
     * Opens the product in the JD app when it is installed, otherwise in a browser. productId may
     * also be a full https link, which is then opened in the browser as given.
     */
    fun openJDProductWithApp(context: Context, productId: String) {
        try {
            if (!productId.startsWith("http") && isJDAppInstalled(context)) {
                // The deep link carries a JSON object naming the product page and the skuId; it is
                // URL-encoded below because it holds quotes and braces.
                val params = "{\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"$productId\"}"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("openapp.jdmobile://virtual?params=${Uri.encode(params)}")
                intent.setPackage(JD_PACKAGE_NAME)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                    LogUtil.d("JDUtils", "使用京东APP打开商品详情: $productId")
                    // Returning here skips the browser fallback. An exception from startActivity,
                    // for example when no activity resolves the intent, falls through to the
                    // browser instead.
                    return
                } catch (e: Exception) {
                    LogUtil.w("JDUtils", "京东APP启动失败，尝试浏览器: ${e.message}")
                }
            } else {
                LogUtil.d("JDUtils", "京东APP未安装，使用浏览器打开")
            }

            // 京东未安装或APP启动失败，使用浏览器打开
            val webUrl = if (productId.startsWith("http")) productId else "https://item.jd.com/$productId.html"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(webUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            LogUtil.d("JDUtils", "使用浏览器打开商品详情: $webUrl")
        } catch (e: Exception) {
            LogUtil.e("JDUtils", "跳转京东商品详情页失败: ${e.message}")
        }
    }
}
