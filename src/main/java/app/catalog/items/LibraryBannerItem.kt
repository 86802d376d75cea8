/*
 * Adds no state beyond the banner; the row id is the banner's hash code widened to a Long.
 */
package app.catalog.items

import app.ads.model.BannerAd

/** A banner placed between the rows of a library list; it is shown in the ad block row (type 9). */
class LibraryBannerItem(val banner: BannerAd) : ListItem {

    override fun getType(): Int = 9

    override fun getLabel(): String? = null

    override fun getItemId(): Long = banner.hashCode().toLong()
}
