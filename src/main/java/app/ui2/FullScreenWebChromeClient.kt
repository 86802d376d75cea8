/*
 * Shows a web page's full-screen custom view in the given container and restores the web view when
 * it ends. While full screen is forced, both callbacks instead detach a cancelable view from its
 * page and return. The custom view is kept between the two calls so it can be removed, and the
 * full-screen flag tracks the mode shown.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.pressreader.android.view.VideoWebView
import com.evsanor.theborneopost.android.R
import app.article2.VideoPageItem
import app.article2.VideoViewListener

class FullScreenWebChromeClient(val videoWebView: VideoWebView,  val container: ViewGroup) : WebChromeClient() {
    /**
     * Set only in onShowCustomView, so reading it in onHideCustomView before any show throws.
     */
    lateinit var mCustomView: View
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        if (videoWebView.mForceFullScreen) {
            if (videoWebView.mCancelable) {
                val pageItem = ((videoWebView.mOnCancelListener) as VideoViewListener).videoPageItem
                val parent = pageItem.videoView.parent as ViewGroup
                pageItem.detachViews(parent)
                parent.postInvalidate()
            }
            return
        }
        mCustomView = view
        videoWebView.webView.visibility = View.GONE
        videoWebView.mFullScreen = true
        // Fills the container, with black behind whatever the view does not draw.
        view.layoutParams = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        view.setBackgroundResource(R.color.black)
        container.addView(view)
    }

    override fun onHideCustomView() {
        if (videoWebView.mForceFullScreen) {
            if (videoWebView.mCancelable) {
                val pageItem = ((videoWebView.mOnCancelListener) as VideoViewListener).videoPageItem
                val parent = pageItem.videoView.parent as ViewGroup
                pageItem.detachViews(parent)
                parent.postInvalidate()
            }
            return
        }
        // Removes the view only while it is still attached.
        if (mCustomView.parent != null) {
            container.removeView(mCustomView)
        }
        videoWebView.mFullScreen = false
        videoWebView.webView.visibility = View.VISIBLE
    }
}
