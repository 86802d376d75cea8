package analytics

import android.app.Application
import app.config.AppConfiguration
import com.appsflyer.AppsFlyerLib

object AppsFlyerInitializer {
    fun initialize(application: Application, appConfiguration: AppConfiguration) {
        val oneLinkDomain = appConfiguration.oemBuildParams.oneLinkDomain

        val devKey = appConfiguration.oemBuildParams.appsFlyerKey
        val inviteLink = appConfiguration.oemBuildParams.inviteOneLink

        // Must come before start below; null means no conversion listener.
        AppsFlyerLib.getInstance().init(devKey, null, application)
        // Deep-link and invite settings apply only with a custom OneLink domain; an empty one
        // skips all three.
        if (oneLinkDomain.isNotEmpty()) {
            AppsFlyerLib.getInstance().setOneLinkCustomDomain(oneLinkDomain)

            AppsFlyerLib.getInstance().setAppInviteOneLink(inviteLink)
            AppsFlyerLib.getInstance().subscribeForDeepLink(DeepLinkListener())
        }

        AppsFlyerLib.getInstance().start(application)
    }
}
