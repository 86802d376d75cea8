/*
 * Returns at once when there is no current service. Otherwise it blocks to load the service's
 * thumbnail URLs into the model's query and its image URLs into serviceToken.
 */
package app.publications.hub

import app.catalog2.ServiceUrls
import app.di5.AppRoot
import io.reactivex.functions.Action

class ServiceTokensLoader(private val viewModel: PublicationsHubViewModel) : Action {
    override fun run() {
        val service = AppRoot.getInstance().serviceManager.currentService ?: return
        viewModel.query = ServiceUrls.thumbnailUrls(service).blockingGet()
        viewModel.serviceToken = ServiceUrls.imageUrls(service).blockingGet() as String?
    }
}
