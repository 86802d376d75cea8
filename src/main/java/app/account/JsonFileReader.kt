/*
 * Callable that parses JSON from the app-private file named by the manager's logTag. The reader is
 * closed afterwards, and a missing file throws.
 */
package app.account

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.concurrent.Callable

class JsonFileReader(
    private val manager: AuthProvidersManager
) : Callable<JsonElement> {

    override fun call(): JsonElement {
        val reader = InputStreamReader(manager.context.openFileInput(manager.logTag))
        return reader.use { JsonParser.parseReader(it) }
    }
}
