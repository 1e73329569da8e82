/*
 * Shows one news article. It reads the id passed through start, asks FindDetailViewModel for the
 * detail, and renders the returned title, date and body. The WebView is configured and the
 * observer registered before the request is sent. The detailData observer fills the text views,
 * then wraps the content in a styled HTML page and loads it into the WebView.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityFindDetailBinding
import com.soldalio.tablelampandroid.viewmodel.FindDetailViewModel

class FindDetailActivity: BaseActivity<ActivityFindDetailBinding,FindDetailViewModel>() {
    /**
     * Left empty when the intent carries no id, in which case getFindDetail is never called.
     */
    private var newsId: String = ""

    companion object {
        private const val EXTRA_NEWS_ID = "extra_news_id"
        
        /**
         * FindActivity calls this with the tapped item's id converted to a string.
         */
        fun start(context: Context, newsId: String) {
            val intent = Intent(context, FindDetailActivity::class.java).apply {
                putExtra(EXTRA_NEWS_ID, newsId)
            }
            context.startActivity(intent)
        }
    }

    override fun setViewModel(viewmodel: FindDetailViewModel?) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        newsId = intent.getStringExtra(EXTRA_NEWS_ID) ?: ""
        
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }

        setupWebView()
        observeData()
        newsId.takeIf { it.isNotEmpty() }?.let { viewmodel?.getFindDetail(it) }
    }

    private fun setupWebView() {
        binding.webView.apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Together with useWideViewPort, the page is laid out at its viewport width and
                // scaled to fit the screen.
                loadWithOverviewMode = true
                useWideViewPort = true
            }
        }
    }

    private fun observeData() {
        // Nothing is rendered when detailData or its info is null. A null title shows the fixed
        // fallback text, and a null date shows an empty string.
        viewmodel?.detailData?.observe(this) { detailData ->
            detailData?.let { data ->
                data.info?.let { info ->
                    binding.tvTitle.text = info.title ?: "新闻详情"
                    binding.tvDate.text = info.create_at ?: ""

                    
                    // The content string is inserted into the body as-is, so its own markup
                    // renders. The CSS caps images at the page width and sets spacing.
                    val html = """
                    <!DOCTYPE html>
                    <html>
                    <head>
                        <meta charset="UTF-8">
                        <meta name="viewport" content="width=device-width, initial-scale=1.0">
                        <style>
                            body {
                                font-family: Arial, sans-serif;
                                line-height: 1.6;
                                margin: 0;
                                padding: 16px;
                                color: #333;
                                background-color: #fff;
                            }
                            .content {
                                font-size: 16px;
                                line-height: 1.8;
                            }
                            img {
                                max-width: 100%;
                                height: auto;
                                display: block;
                                margin: 10px 0;
                            }
                            p {
                                margin: 10px 0;
                            }
                        </style>
                    </head>
                    <body>
                        <div class="content">
                            ${info.content ?: ""}
                        </div>
                    </body>
                    </html>
                """.trimIndent()
                    
                    // With a null base URL, relative URLs in the content have no site to resolve
                    // against; the page is passed as UTF-8 text/html.
                    binding.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                }
            }
        }
    }


}
