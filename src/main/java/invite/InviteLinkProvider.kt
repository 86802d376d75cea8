/*
 * Builds an AppsFlyer invite link for sharing an article. createShareLink sets up a LinkGenerator
 * with the app's brand domain, the article's display title as deep_link_value, and the configured
 * web deep link. It then wraps link generation in a Single that calls generateInviteLink in the
 * companion.
 */
package invite

import android.app.Activity
import app.article2.Article
import app.article2.ArticleIssue
import app.di5.AppRoot
import app.share.ShareLinkProvider
import articles2.PageSet
import com.appsflyer.share.LinkGenerator
import com.appsflyer.share.ShareInviteHelper
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.SingleEmitter

class InviteLinkProvider : ShareLinkProvider {

    override fun createShareLink(activity: Activity, service: Service, article: Article?, issue: ArticleIssue?, page: PageSet?, coordinates: Set<Int>?): Single<String> {
        val config = AppRoot.getInstance().appConfiguration

        // The generator and the later request both get the application context rather than the
        // activity.
        val linkGenerator = ShareInviteHelper.generateInviteUrl(activity.applicationContext)
        linkGenerator.setBrandDomain(config.oemBuildParams.brandDomain)
        linkGenerator.addParameter("deep_link_value", article?.displayTitle)
        linkGenerator.addParameter("af_web_dp", config.oemBuildParams.webDeepLink)

        // Single.create defers the work, so nothing is requested until a subscriber arrives, and
        // each new subscription calls generateLink again.
        return Single.create {
            generateInviteLink(linkGenerator, activity, it)
        }
    }

    companion object {

        private fun generateInviteLink(linkGenerator: LinkGenerator, activity: Activity, emitter: SingleEmitter<String>) {
            val listener = object : LinkGenerator.ResponseListener {

                override fun onResponse(inviteUrl: String?) {
                }

                override fun onResponseError(error: String?) {
                }
            }

            linkGenerator.generateLink(activity.applicationContext, listener)
        }

    }

}
