/*
 * Builds the access state for one article and passes each result to applyState. Two RxJava streams
 * are subscribed on the io scheduler and turned into flows. One combines the author channel's
 * items with bundle and subscription states and maps them to an article access result. The other
 * maps only the service's subscription state to a content access result.
 */
package io

import access.ArticleAccessFunction
import app.access.ArticleAccessMapper
import access.ContentAccessFunction
import app.access.ContentAccessMapper
import app.access.StateCombiner
import app.article2.Article
import io.reactivex.Observable
import app.bookflow.FlowCallbackAdapter
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoViewModel
import app.downloads.isLoading
import app.downloads.isSuccess
import kotlinx.coroutines.flow.combine
import rxflow.ObservableFlows

internal suspend fun WebVideoViewModel.viewModelInitializer(article: Article) {
    // Channel items, bundle states and subscription state combined and mapped to the article's access result
    val combinedItemState = userAccessUseCase.run {
        ObservableFlows.toFlow(
            Observable.combineLatest(
                    userRepository.loadItems(article.author.channelId),
                    bundleRepository.newspapersState,
                    bundleRepository.subscriptionsState,
                    subscriptionRepository.subscriptionStateFor(service),
                    FlowCallbackAdapter(StateCombiner)
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ArticleAccessFunction(ArticleAccessMapper(this, article)))
        )
    }

    val otherItemsState = userAccessUseCase.run {
        ObservableFlows.toFlow(
            subscriptionRepository.subscriptionStateFor(service).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ContentAccessFunction(ContentAccessMapper(this)))
        )
    }


    // Combines the latest value of each flow and emits only after both have emitted. Example:
    // article result succeeded with false, content result succeeded with true, so access holds and
    // the handler gets noAccess false; loading is true if either result is still loading.
    val result = combine(combinedItemState, otherItemsState) { data, content ->
        val hasAccess = (data.isSuccess && data.data == true || (content.isSuccess && content.data == true))
        val isLoading = data.isLoading || content.isLoading
        return@combine ArticleHandler(!hasAccess, isLoading)
    }

    // Suspends for as long as the combined flow runs and passes each ArticleHandler to applyState.
    result.collect(::applyState)
}
