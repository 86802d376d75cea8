/*
 * Branches on the owner's pending flag. When it is true, the data is published as Loading and each
 * newspaper's latest issue is fetched under its own service and cid key, with HubFetchLambda
 * taking later updates. Otherwise the newspaper cids are joined into one request, whose result
 * goes to updateHubItems. Both paths read newspapers back from hubLiveData right after setting
 * Loading. With no service available, hubLiveData stays at Loading.
 */
package app.hubstate

import app.downloads.Resource
import app.downloads.hasData
import feed.model.PublicationData
import publications.callbacks.HubRefreshCallback

/**
 * Publishes loaded publication data to the hub and requests the latest issues of its newspapers.
 */

class HubLoadLambda(val owner: PublicationsHubViewModel) : Function1<PublicationData, Unit>{
    override fun invoke(data: PublicationData) {
        val hubLiveData = owner.hubLiveData
        val latestIssuesPaging = owner.latestIssuesPaging
        val serviceManager = owner.serviceManager
        val reset = owner.pendingFlag
        // A null flag counts as false and takes the joined-request path.
        if (reset != null && reset) {
            hubLiveData.setValue(Resource.Loading(data))
            serviceManager.getService()?.let { service ->
                val newspapers = hubLiveData.value?.data?.newspapers
                    ?: emptyList()
                val invalidPublications = if (newspapers.isEmpty()) {
                    hubLiveData.value?.data
                } else {
                    null
                }
                // This is non-null only when the newspaper list is empty, so an empty hub ends as
                // Success without any fetch.
                if (invalidPublications != null) {
                    // Without newspapers to query, publish the current data as loaded
                    hubLiveData.setValue(Resource.Success(invalidPublications, false))
                } else {
                    // Get latest issue status for each newspaper
                    for (newspaper in newspapers) {
                        val key = service to newspaper.newspaper.cid
                        val issueResource = latestIssuesPaging.fetch(key,
                            HubFetchLambda(owner, key)
                        )
                        when {
                            issueResource is Resource.Error<*> -> {
                                owner.updateCache(issueResource, key)
                                // The first error stops the loop, so later newspapers are not
                                // fetched in this pass; any other non-success result is left to
                                // HubFetchLambda.
                                break
                            }
                            issueResource is Resource.Success<*> -> {
                                owner.updateCache(issueResource, key)
                            }
                        }
                    }
                }
            }
        } else {
            if (data.newspapers.isEmpty()) {
                // Nothing to fetch: publish the data as loaded
                hubLiveData.setValue(Resource.Success(data, false))
            } else if (owner.allSectionEnabled) {
                // With the all section enabled, publish the data as loaded
                hubLiveData.setValue(Resource.Success(data, false))
            } else {
                hubLiveData.setValue(Resource.Loading(data))
                serviceManager.getService()?.let { service ->
                    val newspapers =
                        hubLiveData.value?.data?.newspapers
                            ?: emptyList()
                    // Get latest issues from each newspaper
                    val cids = newspapers.joinToString(",", transform = CidSelector)

                    // Example: newspapers with cids a and b give the key (service, "a,b"), and
                    // HubRefreshCallback receives later updates.
                    val issueList = latestIssuesPaging.fetch(
                        service to cids,
                        HubRefreshCallback(1, owner)
                    )

                    // Items are updated here only when the immediate result already carries data.
                    if (issueList != null && issueList.hasData()) {
                        owner.updateHubItems(issueList)
                    }

                }
            }
        }
    }
}
