/*
 * Callback bound to one service and cid key: each issue-list resource it receives goes to the
 * owner's cache update under that same key.
 */
package app.hubstate

import app.downloads.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue

class HubFetchLambda(val owner: PublicationsHubViewModel, val serviceKey: Pair<Service, String>) : Function1<Resource<List<Issue>>, Unit> {
    override fun invoke(it: Resource<List<Issue>>) {
        // Forward the update to the correct service-cid pair
        owner.updateCache(it, serviceKey)
    }
}
