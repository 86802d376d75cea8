package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioViewState
import com.evsanor.pressreader.android.radio.v2.ui.ErrorHandlerLambda
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel
import app.model.ContentKind
import app.events3.DataProviderEvent
import app.radio.model.IssueData
import app.article4.ArticleQueue
import app.article4.IssuePlayer

/**
 * Rebinds the view model to the provider's queue each time it is invoked and derives the article
 * source from the queue's runtime type.
 */
class RadioStateRefObserver(val viewModel: RadioViewModel) : (DataProviderEvent) -> Unit {
    override fun invoke(eventAdapter: DataProviderEvent) {
        viewModel.playbackQueue = eventAdapter.provider
        // The view model becomes the queue's filter; with a null provider nothing is set and the
        // source falls back to a single article.
        viewModel.playbackQueue?.apply { filter = viewModel }
        // IssuePlayer is checked before ArticleQueue, so a queue matching both is reported as an
        // issue.
        val articleSource = when (viewModel.playbackQueue) {
            is IssuePlayer -> ContentKind.ISSUE
            is ArticleQueue -> ContentKind.ARTICLE
            else -> ContentKind.ARTICLE
        }
        viewModel.emitCommand(RadioViewState.OpenContent(articleSource))
        viewModel.emitUiState(RadioUiState.TimelineState())

        // All three subscriptions go into the view model's disposables, so they are disposed
        // together with them.
        viewModel.disposables.apply {
            viewModel.playbackQueue?.apply {
                val consumer = DialogDismissCallback(0, viewModel)
                add(bitmapSubject.subscribe(consumer))
            }
            viewModel.playbackQueue?.apply {
                val consumer = ProviderStateConsumer(viewModel, this)
                // Bundles and pages are delivered on the main-thread scheduler, while bitmaps
                // arrive on whatever thread emits them.
                add(bundleSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(consumer))
            }
            viewModel.playbackQueue?.apply {
                // A page (the loaded issue): the table of contents is rebuilt and the page preview
                // shows it at the article playing; an error rebuilds the list as it stands.
                val onNext = io.reactivex.functions.Consumer<radio.model.PageEvent> { page ->
                    viewModel.buildSectionItems()
                    viewModel.emitCommand(RadioViewState.PreviewItem(page, currentPage, pageCount, (page as? IssueData)?.getCurrentArticle()))
                }
                val onError = io.reactivex.functions.Consumer<Throwable> { ErrorHandlerLambda(viewModel)(it) }
                val onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION
                add(pageSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onNext, onError, onComplete))
            }
        }
    }
}
