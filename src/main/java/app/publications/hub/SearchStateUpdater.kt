/*
 * For any resource, whatever its type or state, rebuilds the suggestion items and stores them as
 * the feed result.
 */
package app.publications.hub

import app.downloads.Resource

class SearchStateUpdater(
    private val owner: SearchViewModel
) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        owner.feedResult.value = owner.buildSuggestionItems()
    }
}
