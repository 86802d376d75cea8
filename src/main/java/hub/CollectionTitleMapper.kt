/*
 * Maps a home feed resource to its title, giving null when the resource has no data yet.
 */
package hub

import app.downloads.Resource
import app.hubstate.PublicationsHubViewModel
import articles2.HomeFeed

/** The title of the home feed the collections came with; null until they have loaded. */
class CollectionTitleMapper(private val viewModel: PublicationsHubViewModel) : (Resource<HomeFeed?>) -> String? {
    override fun invoke(resource: Resource<HomeFeed?>): String? = resource.data?.title
}
