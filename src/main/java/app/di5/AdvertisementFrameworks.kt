/*
 * Holds two AdViewFactory instances and exposes them as AdvertisementFramework properties, so
 * AdvertisementFrameworkProvider can pick one by build setting without knowing the factory type.
 */
package app.di5

import app.ads.views.AdViewFactory
import app.ads.views.AdvertisementFramework

class AdvertisementFrameworks(adManagerAdvertisementFramework: AdViewFactory,
                              adMobAdvertisementFramework: AdViewFactory) {
    val adManagerFramework: AdvertisementFramework = adManagerAdvertisementFramework
    val adMobFramework: AdvertisementFramework = adMobAdvertisementFramework
}
