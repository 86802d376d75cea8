package app.ads.model

import app.ads.BannerPosition
import app.ads.BannerSection

/**
 * An ad placement of the server's configuration: the ad unit, and the screen section and position
 * it is shown at.
 */
sealed class BannerAd(val unitId: String, val section: BannerSection, val position: BannerPosition) {

    /** A banner at a fixed place of the screen. */
    class BannerAdView(unitId: String, section: BannerSection, position: BannerPosition) :
        BannerAd(unitId, section, position)

    /** A banner inside a list, at the given item position. */
    class InlineBannerAd(unitId: String, section: BannerSection, position: BannerPosition, val inlinePosition: Int) :
        BannerAd(unitId, section, position)

    /**
     * A full-screen ad between articles: after the first few, then every few, at most so many per
     * session, in one of the given sizes (width, height).
     */
    class InterstitialBannerAd(
        unitId: String,
        section: BannerSection,
        position: BannerPosition,
        val interstitialFirst: Int,
        val interstitialBetween: Int,
        val interstitialPerSession: Int,
        val interstitialSizes: List<Pair<Int, Int>>
    ) : BannerAd(unitId, section, position)
}
