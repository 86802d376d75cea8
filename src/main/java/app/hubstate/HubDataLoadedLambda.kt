package app.hubstate

import app.downloads.Resource
import feed.model.PublicationData

/**
 * Receives the hub data built by NewspaperHubLoader and publishes it; the latest issues of each
 * newspaper are merged in later by updateCache.
 */
class HubDataLoadedLambda(private val viewModel: PublicationsHubViewModel) : (Any) -> Any {
    override fun invoke(data: Any): Any {
        viewModel.hubLiveData.value = Resource.Success(data as PublicationData, false)
        return Unit
    }
}
