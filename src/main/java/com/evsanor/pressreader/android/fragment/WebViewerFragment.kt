/*
 * Shows one of three things in a WebViewerLayout, chosen from the arguments: an external URL,
 * inline content or a bundled resource. The layout's callbacks drive a progress bar. A game item
 * in the arguments switches the toolbar to game title and date and reports a result when leaving.
 * The HANDLE_AUTH flag chooses between two WebViewClients. The auth one turns app deep links
 * carrying a provider parameter into a provider sign-up answered by AuthResultHandler, and it
 * routes activity results to bookmarks. The other one defers to subclass hooks and records game
 * page views. An options menu item opens the current page in an external app.
 */
package com.evsanor.pressreader.android.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.setFragmentResult
import app.di5.AppRoot
import app.calrilor.handlers.NewspaperUtils
import androidx.core.os.BundleCompat as BundleReader
import androidx.core.os.bundleOf as createBundle
import com.evsanor.pressreader.android.core.puzzles.model.GameWebItem
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.theborneopost.android.R
import app.logging.Logger2
import app.services.resources.ResourceDownloader
import io.reactivex.disposables.CompositeDisposable as SubscriptionSet
import text.StringSplitUtil
import app.utils.ViewVisibility
import viewutils.ViewUtils

open class WebViewerFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and replaceable through setWebViewerLayout.
     */
    private var webViewerLayout: WebViewerLayout? = null
    /**
     * Read from the arguments in onCreateView; it picks the installed WebViewClient and whether
     * activity results reach bookmarks.
     */
    private var handleAuth: Boolean = false
    private var toolbar: Toolbar? = null
    /**
     * Cleared in onDestroyView.
     */
    private val subscriptions: SubscriptionSet = SubscriptionSet()

    /**
     * A layout supplied by a subclass must contain R.id.progress, which is looked up as non-null;
     * a missing toolbar or webview just leaves those fields null.
     */
    open val layoutResId: Int
        get() = R.layout.pr_web_viewer

    /**
     * Override in children to handle additional params of a loaded URL
     * */
    open fun handleAdditionalParams(uri: Uri): Boolean = false

    /**
     * Override in children if they have something to do with navigation buttons
     * */
    open fun updateNavigationButtonsState() = Unit

    /**
     * Only in auth mode are results passed on to bookmarks, the same object whose findProvider
     * supplies the sign-up provider.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (handleAuth) {
            AppRoot.getInstance().bookmarks.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.inflate(R.menu.pr_web_viewer, menu)
        // The open-external item is shown only when an EXTRA_URL argument was given, not for
        // inline content or resources.
        menu.findItem(R.id.menu_open_external)
            .setVisible(!TextUtils.isEmpty(args.getString(EXTRA_URL)))
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Makes the web view fill its parent in both directions by changing its existing layout
     * params.
     */
    private fun setGameDimensions(webView: WebView?) {
        if (webView != null) {
            webView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            webView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedViewState: Bundle?): View? {
        val view: View = inflater.inflate(layoutResId, container, false)
        val progress: ProgressBar = view.findViewById(R.id.progress)
        toolbar = view.findViewById(R.id.toolbar)
        webViewerLayout = view.findViewById(R.id.webview)
        // On API 34 and later the typed getter is used; older versions use the deprecated getter
        // with a safe cast, so a value of another type yields null.
        val game: GameWebItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            BundleReader.getParcelable(args, GAME_DATA, GameWebItem::class.java)
        else
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>(GAME_DATA) as? GameWebItem

        // The bar is hidden once a title arrives or progress reaches 100.
        webViewerLayout?.listener = (object : WebViewerLayout.WebViewerListener {
            override fun onTitleReceived(title: String) {
                activityAsBase?.title = title
                progress.visibility = View.GONE
            }

            override fun onProgressChanged2(newProgress: Int) {
                // The first progress report turns the spinner from onPageStarted2 into a
                // determinate bar; for example, start gives a spinner, 30 gives a bar at 30, and
                // 100 hides it.
                if (progress.isIndeterminate) {
                    progress.isIndeterminate = false
                }
                progress.progress = newProgress
                if (newProgress == 100) {
                    progress.visibility = View.GONE
                }
            }

            override fun onPageStarted2() {
                progress.visibility = View.VISIBLE
                progress.isIndeterminate = true
            }
        })
        val url: String? = args.getString(EXTRA_URL)
        Logger2.tag("DEBUGDEBUG")
        Logger2.log("Opening URL: $url")
        val content: String? = args.getString(EXTRA_WEB_CONTENT)
        handleAuth = args.getBoolean(EXTRA_HANDLE_AUTH)
        val titleId = args.getInt(EXTRA_TITLE_ID)
        // A title id of 0, the default when absent, means keep the current title; otherwise the
        // string is formatted with the app name as its argument.
        if (titleId != 0) {
            val activity = activityAsBase
            if (activity != null) {
                val appName = activity.getString(R.string.app_name)
                val title = activity.getString(titleId, appName)
                activity.title = title
            }
        }

        when {
            // A URL wins over inline content, which wins over the resource id; a missing resource
            // id reads as 0.
            !url.isNullOrEmpty() -> webViewerLayout?.loadExternalResource(url)
            !content.isNullOrEmpty() -> webViewerLayout?.loadContent(content)
            else -> webViewerLayout?.loadInternalResource(args.getInt(EXTRA_RESOURCE_ID))
        }
        activityAsBase?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // Game mode only: the toolbar shows the game's title and date.
        if (game != null) {
            toolbar?.let {
                val title = it.findViewById<TextView>(R.id.toolbar_title)
                val subtitle = it.findViewById<TextView>(R.id.toolbar_subtitle)
                title.text = game.gameTitle
                subtitle.text = game.date
                it.setNavigationOnClickListener {
                    // Sets the game_update_key result on the router before finishing; nothing is
                    // set if there is no router.
                    routerFragment?.setFragmentResult(
                        "game_update_key",
                        createBundle("game_update_key" to true)
                    )
                    finish()
                }
                ViewVisibility.setUp(it)
            }
            // The game is shown in a web view that fills the screen.
            setGameDimensions(webViewerLayout?.webView)
        }

        if (handleAuth) {
            // Auth mode client: subclass parameters are checked first, then app deep links.
            webViewerLayout?.webView?.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri: Uri = Uri.parse(url)
                    if (handleAdditionalParams(uri)) {
                        return true
                    }
                    val host: String? = AppRoot.getInstance().appContext.getString(R.string.deeplink_host)
                    val scheme: String? = AppRoot.getInstance().appContext.getString(R.string.scheme)
                    // URLs whose host or scheme differ from the app's deep-link values load
                    // normally.
                    if (host != uri.host || scheme != uri.scheme) return false

                    val authKey: String? = uri.getQueryParameter("provider")
                    // A matching link with a provider parameter is always consumed, even when the
                    // provider is unknown or there is no service; without one it loads normally.
                    if (!TextUtils.isEmpty(authKey)) {
                        val provider = AppRoot.getInstance().bookmarks.findProvider(authKey)
                        if (provider != null) {
                            NewspaperUtils.getService()?.let { service ->
                                val id = provider.id
                                // The flag passed after the service is true when the service is
                                // not anonymous.
                                val dialogSubscription =
                                    provider.signUp(
                                        requireActivity(),
                                        service,
                                        !service.isAnonymous(),
                                        null,
                                        AuthResultHandler(
                                            service,
                                            this@WebViewerFragment,
                                            id
                                        )
                                    )
                                // signUp may return null, in which case nothing is tracked.
                                dialogSubscription?.let {
                                    subscription.add(it)
                                }
                            }
                        }
                        return true
                    }
                    return false
                }
            }
        } else {
            // Default client: navigation depends only on handleAdditionalParams, and game views
            // are tracked.
            webViewerLayout?.webView?.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Each page start gives subclasses a chance to refresh their navigation
                    // buttons.
                    updateNavigationButtonsState()
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri: Uri = Uri.parse(url)
                    return handleAdditionalParams(uri)
                }

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    // A game view is recorded only in game mode, when the visible URL starts with
                    // the GAME_PLAY queue value followed by "s/c/".
                    if (url != null && game != null) {
                        val gameAddress: String =
                            ResourceDownloader.GAME_PLAY.peekQueue() + "s/c/"
                        if (StringSplitUtil.startsWith(url, gameAddress, false)) {
                            AppRoot.getInstance().uiTracker
                                .trackGameView(game.gameSlug, game.issueId, game.categoryId, game.gameTitle)
                        }
                    }
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        // clear disposes the held subscriptions but keeps the set usable if a new view is created.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the viewer in both modes.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.menu_open_external &&
            !TextUtils.isEmpty(webViewerLayout?.url)
        ) {
            // Opens the page currently loaded, which can differ from EXTRA_URL after navigation.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(webViewerLayout?.url)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the intent, the error is logged and the item still counts
                // as handled.
                Logger2.logException(e);
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.applyInsets(view, 3, false)
    }

    fun getWebViewerLayout() = webViewerLayout

    /**
     * Swapping the layout does not carry over the listener or WebViewClient set up in
     * onCreateView.
     */
    fun setWebViewerLayout(webViewerLayout: WebViewerLayout?) {
        this.webViewerLayout = webViewerLayout
    }

    /**
     * Argument keys; URL, web content and resource id are alternatives, checked in that order.
     */
    companion object {
        const val EXTRA_URL: String = "WEB_URL"
        const val EXTRA_WEB_CONTENT: String = "WEB_CONTENT"
        const val EXTRA_RESOURCE_ID: String = "WEB_RESOURCE_ID"
        const val EXTRA_TITLE_ID: String = "WEB_TITLE_ID"
        const val EXTRA_HANDLE_AUTH: String = "HANDLE_AUTH"
        const val GAME_DATA: String = "GAME_DATA"
    }
}
