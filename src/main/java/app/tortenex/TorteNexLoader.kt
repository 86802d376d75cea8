package app.tortenex

import app.cache4.ServiceLocator
import app.catalog.load.LatestIssuesRepository
import app.di5.AppRoot
import app.downloads.Resource
import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.util.Date

/**
 * Keeps the latest issue dates for one catalog id and reloads them when the active service
 * changes.
 */
class TorteNexLoader(private val cid: String, private val repository: LatestIssuesRepository) {

    /**
     * Lives as long as the loader and holds the service-change subscription.
     */
    private val subscriptions = cx.a_2()
    /**
     * Holds only the current load so it can be dropped on service switch.
     */
    private val loadSubscriptions = cx.a_2()

    private var lastDate: Date? = null

    private var service = AppRoot.instance.serviceManager.getCurrentService()
    private val torteNexSubject = zx.a_2<Resource<List<IssueDateInfo>>>()

    init {
        loadTorteNex()

        // Reload the dates whenever the active service changes
        subscriptions.b(ServiceLocator.toObservable(ServicePairEvent::class.java)
                .n(bx.a_2.a())
                .p {
                    // Cancels the previous load first so results for the old service stop reaching
                    // the subject.
                    loadSubscriptions.d()
                    service = it.service
                    loadTorteNex()
                })
    }

    fun loadTorteNex() {
        // With no current service nothing is loaded and the subject keeps its last value.
        val s = service ?: return
        val torteNex = ox.z_2(repository.getIssuesSubject(s to cid)) { resource ->
            resource.withData(resource.data?.map { IssueDateInfo(it) }.orEmpty())
        }
        val observer = jx.k_2<Resource<List<IssueDateInfo>>>(
                { torteNexSubject.c(it) }, hx.a_2.e, hx.a_2.c)
        torteNex.d(observer)
        // Registered so the next service change can cancel it.
        loadSubscriptions.b(observer)
    }

}
