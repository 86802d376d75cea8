/*
 * Maps a publication-data resource to a Boolean resource that is true only outside latest-issues
 * mode, on success, when issues, latest issues and newspapers are all empty.
 */
package app.hubstate

import app.downloads.Resource
import feed.model.PublicationData

class HubEmptyCheck(val owner: PublicationsHubViewModel) :
    Function1<Resource<PublicationData>, Resource<Boolean>> {
    override fun invoke(resource: Resource<PublicationData>): Resource<Boolean> {
        val empty = if (!owner.latestIssuesMode && resource is Resource.Success) {
            val data = resource.data
            data.issues.isEmpty() && (data.latestIssues.isEmpty() && data.newspapers.isEmpty())
        } else {
            false
        }

        return resource.withData(empty)
    }
}
