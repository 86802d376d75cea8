/*
 * Converts a Braze captioned image card into a HubItem.BrazeBanner by copying id, title,
 * description, url, domain and image URL in that order, with no validation or transformation.
 */
package app.providers2

import mapping.BaseMapper
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem

class BrazeBannerMapper : BaseMapper<CaptionedImageCard, HubItem>() {

    override fun map(from: CaptionedImageCard): HubItem {
        return HubItem.BrazeBanner(
            from.id,
            from.title,
            from.description,
            from.url,
            from.domain,
            from.imageUrl
        )

    }
}
