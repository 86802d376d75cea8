package app.di5

import app.ads.views.AdvertisementFramework
import app.config.AppConfig
import cy.a_2
import lw.e_2
import lw.f_2

class AdvertisementFrameworkProvider (private val module: AdvertisementFrameworks,
                                           private val appConfigProvider: a_2<AppConfig>): f_2<AdvertisementFramework> {
    /**
     * The useAdMob build flag chooses AdMob; otherwise Ad Manager is used, on every call.
     */
    override fun get(): AdvertisementFramework {
        val appConfiguration = appConfigProvider.get()
        val framework = if (appConfiguration.appBuild.useAdMob)
            module.adMobFramework
        else module.adManagerFramework
        e_2.d(framework)
        return framework
    }
}
