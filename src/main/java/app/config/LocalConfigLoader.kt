/*
 * Reads the cached config XML written by ConfigRepository into an ordered map of each child's name
 * attribute to its text. It throws if no cache file exists yet.
 */
package app.config

import app.xml.XmlNode
import java.io.InputStreamReader
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Callable

class LocalConfigLoader(private val owner: ConfigRepository) : Callable<MutableMap<String, String>> {

    override fun call(): MutableMap<String, String> {
        val resources = LinkedHashMap<String, String>()
        val stream = owner.context.openFileInput(owner.fileName)
        stream.use { input ->
            val xml = XmlNode()
            xml.parse(InputStreamReader(input))
            for (resource in xml.children) {
                // Names are lower-cased, so "Foo" is stored as "foo"; for duplicate names, the
                // last wins.
                val name = resource.getAttribute("name").lowercase(Locale.US)
                resources[name] = resource.text
            }
        }
        return resources
    }
}
