/*
 * Rx Action that, when run, reloads newspaper details for the service id fixed at construction.
 */
package app.publications.hub

import io.reactivex.functions.Action

class CacheClearTask(
    private val owner: PublicationHubViewModel,
    private val serviceId: String,
) : Action {
    override fun run() {
        owner.loadNewspaperDetails(serviceId)
    }
}
