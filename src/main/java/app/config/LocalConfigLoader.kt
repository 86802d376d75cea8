package app.config

import cu.b_2
import java.io.InputStreamReader
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Callable

class LocalConfigLoader(private val owner: ConfigRepository) : Callable<MutableMap<String, String>> {

    override fun call(): MutableMap<String, String> {
        val resources = LinkedHashMap<String, String>()
        val stream = owner.context.openFileInput(owner.fileName)
        stream.use { input ->
            val xml = b_2()
            xml.f(InputStreamReader(input))
            for (resource in xml.f) {
                // Names are lowercased with Locale.US so lookups don't depend on device locale. A
                // repeated name overwrites the earlier one.
                val name = resource.getAttribute("name").lowercase(Locale.US)
                resources[name] = resource.value
            }
        }
        return resources
    }
}
