/*
 * Keeps the app's key/value config in a BehaviorSubject and answers typed lookups from its latest
 * value. On construction it first loads the locally cached copy, then fetches remote strings for
 * the current service, or for the first available one paired later. Each remote fetch is written
 * to the cache file before being published on the main thread, so the next start can load it.
 */
package app.config

import android.content.Context
import android.text.TextUtils
import app.cache4.ServiceLocator
import app.catalog2.ConfigCallable
import app.config2.AppConfig
import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.util.parseIntOrDefault
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class ConfigRepository(val context: Context, serviceManager: ServiceManager) {

    /**
     * The same name is used to write the cache here and to read it in LocalConfigLoader.
     */
    val fileName = ConfigRepository::class.java.simpleName
    /**
     * Lookups read only the latest value, so until a config arrives every getter returns its
     * default.
     */
    val remoteConfig = BehaviorSubject.create<AppConfig>()
    /**
     * Set once any config, cached or remote, is published; it stops later pairing events from
     * starting more fetches.
     */
    var serviceLoaded = false

    init {
        val loaderCallable = LocalConfigLoader(this)
        val singleFromCallable = Single.fromCallable(loaderCallable)
        val singleObservable = singleFromCallable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Errors are ignored: a missing cache file on first run simply publishes nothing.
        val consumer = BiConsumer<Any?, Any?> { config: Any?, error: Any? ->
            @Suppress("UNCHECKED_CAST")
            val configMap = config as MutableMap<String, String>?
            val err = error as Throwable?
            if (configMap != null) {
                serviceLoaded = true
                remoteConfig.onNext(AppConfig(configMap))
            }
        }
        singleObservable.subscribe(consumer)

        // Without a current service, each matching pairing event starts a fetch until a config has
        // been published.
        if (serviceManager.getCurrentService() == null) {
            val obs = ServiceLocator.toObservable(ServicePairEvent::class.java)
            val filter = Predicate { event: ServicePairEvent ->
                event.service.isAvailable && !serviceLoaded
            }
            val filtered = obs.filter(filter)
            filtered.subscribe(Consumer<ServicePairEvent> { event ->
                cacheStrings(event.service)
            })
        } else {
            cacheStrings(serviceManager.getCurrentService())
        }
    }

    /**
     * Falls back to the default when no config is loaded yet or the key is absent.
     */
    fun getInt(default: Int, key: String): Int {
        val map = remoteConfig.value?.config
        return if (map != null && map.containsKey(key)) {
            parseIntOrDefault(default, map[key])
        } else {
            default
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        val map = remoteConfig.value?.config
        return if (map != null && map.containsKey(key)) {
            // A present key yields true only for "true" in any case; any other value, such as "1",
            // gives false rather than the default.
            java.lang.Boolean.parseBoolean(map[key])
        } else {
            default
        }
    }

    /**
     * A null service does nothing. The write step runs on the io scheduler, and only the final
     * result hops to the main thread.
     */
    fun cacheStrings(service: Service?) {
        service ?: return
        val singleConfig = Single.fromCallable(ConfigCallable(service))
        val subscribed = singleConfig.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        // Stores the fetched strings as a local XML resource file before passing them on
        val mapped = subscribed.doOnSuccess(Consumer<Any?> { config: Any? ->
            @Suppress("UNCHECKED_CAST")
            val cfg = config as MutableMap<String, String>
            // For example, {a: "x&y"} is written as <string name="a">x&amp;y</string> inside one
            // resources element.
            val sb = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>")
            for ((key, value) in cfg) {
                sb.append("<string name=\"${TextUtils.htmlEncode(key)}\">${TextUtils.htmlEncode(value)}</string>")
            }
            sb.append("</resources>")
            val text = sb.toString()
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { stream ->
                val bytes = text.toByteArray(Charsets.UTF_8)
                stream.write(bytes)
            }
        }).observeOn(AndroidSchedulers.mainThread())

        // An empty map is neither published nor marks the service as loaded, so a later pairing
        // event can fetch again.
        val consumer = BiActionConsumer({ config, error ->
            @Suppress("UNCHECKED_CAST")
            val cfg = config as MutableMap<String, String>?
            val err = error as Throwable?
            if (cfg != null && cfg.isNotEmpty()) {
                serviceLoaded = true
                val appConfig = AppConfig(cfg)
                remoteConfig.onNext(appConfig)
            }
            if (err != null) {
                Timber.e("RCU FAILED")
                Timber.e(err)
            }
        }, 0)
        mapped.subscribe(consumer)
    }
}
