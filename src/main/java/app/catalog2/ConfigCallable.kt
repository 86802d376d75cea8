/*
 * Two Callables used for service setup. ConfigCallable blocks on a REST GET and flattens the
 * top-level primitives of the JSON object into an insertion-ordered map of strings.
 * BundlesCallable returns an empty list for any type.
 */
package app.catalog2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.net.RestRequest
import java.util.LinkedHashMap
import java.util.concurrent.Callable

/**
 * Fetches the service's client configuration (v1/clientconfig) as plain key/value strings; values
 * that are not simple strings, numbers or booleans are left out.
 */
class ConfigCallable(private val service: Service) : Callable<MutableMap<String, String>> {
    override fun call(): MutableMap<String, String> {
        // blockingGet waits on the calling thread, so call() belongs on a background scheduler; a
        // failed request throws out of call().
        val json = RestRequest(service, "v1/clientconfig").get().blockingGet()
        val config = LinkedHashMap<String, String>()
        // A null reply, or a reply that is not an object, gives an empty map rather than an error.
        if (json != null && json.isJsonObject) {
            for ((key, value) in json.asJsonObject.entrySet()) {
                // Numbers and booleans become their text, so 5 gives "5" and true gives "true";
                // nested objects, arrays and JSON null are skipped.
                if (value.isJsonPrimitive) {
                    config[key] = value.asString
                }
            }
        }
        return config
    }
}

/**
 * The bundles the service sells (the callers ask for type 0). The code names no request that lists
 * them, so none is offered: the list is empty.
 */
class BundlesCallable(private val type: Int, private val service: Service) : Callable<List<Bundle>> {
    override fun call(): List<Bundle> = emptyList()
}
