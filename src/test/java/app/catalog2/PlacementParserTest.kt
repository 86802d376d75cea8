/*
 * Feeds PlacementParser one element's attributes at a time and checks which BannerAd kind lands in
 * the shared list. An inline placement keeps its inlinePosition. An interstitial in the article
 * placement reads its first, between, per-session and size attributes. An interstitial anywhere
 * else becomes a plain banner view with the interstitial position.
 */
package app.catalog2

import app.ads.BannerPosition
import app.ads.BannerSection
import app.ads.model.BannerAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.xml.sax.helpers.AttributesImpl

class PlacementParserTest {
    /**
     * A new list for each test, so single() also proves that exactly one ad was added.
     */
    private val placements = ArrayList<BannerAd>()

    private fun placement(vararg attributes: Pair<String, String>) {
        val attrs = AttributesImpl()
        // Empty namespace, with the local and qualified name both set to the plain attribute name,
        // so the parser finds each attribute by that name.
        attributes.forEach { (name, value) -> attrs.addAttribute("", name, name, "CDATA", value) }
        PlacementParser(placements).start(attrs)
    }

    @Test
    fun anInlinePlacementKeepsItsListPosition() {
        placement("unitId" to "u1", "placement" to "downloaded", "position" to "inline", "inlinePosition" to "3")

        val ad = placements.single() as BannerAd.InlineBannerAd
        assertEquals(BannerSection.DOWNLOADED, ad.section)
        assertEquals(3, ad.inlinePosition)
    }

    @Test
    fun anInterstitialBetweenArticlesReadsItsSizes() {
        placement(
            "unitId" to "u2", "placement" to "article", "position" to "interstitial",
            "interstitialFirst" to "2", "interstitialBetween" to "4", "interstitialPerSession" to "5",
            "interstitialSizes" to "300x250,320x480"
        )

        val ad = placements.single() as BannerAd.InterstitialBannerAd
        // "300x250,320x480" splits at the comma into two width-by-height pairs, 300 by 250 and 320
        // by 480, kept in their given order.
        assertEquals(listOf(300 to 250, 320 to 480), ad.interstitialSizes)
        assertEquals(4, ad.interstitialBetween)
    }

    @Test
    fun anInterstitialOutsideTheArticlesIsAPlainBanner() {
        placement("unitId" to "u3", "placement" to "home", "position" to "interstitial")

        val ad = placements.single()
        assertTrue(ad is BannerAd.BannerAdView)
        assertEquals(BannerPosition.INTERSTITIAL, ad.position)
    }
}
