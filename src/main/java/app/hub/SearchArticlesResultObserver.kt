/*
 * Drives the articles part of the search results list from an articles search resource. Success
 * applies only results for the adapter's current query: it either appends a further page or
 * replaces the articles with a first page. Loading adds a stories header and either three
 * placeholders or the articles already fetched. Error and Empty clear the articles, and Error also
 * shows a network error toast. Rows added directly to adapter.items are followed by
 * notifyItemRangeInserted at the list size read before the additions.
 */
package app.hub

import android.widget.Toast
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.theborneopost.android.R
import feeditems.LoadingItem
import app.di5.AppRoot
import app.downloads.Resource
import app.catalog.items.ListItem

class SearchArticlesResultObserver(
    private val adapter: SearchResultsArticlesAdapter
) : Observer<Resource<out Any>> {
    override fun onChanged(value: Resource<out Any>) {
        when (value) {
            is Resource.Success<*> -> {
                val articlesResult = value.data as ArticlesSearchResult?

                if (articlesResult != null && adapter.isCurrentQuery(articlesResult)) {
                    val nestedCarousels = adapter.nestedCarousels

                    if (nestedCarousels) {
                        adapter.removeLoadStories()
                    }

                    // isUpdating is true only while notifyStoriesChanged runs and is reset
                    // straight after.
                    adapter.isUpdating = true
                    adapter.notifyStoriesChanged()
                    adapter.isUpdating = false

                    val startOffset = articlesResult!!.startOffset
                    val items = articlesResult.items
                    // A non-zero offset means a further page of already shown results
                    if (startOffset != 0 && adapter.data.size > adapter.buildRetainedItems(true).size) {
                        val lastPosition = adapter.data.size
                        if (items != null && items.size > startOffset) {
                            // Only entries from startOffset on are appended: with a startOffset of
                            // 20 and 30 items, entries 20 to 29 are added and 10 rows are
                            // notified.
                            val subList = items.subList(startOffset, items.size)
                            adapter.items.addAll(adapter.buildFlowBlocks(subList.filterIsInstance<ListItem>()))
                            adapter.notifyItemRangeInserted(lastPosition, subList.size)
                            // Loads are tracked only while the matching tab is selected, which is
                            // All when carousels are nested and Articles otherwise; the full item
                            // count is reported.
                            val tabToCheck = if (nestedCarousels) SearchPagerAdapter.SearchTab.All
                            else SearchPagerAdapter.SearchTab.Articles

                            if (adapter.viewModelRef.get()?.selectedFilter?.value == tabToCheck) {
                                AppRoot.getInstance().uiTracker.trackArticlesLoaded(items.size, nestedCarousels)
                            }
                        } else {
                            // This is reached when the result has no entries beyond startOffset.
                            adapter.isLoadingMore = true
                        }
                    } else {
                        if (!items.isNullOrEmpty()) {
                            // removeArticles(true) runs before the insert position is read, so the
                            // position reflects the list after removal.
                            adapter.removeArticles(true)
                            val lastPosition = adapter.data.size
                            val headerCount = adapter.addStoriesHeader()
                            adapter.items.addAll(adapter.buildFlowBlocks(items.filterIsInstance<ListItem>()))
                            // One range covers the header rows that addStoriesHeader reported plus
                            // the article rows.
                            adapter.notifyItemRangeInserted(lastPosition, headerCount + items.size)
                            adapter.isLoadingMore = false
                        } else {
                            adapter.removeArticles(false)
                            adapter.isLoadingMore = true
                        }
                    }
                }
            }
            is Resource.Loading -> {
                val nestedCarousels = adapter.nestedCarousels
                if (nestedCarousels) {
                    adapter.removeLoadStories()
                    // The header is appended at the end, and a notice goes out only when
                    // addStoriesHeader reports rows added.
                    val insertPosition = adapter.data.size
                    val headerCount = adapter.addStoriesHeader()
                    if (headerCount > 0) {
                        adapter.notifyItemRangeInserted(insertPosition, headerCount)
                    }
                }

                if (adapter.getArticles().isEmpty()) {
                    // Three placeholder rows while the first page loads
                    val insertPosition = adapter.data.size
                    adapter.items.add(LoadingItem(null))
                    adapter.items.add(LoadingItem(null))
                    adapter.items.add(LoadingItem(null))
                    adapter.notifyItemRangeInserted(insertPosition, 3)
                } else {
                    // Articles are added back only when the list holds no more rows than
                    // buildRetainedItems(true); otherwise the list stays as it is and only
                    // updateLoadingState runs.
                    if (adapter.data.size <= adapter.buildRetainedItems(true).size) {
                        val articles = adapter.getArticles()
                        val insertPosition = adapter.data.size
                        val headerCount = adapter.addStoriesHeader()
                        adapter.items.addAll(adapter.buildFlowBlocks(articles))
                        adapter.notifyItemRangeInserted(insertPosition, articles.size + headerCount)
                    }

                    adapter.updateLoadingState()
                }
            }
            is Resource.Error -> {
                if (adapter.nestedCarousels) {
                    adapter.removeLoadStories()
                }
                adapter.isUpdating = true
                adapter.notifyStoriesChanged()
                adapter.isUpdating = false
                adapter.removeArticles(false)
                // The toast uses the application context from AppRoot, so it needs no activity.
                Toast.makeText(
                    AppRoot.getInstance().appContext,
                    AppRoot.getInstance().appContext.getString(R.string.error_network_error),
                    Toast.LENGTH_LONG
                ).show()
            }
            is Resource.Empty<*> -> {
                // Empty clears the articles the same way as Error, but it does not call
                // removeLoadStories and shows no toast.
                adapter.isUpdating = true
                adapter.notifyStoriesChanged()
                adapter.isUpdating = false
                adapter.removeArticles(false)
            }
        }
    }
}
