/*
 * Keeps the loaded service configuration and shares it through one BehaviorSubject, so a late
 * subscriber still gets the latest value. The companion's init block registers event handlers and
 * calls reloadIfNeeded. That call loads when nothing is loaded and no load is running, or when the
 * current service's name differs from the loaded serviceId. loadConfig sends a REST get for
 * "config", maps the reply with TagsPanelListener and delivers it on the main thread.
 * SettingsSubscriber gets the success and ServiceAuthCallbacks gets the error.
 */
package articles2

import app.cache2.ServiceEventHandler
import app.catalog2.ListRefreshHandler
import app.catalog2.ServiceAuthCallbacks
import app.catalog2.ServiceUrls
import app.catalog2.SyncCallbacks
import app.di5.AppRoot
import app.events2.ServicePairEvent
import app.reading.SettingsSubscriber
import app.reading.TagsPanelListener
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.disposables.CompositeDisposable
import app.cache4.EventBus
import io.reactivex.internal.observers.ConsumerSingleObserver as ConsumerObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

class ConfigLoader {

    /** The image server's download URL: image ids are appended to it. */
    @JvmField
    var name: String? = null
    var version: Int? = null
    /** The radio's base URL (with the provider's folder). */
    @JvmField
    var endpoint: String? = null
    /** The name of the service the config was loaded for. */
    @JvmField
    var serviceId: String? = null
    var settings: JsonObject? = null
    @JvmField
    var pageViewDebounceTimeout: Int = 0
    /** The service's whole "config" object. */
    @JvmField
    var configJson: JsonElement? = null

    fun getName(): String? = name

    companion object {

        @JvmStatic
        @get:Synchronized
        val subject: BehaviorSubject<ConfigLoader?> = BehaviorSubject.create<ConfigLoader?>()
        /** The subject itself, for callers that read the loaded config as get().value. */
        @JvmStatic
        fun get(): BehaviorSubject<ConfigLoader?> = subject

        @JvmField
        var loading = false
        /**
         * Holds the observer of the running load; clearing it disposes that observer, so a
         * superseded request's reply is dropped.
         */
        val disposables = CompositeDisposable()

        init {
            AppRoot.getInstance().sharing.subscribe(ListRefreshHandler())
            // Runs once, when the companion is first used, so touching ConfigLoader.get() can
            // itself start the first load.
            reloadIfNeeded()
            AppRoot.getInstance().widgets.observeStatus(ServiceEventHandler())
            EventBus.toObservable(ServicePairEvent::class.java).subscribe(SyncCallbacks())
        }

        @JvmStatic
        fun loadConfig(s: Service) {
            loading = true
            val baseUrlSubject = ServiceUrls.baseUrlSubject
            val configUrl = RestRequest(s, "config").get()

            val observable = configUrl.map(TagsPanelListener(2, s)).observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerObserver(SettingsSubscriber(), ServiceAuthCallbacks())
            observable.subscribe(observer)
            // Tracked so that a later reloadIfNeeded can dispose this load.
            disposables.add(observer)
        }

        fun reloadIfNeeded() {
            val repo = AppRoot.getInstance().serviceManager
            val current = repo.currentService()
            val s = subject.value
            val needLoad = s == null && !loading
            val loadedId = s?.serviceId
            // E.g. loaded serviceId "a" and current service "b": serviceChanged is true, so it
            // reloads even while a load runs; with no current service nothing happens.
            val serviceChanged = current != null && current.name != loadedId
            if (current != null && (needLoad || serviceChanged)) {
                disposables.clear()
                loadConfig(current)
            }
        }
    }
}
