package app.purchase

import app.conflict.ActionConsumer
import app.events2.FetchEvent

/**
 * Sets the loading state, then, if the cached response has an issue cid,
 * re-fetches the issue and merges it into the cached response before
 * loading payment options; otherwise loads payment options directly.
 */
class IssueFetchHandler(private val viewModel: PaymentViewModel) : Function1<FetchEvent, Unit> {

    override fun invoke(event: FetchEvent) {
        // Loading is set before branching; IssuesMergeHandler does not clear it.
        viewModel.isLoading.setValue(true)

        // Without an issue cid there is nothing to re-fetch.
        if (viewModel.getIssuesResponse().getIssueCid() != null) {
            val cid = viewModel.getIssuesResponse().getIssueCid()
            val date = viewModel.getIssuesResponse().issueDate
            val freeFlag = viewModel.getIssuesResponse().free
            val service = viewModel.getIssuesResponse().service
            val single = viewModel.issueRepository
                .a(cid, date, freeFlag, service)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.BiConsumerSingleObserver(ActionConsumer(IssuesMergeHandler(viewModel)))
            single.subscribe(observer)
            // The observer is kept with the view model's disposables so it can be disposed
            // together with them.
            viewModel.disposables.add(observer)
        } else {
            viewModel.loadPaymentData(false)
        }
    }
}
