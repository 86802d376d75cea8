/*
 * Stores a chosen subscription on the edition state when present, then marks download available
 * regardless.
 */
package app.publications.hub

import app.downloads.SubscriptionInfo

internal class ItemSelectedLambda(val viewModel: PublicationHubViewModel) :
    (SubscriptionInfo) -> Unit {
    override fun invoke(p1: SubscriptionInfo) {
        viewModel.editionState?.info = p1
        viewModel.downloadAvailableState.setValue(true)
    }

}
