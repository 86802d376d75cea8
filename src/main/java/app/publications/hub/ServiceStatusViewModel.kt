/*
 * Tracks service availability for a screen, exposing an error state and a loading flag as
 * LiveData. At construction it subscribes to global event streams. An active service pairing
 * triggers a catalog update, and any flag event posts an ErrorStateImpl. If the updated catalog
 * has newspapers, it waits for the first catalog-items event before reporting; otherwise it
 * reports at once. Every subscription lands in one CompositeDisposable, which is disposed when the
 * view model is cleared.
 */
package app.publications.hub

import app.cache4.ServiceLocator
import app.catalog3.CatalogManager
import app.config.AppConfig
import app.events2.CatalogItemsEvent
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.Service
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ServiceStatusViewModel(val appConfiguration: AppConfig) : ViewModel() {

    /**
     * Also receives the per-connection subscriptions, so onCleared stops them together.
     */
    private val disposables = CompositeDisposable()
    val state = MutableLiveData<ErrorState>()
    val isLoading = MutableLiveData<Boolean>()

    init {
        // postValue works from any thread; the value is delivered later on the main thread.
        isLoading.postValue(false)
        disposables.add(
            ServiceLocator
                .toObservable(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { servicePairEvent ->
                    val service = servicePairEvent.service
                    // Null or inactive services are ignored, leaving state unchanged.
                    if (service != null && service.isActive) {
                        onServiceConnected(service)
                    }
                } )

        disposables.add(ServiceLocator
            .toObservable(ServiceFlagEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                state.setValue(ErrorState.ErrorStateImpl())
            } )
    }
    override fun onCleared() {
        disposables.dispose()
    }

    fun onServiceConnected(service: Service) {

        // A null catalog ends handling with no state change.
        val catalog = CatalogManager.update(service, false)
        if(catalog != null){
            if(catalog.hasNewspapers()){
                disposables.add(
                    ServiceLocator.toObservable(CatalogItemsEvent::class.java)
                    .first(CatalogItemsEvent(catalog, emptyList()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { catalogEvent, _ ->
                        if(catalogEvent?.catalog == catalog){
                            // Only events for this catalog clear loading; events for another
                            // catalog are dropped.
                            isLoading.postValue(false)
                            state.setValue(ErrorState.ErrorStateImpl())
                        }
                    })
            }else{
                // No newspapers to wait for, so state is reported immediately and isLoading is
                // left untouched.
                state.setValue(ErrorState.ErrorStateImpl())
            }

        }
    }
}
