/*
 * Passes each search-item resource unchanged to the search view model's setFeedItems.
 */
package app.publications.hub

import app.downloads.Resource
import app.catalog3.SearchItem

class ResultForwarder(
    private val owner: SearchViewModel
) : (Resource<List<SearchItem>>) -> Unit {
    override fun invoke(it: Resource<List<SearchItem>>) {
        owner.setFeedItems(it)
    }
}
