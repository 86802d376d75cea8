/*
 * Sets up the AppsFlyer SDK from the OEM build parameters. It calls init with the dev key,
 * optionally configures OneLink, and then calls start, which must come last.
 */
package analytics

import android.app.Application
import app.config.AppConfig
import com.appsflyer.AppsFlyerLib

object AppsFlyerInitializer {
    fun initialize(application: Application, appConfiguration: AppConfig) {
        val oneLinkDomain = appConfiguration.oemBuildParams.appsFlyerCustomDomain

        val devKey = appConfiguration.oemBuildParams.appsFlyerApiKey
        val inviteLink = appConfiguration.oemBuildParams.appsFlyerInviteOneLinkKey

        AppsFlyerLib.getInstance().init(devKey, null, application)
        // An empty custom domain skips three things together: the custom domain, the invite link
        // and the deep-link listener. Init and start still run either way.
        if (oneLinkDomain.isNotEmpty()) {
            AppsFlyerLib.getInstance().setOneLinkCustomDomain(oneLinkDomain)

            AppsFlyerLib.getInstance().setAppInviteOneLink(inviteLink)
            AppsFlyerLib.getInstance().subscribeForDeepLink(DeepLinkListener())
        }

        AppsFlyerLib.getInstance().start(application)
    }
}
