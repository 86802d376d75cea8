/*
 * On each content-cards update, keeps only the captioned image cards and logs an impression for
 * each of them. It then publishes the android-targeted ones, mapped by the manager's mapper, into
 * cardsState.
 */
package app.catalog.load

import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.CaptionedImageCard

class CaptionedCardSubscriber(val manager: CaptionedCardManager) : IEventSubscriber<ContentCardsUpdatedEvent> {
    override fun trigger(event: ContentCardsUpdatedEvent) {
        manager.visibleCards = event.allCards.mapNotNull { card ->
            card as? CaptionedImageCard
        }
        // only cards aimed at android devices are published
        val captionedCards = manager.visibleCards.filter { card ->
            card.extras?.getOrDefault("targeted_device", "")?.equals("android", true) == true
        }
        manager.visibleCards.forEach { card -> card.logImpression() }
        // Replaces the whole published list on every update rather than merging with earlier
        // cards.
        manager.cardsState.value = captionedCards.map(manager.mapper::map)
    }
}
