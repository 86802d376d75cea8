/*
 * Inserts or removes the interests section of the search results list from an interests search
 * resource, placing it after any publications and books sections. Empty data, an error or an empty
 * resource removes the section, and Loading changes nothing.
 */
package app.hub

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.adapter.AdapterItem
import app.catalog.items.LibrarySection
import app.downloads.Resource

class SearchInterestsObserver(
    private val adapter: SearchResultsArticlesAdapter
) : Observer<Resource<out Any>> {
    override fun onChanged(value: Resource<out Any>) {
        when (val result = value) {
            is Resource.Success<*> -> {
                // The success data must be a List, and only its emptiness matters here.
                val interests = result.data as List<*>
                if (interests.isEmpty()) {
                    adapter.removeInterestsSection()
                    return
                }

                // Interests follow the publications and books sections when those are shown
                val startPosition = if (adapter.hasPublicationsHeader()) 2 else 0
                val items = adapter.items
                // Two rows are skipped for books when a BooksItem is present. With publications
                // and books shown the section starts at 4, with only books at 2, and with neither
                // at 0.
                val interestsPosition = if (items.any { it?.item is SearchResultsArticlesView.BooksItem }) startPosition + 2 else startPosition

                var insertedItems = 0
                // Each row is added only if it is missing, and insertedItems limits the notice to
                // the rows actually added.
                if (!items.any { SearchResultsArticlesAdapter.isInterestsItem(it) }) {
                    items.add(interestsPosition, AdapterItem(LibrarySection(LibrarySection.Type.SEARCH_INTERESTS)))
                    insertedItems++
                }

                if (!items.any { it?.item is SearchResultsArticlesView.InterestsItem }) {
                    items.add(interestsPosition + 1, AdapterItem(SearchResultsArticlesView.InterestsItem()))
                    insertedItems++
                }

                adapter.notifyItemRangeInserted(interestsPosition, insertedItems)
                adapter.addLoadStories()
            }
            is Resource.Loading<*> -> {}
            is Resource.Error<*> -> {
                adapter.removeInterestsSection()
            }
            is Resource.Empty<*> -> {
                adapter.removeInterestsSection()
            }
        }
    }
}
