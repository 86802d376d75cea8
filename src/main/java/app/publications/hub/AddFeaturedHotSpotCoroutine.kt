/*
 * Runs as a suspend block in a scope. It fetches the bundle and maps each entity to a
 * DalraVanModel, then stores each model on the view model. After that it follows the channel so
 * the hub refreshes on every update. collect() suspends until the flow ends or the scope is
 * cancelled.
 */
package app.publications.hub

import app.config4.NotificationTitles
import app.rx.mapResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach

internal class AddFeaturedHotSpotCoroutine(private val viewModel: HubViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.dalraVanUseCases.fetchDalraVanBundle()
            .mapResult { entity: NotificationTitles ->
                DalraVanModel(
                    brandedBy = entity.broughtBy,
                    brandedMessageTitle = entity.featuredCarouselTitle,
                    brandedLogoUrl = entity.logo,
                    complimentaryAccessTitle = entity.complimentaryAccess,
                    sponsoredByTitle = entity.sponsorBy,
                    welcomeMessageTitle = entity.welcomeMessageTitle,
                    welcomeMessageBody = entity.welcomeMessageBody
                )
            }
            .onEach {
                // Stored before observing the channel, so refreshes triggered below already see
                // the new configuration.
                viewModel.dalraVanConfiguration = it
            }
            .flatMapLatest {
                // flatMapLatest drops the previous update observation whenever a new bundle or
                // status arrives.
                viewModel.dalraVanChannel.observeStatus().flatMapLatest {
                    viewModel.dalraVanChannel.observeUpdates { viewModel.refresh() }
                }
            }
            .collect()
    }
}
