/*
 * Builds AgentWeb-hosted WebViews inside a container view of an Activity and returns the AgentWeb
 * object. Each factory runs the same builder chain (orange two-pixel progress indicator, strict
 * security check, asking before opening other apps, intercepting unknown URLs), then applies one
 * fixed set of WebSettings and a transparent background. The URL variants start loading inside the
 * chain with go(url), so the settings are applied after the load request is issued. The HTML
 * variants finish the chain with get(), apply the settings, and only then load the string.
 * Overloads differ only in whether the caller supplies the WebViewClient or the WebChromeClient;
 * the other slot gets an empty anonymous subclass.
 */
package com.soldalio.baselibrary.util

import android.app.Activity
import android.graphics.Color
import android.widget.FrameLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

/**
 * WebView管理器
 * 提供统一的WebView配置和样式管理
 */
class WebViewManager private constructor() {
    
    /**
     * Holds a lazily created single manager; the manager keeps no state of its own, so the
     * singleton only shares the factory methods.
     */
    companion object {
        @Volatile
        private var managerInstance: WebViewManager? = null
        
        /**
         * The first check skips the lock once an instance exists; the second check inside
         * synchronized stops two threads that both saw null from creating two managers.
         */
        fun getInstance(): WebViewManager {
            return managerInstance ?: synchronized(this) {
                managerInstance ?: WebViewManager().also { managerInstance = it }
            }
        }

        /**
         * On the JVM, the property getter would otherwise be named getInstance() and clash with
         * the function above, so it is renamed to instanceValue.
         */
        @get:JvmName("instanceValue")
        val instance: WebViewManager
            get() = getInstance()
    }
    
    /**
     * 创建AgentWeb实例
     * @param activity 当前Activity
     * @param container 容器ViewId
     * @param url 要加载的URL
     * @return AgentWeb实例
     */
    fun createAgentWeb(
        activity: Activity,
        container: Int,
        url: String
    ): AgentWeb {
        // The layout params -1, -1 are MATCH_PARENT for width and height, so the WebView fills the
        // container found by id; both client slots get empty subclasses, which keep the base class
        // behaviour.
        val agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(activity.findViewById(container), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#FF6A1B"), 2) // 橙色进度条
            .setWebViewClient(object : WebViewClient() {})
            .setWebChromeClient(object : WebChromeClient() {})
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
        
        // 配置WebView设置
        val webView = agentWeb.webCreator.webView
        // The settings object belongs to the WebView just created, so these values affect only
        // this instance and apply to pages loaded after they are set.
        val webSettings = webView.settings
        // textZoom 100 sets the text scaling percentage; default size 16 applies where the page
        // gives no size, and any font smaller than 12 is drawn at 12.
        webSettings.apply {
            // 设置文字缩放比例为100%
            textZoom = 100
            defaultFontSize = 16
            minimumFontSize = 12
            
            // 启用缩放，隐藏缩放控制按钮
            setSupportZoom(true)
            // Built-in zoom turns on pinch zooming, and with displayZoomControls false no
            // on-screen zoom buttons appear.
            builtInZoomControls = true
            displayZoomControls = false
            // A wide viewport honours the page's viewport meta tag, and overview mode zooms out so
            // a wide page first fits the screen width.
            useWideViewPort = true
            loadWithOverviewMode = true
            
            // 设置文本编码
            defaultTextEncodingName = "UTF-8"
        }
        
        // 确保WebView背景透明
        webView.setBackgroundColor(0x00000000)
        
        // The AgentWeb is returned already loading the URL; the caller keeps it, for example to
        // reach the WebView through webCreator.
        return agentWeb
    }

    /**
     * 创建AgentWeb实例，容器参数名为 containerId；the same view as above.
     */
    fun createAgentWeb(containerId: Int, activity: Activity, url: String): AgentWeb =
        createAgentWeb(activity, containerId, url)
    
    /**
     * 创建AgentWeb实例 - 使用自定义WebViewClient
     * @param activity 当前Activity
     * @param container 容器ViewId
     * @param url 要加载的URL
     * @param webViewClient 自定义WebViewClient
     * @return AgentWeb实例
     */
    fun createAgentWeb(
        activity: Activity,
        container: Int,
        url: String,
        webViewClient: WebViewClient
    ): AgentWeb {
        // Same as the default URL factory except that the caller's WebViewClient replaces the
        // empty one, so page navigation callbacks go to it.
        val agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(activity.findViewById(container), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#FF6A1B"), 2)
            .setWebViewClient(webViewClient)
            .setWebChromeClient(object : WebChromeClient() {})
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
        
        // 配置WebView设置（与默认方法相同）
        val webView = agentWeb.webCreator.webView
        // These settings match the default URL factory value for value; a change here needs the
        // same change in every factory to keep the views alike.
        val webSettings = webView.settings
        webSettings.apply {
            textZoom = 100
            defaultFontSize = 16
            minimumFontSize = 12
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
        }
        // An ARGB value with a zero alpha byte, so the container's background shows through
        // wherever the page draws nothing.
        webView.setBackgroundColor(0x00000000)
        
        return agentWeb
    }
    
    /**
     * 创建AgentWeb实例 - 使用自定义WebChromeClient
     * @param activity 当前Activity
     * @param container 容器ViewId
     * @param url 要加载的URL
     * @param webChromeClient 自定义WebChromeClient
     * @return AgentWeb实例
     */
    fun createAgentWeb(
        activity: Activity,
        container: Int,
        url: String,
        webChromeClient: WebChromeClient
    ): AgentWeb {
        // Same as the default URL factory except that the caller's WebChromeClient replaces the
        // empty one, so title, progress and dialog callbacks go to it.
        val agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(activity.findViewById(container), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#FF6A1B"), 2)
            .setWebViewClient(object : WebViewClient() {})
            .setWebChromeClient(webChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
        
        // 配置WebView设置（与默认方法相同）
        val webView = agentWeb.webCreator.webView
        // Applied after go(url), as in the other URL factories.
        val webSettings = webView.settings
        webSettings.apply {
            textZoom = 100
            defaultFontSize = 16
            minimumFontSize = 12
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
        }
        webView.setBackgroundColor(0x00000000)
        
        return agentWeb
    }
    
    /**
     * 创建带自定义HTML内容的AgentWeb实例
     * @param activity 当前Activity
     * @param container 容器ViewId
     * @param htmlContent HTML内容
     * @return AgentWeb实例
     */
    fun createAgentWebWithHtml(
        activity: Activity,
        container: Int,
        htmlContent: String
    ): AgentWeb {
        // get() returns the built AgentWeb without loading a URL, so nothing is shown until the
        // HTML string is loaded further down.
        val agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(activity.findViewById(container), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#FF6A1B"), 2)
            .setWebViewClient(object : WebViewClient() {})
            .setWebChromeClient(object : WebChromeClient() {})
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .get()
        
        // 配置WebView设置（与默认方法相同）
        val webView = agentWeb.webCreator.webView
        // Set before the HTML is loaded, so the first rendering already uses these values.
        val webSettings = webView.settings
        webSettings.apply {
            textZoom = 100
            defaultFontSize = 16
            minimumFontSize = 12
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
        }
        // After this, loadDataWithBaseURL loads the string as text/html in UTF-8 with a null base
        // URL, which falls back to about:blank, so relative links and resources in the HTML have
        // no base to resolve against; the history URL is also null.
        webView.setBackgroundColor(0x00000000)
        
        // 加载HTML内容
        agentWeb.webCreator.webView.loadDataWithBaseURL(
            null, 
            htmlContent, 
            "text/html", 
            "UTF-8", 
            null
        )
        
        // An empty htmlContent still loads, giving a blank transparent page.
        return agentWeb
    }
    
    /**
     * 创建带自定义HTML内容的AgentWeb实例 - 使用自定义WebViewClient
     * @param activity 当前Activity
     * @param container 容器ViewId
     * @param htmlContent HTML内容
     * @param webViewClient 自定义WebViewClient
     * @return AgentWeb实例
     */
    fun createAgentWebWithHtml(
        activity: Activity,
        container: Int,
        htmlContent: String,
        webViewClient: WebViewClient
    ): AgentWeb {
        // HTML factory with the caller's WebViewClient; links clicked in the loaded string go
        // through that client.
        val agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(activity.findViewById(container), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#FF6A1B"), 2)
            .setWebViewClient(webViewClient)
            .setWebChromeClient(object : WebChromeClient() {})
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .get()
        
        // 配置WebView设置（与默认方法相同）
        val webView = agentWeb.webCreator.webView
        // The same fixed settings as every other factory, applied before the HTML load.
        val webSettings = webView.settings
        webSettings.apply {
            textZoom = 100
            defaultFontSize = 16
            minimumFontSize = 12
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
        }
        // The load below goes through the WebView from webCreator, which is the same view
        // configured here.
        webView.setBackgroundColor(0x00000000)
        
        // 加载HTML内容
        agentWeb.webCreator.webView.loadDataWithBaseURL(
            null, 
            htmlContent, 
            "text/html", 
            "UTF-8", 
            null
        )
        
        // Returns after the load call has been issued.
        return agentWeb
    }
    
    /**
     * 创建带自定义HTML内容的AgentWeb实例 - 使用自定义WebChromeClient
     * @param activity 当前Activity
     * @param container 容器ViewId
     * @param htmlContent HTML内容
     * @param webChromeClient 自定义WebChromeClient
     * @return AgentWeb实例
     */
    fun createAgentWebWithHtml(
        activity: Activity,
        container: Int,
        htmlContent: String,
        webChromeClient: WebChromeClient
    ): AgentWeb {
        // HTML factory with the caller's WebChromeClient and an empty WebViewClient.
        val agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(activity.findViewById(container), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#FF6A1B"), 2)
            .setWebViewClient(object : WebViewClient() {})
            .setWebChromeClient(webChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .get()
        
        // 配置WebView设置（与默认方法相同）
        val webView = agentWeb.webCreator.webView
        // The same fixed settings as every other factory.
        val webSettings = webView.settings
        webSettings.apply {
            textZoom = 100
            defaultFontSize = 16
            minimumFontSize = 12
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
        }
        // Transparent background, then the string is loaded with the same arguments as the other
        // HTML factories.
        webView.setBackgroundColor(0x00000000)
        
        // 加载HTML内容
        agentWeb.webCreator.webView.loadDataWithBaseURL(
            null, 
            htmlContent, 
            "text/html", 
            "UTF-8", 
            null
        )
        
        // Returns the AgentWeb whose WebView holds the loaded HTML.
        return agentWeb
    }
}
