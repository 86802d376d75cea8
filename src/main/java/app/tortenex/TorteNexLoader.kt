/*
 * Keeps a behavior subject of issue dates for one title id, fed from the repository's issue stream
 * for the current service. Loading starts in the constructor. Each service pair event clears the
 * previous load subscription, switches service and loads again, so the subject follows only the
 * latest service. Two composites keep the long-lived event subscription apart from the
 * subscription for each load.
 */
package app.tortenex

import app.cache4.ServiceLocator
import app.catalog.load.LatestIssuesRepository
import app.di5.AppRoot
import app.downloads.Resource
import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.util.Date

class TorteNexLoader(val cid: String, private val repository: LatestIssuesRepository) {

    val subscriptions = io.reactivex.disposables.CompositeDisposable()
    val loadSubscriptions = io.reactivex.disposables.CompositeDisposable()

    var lastDate: Date? = null

    var service = AppRoot.getInstance().serviceManager.getCurrentService()
    val torteNexSubject = io.reactivex.subjects.BehaviorSubject.create<Resource<List<IssueDateInfo>>>()

    init {
        loadTorteNex()

        // Reload the dates whenever the active service changes
        subscriptions.add(ServiceLocator.toObservable(ServicePairEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Clearing first stops the old service's stream from pushing into the subject
                    // after the switch.
                    loadSubscriptions.clear()
                    service = it.service
                    loadTorteNex()
                })
    }

    fun loadTorteNex() {
        // With no current service, nothing loads and the subject keeps its last value.
        val s = service ?: return
        val torteNex = repository.getIssuesSubject(s to cid).map { resource ->
            resource.withData(resource.data?.map { IssueDateInfo(it.issueDate) }.orEmpty())
        }
        val observer = io.reactivex.internal.observers.LambdaObserver<Resource<List<IssueDateInfo>>>(
                { torteNexSubject.onNext(it) }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        torteNex.subscribe(observer)
        loadSubscriptions.add(observer)
    }

    /** Asks the repository to load the first page of this title's dates for the service. */
    fun requestDates(service: Service): Boolean {
        // Uses the service argument, which shadows the field, and always reports true.
        repository.loadFirstPage(service to cid, null)
        return true
    }

}
