/*
 * Keeps three LiveData states for a collection screen, each starting as Empty: the first matching
 * catalog issue, the title and the hub feed. load runs once; online with a title, it queries the
 * catalog and FirstItemEmitter fills the publications state. With no name, loadFromService calls
 * fetchOwner, and ProfileLoader then loads the collections that end up in the hub state. Every
 * subscription is added to disposables, which onCleared disposes.
 */
package app.collection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.CollectionsParser
import app.catalog.ErrorLiveDataHandler
import app.catalog2.fetchOwner
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.StringResolver
import app.calrilor.handlers.NewspaperUtils
import articles2.HomeFeed
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CollectionViewModel(private val resourcesManager: StringResolver) : ViewModel() {

    /**
     * Read from the global app configuration on each call, so later checks see a mode change.
     */
    fun isOffline() = AppRoot.instance.appConfiguration.appMode.isOfflineMode

    /**
     * The provider is fetched from AppRoot only on first use, inside load.
     */
    internal val catalogServiceLazy = lazy { AppRoot.instance.booksProvider }

    internal val publicationsState = MutableLiveData<Resource<out Issue?>>().apply {
        value = Resource.Empty(false)
    }
    internal val titleState = MutableLiveData<Resource<String>>().apply {
        value = Resource.Empty(false)
    }
    internal val hubState = MutableLiveData<Resource<HomeFeed>>().apply {
        value = Resource.Empty(false)
    }

    internal val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }

    var collection: Collection? = null
    var title: String? = null

    // Only the first call sets up the screen; later calls are ignored.
    internal fun load(collection: Collection, name: String?, title: String?) {
        if (this.collection == null) {
            this.collection = collection
            this.title = title
            // The catalog is queried only when online and a title is given; the title narrows an
            // all-publications filter.
            if (isOffline().not() && title != null) {
                val filter = NewspaperFilters.allFilter()
                with(filter) {
                    // Inside with, this.title is the filter's field, and the right side is the
                    // view model's title stored just above.
                    this.title = this@CollectionViewModel.title
                }
                publicationsState.value = Resource.Loading()
                disposables.add(
                    catalogServiceLazy.value.getNewspapers(filter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            FirstItemEmitter(this),
                            ErrorLiveDataHandler(this)
                        )
                )
            }
            // A non-empty name becomes the title at once; otherwise the title comes from the
            // service, which is queried only when a title exists.
            if (!name.isNullOrEmpty()) {
                titleState.value = Resource.Success(name, false)
            } else {
                if (title != null) {
                    loadFromService()
                }
            }

        }
    }

    internal fun loadFromService() {
        val service = NewspaperUtils.getService()
        if (service != null) {
            // Only an Empty title state starts a request, so a load that is running or finished is
            // not repeated; with no service, the state stays Empty.
            if (titleState.value is Resource.Empty) {
                titleState.value = Resource.Loading()
                disposables.add(
                    fetchOwner(service, title.orEmpty())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ProfileLoader(this, service),
                            CollectionsParser(this)
                        )
                )
            }
        }
    }

}
