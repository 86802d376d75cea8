package app.publications.hub

import app.downloads.Resource

class ResultForwarder(
    private val owner: SearchViewModel
) : (Resource<List<FeedItem>>) -> Unit {
    /**
     * Hands every search feed resource, including errors, to the owner unchanged.
     */
    override fun invoke(it: Resource<List<FeedItem>>) {
        owner.setFeedItems(it)
    }
}
