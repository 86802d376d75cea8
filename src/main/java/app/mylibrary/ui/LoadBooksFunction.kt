/*
 * Builds the reload pipeline for MyLibraryViewModel. Catalog items are loaded and sorted, then
 * filtered by FilterBooksFunction. On success the OnItemsLoaded and OnLoadingFinished callbacks
 * run, in that order.
 */
package app.mylibrary.ui

import io.reactivex.Single
import com.evsanor.pressreader.android.core.analytics.customprofiles.BiConsumerAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.PairHandlerConsumer

internal class LoadBooksFunction(private val viewModel: MyLibraryViewModel):
        Function1<Unit, Single<List<Any>>> {

    override fun invoke(p1: Unit): Single<List<Any>> {
        with(viewModel) {
            // fromCallable defers loading until subscription, so each returned Single reloads
            // afresh.
            return Single.fromCallable(LoadItemsCallable(this))
                    .map(FilterBooksFunction(this)::invoke)
                    .doOnSuccess(
                            BiConsumerAdapter(2, OnItemsLoaded(this))
                    )
                    .doOnSuccess(
                            PairHandlerConsumer(1, OnLoadingFinished(this))
                    )
        }
    }

}
