/*
 * Merges newly received interests into a copy of the current ones and posts the result to the
 * publications result. The isMax flag is set once the received list reaches the store's maximum.
 */
package app.publications.hub

import app.account.BooksInterestsStore
import catalog2.Interest
import app.downloads.Resource

class ListMergeFunction(
    private val currentInterests: List<Interest>?,
    private val interestsStore: BooksInterestsStore,
    private val searchViewModel: SearchViewModel
) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list = any as List<Interest>
        val result = ArrayList<Interest>().apply {
            currentInterests?.let { addAll(it) }
        }
        BooksInterestsStore.mergeInterests(result, list)
        val observer = searchViewModel.publicationsResult
        val oldValue = observer.value
        // While the result has no prior value, null is posted instead of the merged list.
        val newValue = if (oldValue == null) null else {
            val isMax = list.size >= interestsStore.maxInterests
            Resource.Success(result, isMax)
        }
        observer.postValue(newValue)
    }
}
