/*
 * Shows a web page in a fragment whose layout is set by flags in the page's own query string.
 * onCreateView wires the close, back and forward buttons, reads the URL from the arguments, picks
 * a view mode and loads the page. That view mode later decides whether a tapped link stays in the
 * web view or is sent to the system as an ACTION_VIEW intent. Page content is loaded through
 * KymWebLinkExtender, which builds its address, and the companion's static handlers let the shared
 * click listeners act on a fragment instance.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.DisplayUtils
import app.feed.DispatchingClickListener
import com.evsanor.pressreader.android.fragment.WebViewerFragment
import com.evsanor.theborneopost.android.R
import app.logging.Logger2
import app.ads.views.AdvertisementFramework
import app.di5.AppRoot
import app.ui2.PageContent
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.view.WebViewerLayout

class KymWebViewerFragment : WebViewerFragment() {

    private lateinit var kymWebViewer: KyMWebViewerLayout
    private var buttonBack: View? = null
    private var buttonForward: View? = null

    enum class ViewMode { FULLSCREEN, SMALL, KEEP }

    override val layoutResId: Int get() {
        return R.layout.kym_web_viewer
    }

    private var viewMode: ViewMode? = null

    /**
     * Scans the query parameters in order and returns the mode of the first keep, smallview or
     * fullscreen flag whose value parses to 1. For example, ?smallview=1&fullscreen=1 gives SMALL,
     * and ?fullscreen=true is skipped, so the result is KEEP.
     */
    private fun readViewMode(url: String): ViewMode {
        val uri = Uri.parse(url)
        // Opaque URIs such as mailto: have no query, and asking one for its parameter names
        // throws, so they go straight to KEEP.
        if (uri.isOpaque) return ViewMode.KEEP
        for (paramName: String in uri.queryParameterNames) {
            val paramValue = uri.getQueryParameter(paramName) ?: continue
            val value = paramValue.toIntOrNull() ?: continue
            if (value != 1) continue
            when (paramName) {
                "keep" -> return ViewMode.KEEP
                "smallview" -> return ViewMode.SMALL
                "fullscreen" -> return ViewMode.FULLSCREEN
            }
        }
        return ViewMode.KEEP
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedViewState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedViewState)?.also { view ->

            val controlPanel = view.findViewById<View>(R.id.control_panel)
            kymWebViewer = view.findViewById(R.id.webview)

            val viewContainer = view.findViewById<View>(R.id.kym_web_viewer_container);
            viewContainer.setOnClickListener(DispatchingClickListener(1, this));

            // Kind 0 sends the click to handleBackClick, so the close button leaves the viewer
            // through the router.
            view.findViewById<View>(R.id.button_close).setOnClickListener(KymBackOrRefreshClickListener(this, 0));

            buttonBack = view.findViewById(R.id.button_back)
            // The back button moves only through the web history and never leaves the fragment.
            buttonBack?.setOnClickListener {
                if (kymWebViewer.canGoBack()) kymWebViewer.goBack()
            }
            buttonForward = view.findViewById(R.id.button_forward)
            // Kind 0 sends the click to handleForwardClick.
            buttonForward?.setOnClickListener(KymForwardOrOpenClickListener(this, 0))
            // The panel starts hidden, and every branch of the mode switch below shows it again
            // once the page is loading.
            controlPanel.visibility = View.GONE

            // Runs once before any page is loaded, so both buttons start at the dimmed alpha.
            updateNavigationButtonsState()

            // A missing WEB_URL gives an empty URL, which has no parameters, so the mode is KEEP.
            val url = args.getString("WEB_URL") ?: ""
            viewMode = readViewMode(url)
            kymWebViewer.loadExternalResource(url)

            when (viewMode) {
                ViewMode.FULLSCREEN -> controlPanel.visibility = View.VISIBLE
                ViewMode.SMALL -> {
                    controlPanel.visibility = View.VISIBLE
                    // On tablets the page is shown in a fixed-size square container
                    if (DisplayUtils.isTablet()) {
                        // 600 dp is converted to pixels for both sides, and the four parent
                        // constraints centre the square.
                        val media = DisplayUtils.dpToPx(600)
                        val group = view.findViewById<View>(R.id.web_view_container)
                        group.layoutParams = ConstraintLayout.LayoutParams(media, media).apply {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        controlPanel.visibility = View.VISIBLE
                        view.findViewById<View>(R.id.button_close)?.visibility = View.VISIBLE
                        buttonBack?.visibility = View.GONE
                        buttonForward?.visibility = View.GONE
                    }
                }
                else -> controlPanel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Alpha 1.0 marks a direction the web view can go in, and 0.5 marks one it cannot. A button
     * that is missing from the layout is skipped.
     */
    override fun updateNavigationButtonsState() {
        buttonForward?.alpha = if (kymWebViewer.canGoForward()) 1.0f else 0.5f
        buttonBack?.alpha = if (kymWebViewer.canGoBack()) 1.0f else 0.5f
    }

    /**
     * An http(s) link with a known view mode makes handleUriParams return false, and that value is
     * returned as it is. Any other URI, including every URI while viewMode is still null, is
     * opened with an intent, and true is returned.
     */
    override fun handleAdditionalParams(uri: Uri): Boolean {
        Logger2.instance.tag("DEBUGDEBUG")
        Logger2.instance.log("handleAdditionalParams: $uri")

        // display logic
        val handled = kymWebViewer.handleUriParams(viewMode, uri, true)
        if (handled != null) {
            return handled
        }

        // intents logic
        Logger2.instance.tag("DEBUGDEBUG")
        Logger2.instance.log("opening: $uri")
        // If the activity starts, the viewer is then popped from the router's back stack. If
        // startActivity throws, the pop is skipped, the error is only logged, and true is still
        // returned.
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            routerFragment?.popBackStack2()
        } catch (e: Exception) {
            Logger2.instance.e(e, "KymWebViewerFragment")
        }
        return true
    }

    companion object {

        /**
         * The given bundle, which may be null, becomes the fragment's arguments.
         */
        fun newInstance(arguments: Bundle?) = KymWebViewerFragment().also { fragment ->
            fragment.arguments = arguments
        }

        @JvmStatic
        fun handleBackClick(
            fragment: KymWebViewerFragment,
            view: View,
        ) {
            // Does nothing when the fragment has no router fragment.
            fragment.routerFragment?.handleBack();
        }

        @JvmStatic
        fun handleForwardClick(
            fragment: KymWebViewerFragment,
            view: View,
        ) {
            // The check makes a forward tap do nothing when there is no forward history.
            if (fragment.kymWebViewer.canGoForward()) fragment.kymWebViewer.goForward()
        }

        @JvmStatic
        fun handleCloseClick(
            fragment: KymWebViewerFragment,
            view: View,
        ) {
            fragment.routerFragment?.handleBack();
        }

    };

}

/**
 * The web viewer of this edition: app pages load from the partner's HTML view addresses, and web
 * links opened in a viewer stay in it.
 */
class KyMWebViewerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebViewerLayout(context, attrs, defStyle) {

    lateinit var advertisementFramework: AdvertisementFramework

    /** A width of 0 or less means the page takes the whole screen's dimension. */
    override fun loadPageContent(pageName: PageContent, newspaper: Issue?, width: Int) {
        // If the app's link extender is not a KymWebLinkExtender, the method returns and nothing
        // loads.
        val extender = AppRoot.getInstance().webLinkExtender as? KymWebLinkExtender ?: return
        // takeIf turns a width of zero or less into null, and webContentUrl then uses getDimension
        // for the whole screen.
        loadExternalResource(extender.webContentUrl(pageName, newspaper, width.takeIf { it > 0 }))
    }

    /**
     * An http(s) link in a viewer with a known mode is left to the web view (false); any other
     * URI gives null, so the caller hands it to the system.
     */
    fun handleUriParams(viewMode: KymWebViewerFragment.ViewMode?, uri: Uri, inViewer: Boolean): Boolean? =
        if (inViewer && viewMode != null && (uri.scheme == "http" || uri.scheme == "https")) false else null
}
