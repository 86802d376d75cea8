/*
 * For each loaded page, stores a success resource built from the previous featuredState and hands
 * it to onUpdate. A null page throws.
 */
package app.account

import nj.BooksPagedResult
import app.downloads.Resource

internal class StateUpdateLambda(
    private val repository: DefaultBooksRepository,
    private val onUpdate: (Resource<BooksPagedResult>) -> Unit
) : (BooksPagedResult?) -> Unit {

    override fun invoke(page: BooksPagedResult?) {
        val newState = Resource.success(repository.featuredState, page!!)
        repository.featuredState = newState
        onUpdate(newState)
    }
}
