/*
 * When the page finishes loading, it queues a synthetic tap on the video and records a firstStart
 * video analytics event tagged from the view's media info.
 */
package app.ui2

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evsanor.pressreader.android.view.VideoWebView
import app.article2.PageElement
import app.browse.CompositeAnalyticsTracker

class VideoWebViewClient (val videoWebView: VideoWebView, val container: ViewGroup) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // Posting defers the tap until after this callback returns, so it runs on the web view's
        // message queue.
        videoWebView.webView.post(
            TouchDispatchRunnable(
                videoWebView,
                container
            )
        )
        CompositeAnalyticsTracker.validatePageEvent(
            PageElement.MediaType.video,
            "firstStart",
            videoWebView.mMediaInfo.issueDate,
            videoWebView.mMediaInfo.issueSlug,
            videoWebView.mMediaInfo.pageNumber
        )
    }
}
