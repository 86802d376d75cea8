/*
 * Turns a resolved deep-link holder into an OpenDeepLink hub event, pairing the holder's value
 * with the item id fixed at construction.
 */
package app.publications.hub

import app.downloads.BooleanHolder
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

class DeepLinkAction(
    private val viewModel: HubViewModel,
    private val itemId: String
) : (BooleanHolder<DeepLinkItem>) -> Unit {
    override fun invoke(b: BooleanHolder<DeepLinkItem>) {
        viewModel.handleEvent(HubViewModel.HubEvent.OpenDeepLink(itemId = itemId, deepLinkItem = b.value))
    }
}
