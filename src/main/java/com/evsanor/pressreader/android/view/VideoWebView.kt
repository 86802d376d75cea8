/*
 * Plays an embedded YouTube video in a WebView placed over a rectangle of a parent layout. The
 * init block inflates the view's layout and inserts a GestureView over the parent's content. It
 * then builds the WebView with JavaScript and custom chrome and web clients, adds it to root_view,
 * and places everything through setVideoRect. setVideoRect turns a rectangle into
 * CoordinatorLayout params, and the setLayoutParams override copies the final size onto the
 * WebView, stretching to the screen when full screen is forced. playVideo marks the view attached
 * and loads the iframe page, while detach empties the WebView and removes the gesture view.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.calrilor.handlers.VideoHolder
import app.browse.CompositeAnalyticsTracker
import app.config.DisplayUtils
import app.ui2.FullScreenWebChromeClient
import app.ui2.VideoWebViewClient

class VideoWebView(
    context: Context,
    parent: ViewGroup,
    rect: RectF,
    forceFullScreen: Boolean,
    listener: BaseVideoView.VideoViewCallback,
    analyticsData: VideoHolder
) : BaseVideoView(context) {
    val mMediaInfo: VideoHolder = analyticsData
    private val appConfig: CompositeAnalyticsTracker = AppRoot.getInstance().uiTracker
    /**
     * Assigned on each setLayoutParams call, so reading it before the first layout throws.
     */
    lateinit var mViewParams: CoordinatorLayout.LayoutParams
    override fun detach(parentView: ViewGroup) {
        webView.clearCache(true)
        webView.clearHistory()
        // Replacing the document with an empty one drops the embedded player along with the
        // cleared cache and history.
        webView.loadUrl("javascript:document.open();document.close();")
        parentView.removeView(gestureView)
        attached = false
    }

    override fun playVideo(videoUrl: String) {
        attached = true
        // videoUrl is appended to the embed path as an ID, HTML-encoded so a quote in it cannot
        // close the src attribute.
        webView.loadDataWithBaseURL(
            "https://newsstand.example",
            "<html><body><iframe id=\"player\" type=\"text/html\" width=\"100%\" height=\"100%\" \n" +
                    "src=\"https://www.youtube.com/embed/${TextUtils.htmlEncode(videoUrl)}\" \n" +
                    "frameborder=\"0\" allowfullscreen></iframe></body></html>", "text/html",
            "utf-8", null
        )
    }

    override fun isFullScreen(): Boolean {
        return mForceFullScreen || mFullScreen
    }

    public override fun setVideoRect(viewRect: RectF) {
        // For example, left 10, top 20, right 330 and bottom 200 give a 320 by 180 view with
        // margins of 10 and 20.
        val lp = CoordinatorLayout.LayoutParams(
            (viewRect.right - viewRect.left).toInt(),
            (viewRect.bottom - viewRect.top).toInt()
        )
        lp.leftMargin = viewRect.left.toInt()
        lp.topMargin = viewRect.top.toInt()
        layoutParams = lp
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        // Forced full screen ignores the requested size and margins. For example, on a
        // 1920-pixel-tall screen with a 63-pixel status bar and 62dp equal to 186 pixels, the
        // height becomes 1920 - 249 = 1671 unless fullScreenMode is on.
        if (mForceFullScreen) {
            val size = DisplayUtils.screenSize(context)
            val lp = params as CoordinatorLayout.LayoutParams
            lp.leftMargin = 0
            lp.topMargin = 0
            var offset = 0
            if (!AppRoot.getInstance().userSettings.fullScreenMode) {
                offset = DisplayUtils.statusBarHeight(context) + DisplayUtils.dpToPx(62)
            }
            lp.width = size.x
            lp.height = size.y - offset
        }
        super.setLayoutParams(params)
        // Any params type other than CoordinatorLayout.LayoutParams throws here.
        mViewParams = params as CoordinatorLayout.LayoutParams
        // This needs webView to be initialized, so setLayoutParams must not run before init has
        // created it.
        val webViewLP = webView.layoutParams
        webViewLP.width = params.width
        webViewLP.height = params.height
        webView.layoutParams = webViewLP
    }

    private lateinit var gestureView: GestureView
    lateinit var webView: WebView

    init {
        mForceFullScreen = forceFullScreen
        mOnCancelListener = listener

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate( R.layout.webview_video_view, this )
        // The first child of the window content is handed to GestureView along with this view.
        val content: View = (parent.findViewById<View>(R.id.calrilor_window_content) as ViewGroup).getChildAt(0)
        val topLP = CoordinatorLayout.LayoutParams(
            parent.width,
            parent.height
        )
        gestureView = GestureView(context, this, content)
        gestureView.layoutParams = topLP
        // Index 1 puts the gesture layer directly above the parent's first child. The layer is
        // sized to the parent's current width and height.
        parent.addView(gestureView, 1)
        webView = WebView(context)
        val lp = CoordinatorLayout.LayoutParams(
            (rect.right - rect.left).toInt(),
            (rect.bottom - rect.top).toInt()
        )
        webView.layoutParams = lp
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.webChromeClient = FullScreenWebChromeClient(this, parent)
        webView.webViewClient = VideoWebViewClient(this, parent)

        val webViewsContnainer = findViewById<ViewGroup>( R.id.root_view )
        webViewsContnainer.addView(webView, 0)
        // This is called last because setLayoutParams reads webView, which must already be created
        // and added.
        setVideoRect(rect)
    }
}
