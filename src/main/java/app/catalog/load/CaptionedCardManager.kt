/*
 * Holds the state for Braze captioned image cards. cardsState and captionedCards are the same
 * flow, filled by the subscriber with mapped cards. visibleCards keeps the last captioned cards
 * received.
 */
package app.catalog.load

import app.providers2.BrazeBannerMapper
import com.braze.Braze
import com.braze.models.cards.CaptionedImageCard
import kotlinx.coroutines.flow.MutableStateFlow

class CaptionedCardManager(val braze: Braze, val mapper: BrazeBannerMapper) {
    val cardsState = MutableStateFlow<List<Any?>>(emptyList())
    val captionedCards = cardsState
    var visibleCards: List<CaptionedImageCard> = emptyList()
    val subscriber = CaptionedCardSubscriber(this)
}
