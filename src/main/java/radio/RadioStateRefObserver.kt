package radio

import com.evsanor.pressreader.android.radio.v2.ui.ArticleSourceCommand
import com.evsanor.pressreader.android.radio.v2.ui.ErrorHandlerLambda
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel
import article.ArticleSource
import events.DataProviderServiceHost
import logs.LogErrorConsumer
import logs.LogErrorHandler
import app.article4.ArticleQueue
import app.article4.IssuePlayer

/**
 * Rebinds the view model to the provider's queue each time it is invoked and derives the article
 * source from the queue's runtime type.
 */
class RadioStateRefObserver(val viewModel: RadioViewModel) : (DataProviderServiceHost) -> Unit {
    override fun invoke(eventAdapter: DataProviderServiceHost) {
        viewModel.playbackQueue = eventAdapter.provider
        // The view model becomes the queue's filter; with a null provider nothing is set and the
        // source falls back to a single article.
        viewModel.playbackQueue?.apply { filter = viewModel }
        // IssuePlayer is checked before ArticleQueue, so a queue matching both is reported as an
        // issue.
        val articleSource = when (viewModel.playbackQueue) {
            is IssuePlayer -> ArticleSource.ISSUE
            is ArticleQueue -> ArticleSource.HOME_FEED
            else -> ArticleSource.SINGLE_ARTICLE
        }
        viewModel.emitCommand(ArticleSourceCommand.Changed(articleSource))
        viewModel.emitUiState(RadioUiState.TimelineState())

        // The first two subscriptions go into the view model's disposables; the page subscription
        // is not added, so it is not disposed with them.
        viewModel.disposables.apply {
            viewModel.playbackQueue?.apply {
                val consumer = DialogDismissCallback(0, viewModel)
                add(bitmapSubject.subscribe(consumer))
            }
            viewModel.playbackQueue?.apply {
                val consumer = BundleConsumer(viewModel, this)
                // Bundles and pages are delivered on the main-thread scheduler, while bitmaps
                // arrive on whatever thread emits them.
                add(bundleSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(consumer))
            }
            viewModel.playbackQueue?.apply {
                val onNext = LogErrorConsumer(2, viewModel)
                val onError = LogErrorHandler(1, ErrorHandlerLambda(viewModel))
                val onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION
                pageSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onNext, onError, onComplete)
            }
        }
    }
}
