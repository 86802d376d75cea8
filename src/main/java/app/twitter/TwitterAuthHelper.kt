/*
 * Runs a Twitter OAuth sign-in through twitter4j. requestToken builds a client and fetches a
 * request token on Dispatchers.Default, then on the main thread loads the token's authorization
 * URL into a WebView shown in a Dialog. TwitterWebViewClient watches that WebView: a cancel link
 * dismisses the dialog, and a redirect to callbackUrl has its oauth_verifier exchanged for an
 * access token on Dispatchers.IO before the dialog is dismissed. Each dismissal runs
 * DialogDismissListener, which delivers accessToken and resets it. The helper's fields carry state
 * from one step to the next, so requestToken must run first.
 */
package app.twitter

import android.app.Dialog
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.auth.providers.TwitterAuthCallback
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import twitter4j.Twitter
import twitter4j.TwitterFactory
import twitter4j.auth.AccessToken
import twitter4j.conf.ConfigurationBuilder

internal class TwitterAuthHelper {
    private var twitter: Twitter? = null
    private var authDialog: Dialog? = null
    private lateinit var callbackUrl: String
    /**
     * Set in requestToken, and reading it earlier throws; being weak, it does not keep the
     * activity reachable by itself.
     */
    lateinit var activityRef: WeakReference<FragmentActivity>
    /**
     * Stays null unless the verifier exchange succeeds; the dismiss listener reports it and then
     * resets it to null.
     */
    var accessToken: AccessToken? = null

    fun requestToken(activity: FragmentActivity, onResult: TwitterAuthCallback) {
        activityRef = WeakReference(activity) // Store the activity reference in the helper
        callbackUrl = activity.getString(R.string.twitter_app_callback_url)

        activity.lifecycleScope.launch(Dispatchers.Default) {
            val twitterConfig = ConfigurationBuilder()
                .setDebugEnabled(true)
                .setOAuthConsumerKey(activity.getString(R.string.twitter_app_id))
                .setOAuthConsumerSecret(activity.getString(R.string.twitter_app_secret))
                .setIncludeEmailEnabled(true)
                .build()

            twitter = TwitterFactory(twitterConfig).instance
            try {
                // This is a network call, so it runs off the main thread, and any failure lands in
                // the catch below.
                val requestToken = twitter?.oAuthRequestToken

                withContext(Dispatchers.Main) {
                    val authorizationURL = requestToken?.authorizationURL
                    authorizationURL?.let {
                        val webView = WebView(activity).apply {
                            isVerticalScrollBarEnabled = false
                            isHorizontalScrollBarEnabled = false
                            webViewClient = TwitterWebViewClient()
                            settings.javaScriptEnabled = true
                            loadUrl(it)
                        }
                        authDialog = Dialog(activity).apply {
                            setContentView(webView)
                            show()
                        }
                    }
                    // Tying the callback to dismissal covers both the cancel path and the callback
                    // redirect path.
                    authDialog?.setOnDismissListener(DialogDismissListener(onResult, helper = this@TwitterAuthHelper))
                }
            } catch (e: Exception) {
                timber.log.Timber.e(e)
                onResult.invoke(accessToken)
                // Clear the reference to the activity
                activityRef.clear()
            }
        }
    }

    private inner class TwitterWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return if (request.url.toString().contains("cancel=Cancel")) {
                if (activityRef.get() != null) {
                    authDialog?.dismiss()
                }
                // Returning true keeps the WebView from loading the cancel page.
                true // Indicate that the URL loading needs to be handled
            } else if (request.url.toString().startsWith(callbackUrl, true)) {
                activityRef.get()?.apply {
                    val oauthVerifier =
                        Uri.parse(request.url.toString()).getQueryParameter("oauth_verifier")
                            ?: ""
                    lifecycleScope.launch(Dispatchers.Main) {
                        accessToken = withContext(Dispatchers.IO) {
                            try {
                                twitter?.getOAuthAccessToken(oauthVerifier)
                            } catch (e: Exception) {
                                timber.log.Timber.e(e)
                                null
                            }
                        }
                        // Dismissed only after accessToken is assigned, so the dismiss listener
                        // reads the new value.
                        authDialog?.dismiss()
                    }
                }
                true // Indicate that the URL loading needs to be handled
            } else {
                // Any other navigation loads normally inside the dialog.
                false // Indicate that the URL loading does not need to be handled
            }
        }
    }
}
