/*
 * Loads a service's catalog in two stages. First it fetches the service's title ids, and after the
 * first success these are cached in titlesResource. Then it fetches the issues for those ids
 * through catalogClient. Each stage records its progress and outcome as a Resource. Callers read
 * catalogResource once loadAll's onLoaded fires. Every subscription is collected in disposables so
 * they can be disposed together.
 */
package catalog

import app.catalog.load.FilterResultCache
import app.di5.AppContainer
import app.downloads.Resource
import app.downloads.StringResolver
import app.utils.toConnectionError
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CatalogLoader(val resourcesManager: StringResolver) {

    val catalogClient = FilterResultCache(null)

    val disposables = CompositeDisposable()

    var titlesResource: Resource<List<String>> = Resource.Empty(false)

    var catalogResource: Resource<List<Issue>> = Resource.Empty(false)

    /** Loads the service's titles, then their issues; [onLoaded] runs once the catalog resource is set. */
    fun loadAll(service: Service, onLoaded: () -> Unit) {
        // The Resource argument is ignored. Each path sets catalogResource before invoking this
        // callback, so onLoaded reads the result from there.
        val callback: (Resource<List<Issue>>) -> Unit = { onLoaded() }
        val onTitles = CatalogLoadCallback(this, callback, service)
        val onError = CatalogErrorCallback(this, callback)
        disposables.add(loadTitles(service).subscribe({ onTitles(it) }, { onError(it) }))
    }

    fun loadTitles(service: Service): Single<List<String>> {
        val resource = titlesResource
        // Only a cached Success short-circuits. Empty, Loading and Error all start a fresh fetch,
        // so two overlapping calls both query the newspapers.
        if (resource is Resource.Success) {
            return Single.just(resource.data)
        }
        return AppContainer.instance.booksProvider.getNewspapers(NewspaperFilters.allFilter())
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMap { if (it.serviceId == service.id) Observable.just(it) else Observable.empty() }
                .filter { it.cid != null }
                .map { it.cid }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    titlesResource = Resource.Loading()
                }
                .doOnSuccess {
                    titlesResource = Resource.Success(it, false)
                }
                .doOnError { throwable ->
                    titlesResource = throwable.toConnectionError(resourcesManager)
                }
    }
}
