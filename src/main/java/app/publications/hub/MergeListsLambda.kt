/*
 * Appends a page of book results after the earlier list, publishes the merged list as suggestions
 * and keeps the page token for the next request.
 */
package app.publications.hub

import books.Book
import app.downloads.Resource
import nj.BooksPagedResult

class MergeListsLambda(
    private val firstList: List<Book>?,
    private val owner: SearchViewModel,
) : (BooksPagedResult) -> Unit {
    override fun invoke(it: BooksPagedResult) {
        // A null firstList contributes nothing, so the merged list is then just this page.
        val mergedList = arrayListOf<Book>().apply {
            firstList?.let { fl -> addAll(fl) }
            addAll(it.items)
        }
        // Only a suggestions value that already exists is replaced, so null stays null; with 10
        // earlier books, 5 new ones and a token, it becomes Success of 15 books with true.
        owner.suggestionsResult.value = owner.suggestionsResult.value?.let { _ ->
            Resource.Success(mergedList, it.nextPageToken != null)
        }
        owner.nextPageToken = it.nextPageToken
    }
}
