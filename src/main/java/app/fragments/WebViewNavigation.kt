/*
 * Extends AppNavigator so that purchase and external link requests open a KymWebViewerFragment
 * inside the current router fragment. showPaymentOptions reads an issues result from the bundle,
 * looks up the newspaper and builds a purchase URL from the title id, cid, formatted issue date
 * and a URL-encoded web view token, which it stores under WEB_URL. launchExternalWebViewer wraps a
 * plain URL under the same key and goes through showWebPage.
 */
package app.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import tokens.TokenService
import app.config.AppConfig
import app.db2.NewspaperProvider
import app.downloads.ServiceReachability
import app.router.Navigator
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale

/** Navigation that opens purchases and web pages in the web viewer. */
class WebViewNavigation(
    context: Context,
    appConfiguration: AppConfig,
    private val tokenService: TokenService,
    private val newspaperProvider: NewspaperProvider,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability,
    fragmentFactory: OemFragmentFactory
) :
    AppNavigator(context, appConfiguration, serviceManager, fragmentFactory, serviceReachability) {

    override fun showPaymentOptions(
        propsFragment: RouterFragment?, valueBundle: Bundle?
    ) {
        val issueResult: GetIssuesResponse? = valueBundle?.getParcelable("get_issues_result")
        val token = tokenService.getToken(TokenService.TokenType.WEBVIEW)
        val arguments = Bundle()

        issueResult?.cid.let { cid ->
            val newspaper = newspaperProvider.getNewspaper(null, cid)

            // The title id falls back to the newspaper's alternateCid, then to the cid itself.
            var titleId = newspaper.titleId ?: (newspaper.alternateCid ?: cid)

            // The date is formatted as yyyyMMdd in the US locale. The token is URL-encoded as
            // UTF-8 so that characters such as + or / cannot break the path; for example, a+b
            // becomes a%2Bb.
            val purchaseUrl = "https://www.newsstand.example/appInterface/appPurchase/" +
                "$titleId" +
                "/$cid" +
                "/${issueResult?.date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }}/" +
                URLEncoder.encode(token, StandardCharsets.UTF_8.toString())
            arguments.putString("WEB_URL", purchaseUrl)
        }
        // When propsFragment is null, nothing is shown.
        propsFragment?.replaceFragmentIfAdded(
            KymWebViewerFragment.newInstance(arguments)
        )
    }

    /**
     * Resolves the router from the activity and reuses showWebPage with the URL under "WEB_URL".
     */
    override fun launchExternalWebViewer(activity: Activity?, url: String?) {
        // If no router fragment is found, the safe call in showWebPage skips the replacement.
        val fragment = Navigator.ContextLookup.getRouter(activity)
        val props = Bundle().apply {
            putString("WEB_URL", url)
        }

        showWebPage(fragment, props)
    }

    /**
     * Passes the bundle unchanged as the viewer's arguments; both callers in this class put the
     * URL under WEB_URL.
     */
    fun showWebPage(propsFragment: RouterFragment?, valueBundle: Bundle?) {
        propsFragment?.replaceFragmentIfAdded(
            KymWebViewerFragment.newInstance(valueBundle)
        )
    }
}
