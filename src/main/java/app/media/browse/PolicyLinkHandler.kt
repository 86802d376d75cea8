package app.media.browse

import android.content.Context
import app.di5.AppRoot
import links.LinkTextHelper
import io.reactivex.functions.Consumer as ValueConsumer

class PolicyLinkHandler (@JvmField val context:Any): ValueConsumer<Any?>, LinkTextHelper.LinkClickListener {
    override fun onLinkClick(t: String) {
        var url = t
        val config =AppRoot.getInstance().appConfiguration
        when (t) {
            "pressreader://fair-usage" -> url = config.aboutInfoSettings.fairUsageUrl
            "pressreader://privacy" -> url = config.aboutInfoSettings.privacyUrl
            "pressreader://cookie-policy" -> url =config.aboutInfoSettings.cookiePolicyUrl
            "pressreader://terms-of-use" -> url = config.aboutInfoSettings.termsOfUseUrl
        }
        AppRoot.getInstance().report.openUrl(context as Context, url)
     }

    /**
     * For this use, context must be a function, not a Context.
     */
    override fun accept(t: Any?) = (context as Function1<Any?,Unit>).invoke(t)
}
