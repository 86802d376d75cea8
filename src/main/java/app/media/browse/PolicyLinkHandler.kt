/*
 * Opens clicked link text as a URL, swapping four fixed in-app link strings for URLs taken from
 * the app configuration. The one field holds a Context when used for clicks, or a function when
 * used as a consumer.
 */
package app.media.browse

import android.content.Context
import app.di5.AppRoot
import links.LinkTextHelper
import io.reactivex.functions.Consumer as ValueConsumer

class PolicyLinkHandler (@JvmField val context:Any): ValueConsumer<Any?>, LinkTextHelper.LinkClickListener {
    override fun onLinkClick(t: String) {
        var url: String? = t
        val config =AppRoot.getInstance().appConfiguration
        // Text that matches none of the four strings is passed through unchanged as the URL.
        when (t) {
            "pressreader://fair-usage" -> url = config.aboutInfoSettings.fairUsage
            "pressreader://privacy" -> url = config.aboutInfoSettings.privacyPolicyUrl
            "pressreader://cookie-policy" -> url =config.aboutInfoSettings.cookiePolicyUrl
            "pressreader://terms-of-use" -> url = config.aboutInfoSettings.legalUrl
        }
        AppRoot.getInstance().report.openUrl(context as Context, url)
     }

    /**
     * Only valid when the handler was built with a function rather than a Context.
     */
    override fun accept(t: Any?) = (context as Function1<Any?,Unit>).invoke(t)
}
