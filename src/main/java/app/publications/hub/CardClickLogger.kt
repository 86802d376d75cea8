/*
 * Called with a Disposable it ignores, it logs a click on the first captioned card whose id equals
 * cardId, and does nothing when no card matches.
 */
package app.publications.hub

import com.braze.models.cards.CaptionedImageCard
import io.reactivex.disposables.Disposable

class CardClickLogger(
    private val viewModel: HubViewModel,
    private val cardId: String
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        viewModel.brazeRepository.captionedCards
            .firstOrNull { (it as CaptionedImageCard).id == cardId }
            ?.logClick()
    }
}
