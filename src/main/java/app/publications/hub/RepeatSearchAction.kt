/*
 * Rx completion action that reruns the owner's search, reading the filter's query when run.
 */
package app.publications.hub

import io.reactivex.functions.Action

class RepeatSearchAction(
    private val owner: PublicationsHubViewModel
) : Action {
    /**
     * Runs the search again with the filter's current query.
     */
    override fun run() {
        owner.search(owner.searchRepository.filter.query)
    }
}
