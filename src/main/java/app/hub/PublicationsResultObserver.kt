/*
 * Keeps the publications section of the search results list in step with a search resource. A
 * success with newspapers inserts the section once, at the top. No newspapers, an error or an
 * empty resource removes the section, and Loading leaves the list as it is.
 */
package app.hub

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.adapter.AdapterItem
import app.catalog.items.LibrarySection
import app.downloads.Resource

class PublicationsResultObserver(
    private val adapter: SearchResultsArticlesAdapter
) : Observer<Resource<out Any>> {
    override fun onChanged(value: Resource<out Any>) {
        when (val result = value) {
            is Resource.Success<*> -> {
                // The success data must be a PublicationsSearchResult, and any other type fails
                // the cast.
                val searchResult = result.data as PublicationsSearchResult
                val newspapers = searchResult.newspapers.data as Collection<Issue>?
                if (newspapers.isNullOrEmpty()) {
                    adapter.removePublicationsSection()
                    // Returning here skips addLoadStories for results without newspapers.
                    return
                }

                // Publications always go at the top of the list
                if (!adapter.hasPublicationsHeader()) {
                    val items = adapter.items
                    items.add(0, AdapterItem(LibrarySection(LibrarySection.Type.SEARCH_PUBLICATIONS)))
                    items.add(1, AdapterItem(SearchResultsArticlesView.PublicationsItem()))
                    adapter.notifyItemRangeInserted(0, 2)
                    adapter.action?.invoke()
                }

                adapter.addLoadStories()
            }
            is Resource.Loading<*> -> {}
            is Resource.Error<*> -> {
                adapter.removePublicationsSection()
            }
            is Resource.Empty<*> -> {
                adapter.removePublicationsSection()
            }
        }
    }
}
