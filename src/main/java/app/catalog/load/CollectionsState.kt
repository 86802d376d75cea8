/*
 * Holds the categories as a Resource that goes from Empty to Loading, then to Success or Error.
 * load reads the catalog on the io scheduler and stores the result on the main thread before
 * calling back. Because only Empty starts a load, a finished or failed load is not tried again
 * until clear resets the state.
 */
package app.catalog.load

import app.catalog3.Category
import app.di5.AppRoot
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The catalog's categories for the publications list: loaded once from the local catalog, kept
 * until clear().
 */
class CollectionsState {
    var categories: Resource<List<Category>> = Resource.Empty()

    private val disposables = CompositeDisposable()

    /**
     * Starts the load when nothing is loaded or loading yet; the callback runs once it ends, with
     * categories holding the result.
     */
    fun load(callback: () -> Unit) {
        // A call made while loading, or after a result has arrived, returns at once, and its
        // callback never runs.
        if (categories !is Resource.Empty) return
        // Loading wraps the previous value, as the success and error results below do.
        categories = Resource.loading(categories)
        disposables.add(
            Single.fromCallable { AppRoot.getInstance().booksProvider.getCategories(NewspaperFilters.allFilter(), false, false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    categories = Resource.success(categories, it)
                    callback()
                }, {
                    categories = Resource.error(categories, it.message ?: "", false)
                    callback()
                })
        )
    }

    /** Stops a running load and forgets the categories. */
    fun clear() {
        // clear, not dispose, so the same container accepts later loads.
        disposables.clear()
        categories = Resource.Empty()
    }
}
