package app.config

import android.content.Context
import android.text.TextUtils
import app.cache4.ServiceLocator
import app.catalog2.ConfigCallable
import app.config2.AppConfig
import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager

class ConfigRepository(val context: Context, serviceManager: ServiceManager) {

    val fileName = ConfigRepository::class.java.simpleName
    val subject = zx.a_2<AppConfig>()
    var serviceLoaded = false

    /**
     * The cached file is read first, then a fresh fetch runs now or when an available service
     * appears.
     */
    init {
        val loaderCallable = LocalConfigLoader(this)
        val singleFromCallable = px.p_2(loaderCallable)
        val singleObservable = singleFromCallable.s(yx.a_2.c)
            .m(bx.a_2.a())

        val consumer = CollectionViewUpdater { config: Any?, error: Any? ->
            @Suppress("UNCHECKED_CAST")
            val configMap = config as MutableMap<String, String>?
            val err = error as Throwable?
            if (configMap != null) {
                serviceLoaded = true
                subject.c(AppConfig(configMap))
            }
        }
        val singleObserver = jx.d_2(consumer)
        singleObservable.d(singleObserver)

        if (serviceManager.getCurrentService() == null) {
            val obs = ServiceLocator.toObservable(ServicePairEvent::class.java)
            // Loading the local file also sets serviceLoaded, so a cached config stops
            // event-triggered fetches.
            val filter = ApiOptions { event: ServicePairEvent ->
                event.service.isAvailable && !serviceLoaded
            }
            val filtered = lx.m_2(obs, filter)
            filtered.p(MultiActionConsumer(0) { event: ServicePairEvent ->
                cacheStrings(event.service)
            })
        } else {
            cacheStrings(serviceManager.getCurrentService())
        }
    }

    /**
     * Falls back to default when no config is published yet or the key is absent.
     */
    fun getInt(default: Int, key: String): Int {
        val map = subject.s()?.config
        return if (map != null && map.containsKey(key)) {
            yt.a_2.f(default, map[key])
        } else {
            default
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        val map = subject.s()?.config
        return if (map != null && map.containsKey(key)) {
            // parseBoolean returns false for anything but "true" in any case, so a present key
            // never gives the default.
            java.lang.Boolean.parseBoolean(map[key])
        } else {
            default
        }
    }

    fun cacheStrings(service: Service?) {
        // A null service does nothing.
        service ?: return
        val singleConfig = px.p_2(ConfigCallable(service))
        val subscribed = singleConfig.s(yx.a_2.c).m(yx.a_2.c)
        // Stores the fetched strings as a local XML resource file before passing them on
        val mapped = px.k_2(subscribed, CatalogAvailabilityMapper { config: Any? ->
            @Suppress("UNCHECKED_CAST")
            val cfg = config as MutableMap<String, String>
            // Keys and values are HTML-encoded so the file parses back in LocalConfigLoader.
            val sb = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>")
            for ((key, value) in cfg) {
                sb.append("<string name=\"${TextUtils.htmlEncode(key)}\">${TextUtils.htmlEncode(value)}</string>")
            }
            sb.append("</resources>")
            val text = sb.toString()
            // MODE_PRIVATE replaces any earlier file.
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { stream ->
                val bytes = text.toByteArray(Charsets.UTF_8)
                stream.write(bytes)
            }
        }).m(bx.a_2.a())

        val consumer = BiActionConsumer({ config, error ->
            @Suppress("UNCHECKED_CAST")
            val cfg = config as MutableMap<String, String>?
            val err = error as Throwable?
            if (cfg != null && cfg.isNotEmpty()) {
                serviceLoaded = true
                val appConfig = AppConfig(cfg)
                subject.c(appConfig)
            }
            // Failures are only logged. The subject keeps its previous config.
            if (err != null) {
                r30.a_2.a.n("RCU FAILED")
                r30.a_2.a.d(err)
            }
        }, 0)
        val observer = jx.d_2(consumer)
        mapped.d(observer)
    }
}
