/*
 * Normalizes a publication-data resource before display. A success with issues, latest issues or
 * newspapers passes through unchanged. An error becomes a connection-error resource. Anything
 * else, including an all-empty success, becomes Loading.
 */
package app.hubstate

import app.downloads.Resource
import app.downloads.isError
import com.evsanor.theborneopost.android.R
import feed.model.PublicationData

class HubFilterLambda(val owner: PublicationsHubViewModel) :
    Function1<Resource<PublicationData>, Resource<PublicationData>> {
    override fun invoke(resource: Resource<PublicationData>): Resource<PublicationData> {
        var mode = resource

        val favoriteMode = owner.favoritesOnly
        // The input is returned untouched only in latest-issues mode with favoritesOnly explicitly
        // false; a null favoritesOnly still filters.
        if (!owner.latestIssuesMode || favoriteMode == null || favoriteMode) {
            mode = if (resource is Resource.Success && resource.data.issues.isNotEmpty()) {
                resource
            } else if (resource is Resource.Success &&
                (resource.data.latestIssues.isNotEmpty() || resource.data.newspapers.isNotEmpty())
            ) {
                resource
            } else if (resource.isError()) {
                Resource.Error(owner.resourcesManager.getString(R.string.error_connection), true)
            } else {
                Resource.Loading()
            }
        }


        return mode
    }
}
