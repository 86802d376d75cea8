/*
 * Prepares the current service on whatever thread runs it: it updates the catalog, fetches the
 * thumbnail URL into serviceName and decides latestIssuesMode. It throws AuthorizationException
 * when no service is current, and createPublicationsObservable passes that error to its retry
 * handler.
 */
package app.hubstate

import app.catalog2.ServiceUrls
import app.catalog3.CatalogManager
import com.evsanor.pressreader.android.core.auth.AuthorizationException

class ServiceSetupTask(private val viewModel: PublicationsHubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        viewModel.run {
            val service = serviceManager.currentService() ?: throw AuthorizationException("Service is null")
            CatalogManager.update(service, false)
            // blockingGet blocks until the URL arrives, which is why createPublicationsObservable
            // runs this task on the io scheduler.
            serviceName = ServiceUrls.thumbnailUrls(service).blockingGet() as String
            // For example, a service with exactly one title turns latest-issues mode on even when
            // single-title mode is off.
            latestIssuesMode = appConfiguration.oemBuildParams.singleTitleMode || newspaperProvider.countTitles(listOf(service)) == 1
        }
    }
}
