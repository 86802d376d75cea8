/*
 * Casts the incoming value to PublicationData (anything else throws ClassCastException), runs a
 * new HubLoadLambda on it and returns Unit.
 */
package app.hubstate

import feed.model.PublicationData

/**
 * Receives the hub data built by NewspaperHubLoader and hands it to HubLoadLambda, which publishes
 * it and asks for the latest issues of its newspapers (merged in by updateHubItems or updateCache).
 */
class HubDataLoadedLambda(private val viewModel: PublicationsHubViewModel) : (Any) -> Any {
    override fun invoke(data: Any): Any {
        HubLoadLambda(viewModel)(data as PublicationData)
        return Unit
    }
}
