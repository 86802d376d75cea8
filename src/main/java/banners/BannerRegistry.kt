package banners

import android.content.Context
import app.ads.BannerPosition
import app.ads.BannerSection
import app.ads.model.BannerAd
import app.config.AppConfig
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * The app's ad banners, set up from the app configuration for the current service; the app root
 * holds the one instance.
 */
class BannerRegistry(
    val context: Context,
    val appConfig: AppConfig,
    val serviceManager: ServiceManager,
) {
    /** The ad placements of the server's configuration, in document order (as PlacementParser reads them). */
    val placements = ArrayList<BannerAd>()

    /** The placement at that section and position; null when the configuration has none there. */
    fun findBanner(section: BannerSection, position: BannerPosition): BannerAd? =
        placements.firstOrNull { it.section == section && it.position == position }

    /** How many of the given section and position slots hold a placement. */
    fun countBanners(vararg slots: Pair<BannerSection, BannerPosition>): Int =
        slots.count { (section, position) -> findBanner(section, position) != null }
}
