/*
 * Supplies the ad framework for Dagger by reading AppConfig on every get call: appBuild.useAdMob
 * selects adMobFramework, anything else selects adManagerFramework, and a null result throws at
 * the checkNotNullFromProvides step instead of being returned.
 */
package app.di5

import app.ads.views.AdvertisementFramework
import app.config.AppConfig
import javax.inject.Provider
import dagger.internal.Preconditions
import dagger.internal.Factory
class AdvertisementFrameworkProvider (private val module: AdvertisementFrameworks,
                                           private val appConfigProvider: Provider<AppConfig>): Factory<AdvertisementFramework> {
    override fun get(): AdvertisementFramework {
        val appConfiguration = appConfigProvider.get()
        val framework = if (appConfiguration.appBuild.useAdMob)
            module.adMobFramework
        else module.adManagerFramework
        Preconditions.checkNotNullFromProvides(framework)
        return framework
    }
}
