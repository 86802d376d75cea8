package app.catalog2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import java.util.LinkedHashMap
import java.util.concurrent.Callable

/**
 * Fetches the service's client configuration (v1/clientconfig) as plain key/value strings; values
 * that are not simple strings, numbers or booleans are left out.
 */
class ConfigCallable(private val service: Service) : Callable<MutableMap<String, String>> {
    override fun call(): MutableMap<String, String> {
        val json = RestRequest(service, "v1/clientconfig").get().blockingGet()
        val config = LinkedHashMap<String, String>()
        if (json != null && json.isJsonObject) {
            for ((key, value) in json.asJsonObject.entrySet()) {
                if (value.isJsonPrimitive) {
                    config[key] = value.asString
                }
            }
        }
        return config
    }
}
