/*
 * Builds one catalog refresh. Local book items and repository items are zipped and merged, then
 * passed to LoadLibraryLambda, and the view model is reloaded through LoadBooksFunction.
 * MyLibraryViewModel calls it for each readySubject value.
 */
package app.mylibrary.ui

import app.catalog.load.FileCacheWriter
import app.catalog.load.KindDispatcher
import app.factories.BookItemsCallable
import app.factories.LoadLibraryLambda
import app.factories.LogErrorLambda
import app.factories.MergeLocalRemoteLambda
import app.functions.BiFunctionAdapter
import io.reactivex.Single
import com.evsanor.pressreader.android.core.analytics.customprofiles.PredicateFunctionConsumerAdapter

internal class RefreshCatalogFunction(private val viewModel: MyLibraryViewModel):
        Function1<Unit, Single<List<Any>>> {

    override fun invoke(p1: Unit): Single<List<Any>> {
        with(viewModel) {
            return Single.zip(
                    Single.fromCallable(BookItemsCallable(updateCatalog)),
                    updateCatalog.repository.loadItems(),
                    BiFunctionAdapter(MergeLocalRemoteLambda.instance))
                    .flatMap(KindDispatcher(2, LoadLibraryLambda(updateCatalog)))
                    .onErrorResumeNext(FileCacheWriter(1, LogErrorLambda.instance))
                    .flatMap(PredicateFunctionConsumerAdapter(LoadBooksFunction(this), 3))
        }
    }

}
