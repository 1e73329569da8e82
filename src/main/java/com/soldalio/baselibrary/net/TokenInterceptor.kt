/*
 * Adds client headers to every outgoing request before passing it down the OkHttp chain: source
 * and app-channel, a stored token when one exists, a random Request-Id and the app version.
 */
package com.soldalio.baselibrary.net

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.RxSPTool
import java.io.IOException
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var httpUrl = chain.request()
        var loginToken = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)?:""
        // fall back to the plain "token" key when no login token is stored
        val token = if(loginToken.isNotEmpty()) loginToken else RxSPTool.getString("token") ?: ""
        // header() replaces any header of the same name already on the request instead of adding a
        // second one.
        var builder = httpUrl.newBuilder().header("source", "android")
        if ("huawei".isNotEmpty()) {
            builder.header("app-channel", "huawei")
        }
        // If neither preference key holds a token, the token header is left off entirely.
        if (token.isNotEmpty()) {
            builder.header("token", token)
        }
        var uuid= UUID.randomUUID().toString()
        builder.header("Request-Id", uuid)
        builder.header("app_version", AppUtils.getVersionName())
        return chain.proceed(builder.build())
    }
}
