/*
 * Runs a browser-based sign-in inside a dialog and turns the page's final redirect into callback
 * calls. The constructor appends a returnUrl that points at the app:auth_finish scheme. onCreate
 * builds the WebView with AuthWebViewClient and the AuthBridge script object, and the window stays
 * hidden behind a progress dialog until the first page finishes loading. AuthWebViewClient
 * intercepts the app: URLs to report success or a mapped error and then dismisses, while load
 * errors go to onError. Bridge calls from the page are posted to handler and act only when the
 * current page's host matches the start URL's host.
 */
package app.auth2

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import app.config.DisplayUtils

import app.di5.AppRoot

import app.downloads.NetworkUtils
import app.downloads.UserNotification

import app.util.QueryParser

import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver

import com.evsanor.theborneopost.android.R

import java.net.URLEncoder

import app.logging.Logger2

import app.util.parseIntOrDefault

/**
 * url is rewritten in init, so after construction it holds the returnUrl-extended address that
 * both loadUrl and isTrustedPage use.
 */
class OAuthDialog(context: Context, var url: String, @JvmField val callback: Callback2) :
        Dialog(context, R.style.Theme_Pressreader_Light_Dialog_NoActionBar) {

    lateinit var progressDialog: ProgressDialog
    lateinit var webView: WebView
    /**
     * Set true only when the page reached app:close-webview or app:auth_finish, including the
     * error_code case. It stays false after a load error, a back press or a cancel.
     */
    @JvmField var finished: Boolean = false
    /**
     * Optional hook: when both matchUrl and onMatch are set, onMatch runs for every intercepted
     * URL containing matchUrl. It runs before the app: checks and does not stop the load.
     */
    var matchUrl: String? = null
    var onMatch: Runnable? = null
    var deepLinkHandler: DeepLinkResolver? = null
    /**
     * Handler() binds to the looper of the constructing thread. Bridge calls, which WebView
     * delivers on its own background thread, are posted through it.
     */
    val handler = Handler()
    /**
     * Cleared by dismiss so the about:blank load it triggers neither reopens the progress dialog
     * nor re-shows the window.
     */
    var showLoading = true

    val webClient = AuthWebViewClient()

    interface Callback2 {
        fun onSuccess(data: Bundle?)
        fun onFinish()
        fun onCancel()
        fun onError(message: String)
    }

    init {
        if (!url.contains("app:auth_finish")) {
            val callbackUrl = "app:auth_finish"
            val separator = if (url.contains("?")) "&" else "?"
            url = buildString {
                url?.let { append(it) }
                append(separator)
                append("returnUrl=")
                append(URLEncoder.encode(callbackUrl))
            }
        }
        AppRoot.getInstance()
        deepLinkHandler = AppRoot.getInstance().deepLinkProvider.get()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppRoot.getInstance().getUserNotification()
        progressDialog = UserNotification.createProgressDialog(
                context,
                context.getString(R.string.dlg_processing),
                false,
                DialogCancelListener(this)
        )
        // The dialog stays invisible until onPageFinished makes the decor view visible, so only
        // the progress dialog shows during the first load.
        if (window != null) {
            window?.decorView?.visibility = View.GONE
        }
        window?.setBackgroundDrawableResource(R.color.transparent)
        val contentView = LayoutInflater.from(context).inflate(R.layout.pr_oauth_dialog, null)
        contentView.findViewById<View>(R.id.dialog_close).setOnClickListener(DialogButtonClickListener(this))
        webView = contentView.findViewById(R.id.web_view)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = webClient
        webView.webChromeClient = AuthWebChromeClient(this)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // Exposes AuthBridge to page scripts as nativeAppBridge; the page can only call it because
        // JavaScript is enabled above.
        webView.addJavascriptInterface(AuthBridge(), "nativeAppBridge")
        webView.loadUrl(url)
        // The window itself is later set to full screen on phones by onPageFinished.
        addContentView(
                contentView,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        )
    }

    /**
     * Order matters: showLoading is cleared before the blank load starts, so onPageStarted skips
     * the progress dialog. All WebView cookies are removed so a later sign-in starts without a
     * session. A failure there is logged and dismissal continues.
     */
    public override fun dismiss() {
        showLoading = false
        webView.stopLoading()
        webView.loadUrl("about:blank")
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
        } catch (e: Exception) {
            Logger2.error(e)
        }
        super.dismiss()
    }

    public override fun onStop() {
        // The progress dialog is a separate window, so it is closed here rather than left behind.
        progressDialog.dismiss()
        super.onStop()
    }

    private fun isTrustedPage(): Boolean {
        val host = Uri.parse(url).host ?: return false
        val current = webView.url ?: return false
        return host.equals(Uri.parse(current).host, ignoreCase = true)
    }

    /**
     * Walks back through the web history first. Only when there is none does the dialog close, and
     * any exception from the WebView also closes it.
     */
    override fun onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            Logger2.error(e)
            super.onBackPressed()
        }
    }

    inner class AuthWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Logger2.tree.tag("PDAuthorization")
            Logger2.tree.debug("onPageFinished: $url")
            // Acts only while the progress dialog is up and loading is still wanted. It hides the
            // progress, reveals the window and, on phones, stretches the window to MATCH_PARENT
            // both ways by copying its current attributes and replacing width and height. Tablets
            // keep the theme's size.
            if (progressDialog.isShowing && showLoading) {
                progressDialog.dismiss()

                if (window != null) {
                    window?.decorView?.visibility = View.VISIBLE
                }
                if (!DisplayUtils.isTablet()) {
                    val params = WindowManager.LayoutParams()
                    val window = this@OAuthDialog.window
                    window?.let {
                        params.copyFrom(it.attributes)
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                        it.attributes = params
                    }
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Logger2.tree.tag("PDAuthorization")
            Logger2.tree.debug("onPageStarted: $url")
            super.onPageStarted(view, url, favicon)
            // Each navigation start shows the progress dialog again unless dismiss has cleared
            // showLoading.
            if (showLoading) {
                progressDialog.show()
            }
        }

        override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
        ) {
            Logger2.tree.tag("PDAuthorization")
            Logger2.tree.debug("onReceivedError: $failingUrl")
            super.onReceivedError(view, errorCode, description, failingUrl)

            // The page's description is passed on only when the device reports a connection and
            // the text is empty or does not mention INTERNET_DISCONNECTED in any case. Otherwise
            // the generic connection message is used. Example: net::ERR_INTERNET_DISCONNECTED
            // gives the connection message, while net::ERR_NAME_NOT_RESOLVED while connected is
            // passed as is.
            val errorMessage =
                    if (NetworkUtils.isConnected() &&
                            (TextUtils.isEmpty(description) ||
                                    !description.lowercase()
                                            .contains("INTERNET_DISCONNECTED".lowercase()))) {
                        description
                    } else {
                        AppRoot.getInstance().appContext.getString(R.string.error_connection)
                    }

            callback.onError(errorMessage)
            // Any load error ends the flow with finished left false.
            dismiss()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.tree.tag("PDAuthorization")
            Logger2.tree.debug("shouldOverrideUrlLoading: $url")

            // On tablets this sign-in host gets a fixed, shorter web view
            if (url.contains("sts.campus.example") && DisplayUtils.isTablet()) {
                // The height is 500 divided by densityDpi/160 in integer arithmetic. At 320 dpi
                // the divisor is 2 and the height 250; at 480 dpi it is 3 and the height 166.
                val params = view.layoutParams
                params.height =
                        500 / (view.context.resources.displayMetrics.densityDpi / 160)
                view.requestLayout()
            }

            if (matchUrl != null && onMatch != null) {
                if (url.contains(matchUrl!!)) {
                    onMatch!!.run()
                }
            }

            when {
                // Reported as success without data, then dismissed. Returning true stops the
                // WebView from loading this app: URL itself, while the else branch returns false
                // so ordinary URLs load normally.
                url.contains("app:close-webview") -> {
                    finished = true
                    callback.onSuccess(null)
                    dismiss()
                    return true
                }
                url.contains("app:auth_finish") -> {
                    // All query parameters of the redirect are read. An error_code key selects the
                    // error path; otherwise every pair is copied into the Bundle as a string.
                    val res = QueryParser.parse(url)
                    if (res.containsKey("error_code")) {
                        // 500 is the default handed to parseIntOrDefault and also has its own
                        // message. Example: error_code=4 gives the user-name-in-use message, and
                        // error_code=7 falls to the unexpected-error message.
                        when (parseIntOrDefault(500, res["error_code"])) {
                            4 -> callback.onError(AppRoot.getInstance().appContext.getString(R.string.error_user_name_in_use))
                            500 -> callback.onError(
                                    AppRoot.getInstance().appContext.getString(R.string.error_externalauth_500)
                            )
                            5 -> callback.onError(
                                    AppRoot.getInstance().appContext.getString(R.string.error_access_token_from_diff_account)
                            )
                            1 -> callback.onError(
                                    AppRoot.getInstance().appContext.getString(R.string.error_access_token_expired)
                            )
                            6 -> callback.onError(
                                    AppRoot.getInstance().appContext.getString(R.string.error_linked_to_another_account)
                            )
                            2 -> callback.onError(
                                    AppRoot.getInstance().appContext.getString(R.string.error_account_is_used_for_singin)
                            )
                            else -> callback.onError(AppRoot.getInstance().appContext.getString(R.string.error_unexpected_error))
                        }
                    } else {
                        val data = Bundle()
                        for (entry in res.entries) {
                            data.putString(entry.key, entry.value)
                        }
                        callback.onSuccess(data)
                    }

                    // Both the success path and the error path mark the flow finished before
                    // closing.
                    finished = true
                    dismiss()
                    return true
                }
                else -> return false
            }
        }

    }

    inner class AuthBridge {

        /** The dialog whose page talks to this bridge. */
        @JvmField
        val dialog: OAuthDialog = this@OAuthDialog

        @JvmField
        var authState: String? = null

        @JavascriptInterface
        fun getAuthState(): String? = authState

        @JavascriptInterface
        fun setAuthState(state: String?) {
            authState = state
        }

        /**
         * Single-argument overload that forwards a null parameter.
         */
        @JavascriptInterface
        fun openAppView(location: String) {
            openAppView(location, parameter = null)
        }

        @JavascriptInterface
        fun closeWindow() {
            closeWindow(null)
        }

        @JavascriptInterface
        fun codeVer(): String? {
            return AppRoot.getInstance().generalInfo.versionCode.toString()
        }

        @JavascriptInterface
        fun bridgeVer(): Int? {
            return 2
        }

        @JavascriptInterface
        fun openAppView(location: String, parameter: String?) {
            // The host check runs inside the posted block, against whatever page is loaded at that
            // moment. The task receives this bridge, the parameter and the location.
            handler.post { if (isTrustedPage()) HotspotOrSignupTask(this, parameter, location).run() }
        }

        @JavascriptInterface
        fun openUrlInExternalBrowser(url: String) {
            handler.post { if (isTrustedPage()) OpenExternalUrlTask(this, url).run() }
        }

        @JavascriptInterface
        fun closeWindow(data: String?) {
            // Non-empty data goes to OpenUrlTask, while null or empty data cancels the dialog,
            // which ends in the dismiss override. Both paths wait for the host check.
            if (!TextUtils.isEmpty(data)) {
                handler.post { if (isTrustedPage()) OpenUrlTask(this, data).run() }
            } else {
                handler.post { if (isTrustedPage()) cancel() }
            }
        }

    }

}
