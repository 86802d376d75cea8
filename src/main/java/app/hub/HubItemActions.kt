/*
 * Answers the hub list's clicks through the fragment: filter and section taps go to
 * navigateToFilter, categories to filterByCategory, banners and links to the fragment's navigator,
 * and a game item to a web URL built in the view model, then opened.
 */
package app.hub

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.catalog.ui.FilterButtonItem
import app.catalog3.Category
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import app.publications.hub.ConstructGameWebUrlCoroutine
import books.Book
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.fragment.WebViewerFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import app.downloads.Resource
import kotlinx.coroutines.launch

/**
 * The hub screen's answers to its list's clicks, as the hub's action callback gives them.
 */
class HubItemActions(private val fragment: PublicationsHubFragment) : HubItemAdapter.HubItemListener {

    /**
     * The tapped view goes along with the button's filter; the other navigateToFilter calls here
     * pass null.
     */
    override fun onMenuClick(item: FilterButtonItem, view: View) = fragment.navigateToFilter(item.filter, view)

    // A category tap opens that category's publications, as the hub's filter panel selects one.
    override fun onCategoryClick(fullName: String, name: String) =
        fragment.filterByCategory(Category(null, fullName).apply { displayName = name }, null)

    /**
     * Navigation uses the section's default filter, with no anchor view.
     */
    override fun onSectionClick(category: Category, defaultFilter: NewspaperFilter) = fragment.navigateToFilter(defaultFilter, null)

    // No view is passed for newspaper filters.
    override fun onFilterChanged(filter: HubItem.NewspaperFilter) = fragment.navigateToFilter(filter.filter, null)

    override fun onBannerClick(book: Book) {
        // openBook gets the book only by its cid, under the "book_id" key of a new Bundle.
        fragment.navigator.openBook(fragment.dialogRouter, Bundle().apply { putString("book_id", book.cid) })
    }

    override fun onLinkClick(url: String) {
        fragment.navigator.openUrl(fragment.context, url)
    }

    /** Builds the game's web address, then opens the game screen on it. */
    override fun onItemOpen(title: GameTitleDto, issue: GameIssueDto) {
        val viewModel = fragment.viewModel
        // Puzzles with no category id are ignored.
        title.categories?.firstOrNull()?.id?.let { categoryId ->
            viewModel.viewModelScope.launch {
                // The URL build runs first, inside viewModelScope, so the work is tied to the view
                // model's lifetime rather than the fragment's.
                ConstructGameWebUrlCoroutine(viewModel, categoryId, issue, title)()
                // Only non-null data opens the game; with no dialogRouter the fragment is built
                // but not shown, and the state is reset all the same.
                viewModel.reachabilityState.value.data?.let { item ->
                    // The game screen gets both the URL string and the whole parcelable item.
                    fragment.dialogRouter?.replaceFragment(WebViewerFragment().apply {
                        arguments = Bundle().apply {
                            putString(WebViewerFragment.EXTRA_URL, item.url)
                            putParcelable(WebViewerFragment.GAME_DATA, item)
                        }
                    })
                    // Reset so the same game does not open again.
                    viewModel.reachabilityState.value = Resource.Empty(false)
                }
            }
        }
    }
}
