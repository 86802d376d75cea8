/*
 * Applies the newspaper chosen for an order. It stops early when there is no selected issue or no
 * order service, swaps in the supplement whose service matches the order, then posts tracking and
 * retry effects and refreshes the screen. Finally it reloads the newspaper list on the io
 * scheduler using the current filter text and service, and hands the result to
 * UpdateNewspapersFunction on the main thread.
 */
package app.issues

import app.bookflow.ConsumerAdapter
import app.rx.RxExtensions
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.ui.IssueViewModel
import com.evsanor.pressreader.android.ui.NewOrderEffect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class SelectNewspaperTask(private val screen: IssueViewModel) : Action {
    override fun run() {
        val state = screen.state
        val newspaper = state.selectedIssue ?: return
        val order = state.orderState
        val orderService = order.service ?: return
        // The flag is cleared only after both early returns pass, so a run that finds no issue or
        // no service leaves it as it was.
        state.mFirstLoad = false
        // Switch to the supplement that belongs to the ordered service, if any
        if (newspaper.serviceId != orderService.id) {
            newspaper.getSupplements()
                ?.let { supplements ->
                    for (supplement in supplements) {
                        if (supplement.serviceId == orderService.id) {
                            state.selectedIssue = supplement
                            break
                        }
                    }
                }
        }

        // The selection is read again after the loop, so tracking reports the matching supplement
        // when one was found and the original issue otherwise.
        val selectedNewspaper = state.selectedIssue
        screen.postEffect(NewOrderEffect.TrackNewspaperOrder(selectedNewspaper))
        screen.refreshServiceSubscriptions(null)
        screen.refreshAll()
        screen.postEffect(NewOrderEffect.OnRetryDownload)

        val disposable = screen.newspaperAdapter
            .getNewspapers(
                NewspaperFilters.allFilter().apply {
                    text = state.mFilterValue
                    state.service?.let { setService(it) }
                    isExtended = true
                    setSortOrder(NewspaperFilter.SortOrder.Rate)
                },
            ).doOnSuccess(ConsumerAdapter(1, SortNewspapersFunction))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { newspapers -> UpdateNewspapersFunction(screen)(newspapers) },
                // The current list stays as it is when the request fails.
                { },
            )
        // The subscription joins the screen's disposables so it can be disposed along with the
        // screen's other subscriptions.
        RxExtensions.addDisposable(screen.disposables, disposable)
    }
}
