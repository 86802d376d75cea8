/*
 * Builds one BannerAd for each placement start element and appends it to the caller's list. The
 * position attribute picks the subtype. Inline placements carry an inline index. Interstitial
 * placements in article sections carry frequency limits and sizes. Everything else becomes a plain
 * banner view.
 */
package app.catalog2

import android.sax.StartElementListener
import app.ads.model.BannerAd
import app.ads.BannerPosition
import app.ads.BannerSection
import org.xml.sax.Attributes

/**
 * Handler parsing placement element in XML.
 *
 * @param placements List of parsed placements.
 */
class PlacementParser(private val placements: ArrayList<BannerAd>) : StartElementListener {
    override fun start(attributes: Attributes) {
        val sectionStr = attributes.getValue("placement")
        val section = BannerSection.fromString(sectionStr)
        val positionStr = attributes.getValue("position")
        val position = BannerPosition.fromString(positionStr)
        val result = if (position == BannerPosition.INLINE) {
            // inlinePosition is required; toInt throws if it is missing or not a number.
            BannerAd.InlineBannerAd(
                attributes.getValue("unitId"),
                section,
                position,
                attributes.getValue("inlinePosition").toInt()
            )
        } else if (position == BannerPosition.INTERSTITIAL
                && (section == BannerSection.ARTICLE || section == BannerSection.FIRST_ARTICLE)
        ) {
            // All three interstitial counts must be integer strings; a missing or non-numeric
            // value throws and stops this element.
            BannerAd.InterstitialBannerAd(
                attributes.getValue("unitId"),
                section,
                position,
                attributes.getValue("interstitialFirst").toInt(),
                attributes.getValue("interstitialBetween").toInt(),
                attributes.getValue("interstitialPerSession").toInt(),
                attributes.getValue("interstitialSizes")
                    .split(',')
                    .map {
                        // "300x250,320x50" gives the pairs (300,250) and (320,50); an entry
                        // without an x throws.
                        val size = it.split('x')
                        Pair(size[0].toInt(), size[1].toInt())
                    }
            )
        } else {
            // This branch also takes interstitial positions whose section is not ARTICLE or
            // FIRST_ARTICLE.
            BannerAd.BannerAdView(
                attributes.getValue("unitId"),
                section,
                position
            )
        }
        placements.add(result)
    }
}
