/*
 * Carries out the hub list's item actions for PublicationsHubFragment. Category, book and filter
 * clicks go straight to the fragment or its book opener. Article links, puzzles and load-more do
 * their work through the hub view model. The Rx chains work on the io scheduler, deliver on the
 * main thread and are added to the view model's disposables. The puzzle path runs in
 * viewModelScope instead.
 */
package publications.callbacks

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.catalog.ui.FilterButtonItem
import app.catalog3.Category
import app.hub.HubAdapter
import app.publications.hub.CallbackConsumerB
import app.publications.hub.CallbackConsumerD
import app.publications.hub.CallbackConsumerF
import app.publications.hub.CardClickLogger
import app.publications.hub.DeepLinkAction
import app.publications.hub.ErrorLogger
import app.publications.hub.HubItemsMerger
import app.publications.hub.LambdaConsumerAdapter
import app.publications.hub.SwitchConsumer
import app.publications.hub.BookErrorLogger
import app.publications.hub.constructGameWebUrl
import app.rx.addDisposable
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import books.Book
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto

class HubActionCallback(val hubFragment: PublicationsHubFragment) : HubAdapter.ActionCallback {

    override fun onCategoryClick(category: Category, newspaperFilter: NewspaperFilter?) {
        hubFragment.openCategory(category,
                                  newspaperFilter)
    }

    override fun onBookClick(book: Book) {
        // The opener receives the book only as its cid, under the "book_id" key.
        hubFragment.openBookHelper.openBook(hubFragment.dialogRouter,
                                              Bundle().apply {
                                                  putString("book_id",
                                                            book.cid)
                                              })
    }

    override fun onArticleLinkClick(id: String, url: String) {
        val viewModel = hubFragment.viewModel
        viewModel.let {
            // Resolves the link off the main thread. Once resolving succeeds, the card click is
            // logged with id, and then the result reaches DeepLinkAction on the main thread.
            // Failures go to ErrorLogger.
            viewModel.disposables.addDisposable(
                viewModel.deepLinking.resolve(Uri.parse(url))
                        .doOnSuccess(CallbackConsumerB(
                            CardClickLogger(viewModel,
                                            id)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SwitchConsumer(0, DeepLinkAction(viewModel, url)),
                                   CallbackConsumerD(ErrorLogger))
            )
        }
    }

    override fun onPuzzleClick(puzzle: GameTitleDto, issue: GameIssueDto) {
        hubFragment.viewModel.let {
            // Puzzles with no categories, or whose first category has no id, are ignored. The
            // coroutine is tied to the view model's scope and is cancelled when the view model is
            // cleared.
            puzzle.categories?.firstOrNull()?.id?.let { categoryId ->
                it.viewModelScope.launch {
                    constructGameWebUrl(it, categoryId, issue, puzzle)
                }
            }
        }
    }

    override fun onLoadMore(containerId: String?) {
        // Loads more only when the home state is a success. The current list is captured at that
        // moment and handed to HubItemsMerger, along with up to 20 featured books searched for
        // containerId.
        hubFragment.viewModel.let {  hubViewModel ->
            (hubViewModel.homeState.value as? Resource.Success<*>)?.let { success ->
                val currentList = success.data as List<*>?
                hubViewModel.disposables.add(
                    hubViewModel.booksRepository.search(containerId, 20, NewspaperFilters.booksFilter(sort = NewspaperFilter.Sort(NewspaperFilter.Sort.Type.FEATURED)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(LambdaConsumerAdapter(HubItemsMerger(currentList, hubViewModel), 0),
                                       CallbackConsumerF(BookErrorLogger)))

            }

        }
    }

    override fun onFilterClick(filter: FilterButtonItem, view: View) {
        hubFragment.navigateToFilter(filter.filter, view)
    }

    /**
     * A newspaper filter item has no anchor view, so null is passed.
     */
    override fun onNewspaperFilterClick(filter: HubItem.NewspaperFilter) {
        hubFragment.navigateToFilter(filter.filter, null)
    }
}
