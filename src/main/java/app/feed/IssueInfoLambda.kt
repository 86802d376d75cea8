/*
 * Serves as a callback whose behaviour and payload type depend on kind. With kind 0, the payload
 * must be a Service and the value a JSON object with an "issue" string. It returns the result of a
 * GET to "IssueInfo/GetIssueInfo/" with that issue as a query parameter. With any other kind, the
 * payload must be a PublicationsHubViewModel and the value a CatalogItemsLoadedEvent. That path
 * returns Unit.
 */
package app.feed

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.di5.AppRoot
import app.events2.CatalogItemsLoadedEvent
import app.publications.hub.PublicationsHubViewModel

internal class IssueInfoLambda(private val kind: Int, private val payload: Any) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val jsonElement = value as JsonElement
                val jsonObject = jsonElement.asJsonObject
                // A missing "issue" member or a value that is not a JSON object throws here.
                val issue = jsonObject["issue"].asString
                val restRequest = RestRequest(payload as Service, "IssueInfo/GetIssueInfo/")
                restRequest.addQueryParam("issue", issue)
                return restRequest.get()
            }
            else -> {
                val eventLoaded = value as CatalogItemsLoadedEvent
                val service = AppRoot.getInstance().serviceManager.currentService
                // With no current service the event is ignored and no search runs.
                if (service != null) {
                    val viewModel = payload as PublicationsHubViewModel
                    viewModel.searchRepository.filter.setService(service)
                    // Reruns the filter's current query against the current service.
                    viewModel.search(viewModel.searchRepository.filter.query)
                }
                return Unit
            }
        }
    }
}
