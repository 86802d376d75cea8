/*
 * A vertical LinearLayout that wraps one WebView with JavaScript, DOM storage and wide-viewport
 * settings enabled. It forwards page start, progress and title events to an optional
 * WebViewerListener. Content can come from an HTML string, an external URL or a raw resource. The
 * url field records what was loaded, and titles are reported only when it is non-empty. Subclasses
 * supply loadPageContent, and detaching from the window blanks the page.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.evsanor.pressreader.android.core.catalog.Issue
import timber.log.Timber
import streams.IoUtils
import app.ui2.PageContent

open class WebViewerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Set by loadExternalResource and cleared to "" by loadInternalResource. loadContent leaves it
     * as it was.
     */
    var url: String? = null

    var webView: WebView
    var listener: WebViewerListener? = null

    init {
        webView = WebView(context)
        orientation = VERTICAL
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Raw resources clear url, so their pages report no title. In that case
                // super.onPageFinished is skipped too.
                if (!TextUtils.isEmpty(this@WebViewerLayout.url)) {
                    val title = view.title
                    if (title != null && listener != null) {
                        listener!!.onTitleReceived(title)
                    }
                    super.onPageFinished(view, url)
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (listener != null) {
                    listener!!.onPageStarted2()
                }
                super.onPageStarted(view, url, favicon)
            }
        })
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (listener != null) {
                    listener!!.onProgressChanged2(newProgress)
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        addView(webView)
    }

    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    fun canGoForward(): Boolean {
        return webView.canGoForward()
    }

    fun goBack() {
        webView.goBack()
    }

    fun goForward() {
        webView.goForward()
    }

    fun loadContent(content: String) {
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
    }

    fun loadExternalResource(url: String) {
        this.url = url
        webView.loadUrl(url)
    }

    fun loadInternalResource(resourceId: Int) {
        var content = StringBuilder()
        // url is cleared before the zero check, so even resourceId 0 suppresses title reports. In
        // that case nothing is loaded.
        url = ""
        if (resourceId == 0) {
            return
        }
        try {
            // A failed read, or a null result failing the !! check, is logged, and an empty page
            // is then loaded.
            content = IoUtils.readStream(resources.openRawResource(resourceId))!!
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The asset base URL lets relative links in the resource resolve against the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", content.toString(), "text/html", "utf-8", null)
    }

    fun loadPageContent(pageName: PageContent) {
        // Delegates with no issue and a width of 0.
        loadPageContent(pageName, null, 0)
    }

    /**
     * Does nothing here, so subclasses must override it to show anything.
     */
    open fun loadPageContent(pageName: PageContent, newspaper: Issue?, width: Int) {}
    override fun onDetachedFromWindow() {
        // Loading a blank page before detaching stops whatever the WebView was showing.
        webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null)
        super.onDetachedFromWindow()
    }

    interface WebViewerListener {
        fun onPageStarted2()

        fun onProgressChanged2(progress: Int)

        fun onTitleReceived(title: String)
    }
}
