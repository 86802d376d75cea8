/*
 * Inserts or removes the books section of the search results list from a books search resource. A
 * success with books adds a header and a books row after any publications section. Empty data, an
 * error or an empty resource removes the section, and Loading changes nothing.
 */
package app.hub

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.adapter.AdapterItem
import app.catalog.items.LibrarySection
import app.downloads.Resource

class SearchBooksObserver(
    private val adapter: SearchResultsArticlesAdapter
) : Observer<Resource<out Any>> {
    override fun onChanged(value: Resource<out Any>) {
        when (val result = value) {
            is Resource.Success<*> -> {
                // The success data must be a List, and only its emptiness is checked.
                val books = result.data as List<*>
                if (books.isEmpty()) {
                    adapter.removeBooksSection()
                    return
                }

                // Books follow the publications section when it is shown
                val startPosition = if (adapter.hasPublicationsHeader()) 2 else 0
                val items = adapter.items
                var insertedItems = 0

                // Each row is added only if it is missing, so repeated successes do not duplicate
                // it. insertedItems counts the rows actually added: after adding both below
                // publications, it gives notifyItemRangeInserted(2, 2).
                if (!items.any { SearchResultsArticlesAdapter.isBooksItem(it) }) {
                    items.add(startPosition, AdapterItem(LibrarySection(LibrarySection.Type.SEARCH_BOOKS)))
                    insertedItems++
                }

                if (!items.any { it?.item is SearchResultsArticlesView.BooksItem }) {
                    items.add(startPosition + 1, AdapterItem(SearchResultsArticlesView.BooksItem()))
                    insertedItems++
                }

                adapter.notifyItemRangeInserted(startPosition, insertedItems)
                adapter.addLoadStories()
            }
            is Resource.Loading<*> -> {}
            is Resource.Error<*> -> {
                adapter.removeBooksSection()
            }
            is Resource.Empty<*> -> {
                adapter.removeBooksSection()
            }
        }
    }
}
